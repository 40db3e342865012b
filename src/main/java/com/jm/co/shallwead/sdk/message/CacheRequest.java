package com.jm.co.shallwead.sdk.message;

import com.jm.co.shallwead.sdk.message2.BaseMessage;

/**
 * Asks the ad server for one cache file; the reply holds the file's bytes, or none when the local
 * copy is still current.
 */
public final class CacheRequest extends BaseMessage
{
	public int Call_ZZ_JarVersion = 0;
	public String Call_ZZ_AppKey = "";
	public int Call_CacheType = 0;
	public String Call_CacheKey = "";
	/**
	 * -1 marks no local copy; the server sends bytes only when its file is newer than this.
	 */
	public long Call_LocalLastModified = -1;
	public int Call_DeviceWidth = 0;

	/**
	 * Never null: saveReply reads its length.
	 */
	public byte[] Reply_Buffer = new byte[0];
}
