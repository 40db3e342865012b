/*
 * Orders reflected fields by name, so fields come out in the same order on every run.
 */
package com.jm.co.shallwead.sdk.reflect;

import com.jm.co.shallwead.sdk.model2.ValueComparator;

import java.lang.reflect.Field;

final class FieldNameComparator implements ValueComparator
{
	@Override
	public final int compare(Object a, Object b)
	{
		Field fa = (Field) a;
		Field fb = (Field) b;
		return fa.getName().compareTo(fb.getName());
	}
}
