/*
 * A nullable boolean stored as ValueBase's null flag followed, only when not null, by the boolean
 * itself.
 */
package com.jm.co.shallwead.sdk.value;

import com.jm.co.shallwead.sdk.serial.ValueReader;
import com.jm.co.shallwead.sdk.serial.ValueWriter;

import java.io.IOException;

public final class BooleanValue extends ValueBase {
	private boolean value;
	
	public final void read(ValueReader reader) throws IOException {
		super.read(reader);
		if (isNull) return;
		
		value = reader.readBoolean();
	}
	
	public final void write(ValueWriter writer) {
		super.write(writer);
		if (isNull) return;
		
		writer.writeBoolean(value);
	}
	
	/**
	 * Ignores isNull, so a null value prints the field's current content, which is false if never
	 * read.
	 */
	public final String toString() {
		return String.valueOf(value);
	}
    
    @Override
    public final String describe() {
        return this.toString();
    }
}
