/*
 * Strategy that PersistentBase delegates to: it writes, reads and describes a Persistable and
 * judges whether two classes are compatible.
 */
package com.jm.co.shallwead.sdk.serial;

public interface SerializationHandler {
	void writeValue(Persistable value, ValueWriter writer);
	
	void readValue(Persistable value, ValueReader reader) ;
	
	boolean isCompatible(Class<?> thisClass, Class<?> otherClass);
	
	String describeValue(Persistable value);
}
