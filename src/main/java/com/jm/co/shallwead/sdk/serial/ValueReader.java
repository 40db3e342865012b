/*
 * Sequential source of primitives, strings, byte arrays and Persistable objects, where each read
 * can throw IOException. The value classes read fields in the exact order they wrote them.
 */
package com.jm.co.shallwead.sdk.serial;

import java.io.IOException;

public interface ValueReader {
	byte[] readBytes() throws IOException;
	boolean readBoolean() throws IOException;
	byte readByte() throws IOException;
	short readShort() throws IOException;
	int readInt() throws IOException;
	long readLong() throws IOException;
	float readFloat() throws IOException;
	double readDouble() throws IOException;
	String readString() throws IOException;
	Persistable readObject(Class<?> objectClass)
			throws IOException;
}
