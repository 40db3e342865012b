/*
 * Writes a leading null flag that every value class emits first and reads first, skipping its
 * payload when the flag is true. For example, a null IntValue serializes as just true.
 */
package com.jm.co.shallwead.sdk.value;

import com.jm.co.shallwead.sdk.serial.Persistable;
import com.jm.co.shallwead.sdk.serial.ValueReader;
import com.jm.co.shallwead.sdk.serial.ValueWriter;

import java.io.IOException;
import java.io.Serializable;

public abstract class ValueBase implements Persistable, Serializable {

	protected boolean isNull;

	public void read(ValueReader reader) throws IOException {
        this.isNull = reader.readBoolean();
	}

	public void write(ValueWriter writer) {
		writer.writeBoolean(this.isNull);
	}
}
