/*
 * Adapts a ValueComparator to java.util.Comparator for ObjectList.sort, passing each pair of
 * elements straight through to it.
 */
package com.jm.co.shallwead.sdk.util;

import com.jm.co.shallwead.sdk.model2.ValueComparator;

import java.util.Comparator;

final class ListComparator implements Comparator
{
	final ObjectList list;
	private final ValueComparator comparator;

	ListComparator(ObjectList list, ValueComparator comparator)
	{
		super();
		this.list = list;
		this.comparator = comparator;
	}

	public final int compare(Object what, Object wrt)
	{
		return comparator.compare(what, wrt);
	}
}
