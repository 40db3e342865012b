/*
 * A nullable double written as ValueBase's null flag and, only when that flag is false, the
 * double. read consumes exactly the same sequence.
 */
package com.jm.co.shallwead.sdk.value;

import com.jm.co.shallwead.sdk.serial.ValueReader;
import com.jm.co.shallwead.sdk.serial.ValueWriter;

import java.io.IOException;

public final class DoubleValue extends ValueBase {
    private double value;

    @Override
    public final void read(ValueReader reader) throws IOException {
        super.read(reader);
        if (isNull) return;

        value = reader.readDouble();
    }

    @Override
    public final void write(ValueWriter writer) {
        super.write(writer);
        if (isNull) return;

        writer.writeDouble(value);
    }

	/**
	 * Ignores isNull, so a null value prints the last double read, which is 0.0 by default.
	 */
	@Override
	public final String toString() {
		return String.valueOf(value);
	}
    
    @Override
    public final String describe() {
        return this.toString();
    }
}
