/*
 * Single-method contract comparing two untyped objects and returning an int.
 */
package com.jm.co.shallwead.sdk.model2;

public interface ValueComparator {
	int compare(Object o1, Object o2);
}
