/*
 * Routes persistence for all subclasses through one static SerializationHandler shared by every
 * instance: write, read and describe pass this object to it, and isCompatible forwards both
 * classes. Until setHandler is called, writes and reads do nothing, describe returns null and
 * isCompatible returns false.
 */
package com.jm.co.shallwead.sdk.model2;

import com.jm.co.shallwead.sdk.serial.Persistable;
import com.jm.co.shallwead.sdk.serial.SerializationHandler;
import com.jm.co.shallwead.sdk.serial.ValueReader;
import com.jm.co.shallwead.sdk.serial.ValueWriter;

import java.io.Serializable;

public abstract class PersistentBase implements Persistable, Serializable {
	private static SerializationHandler handler;
	
	public static void setHandler(SerializationHandler handler) {
		PersistentBase.handler = handler;
	}
	
	public static boolean isCompatible(Class<?> thisClass, Class<?> otherClass) {
		if (handler != null) {
			return handler.isCompatible(thisClass, otherClass);
		}
		
		return false;
	}
	
	public final void write(ValueWriter writer) {
		if (handler != null) {
			handler.writeValue(this, writer);
		}
	}
	
	public final void read(ValueReader reader) {
		if (handler != null) {
			handler.readValue(this, reader);
		}
	}
	
	public final String describe() {
		if (handler != null) {
			return handler.describeValue(this);
		}
		
		return null;
	}
	
}
