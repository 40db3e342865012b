/*
 * Objects that write to a ValueWriter, read back from a ValueReader, and describe themselves.
 */
package com.jm.co.shallwead.sdk.serial;

import java.io.IOException;

public interface Persistable {
	void write(ValueWriter writer);
	
	void read(ValueReader reader)
		throws IOException;
	
	String describe();
}
