/*
 * Orders reflected fields alphabetically by name; both arguments must be Field instances, or the
 * casts throw ClassCastException.
 */
package com.jm.co.shallwead.sdk.reflect2;

import com.jm.co.shallwead.sdk.model2.ValueComparator;

import java.lang.reflect.Field;

final class FieldNameComparator
  implements ValueComparator
{
	@Override
	public final int compare(Object lhso, Object rhso)
	  {
	    Field lhs = (Field)lhso; Field rhs = (Field)rhso;
	    return lhs.getName().compareTo(rhs.getName());
	  }
}
