/*
 * Same null-flag-then-payload layout as the other value classes, carrying a long. A null value
 * writes only the flag, true, and reads back without touching the long.
 */
package com.jm.co.shallwead.sdk.value;

import com.jm.co.shallwead.sdk.serial.ValueReader;
import com.jm.co.shallwead.sdk.serial.ValueWriter;

import java.io.IOException;

public final class LongValue extends ValueBase {

	private long value;

	@Override
	public final void read(ValueReader reader) throws IOException {
		super.read(reader);
		if (isNull)	return;

		value = reader.readLong();
	}

	@Override
	public final void write(ValueWriter writer) {
		super.write(writer);
		if (isNull) return;

		writer.writeLong(value);
	}

	@Override
	public final String toString() {
		return String.valueOf(value);
	}
    
    @Override
    public final String describe() {
        return this.toString();
    }
}
