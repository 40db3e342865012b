/*
 * A nullable String stored as the null flag plus, when not null, the text from writeString. The
 * class is not final, so StringValueAlias inherits it.
 */
package com.jm.co.shallwead.sdk.value;

import com.jm.co.shallwead.sdk.serial.ValueReader;
import com.jm.co.shallwead.sdk.serial.ValueWriter;

import java.io.IOException;

public class StringValue extends ValueBase {
    private String value;

    @Override
    public final void read(ValueReader reader) throws IOException {
        super.read(reader);
        if (isNull) return;

        value = reader.readString();
    }

    @Override
    public final void write(ValueWriter writer) {
        super.write(writer);
        if (isNull) return;

        writer.writeString(value);
    }

	/**
	 * Returns the field itself, so the result is null until a non-null value has been read.
	 */
	@Override
	public String toString() {
		return value;
	}
    
    @Override
    public final String describe() {
        return this.toString();
    }
}
