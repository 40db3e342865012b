package com.jm.co.shallwead.sdk.ad;

/**
 * Area an ad is targeted at.
 */
public enum GeoScope
{
	/**
	 * Stored by name, so renaming it breaks data already written.
	 */
	National
}
