/*
 * Encrypts byte arrays with AES in CBC mode with PKCS5 padding, and computes lowercase hex MD5
 * sums of files. init2 builds a static 16-byte key and IV that the one-argument encrypt uses, so
 * init2 must run before it; the three-argument encrypt takes its own key and IV. Failures from the
 * crypto and file APIs surface as IOException wrapping the cause.
 */
package com.jm.co.shallwead.sdk.report2;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.FileInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.security.MessageDigest;
import java.security.spec.AlgorithmParameterSpec;

import javax.crypto.Cipher;
import javax.crypto.CipherInputStream;
import javax.crypto.SecretKey;
import javax.crypto.SecretKeyFactory;
import javax.crypto.spec.DESKeySpec;
import javax.crypto.spec.IvParameterSpec;
import javax.crypto.spec.SecretKeySpec;

public final class CryptoUtils
{
	private static byte[] key;
	private static byte[] iv = null;
	private static final byte[] keyOffsetsA = { 0x00, 0x00, 0x00, 0x00, 0x00, 0x00, 0x00, 0x00, 0x00, 0x00, 0x00, 0x00, 0x00, 0x00, 0x00, 0x00 };
	private static byte[] keyOffsetsB = { 0x00, 0x00, 0x00, 0x00, 0x00, 0x00, 0x00, 0x00, 0x00, 0x00, 0x00, 0x00, 0x00, 0x00, 0x00, 0x00 };

	public static final void init2(byte[] seedA, byte[] seedB)
	{
		CryptoUtils.key = new byte[16];
		CryptoUtils.iv = new byte[16];

		// Each byte is the offset plus the seed byte, cut to 8 bits; the loop reads 16 bytes of
		// each seed, so shorter seeds throw ArrayIndexOutOfBoundsException.
		for (int i = 0; i < key.length; i++)
		{
			key[i] = (byte) (keyOffsetsA[i] + seedA[i]);
			iv[i] = (byte) (keyOffsetsB[i] + seedB[i]);
		}
	}

	public static final byte[] encrypt(byte[] in) throws IOException
	{
		return encrypt(in, key, iv);
	}

	/**
	 * @param input
	 *            an unencrypted byte array
	 * @return <code>byte[]</code> an encrypted byte array
	 * @exception IOException
	 */
	public static final byte[] encrypt(byte[] input, byte[] key, byte[] iv) throws IOException
	{
		byte[] ret;

		try
		{
			byte[] raw = key;
			String type = "AES";

			SecretKey secretKey;
			if (("DES".equals(type.toUpperCase())))
			{
				DESKeySpec desKey = new DESKeySpec(raw);
				SecretKeyFactory keyFactory = SecretKeyFactory.getInstance(type);
				secretKey = keyFactory.generateSecret(desKey);
			}
			else
			{
				// The raw bytes are used directly as the key; Cipher.init rejects lengths other
				// than 16, 24 or 32, which then surfaces as IOException.
				secretKey = new SecretKeySpec(raw, type);
			}

			String transformation = "AES/CBC/PKCS5Padding";
			// CBC needs a 16-byte IV; any other length makes init fail.
			AlgorithmParameterSpec algorithmParameterSpec = new IvParameterSpec(iv);

			Cipher cipher = Cipher.getInstance(transformation);
			cipher.init(Cipher.ENCRYPT_MODE, secretKey, algorithmParameterSpec);

			InputStream cipherStream = new CipherInputStream(new ByteArrayInputStream(input), cipher);

			ByteArrayOutputStream bos = new ByteArrayOutputStream();
			byte[] buf = new byte[1024];
			int n = 0;

			// read returns -1 once the input and the final padded block are drained; padding
			// rounds up to the next multiple of 16, so 20 input bytes give 32 and 16 give 32.
			while ((n = cipherStream.read(buf)) > 0)
			{
				bos.write(buf, 0, n);
			}
			cipherStream.close();
			ret = bos.toByteArray();
			bos.close();
		}
		catch (Exception e)
		{
			throw new IOException(e);
		}
		return ret;
	}

	/**
	 * @param file
	 *            the file whose MD5 sum is returned.
	 * 
	 * @return MD5 sum
	 * 
	 * @exception IOException
	 */
	private static final byte[] fileDigest(String file) throws IOException
	{
		byte[] ret;

		try
		{
			InputStream fis = new FileInputStream(file);

			byte[] buffer = new byte[1024];
			MessageDigest complete = MessageDigest.getInstance("MD5");
			int numRead;
			// Reads until -1; a zero-length read adds nothing to the digest.
			do
			{
				numRead = fis.read(buffer);
				if (numRead > 0)
				{
					complete.update(buffer, 0, numRead);
				}
			}
			while (numRead != -1);

			fis.close();
			ret = complete.digest();
		}
		catch (Exception exception)
		{
			throw new IOException(exception);
		}

		return ret;
	}

	/**
	 * @param file
	 *            the file whose MD5 sum is returned.
	 * 
	 * @return MD5 sum in hex with lowercase alphabet
	 * 
	 * @exception IOException
	 */
	public static final String fileMd5Hex(String file) throws IOException
	{
		byte[] digest = fileDigest(file);
		String md5 = "";

		for (int i = 0; i < digest.length; i++)
		{
			// Adding 0x100 forces three hex digits and substring(1) drops the leading 1: byte 0x0a
			// gives 266, "10a", then "0a", so the 16 digest bytes yield 32 characters.
			md5 += Integer.toString((digest[i] & 0xff) + 0x100, 16).substring(1);
		}

		return md5;
	}
}
