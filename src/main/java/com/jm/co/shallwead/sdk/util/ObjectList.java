/*
 * Holds objects in a Vector and serializes them through ValueWriter and ValueReader as a count
 * followed by each element. Each element is written as a string or as a nested persistable,
 * depending on the element type given at construction. read needs that type to rebuild elements,
 * and sort orders the items in place through ListComparator.
 */
package com.jm.co.shallwead.sdk.util;

import com.jm.co.shallwead.sdk.model2.PersistentBase;
import com.jm.co.shallwead.sdk.model2.ValueComparator;
import com.jm.co.shallwead.sdk.serial.Persistable;
import com.jm.co.shallwead.sdk.serial.ValueReader;
import com.jm.co.shallwead.sdk.serial.ValueWriter;

import java.io.IOException;
import java.io.Serializable;
import java.util.Collections;
import java.util.Iterator;
import java.util.Vector;

/**
 * A list that wraps around a Vector and persists elements of a single type (String or Persistable).
 */
public final class ObjectList implements Persistable, Serializable, Iterable
{
	private Vector items = new Vector();

	/**
	 * Transient, so a copy restored by Java serialization has no type and read then throws; the
	 * no-argument constructor leaves it null as well.
	 */
	private transient Class elementType = null;

	public ObjectList()
	{ }

	public ObjectList(Class type)
	{
		this();
		this.elementType = type;
	}

	public final void add(Object item)
	{
		items.add(item);
	}

	public final Object get(int index)
	{
		return items.get(index);
	}

	public final int size()
	{
		return items.size();
	}

	/** Iterator */
	public final Iterator iterator()
	{
		return items.iterator();
	}

	public final void sort(ValueComparator comparator)
	{
		Collections.sort(items, new ListComparator(this, comparator));
	}

	public final void write(ValueWriter dest)
	{
		dest.writeInt(items.size());
		// The type check runs per element, so an empty list writes just 0 and never reaches the
		// Unsupported Type error.
		for (int i = 0; i < items.size(); i++)
		{
			if (PersistentBase.isCompatible(elementType, String.class))
				dest.writeString((String) items.get(i));
			else if (PersistentBase.isCompatible(elementType, Persistable.class))
				dest.writeObject((Persistable) items.get(i));
			else
				throw new IllegalArgumentException("Unsupported Type");
		}
	}

	public final void read(ValueReader source) throws IOException
	{
		if (elementType == null)
			throw new IllegalArgumentException("Type cannot be null");

		int itemSize = source.readInt();
		// Existing items are dropped before reading, so read replaces the contents rather than
		// appending.
		items.clear();

		for (int i = 0; i < itemSize; i++)
		{
			if (PersistentBase.isCompatible(elementType, String.class))
				items.add(source.readString());
			else if (PersistentBase.isCompatible(elementType, Persistable.class))
				items.add(source.readObject(elementType));
			else
				throw new IllegalArgumentException("Unsupported Type");
		}
	}

	/**
	 * Appends each element's toString with a comma and newline, using the same per-element type
	 * check as write.
	 */
	public final String describe()
	{
		StringBuilder sb = new StringBuilder(" JMVector { \n");
		for (int i = 0; i < items.size(); i++)
		{
			if (PersistentBase.isCompatible(elementType, String.class))
				sb.append((String) items.get(i) + ", \n");
			else if (PersistentBase.isCompatible(elementType, Persistable.class))
				sb.append((Persistable) items.get(i) + ", \n");
			else
				throw new IllegalArgumentException("Unsupported Type");
		}
		sb.append(" } \n");
		return sb.toString();
	}
}
