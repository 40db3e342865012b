package com.jm.co.shallwead.sdk.stream;

import com.jm.co.shallwead.sdk.report.Log2;
import com.jm.co.shallwead.sdk.serial.Persistable;
import com.jm.co.shallwead.sdk.serial.ValueReader;
import com.jm.co.shallwead.sdk.serial.ValueWriter;

import java.io.EOFException;
import java.io.FileNotFoundException;
import java.io.IOException;
import java.io.RandomAccessFile;

/**
 * @brief 파일의 값을 읽고 쓰기 위한 클래스 읽기 쓰기 시 java 를 사용
 */
public final class FileStream implements ValueWriter, ValueReader
{
	/**
	 * Stays null when the one-argument constructor fails to open the file, and every later call
	 * then throws NullPointerException.
	 */
	public RandomAccessFile file = null;

	/**
	 * Opens in "rw" mode, creating the file if absent; a FileNotFoundException is only logged, so
	 * the constructor always returns.
	 */
	public FileStream(String fileName)
	{
		try
		{
			file = new RandomAccessFile(fileName, "rw");
		}
		catch (FileNotFoundException eFNF)
		{
			Log2.logException(eFNF);
		}
	}

	/**
	 * Unlike the one-argument constructor, this passes the open failure to the caller.
	 */
	public FileStream(String fileName, String mode) throws FileNotFoundException
	{
		file = new RandomAccessFile(fileName, mode);
	}

	public final void close()
	{
		try
		{
			file.close();
		}
		catch (IOException e)
		{
			Log2.logException(e);
		}
	}

	@Override
	public final void writeBoolean(final boolean v)
	{
		try
		{
			file.writeBoolean(v);
		}
		catch (Throwable e)
		{
			// Rethrows an IOException unchanged even though the interface methods declare no
			// checked exceptions.
			throw sneakyThrow(e);
		}
	}

	@Override
	public final void writeByte(final byte v)
	{
		try
		{
			file.writeByte(v);
		}
		catch (Throwable e)
		{
			throw sneakyThrow(e);
		}
	}

	@Override
	public final void writeShort(final short v)
	{
		try
		{
			file.writeShort(v);
		}
		catch (Throwable e)
		{
			throw sneakyThrow(e);
		}
	}

	@Override
	public final void writeInt(final int v)
	{
		try
		{
			file.writeInt(v);
		}
		catch (Throwable e)
		{
			throw sneakyThrow(e);
		}
	}

	@Override
	public final void writeLong(final long v)
	{
		try
		{
			file.writeLong(v);
		}
		catch (Throwable e)
		{
			throw sneakyThrow(e);
		}
	}

	@Override
	public final void writeFloat(final float v)
	{
		try
		{
			file.writeFloat(v);
		}
		catch (Throwable e)
		{
			throw sneakyThrow(e);
		}
	}

	@Override
	public final void writeDouble(final double v)
	{
		try
		{
			file.writeDouble(v);
		}
		catch (Throwable e)
		{
			throw sneakyThrow(e);
		}
	}

	@Override
	public final void writeBytes(final byte[] v)
	{
		try
		{
			// Same layout as DataWriter: a big-endian int length, then the raw bytes. A null array
			// throws NullPointerException before anything is written.
			file.writeInt(v.length);
			file.write(v);
		}
		catch (Throwable e)
		{
			throw sneakyThrow(e);
		}
	}

	@Override
	public final void writeString(final String v)
	{
		try
		{
			if (v == null)
			{
				// A length of -1 marks null, so readers can tell null apart from "" (length 0).
				file.writeInt(-1);
			}
			else
			{
				// The length written is the UTF-8 byte count, not the char count; "한" writes
				// length 3.
				final byte[] buf = v.getBytes("UTF-8");
				file.writeInt(buf.length);
				file.write(buf);
			}
		}
		catch (Throwable e)
		{
			throw sneakyThrow(e);
		}
	}

	@Override
	public final void writeObject(final Persistable v)
	{
		v.write(this);
	}

	/**
	 * @brief 입력 스트림을 바이트 배열로 읽음
	 * @return 바이트로 생성된 데이터
	 */
	@Override
	public final byte[] readBytes() throws IOException
	{
		int length = file.readInt();
		if (length < 0)
		{
			throw new IOException("Length is minus, " + length);
		}
		// Checks the length against the bytes left in the file before allocating, so a corrupt
		// length cannot request a huge array. Example: 100 bytes left and length 200 gives
		// EOFException.
		if (length > file.length() - file.getFilePointer())
		{
			throw new EOFException();
		}
		final byte[] data = new byte[length];
		readFully(data);
		return data;
	}

	/**
	 * @brief 입력 스트림을 읽고있어서 버퍼만큼리드
	 * @param b 읽은 데이터를 담을 바이트 배열
	 */
	public final void readFully(byte[] b) throws IOException
	{
			file.readFully(b);
	}

	/**
	 * 입력 스트림을 Boolean 값으로 읽음
	 * @return Boolean 값
	 */
	@Override
	public final boolean readBoolean() throws IOException
	{
		return file.readBoolean();
	}

	/**
	 * 입력 스트림을 Byte 값으로 읽음
	 * @return Byte 값
	 */
	@Override
	public final byte readByte() throws IOException
	{
			return file.readByte();
	}

	/**
	 * 입력 스트림을 Short 값으로 읽음
	 * @return Short 값
	 */
	@Override
	public final short readShort() throws IOException
	{
			return file.readShort();
	}

	/**
	 * 입력 스트림을 Int 값으로 읽음
	 * @return Int 값
	 */
	@Override
	public final int readInt() throws IOException
	{
			return file.readInt();
	}

	/**
	 * 입력 스트림을 Long 값으로 읽음
	 * @return long 값
	 */
	@Override
	public final long readLong() throws IOException
	{
		return file.readLong();
	}

	/**
	 * 입력 스트림을 float 값으로 읽음
	 * @return float 값
	 */
	@Override
	public final float readFloat() throws IOException
	{
			return file.readFloat();
	}

	/**
	 * 입력 스트림을 double 값으로 읽음
	 * @return double 값
	 */
	@Override
	public final double readDouble() throws IOException
	{
			return file.readDouble();
	}

	/**
	 * 입력 스트림을 String 값으로 읽음
	 * @return String 값 size에 따라 null, ""이 될수도 있음
	 */
	@Override
	public final String readString() throws IOException
	{
			int length = file.readInt();
			//UTF-8 String maximum length is 10MB
			if (length < 0 || length > 10*1024*1024)
			{
				return null;
			}
			byte[] data = new byte[length];
			if (data.length > 0)
			{
				//UTF-8 String to byte[], general case
				file.readFully(data);
				return new String(data, "UTF-8");
			}
			return "";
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
			// Needs a public no-argument constructor; its reflection failures are rethrown as
			// IOException.
			result = (Persistable) type.newInstance();
		}
		catch (IllegalAccessException e)
		{
			throw new IOException(e.toString());
		}
		catch (InstantiationException e)
		{
			throw new IOException(e.toString());
		}
		result.read(this);
		return result;
	}

	// 선언되지 않은 checked 예외를 그대로 다시 던짐
	@SuppressWarnings("unchecked")
	private static <T extends Throwable> RuntimeException sneakyThrow(Throwable thrown) throws T
	{
		// Erasure makes the cast unchecked, so any Throwable escapes as is; the RuntimeException
		// return type only lets callers write "throw sneakyThrow(e)".
		throw (T) thrown;
	}
}
