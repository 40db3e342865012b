/*
 * Holds one advertisement as the SDK stores it: key, text, display style, content type, link, time
 * and budget values, and a geographic target given as a scope plus a centre and radius. It extends
 * PersistentBase. Two items count as the same ad whenever their mAdKey strings match, whatever
 * their other fields hold.
 */
package com.jm.co.shallwead.sdk.model;

import com.jm.co.shallwead.sdk.ad.ContentType;
import com.jm.co.shallwead.sdk.ad.GeoScope;
import com.jm.co.shallwead.sdk.ad.ShowType;
import com.jm.co.shallwead.sdk.model2.PersistentBase;
import com.jm.co.shallwead.sdk.util.ObjectList;

public class AdItem
		extends PersistentBase
{
	public String mAdKey = "";
	public String mTitle = "";
	public String mDescription = "";
	
	public boolean mShowable = false;
	
	public ShowType mShowType = ShowType.Full;
	
	// Html based banner image file name
	public ObjectList mAdHTMLBannerImageIDXs = new ObjectList(String.class);
	
	public ContentType mContentType = ContentType.None;
	
	public String mLinkURL = "";
	
	public long mDownloadedTime = 0;
	public long mAd_EndTime = 0;
	public long mAd_DailyBudget = 0;
	
	public GeoScope mGeoLocType = GeoScope.National;
	
	public double mGeoLongtitude = 0;
	public double mGeoLatitude = 0;
	public double mGeoRadius = 0;
	
	/**
	 * Compares keys only; hashCode below hashes the key alone to match.
	 */
	@Override
	public boolean equals(Object obj)
	{
		if (obj instanceof AdItem)
		{
			if (((AdItem) obj).mAdKey.compareTo(mAdKey) == 0)
			{
				return true;
			}
			return false;
		}
		else
		{
			// Any other object is left to PersistentBase's own equality.
			return super.equals(obj);
		}
	}
	
	@Override
	public int hashCode()
	{
		return mAdKey.hashCode();
	}
	
	private ObjectList imageCache = null;
}
