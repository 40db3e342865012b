package com.jm.co.shallwead.sdk.stream;

import com.jm.co.shallwead.sdk.serial.Persistable;
import com.jm.co.shallwead.sdk.serial.ValueReader;

import java.io.ByteArrayOutputStream;
import java.io.DataInputStream;
import java.io.EOFException;
import java.io.IOException;
import java.io.InputStream;

/**
 * @brief DataInputStream 을 래핑한 Reader readInputStream 샘플 소스 ByteArrayInputStream stream
 *   = new ByteArrayInputStream(buffer); DataInputStream readDis = new
 *   DataInputStream(stream);
 */
public final class DataReader implements ValueReader
{
	public DataInputStream input;

	// 생성자 DataInputStream을 멤버로 초기화함
	public DataReader(final InputStream in)
	{
		input = new DataInputStream(in);
	}

	/**
	 * @brief 입력 스트림을 바이트 배열로 읽음
	 * @return 바이트로 생성된 데이터
	 */
	@Override
	public final byte[] readBytes() throws IOException
	{
		// Expects a big-endian int length in front of the payload, as DataWriter.writeBytes writes
		// it.
		final int length = input.readInt();
		return readData(length);
	}

	// 길이만큼 읽되, 실제로 도착한 데이터만큼만 버퍼를 늘림
	private byte[] readData(final int length) throws IOException
	{
		// Any negative length is rejected here, so readString must handle -1 before it calls this
		// method.
		if (length < 0)
		{
			throw new IOException("Length is minus, " + length);
		}
		final int chunk = 64 * 1024;
		// Up to 64 KiB is read straight into an array of the exact size.
		if (length <= chunk)
		{
			final byte[] data = new byte[length];
			input.readFully(data);
			return data;
		}
		// Larger lengths are read in 64 KiB blocks, so a corrupt length uses memory only for the
		// bytes that actually arrive, and ends in EOFException.
		final ByteArrayOutputStream buffer = new ByteArrayOutputStream(chunk);
		final byte[] block = new byte[chunk];
		int remaining = length;
		while (remaining > 0)
		{
			// read may return fewer bytes than asked, so the remaining count drops by n and not by
			// the block size.
			final int n = input.read(block, 0, Math.min(block.length, remaining));
			if (n < 0)
			{
				throw new EOFException();
			}
			buffer.write(block, 0, n);
			remaining -= n;
		}
		return buffer.toByteArray();
	}

	/**
	 * 입력 스트림을 Boolean 값으로 읽음
	 * @return Boolean 값
	 */
	@Override
	public final boolean readBoolean() throws IOException
	{
		return input.readBoolean();
	}

	/**
	 * 입력 스트림을 Byte 값으로 읽음
	 * @return Byte 값
	 */
	@Override
	public final byte readByte() throws IOException
	{
		return input.readByte();
	}

	/**
	 * 입력 스트림을 Short 값으로 읽음
	 * @return Short 값
	 */
	@Override
	public final short readShort() throws IOException
	{
		return input.readShort();
	}

	/**
	 * 입력 스트림을 Int 값으로 읽음
	 * @return Int 값
	 */
	@Override
	public final int readInt() throws IOException
	{
		return input.readInt();
	}

	/**
	 * 입력 스트림을 Long 값으로 읽음
	 * @return long 값
	 */
	@Override
	public final long readLong() throws IOException
	{
		return input.readLong();
	}

	/**
	 * 입력 스트림을 float 값으로 읽음
	 * @return float 값
	 */
	@Override
	public final float readFloat() throws IOException
	{
		return input.readFloat();
	}

	/**
	 * 입력 스트림을 double 값으로 읽음
	 * @return double 값
	 */
	@Override
	public final double readDouble() throws IOException
	{
		return input.readDouble();
	}

	/**
	 * 입력 스트림을 String 값으로 읽음
	 * @return String 값 size에 따라 null, ""이 될수도 있음
	 */
	@Override
	public final String readString() throws IOException
	{
		final int length = input.readInt();
		// -1 is the null marker from writeString; any other negative value is corrupt input.
		if (length == -1)
		{
			return null;
		}
		if (length < -1)
		{
			throw new IOException("UTF Length is minus, " + length);
		}
		if (length == 0)
		{
			return "";
		}
		final byte[] data = readData(length);
		return new String(data, "UTF-8");
	}

	/**
	 * Persistable객체로 읽음
	 * @return Persistable 객체를 입력 스트림으로 읽은 객체
	 */
	@Override
	public final Persistable readObject(final Class type) throws IOException
	{
		Persistable result = null;
		try
		{
			result = (Persistable) type.newInstance();
		}
		catch (final IllegalAccessException e)
		{
			throw new IOException(e.toString());
		}
		catch (final InstantiationException e)
		{
			throw new IOException(e.toString());
		}
		result.read(this);
		return result;
	}
}
