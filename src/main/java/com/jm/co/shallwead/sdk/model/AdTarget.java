/*
 * Describes how and where an ad is meant to appear, keyed by mAdKey. The defaults are a banner,
 * content type Both, national scope and a download time of -1.
 */
package com.jm.co.shallwead.sdk.model;

import com.jm.co.shallwead.sdk.ad.ContentType;
import com.jm.co.shallwead.sdk.ad.GeoScope;
import com.jm.co.shallwead.sdk.ad.ShowType;
import com.jm.co.shallwead.sdk.model2.PersistentBase;

public class AdTarget
		extends PersistentBase
{
	public String mAdKey = "";
	public ShowType mShowType = ShowType.Banner;
	public ContentType mContentType = ContentType.Both;
	
	public GeoScope mGeoLocType = GeoScope.National;
	
	public long mDownloadTime = -1;
}
