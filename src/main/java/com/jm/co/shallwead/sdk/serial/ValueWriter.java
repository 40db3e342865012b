/*
 * Sequential sink matching ValueReader method for method; no write declares a checked exception.
 */
package com.jm.co.shallwead.sdk.serial;

public interface ValueWriter {
	void writeBoolean(boolean value);
	void writeByte(byte value);
	void writeShort(short value);
	void writeInt(int value);
	void writeLong(long value);
	void writeFloat(float value);
	void writeDouble(double value);
	void writeBytes(byte[] value);
	void writeString(String value);
	void writeObject(Persistable value);
}
