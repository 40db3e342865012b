/*
 * A nullable int written as the null flag plus, when not null, the int. toString ignores the flag
 * and prints the field, which is 0 if never read.
 */
package com.jm.co.shallwead.sdk.value;

import com.jm.co.shallwead.sdk.serial.ValueReader;
import com.jm.co.shallwead.sdk.serial.ValueWriter;

import java.io.IOException;

public final class IntValue extends ValueBase {
	private int value;

	@Override
	public final void read(ValueReader reader) throws IOException {
		super.read(reader);
		if (isNull) return;

		value = reader.readInt();
	}

	@Override
	public final void write(ValueWriter writer) {
		super.write(writer);
		if (isNull) return;

		writer.writeInt(value);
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
