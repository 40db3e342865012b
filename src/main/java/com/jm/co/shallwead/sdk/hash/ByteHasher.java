package com.jm.co.shallwead.sdk.hash;

import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;

/**
 * Turns bytes into an MD5 hex string that is safe to use as a file name.
 */
public final class ByteHasher
{
	/**
	 * Lowercase hex, two digits a byte, as CryptoUtils.fileMd5Hex gives it.
	 */
	public static String hash(byte[] data) throws NoSuchAlgorithmException
	{
		byte[] digest = MessageDigest.getInstance("MD5").digest(data);
		StringBuilder md5 = new StringBuilder();

		for (int i = 0; i < digest.length; i++)
		{
			// Adding 0x100 forces three hex digits, so substring(1) keeps a leading zero: 0x0a
			// gives "10a", then "0a".
			md5.append(Integer.toString((digest[i] & 0xff) + 0x100, 16).substring(1));
		}

		return md5.toString();
	}
}
