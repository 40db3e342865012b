package com.jm.co.shallwead.sdk.stream;

import com.jm.co.shallwead.sdk.serial.Persistable;
import com.jm.co.shallwead.sdk.serial.ValueWriter;

import java.io.DataOutputStream;
import java.io.IOException;
import java.io.OutputStream;

/**
 * @brief
 * 
 * DataOutputStream 을 래핑한 Writer writeOutputStream 샘플 소스 ByteArrayOutputStream
 * out = new ByteArrayOutputStream(); DataOutputStream writeDos = new
 * DataOutputStream(out); writeDos.writeInt(data.length);
 * writeDos.write(data,0,data.length); writeDos.flush(); writeDos.close();
 * out.toByteArray();
 */

public final class DataWriter implements ValueWriter
{
	/**
	 * Holds the same stream that output wraps.
	 */
	OutputStream stream;
	public DataOutputStream output;

	public DataWriter(final OutputStream stream)
	{
		this.stream = stream;
		this.output = new DataOutputStream(stream);
	}

	public final void close() throws IOException
	{
		// Flushes the buffered bytes before closing, which also closes the wrapped stream.
		this.output.flush();
		this.output.close();
	}

	/**
	 * @brief 출력 스트림을 Boolean 값으로 씀
	 * @param v Boolean 데이터
	 */
	@Override
	public final void writeBoolean(final boolean v)
	{
		try
		{
			output.writeBoolean(v);
		}
		catch (Throwable e)
		{
			throw sneakyThrow(e);
		}
	}

	/**
	 * @brief 출력 스트림을 Byte 값으로 씀
	 * @param v Byte 데이터
	 */
	@Override
	public final void writeByte(final byte v)
	{
		try
		{
			output.writeByte(v);
		}
		catch (Throwable e)
		{
			throw sneakyThrow(e);
		}
	}

	/**
	 * @brief 출력 스트림을 Short 값으로 씀
	 * @param v Short 데이터
	 */
	@Override
	public final void writeShort(final short v)
	{
		try
		{
			output.writeShort(v);
		}
		catch (Throwable e)
		{
			throw sneakyThrow(e);
		}
	}

	/**
	 * @brief 출력 스트림을 Int 값으로 씀
	 * @param v Int 데이터
	 */
	@Override
	public final void writeInt(final int v)
	{
		try
		{
			output.writeInt(v);
		}
		catch (Throwable e)
		{
			throw sneakyThrow(e);
		}
	}

	/**
	 * Writes a message's class id, as ClassIdRegistry gives it, as an int.
	 */
	public final void writeClassId(final int id)
	{
		writeInt(id);
	}

	/**
	 * @brief 출력 스트림을 Long 값으로 씀
	 * @param v Long 데이터
	 */
	@Override
	public final void writeLong(final long v)
	{
		try
		{
			output.writeLong(v);
		}
		catch (Throwable e)
		{
			throw sneakyThrow(e);
		}
	}

	/**
	 * @brief 출력 스트림을 float 값으로 씀
	 * @param v float 데이터
	 */
	@Override
	public final void writeFloat(final float v)
	{
		try
		{
			output.writeFloat(v);
		}
		catch (Throwable e)
		{
			throw sneakyThrow(e);
		}
	}

	/**
	 * @brief 출력 스트림을 double 값으로 씀
	 * @param v double 데이터
	 */
	@Override
	public final void writeDouble(final double v)
	{
		try
		{
			output.writeDouble(v);
		}
		catch (Throwable e)
		{
			throw sneakyThrow(e);
		}
	}

	/**
	 * @brief 출력 스트림을 바이트 배열로 씀: length;(block;block;block...)
	 * @param v Byte 배열 데이터
	 */
	@Override
	public final void writeBytes(final byte[] v)
	{
		try
		{
			// Length prefix followed by the bytes. A null array throws NullPointerException, so
			// byte-array fields must not be null.
			output.writeInt(v.length);
			output.write(v);
		}
		catch (Throwable e)
		{
			throw sneakyThrow(e);
		}
	}

	/**
	 * @brief 출력 스트림에 String 을 씀: 길이(int, null 이면 -1) 다음 UTF-8 바이트
	 * @param v String으로 생성된 바이트 데이터
	 */
	@Override
	public final void writeString(final String v)
	{
		try
		{
			if (v == null)
			{
				// -1 marks null and is read back as null; an empty string writes length 0.
				output.writeInt(-1);
			}
			else
			{
				final byte[] buf = v.getBytes("UTF-8");
				output.writeInt(buf.length);
				output.write(buf);
				// Only this method flushes; the other writes depend on close() to push out
				// buffered data.
				output.flush();
			}
		}
		catch (Throwable e)
		{
			throw sneakyThrow(e);
		}
	}

	/**
	 * @brief 출력 스트림을 만들기위한 Persistable 데이터
	 * @param v Persistable 데이터
	 */
	@Override
	public final void writeObject(final Persistable v)
	{
		v.write(this);
	}

	// 선언되지 않은 checked 예외를 그대로 다시 던짐
	@SuppressWarnings("unchecked")
	private static <T extends Throwable> RuntimeException sneakyThrow(Throwable thrown) throws T
	{
		throw (T) thrown;
	}
}
