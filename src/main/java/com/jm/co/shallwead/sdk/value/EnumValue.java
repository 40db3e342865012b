package com.jm.co.shallwead.sdk.value;

import com.jm.co.shallwead.sdk.serial.ValueReader;
import com.jm.co.shallwead.sdk.serial.ValueWriter;

import java.io.IOException;

/**
 * Nullable enum stored by constant name, so renaming a constant breaks older stored data.
 */
public final class EnumValue extends ValueBase {
	private Enum value;

	@Override
	public final void read(ValueReader reader) throws IOException {
		super.read(reader);
		if (isNull) return;

		// The enum type comes from the current value, so reading needs value to be non-null
		// already; a constant with its own body is a subclass, so its declaring class is used.
		value = Enum.valueOf(value.getDeclaringClass(), reader.readString());
	}

	@Override
	public final void write(ValueWriter writer) {
		super.write(writer);
		if (isNull) return;

		writer.writeString(value.name());
	}

	@Override
	public final String toString() {
		// Prints "null" when no constant is set, whatever the flag says.
		return value != null ? value.name() : "null";
	}
    
    @Override
    public final String describe() {
        return this.toString();
    }
}
