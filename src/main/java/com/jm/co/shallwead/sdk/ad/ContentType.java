package com.jm.co.shallwead.sdk.ad;

/**
 * Which content an ad carries.
 */
public enum ContentType
{
	None,
	/**
	 * Read back by name; an unknown name leaves the field unchanged.
	 */
	Both
}
