/*
 * Carries one ad request: ad key, app key and package, a duration that stays -1 until set, and the
 * device location.
 */
package com.jm.co.shallwead.sdk.model;

import com.jm.co.shallwead.sdk.model2.PersistentBase;

public class AdRequest
		extends PersistentBase
{
	public String mAdKey = "";
	public String mAppKey = "";
	public String mAppPackage = "";
	public int mDuration = -1;
	public GeoLocation mLocation = new GeoLocation();
}
