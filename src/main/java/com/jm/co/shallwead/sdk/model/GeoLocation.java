package com.jm.co.shallwead.sdk.model;

import com.jm.co.shallwead.sdk.model2.PersistentBase;

/**
 * Location model holding coordinates and address lines.
 */
public final class GeoLocation
		extends PersistentBase
{
	/**
	 * When false, toString ignores the coordinates, which stay at 0 until a location is known.
	 */
	public boolean mKnowLocation = false;
	
	public double mLongtitude = 0;
	public double mLatitude = 0;
	
	public static final String UnknownLocality = "Unknown";
	
	/**
	 * English address line
	 */
	public String mAddressLineEnglish = "";
	
	/**
	 * Korean address line
	 */
	public String mAddressLineKorean = "";
	
	/**
	 * Prints longitude before latitude, e.g. "Location (127.0 , 37.5)".
	 */
	@Override
	public final String toString()
	{
		if (!mKnowLocation)
			return "Unknown Location";
		
		return "Location (" + mLongtitude + " , " + mLatitude + ")";
	}
}
