package com.jm.co.shallwead.sdk.ad;

/**
 * How an ad is shown.
 */
public enum ShowType
{
	/**
	 * Stored and read by name; renaming a constant breaks existing saved ads.
	 */
	Full,
	Banner
}
