/*
 * Serializes a message's public instance fields, chosen by name prefix, through
 * StructureSerializer in name order, so reads and writes match field for field. writeAll writes
 * the Prefix_Call fields straight to the writer. When isMore() is true, it instead gathers them in
 * a byte buffer and writes that buffer encrypted by CryptoUtils.
 */
package com.jm.co.shallwead.sdk.reflect2;

import com.jm.co.shallwead.sdk.message2.BaseMessage;
import com.jm.co.shallwead.sdk.report2.CryptoUtils;
import com.jm.co.shallwead.sdk.reflect.StructureSerializer;
import com.jm.co.shallwead.sdk.stream.DataReader;
import com.jm.co.shallwead.sdk.stream.DataWriter;
import com.jm.co.shallwead.sdk.util.ObjectList;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.lang.reflect.Field;
import java.lang.reflect.Modifier;

public final class FieldSerializer {
	/**
	 * Reads from the stream, filling each public field whose name starts with prefix, in name
	 * order.
	 */
	public static void readFieldsWithPrefix(BaseMessage message,
			String prefix, DataReader in) {
		for (Field f : (Iterable<Field>) collectPublicFields(message)) {
			if (!f.getName().startsWith(prefix)) {
				continue;
			}
			StructureSerializer.readField(message, f, in);
		}
	}

	private static void writeFieldsWithPrefix(BaseMessage message,
			String prefix, DataWriter out) {
		for (Field f : (Iterable<Field>) collectPublicFields(message)) {
			if (!f.getName().startsWith(prefix)) {
				continue;
			}
			StructureSerializer.writeField(message, f, out);
		}
	}

	/**
	 * Keeps public, non-static, non-final fields, skipping names that start with this$, which Java
	 * uses for an inner class's outer reference.
	 */
	private static ObjectList collectPublicFields(BaseMessage message) {
		ObjectList fieldList = new ObjectList();
		for (Field f : message.getClass().getFields()) {
			if (f.getName().startsWith("this$"))
				continue;
			if ((Modifier.isFinal(f.getModifiers()))
					|| (Modifier.isStatic(f.getModifiers())))
				continue;
			if (!Modifier.isPublic(f.getModifiers()))
				continue;
			fieldList.add(f);
		}
		// getFields() guarantees no order, so sorting by name fixes one order that both writer and
		// reader follow.
		fieldList.sort(new FieldNameComparator());

		return fieldList;
	}

	public static void writeAll(BaseMessage message, DataWriter wr)
			throws IOException {

		if (!message.isMore()) {
			writeFieldsWithPrefix(message, BaseMessage.Prefix_Call, wr);
			return;
		}
		ByteArrayOutputStream baos = new ByteArrayOutputStream();
		DataWriter dw = new DataWriter(baos);
		writeFieldsWithPrefix(message, BaseMessage.Prefix_Call, dw);
		// Flushes so every buffered byte reaches baos before toByteArray copies it.
		dw.output.flush();

		byte[] data = baos.toByteArray();

		wr.writeBytes(CryptoUtils.encrypt(data));

		dw.close();
		baos.close();
	}
}
