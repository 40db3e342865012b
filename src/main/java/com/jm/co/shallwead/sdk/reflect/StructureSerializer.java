/*
 * Serializes a Persistable by reflection. It takes the public, non-final, non-static fields of the
 * object's runtime class and sorts them by name. It then writes or reads each one in that order
 * through a ValueWriter or ValueReader. typeOf maps each field's declared type to a FieldType, and
 * writeField, readField and fieldToString switch on that same mapping. The stream holds only the
 * values, with no names or counts, so reading works only when both sides list the same fields.
 */
package com.jm.co.shallwead.sdk.reflect;

import com.jm.co.shallwead.sdk.report.Log2;
import com.jm.co.shallwead.sdk.serial.Persistable;
import com.jm.co.shallwead.sdk.serial.SerializationHandler;
import com.jm.co.shallwead.sdk.serial.ValueReader;
import com.jm.co.shallwead.sdk.serial.ValueWriter;
import com.jm.co.shallwead.sdk.util.ObjectList;

import java.io.IOException;
import java.lang.reflect.Field;
import java.lang.reflect.Modifier;

public final class StructureSerializer implements SerializationHandler
{
	@Override
	public final void writeValue(Persistable value, ValueWriter target)
	{
		// A reader walks fields in this same sorted order, so adding, removing or renaming a
		// public field changes the layout of the data.
		ObjectList fields = getSortedFields(value);
		for (Field field : (Iterable<Field>) fields)
		{
			writeField(value, field, target);
		}
	}

	@Override
	public final void readValue(Persistable value, ValueReader source)
	{
		ObjectList fields = getSortedFields(value);
		for (Field field : (Iterable<Field>) fields)
		{
			readField(value, field, source);
		}
	}

	@Override
	public final boolean isCompatible(Class instance, Class value)
	{
		// Returns true when instance is value itself or extends or implements it, e.g. instance
		// ArrayList.class and value List.class gives true.
		return value.isAssignableFrom(instance);
	}

	/**
	 * Builds a fresh list on every call; writeValue, readValue and describeValue each call it, so
	 * all three see the fields in one order.
	 */
	private static ObjectList getSortedFields(Persistable value)
	{
		ObjectList res = new ObjectList();
		// getFields also returns inherited public fields, in no fixed order, which is why the list
		// is sorted below.
		Field[] fields = value.getClass().getFields();
		for (final Field field : fields)
		{
			// A name starting with "this$" marks a synthetic reference to an enclosing instance.
			// Final fields could not be set on read, and static fields belong to no single object.
			if (!field.getName().startsWith("this$") && !Modifier.isFinal(field.getModifiers()) && !Modifier.isStatic(field.getModifiers()))
			{
				if (Modifier.isPublic(field.getModifiers()))
				{
					res.add(field);
				}
			}
		}
		res.sort(new FieldNameComparator());
		return res;
	}

	private static FieldType typeOf(Field field)
	{
		FieldType ret = FieldType.Unknown;
		// The checks run in this order, so a Persistable field is delegated whole. Anything that
		// matches none of them stays Unknown, e.g. an Integer or int[] field, and the switches
		// below then report an unsupported type.
		if (Persistable.class.isAssignableFrom(field.getType()))
		{
			ret = FieldType.eIJMStreamReadWrite;
		}
		else if (String.class.isAssignableFrom(field.getType()))
		{
			ret = FieldType.eString;
		}
		else if (field.getType().isEnum())
		{
			ret = FieldType.eenum;
		}
		else if (field.getType().isPrimitive())
		{
			if (field.getType().equals(boolean.class))
			{
				ret = FieldType.ebool;
			}
			else if (field.getType().equals(byte.class))
			{
				ret = FieldType.ebyte;
			}
			else if (field.getType().equals(char.class))
			{
				ret = FieldType.echar;
			}
			else if (field.getType().equals(short.class))
			{
				ret = FieldType.eshort;
			}
			else if (field.getType().equals(int.class))
			{
				ret = FieldType.eint;
			}
			else if (field.getType().equals(long.class))
			{
				ret = FieldType.elong;
			}
			else if (field.getType().equals(float.class))
			{
				ret = FieldType.efloat;
			}
			else if (field.getType().equals(double.class))
			{
				ret = FieldType.edouble;
			}
		}
		//BYTE ARRAY
		else if (field.getType().isArray())
		{
			// "[B" is the JVM name for byte[]; any other array type stays Unknown.
			if (field.getType().getName().compareTo("[B") == 0)
			{
				ret = FieldType.ebytearray;
			}
		}
		return ret;
	}

	public static void writeField(Persistable object, Field field, ValueWriter out)
	{
		try
		{
			boolean matched = false;
			FieldType type = typeOf(field);
			{
				// The do/while(false) is a block that break can leave as soon as one branch
				// handles the type. matched then tells whether any branch ran.
				do
				{
					// Delegates to the nested object's own write; a null field value causes a
					// NullPointerException, which is wrapped below.
					if (type == FieldType.eIJMStreamReadWrite)
					{
						((Persistable) field.get(object)).write(out);
						matched = true;
						break;
					}
					if (type == FieldType.eString)
					{
						out.writeString((String) field.get(object));
						matched = true;
						break;
					}
					if (type == FieldType.ebool)
					{
						out.writeBoolean(field.getBoolean(object));
						matched = true;
						break;
					}
					if (type == FieldType.ebyte)
					{
						out.writeByte(field.getByte(object));
						matched = true;
						break;
					}
					if (type == FieldType.eshort)
					{
						out.writeShort(field.getShort(object));
						matched = true;
						break;
					}
					if (type == FieldType.eint)
					{
						out.writeInt(field.getInt(object));
						matched = true;
						break;
					}
					if (type == FieldType.elong)
					{
						out.writeLong(field.getLong(object));
						matched = true;
						break;
					}
					if (type == FieldType.efloat)
					{
						out.writeFloat(field.getFloat(object));
						matched = true;
						break;
					}
					if (type == FieldType.edouble)
					{
						out.writeDouble(field.getDouble(object));
						matched = true;
						break;
					}
					if (type == FieldType.eenum)
					{
						// Stores the enum constant's name, not its ordinal, so reordering
						// constants keeps old data readable but renaming one does not.
						out.writeString(((Enum) field.get(object)).name());
						matched = true;
						break;
					}
					if (type == FieldType.ebytearray)
					{
						out.writeBytes((byte[]) field.get(object));
						matched = true;
						break;
					}
				}
				while (false);
				if (matched == false)
				{
					// This IOException is caught just below and rethrown unchanged by sneakyThrow,
					// so writeValue callers see the checked IOException itself.
					throw new IOException("Unsupported type!! " + field.getType() + ", " + typeOf(field));
				}
			}
		}
		catch (IOException e)
		{
			throw sneakyThrow(e);
		}
		catch (Throwable e)
		{
			// Reflection failures and null-value NullPointerExceptions end up here, with the field
			// named in the message.
			throw new IllegalStateException("Field " + field, e);
		}
	}

	public static void readField(Persistable object, Field field, ValueReader in)
	{
		try
		{
			boolean matched = false;
			FieldType type = typeOf(field);
			{
				do
				{
					if (type == FieldType.eIJMStreamReadWrite)
					{
						((Persistable) field.get(object)).read(in);
						matched = true;
						break;
					}
					if (type == FieldType.eString)
					{
						field.set(object, in.readString());
						matched = true;
						break;
					}
					if (type == FieldType.ebool)
					{
						field.setBoolean(object, in.readBoolean());
						matched = true;
						break;
					}
					if (type == FieldType.ebyte)
					{
						field.setByte(object, in.readByte());
						matched = true;
						break;
					}
					if (type == FieldType.eshort)
					{
						field.setShort(object, in.readShort());
						matched = true;
						break;
					}
					if (type == FieldType.eint)
					{
						field.setInt(object, in.readInt());
						matched = true;
						break;
					}
					if (type == FieldType.elong)
					{
						field.setLong(object, in.readLong());
						matched = true;
						break;
					}
					if (type == FieldType.efloat)
					{
						field.setFloat(object, in.readFloat());
						matched = true;
						break;
					}
					if (type == FieldType.edouble)
					{
						field.setDouble(object, in.readDouble());
						matched = true;
						break;
					}
					if (type == FieldType.eenum)
					{
						try
						{
							// An unknown or null name makes valueOf throw, which the catch below
							// logs. The field keeps its old value, and since the string has
							// already been consumed, reading continues with the next field.
							field.set(object, Enum.valueOf((Class<Enum>) field.getType(), in.readString()));
							matched = true;
							break;
						}
						catch (IOException e)
						{
							// A failed read leaves the stream broken, so it ends reading.
							throw e;
						}
						catch (Throwable e)
						{
							// Sets matched so that an unreadable enum name does not also raise the
							// unsupported-type error.
							Log2.reportThrowable(e);
							matched = true;
							break;
						}
					}
					if (type == FieldType.ebytearray)
					{
						field.set(object, in.readBytes());
						matched = true;
						break;
					}
				}
				while (false);
				if (matched == false)
				{
					throw new IOException("Unsupported type " + field.getType() + ", " + field.getName());
				}
			}
		}
		catch (Throwable e)
		{
			// Unlike writeField, this wraps every failure, including IOExceptions from the stream,
			// so readValue callers get an IllegalStateException with the cause attached.
			throw new IllegalStateException("Field " + field, e);
		}
	}

	private static String fieldToString(Persistable object, Field field)
	{
		String ret = null;
		try
		{
			boolean matched = false;
			FieldType type = typeOf(field);
			try
			{
				do
				{
					if (type == FieldType.eIJMStreamReadWrite)
					{
						ret = ((Persistable) field.get(object)).describe();
						matched = true;
						break;
					}
					if (type == FieldType.eString)
					{
						ret = (String) field.get(object);
						matched = true;
						break;
					}
					if (type == FieldType.ebool)
					{
						ret = Boolean.toString(field.getBoolean(object));
						matched = true;
						break;
					}
					if (type == FieldType.ebyte)
					{
						ret = Byte.toString(field.getByte(object));
						matched = true;
						break;
					}
					if (type == FieldType.eshort)
					{
						ret = Short.toString(field.getShort(object));
						matched = true;
						break;
					}
					if (type == FieldType.eint)
					{
						ret = Integer.toString(field.getInt(object));
						matched = true;
						break;
					}
					if (type == FieldType.elong)
					{
						ret = Long.toString(field.getLong(object));
						matched = true;
						break;
					}
					if (type == FieldType.efloat)
					{
						ret = Float.toString(field.getFloat(object));
						matched = true;
						break;
					}
					if (type == FieldType.edouble)
					{
						ret = Double.toString(field.getDouble(object));
						matched = true;
						break;
					}
					if (type == FieldType.eenum)
					{
						ret = ((Enum) field.get(object)).name();
						matched = true;
						break;
					}
					if (type == FieldType.ebytearray)
					{
						// A byte array is shown only by its size, e.g. a 3-byte array gives
						// "ByteArray Length:3".
						ret = "ByteArray Length:" + ((byte[]) field.get(object)).length;
						matched = true;
						break;
					}
				}
				while (false);
				if (matched == false)
				{
					throw new IOException("Unsupported type!! " + field.getType() + ", " + typeOf(field));
				}
			}
			catch (IOException e)
			{
				throw e;
			}
			catch (Throwable e)
			{
				throw new IllegalStateException("Field " + field, e);
			}
			// A null String field shows as empty text.
			if (ret == null)
			{
				ret = "";
			}
		}
		catch (Throwable e)
		{
			// The IllegalStateException from the inner catch also leaves through here unchanged,
			// because sneakyThrow rethrows the same object.
			throw sneakyThrow(e);
		}
		return ret;
	}

	@Override
	public final String describeValue(Persistable instance)
	{
		StringBuilder result = new StringBuilder();
		{
			result.append(" JMStructure { \n");
			ObjectList fields = getSortedFields(instance);
			for (Field field : (Iterable<Field>) fields)
			{
				// Each field becomes one line, e.g. an int field count holding 5 gives "(count:
				// 5), ".
				result.append("(" + field.getName() + ": " + fieldToString(instance, field) + "), " + "\n");
			}
			result.append(" }\n");
		}
		return result.toString();
	}

	// rethrows a checked exception without declaring it
	@SuppressWarnings("unchecked")
	private static <T extends Throwable> RuntimeException sneakyThrow(Throwable thrown) throws T
	{
		// The RuntimeException return type only lets callers write throw sneakyThrow(e); the
		// method never returns. Because T is erased, the cast does nothing at runtime.
		throw (T) thrown;
	}
}
