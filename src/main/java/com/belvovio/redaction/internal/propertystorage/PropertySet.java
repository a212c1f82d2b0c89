/*
 * Holds a property set as a map from 32-bit property ID to PropertyValue, either built fresh or
 * parsed from a stream. Parsing reads the size and count header and the ID/offset pairs, sizes
 * each body by the gap to the next offset, and stores raw ScalarProperty bodies. Only then does it
 * decode dictionary ID 0, because its names need the code page read from ID 1; for property set 1,
 * IDs named "_PID_HLINKS" become HyperlinkTable entries. Getters resolve an ID directly, or a name
 * through the dictionary, and fill a one-element out array. serialize writes the same layout,
 * patching the header and offsets after the bodies.
 */
package com.belvovio.redaction.internal.propertystorage;

import com.belvovio.redaction.internal.core.common.shared.Collections.Generic.KeyValuePair;
import com.belvovio.redaction.internal.core.common.shared.Collections.Generic.SortedList;
import com.belvovio.redaction.internal.core.common.shared.InvalidFormatException;
import com.belvovio.redaction.internal.core.common.shared.internal.helpers.NumericHelper;
import com.belvovio.redaction.internal.core.common.shared.ms.System.Disposable;
import com.belvovio.redaction.internal.core.common.shared.ms.System.Strings;
import com.belvovio.redaction.internal.core.common.shared.ms.System.TypedValue;

import java.util.Iterator;

public class PropertySet 
{
    /**
     * Entries are keyed by property ID in ascending order; serialize writes them in this order,
     * and getNextFreeId reads the last key as the largest.
     */
    private final SortedList<Long, PropertyValue> m_entries = new SortedList<>();
	public final SortedList<Long, PropertyValue> getEntries() {
		return m_entries;
	}

    /**
      Code page used for strings stored as bytes; it is kept under ID 1.
     */
    private int m_codePage = 1252;

	/**
	 * Also stored as entry 0. After stream parsing it stays null when no ID 0 body of at least 12
	 * bytes exists, and then every name lookup fails.
	 */
	private PropertyDictionary m_dictionary;
	public final PropertyDictionary getDictionary(){
		return m_dictionary;
	}

	/**
	 * After stream parsing this is null unless property set 1 has a "_PID_HLINKS" name; when
	 * several names match, their links are merged into the first table.
	 */
	private HyperlinkTable m_hyperlinks;

	//region Properties

	public final long getNextFreeId()
	{
		// Adds one to the largest ID and masks to 32 bits, so IDs 0, 1, 2 give 3, and 0xFFFFFFFF
		// wraps to 0; it needs at least one entry.
		return (((0xffffffffL & (m_entries.getKeys().getItem((int) m_entries.size() - 1))) + 1) & 0xffffffffL);
	}

	//endregion

	public PropertySet()
	{
		m_dictionary = new PropertyDictionary();
		m_entries.set(0x00000000L, m_dictionary);
        // Overrides the 1252 initializer before ID 1 is written, so the stored code page and the
        // field agree at 1200.
        m_codePage = 1200;
		m_entries.set(0x00000001L, new ScalarProperty((short) m_codePage));
		// ID 2 is named "_PID_HLINKS" and holds the hyperlink table, the same pairing the stream
		// constructor looks for.
		m_dictionary.getEntries().set(0x00000002L, "_PID_HLINKS");
		m_hyperlinks = new HyperlinkTable();
		m_entries.set(0x00000002L, m_hyperlinks);
	}

	/**
	 * Other entries stay in place but lose their names, so name lookups no longer find them.
	 */
	public final void resetDictionary()
	{
		m_dictionary = new PropertyDictionary();
		m_entries.set(0x00000000L, m_dictionary);
	}

	PropertySet(com.belvovio.redaction.internal.core.common.shared.internal.io.Stream stream, long streamOffset, int propSet)
	{
		// All offsets in the set are relative to streamOffset; the header there holds the byte
		// size and then the property count, both unsigned 32-bit.
		stream.seek(streamOffset & 0xffffffffL, 0);

		com.belvovio.redaction.internal.core.common.shared.internal.io.BinaryReader reader = new com.belvovio.redaction.internal.core.common.shared.internal.io.BinaryReader(stream);

		long propertySetSize = reader.readUInt32();

		long numProperties = reader.readUInt32();

		// Example: a 0x40-byte set written big-endian reads as 0x40000000, whose low 16 bits are
		// zero and high bits are not, so it is rejected; the count gets the same test.
		if (((propertySetSize & 0xffffffffL) & 0xffffL & 0xffffffffL) == 0 && (propertySetSize & 0xffff0000L & 0xffffffffL) != 0)
		{
			// A zero low word with a non-zero high word suggests BigEndian storage.
			throw new InvalidFormatException("Property set stored in BigEndian format (Size)");
		}

		if (((numProperties & 0xffffffffL) & 0xffffL & 0xffffffffL) == 0 && (numProperties & 0xffff0000L & 0xffffffffL) != 0)
		{
			// A zero low word with a non-zero high word suggests BigEndian storage.
			throw new InvalidFormatException("Property set stored in BigEndian format (Number)");
		}

		// The declared size must fit into the stream
		if ((propertySetSize & 0xffffffffL) > stream.getLength())
		{
			throw new InvalidFormatException("Property set is not valid");
		}

		// Each property takes an ID and offset pair inside the declared size
		if ((numProperties & 0xffffffffL) > (propertySetSize & 0xffffffffL) / 8)
		{
			throw new InvalidFormatException("Property set is not valid");
		}

		// Read offset -> propertyID list
		SortedList<Long, Long> propOffsets = new SortedList<Long, Long>();
		// Read propertyID -> size list
		SortedList<Long, Long> propSizes = new SortedList<Long, Long>();

		// Read propID and offset pairs into propOffsets
		for (int i = 0; i < (numProperties & 0xffffffffL); i++)
		{
			long propertyID = reader.readUInt32();
			long offset = reader.readUInt32();
			// An offset equal to the size passes and yields a zero-length body.
			if ((offset & 0xffffffffL) > (propertySetSize & 0xffffffffL))
			{
				throw new InvalidFormatException("Property set is not valid");
			}
			// Keyed by offset so the list is in file order; two pairs with the same offset keep
			// only the later ID.
			propOffsets.set(offset, propertyID);
		}

		// Calculate data size for each property
		for (int i = 0; i < propOffsets.size(); i++)
		{
			long offset = propOffsets.getKeys().getItem(i);
			long propertyID = propOffsets.getItem(offset);

			long length;

			// Each body runs to the next higher offset and the last one to the declared size:
			// offsets 48 and 60 with size 80 give lengths 12 and 20.
			if (i + 1 < propOffsets.size())
			{
				length = ((0xffffffffL & (propOffsets.getKeys().getItem(i + 1))) - (offset & 0xffffffffL)) & 0xffffffffL;
			}
			else
			{
				length = (propertySetSize & 0xffffffffL) - (offset & 0xffffffffL) & 0xffffffffL;
			}

			propSizes.set(propertyID, length);
		}

		// First pass reads every body as a raw ScalarProperty; ID 0 is skipped because the
		// dictionary cannot be decoded until the code page is known.
		Iterator iterator = propOffsets.getEnumerator();
		try
		{
			while (iterator.hasNext())
			{
				KeyValuePair<Long, Long> pair = (KeyValuePair<Long, Long>) iterator.next();
				long propertyID = pair.getValue();
				long length = propSizes.getItem(propertyID);

				stream.seek((streamOffset & 0xffffffffL) + (pair.getKey() & 0xffffffffL) & 0xffffffffL, 0);

				byte[] buffer = reader.readBytes((int)(length));

				if ((propertyID & 0xffffffffL) != 0)
				{
					m_entries.set(propertyID, new ScalarProperty(buffer));
				}
			}
		}
		finally
		{
			// Iterators are disposed only when they implement Disposable; the same pattern closes
			// each loop below.
			if (NumericHelper.canCast(iterator, Disposable.class))
			{
				((Disposable) iterator).dispose();
			}
		}

		// At this point we must parse Code page entry, which is required to decode dictionary entries
		m_codePage = detectCodePage();

		// Read dictionary entry only:
		final int minDictonarySize = 12;

		// Second pass rereads only ID 0; a body shorter than minDictonarySize is stored as an
		// empty dictionary without setting m_dictionary.
		Iterator dictionaryIterator = propOffsets.getEnumerator();
		try
		{
			while (dictionaryIterator.hasNext())
			{
				KeyValuePair<Long, Long> pair = (KeyValuePair<Long, Long>) dictionaryIterator.next();
				long propertyID = pair.getValue();

				if ((propertyID & 0xffffffffL) == 0)
				{
					long length = propSizes.getItem(propertyID);

					stream.seek((streamOffset & 0xffffffffL) + (pair.getKey() & 0xffffffffL) & 0xffffffffL, 0);

					byte[] buffer = reader.readBytes((int)(length));

					if ((length & 0xffffffffL) >= minDictonarySize)
					{
						m_dictionary = new PropertyDictionary(buffer, m_codePage);
						m_entries.set(propertyID, m_dictionary);
					}
					else
					{
						m_entries.set(propertyID, new PropertyDictionary());
					}
				}
			}
		}
		finally
		{
			if (NumericHelper.canCast(dictionaryIterator, Disposable.class))
			{
				((Disposable) dictionaryIterator).dispose();
			}
		}

		// Only property set 1 converts hyperlinks: each dictionary ID named "_PID_HLINKS" has its
		// ScalarProperty replaced by a parsed HyperlinkTable.
		if (propSet == 1 && m_dictionary != null)
		{
			Iterator linkIterator = m_dictionary.getEntries().getEnumerator();
			try
			{
				while (linkIterator.hasNext())
				{
					KeyValuePair<Long, String> pair = (KeyValuePair<Long, String>) linkIterator.next();

					if ("_PID_HLINKS".equals(pair.getValue()))
					{
						long pid = pair.getKey();
						ScalarProperty sp = (ScalarProperty)m_entries.getItem(pid);
						HyperlinkTable table = new HyperlinkTable(sp);
						m_entries.set(pid, table);
						if (m_hyperlinks != null)
						{
							m_hyperlinks.getHyperlinks().addRange(table.getHyperlinks());
						}
						else
						{
							m_hyperlinks = table;
						}
					}
				}
			}
			finally
			{
				if (NumericHelper.canCast(linkIterator, Disposable.class))
				{
					((Disposable) linkIterator).dispose();
				}
			}
		}
	}

	/**
	 * Falls back to 1252 unless ID 1 is a ScalarProperty that getInt16 accepts; the short is read
	 * unsigned, so a stored -536 (0xFDE8) gives 65000.
	 */
	private int detectCodePage()
	{
		final long dSystemPropertyCodePage = 1;
		int codePage = 1252;

		PropertyValue[] prop = new PropertyValue[1];
		m_entries.tryGetValue(dSystemPropertyCodePage, prop);
		if ((prop[0] != null) && NumericHelper.isInstanceOf(prop[0], ScalarProperty.class))
		{
			short[] scalarObject = new short[1];
			if (((ScalarProperty)prop[0]).getInt16(scalarObject))
			{
				codePage = scalarObject[0] & 0xFFFF;
			}
		}

		return codePage;
	}

	/**
	 * Layout: size and count as 32-bit values, then one 8-byte ID/offset pair per entry, then the
	 * bodies in ascending ID order. The header and pairs are first written as zeros and
	 * overwritten once the body sizes are known.
	 */
	public final byte[] serialize()
	{
		com.belvovio.redaction.internal.core.common.shared.internal.io.MemoryStream byteStream = new com.belvovio.redaction.internal.core.common.shared.internal.io.MemoryStream();
		com.belvovio.redaction.internal.core.common.shared.internal.io.BinaryWriter writer = new com.belvovio.redaction.internal.core.common.shared.internal.io.BinaryWriter(byteStream);
		final int typedValueSize = 8;

		//Size is filled in later
		writer.writeUInt32(0);

		//Number is filled in later
		writer.writeUInt32(0);

		//Write placeholder values
		int numProperties = m_entries.size();
		writer.write(new byte[numProperties * typedValueSize]);

		//Serialize property bodies
		int[] serializedPropSizes = new int[numProperties];
		int idx = 0;
		// Body sizes are kept by position, so both passes rely on m_entries iterating in the same
		// order and not changing in between.
		Iterator iterator = m_entries.getEnumerator();
		try
		{
			while (iterator.hasNext())
			{
				KeyValuePair<Long, PropertyValue> pair = (KeyValuePair<Long, PropertyValue>) iterator.next();
				byte[] propertyPayload = pair.getValue().toByteArray();

				writer.write(propertyPayload);

				serializedPropSizes[idx++] = propertyPayload.length;
			}
		}
		finally
		{
			if (NumericHelper.canCast(iterator, Disposable.class))
			{
				((Disposable) iterator).dispose();
			}
		}

		//Update size
		byteStream.seek(0L, 0);
		// After seeking to 0 the stream still holds every body, so its length is the full set
		// size.
		writer.writeUInt32(byteStream.getLength() & 0xffffffffL);

		//Update number
		writer.writeUInt32(numProperties & 0xffffffffL);

		//Write offsets
		idx = 0;
		// The first body follows the 8-byte header and the pair table: with 3 entries of 12, 20
		// and 4 bytes, the offsets are 32, 44 and 64.
		int offset = typedValueSize + typedValueSize * numProperties;

		Iterator offsetIterator = m_entries.getEnumerator();
		try
		{
			while (offsetIterator.hasNext())
			{
				KeyValuePair<Long, PropertyValue> pair = (KeyValuePair<Long, PropertyValue>) offsetIterator.next();
				writer.writeUInt32(pair.getKey());
				writer.writeUInt32(offset & 0xffffffffL);

				offset += serializedPropSizes[idx++];
			}
		}
		finally
		{
			if (NumericHelper.canCast(offsetIterator, Disposable.class))
			{
				((Disposable) offsetIterator).dispose();
			}
		}

		// Flushes the writer so all writes are in byteStream before toArray reads it.
		writer.flush();

		return byteStream.toArray();
	}

	/**
	 * Each typed getter returns false with a default in value[0] when the ID is missing or not a
	 * ScalarProperty; otherwise the ScalarProperty's own getter decides both the result and the
	 * value.
	 */
	public final boolean getInt32(long id, int[] value)
	{
		PropertyValue pv = getEntry(id);

		if (pv != null && NumericHelper.isInstanceOf(pv, ScalarProperty.class))
		{
			return ((ScalarProperty)pv).getInt32(value);
		}

		value[0] = 0;
		return false;
	}

	public final boolean getBoolean(long id, boolean[] value)
	{
		PropertyValue pv = getEntry(id);

		if (pv != null && NumericHelper.isInstanceOf(pv, ScalarProperty.class))
		{
			return ((ScalarProperty)pv).getBoolean(value);
		}

		value[0] = false;
		return false;
	}

	public final boolean getFloat(long id, float[] value)
	{
		PropertyValue pv = getEntry(id);

		if (pv != null && NumericHelper.isInstanceOf(pv, ScalarProperty.class))
		{
			return ((ScalarProperty)pv).getFloat(value);
		}

		value[0] = 0f;
		return false;
	}

	public final boolean getDouble(long id, double[] value)
	{
		PropertyValue pv = getEntry(id);

		if (pv != null && NumericHelper.isInstanceOf(pv, ScalarProperty.class))
		{
			return ((ScalarProperty)pv).getDouble(value);
		}

		value[0] = 0;
		return false;
	}

	public final boolean getInt64(long id, long[] value)
	{
		PropertyValue pv = getEntry(id);

		if (pv != null && NumericHelper.isInstanceOf(pv, ScalarProperty.class))
		{
			return ((ScalarProperty)pv).getInt64(value);
		}

		value[0] = 0L;
		return false;
	}

	public final boolean getString(long id, String[] value)
	{
		PropertyValue pv = getEntry(id);

		if (pv != null && NumericHelper.isInstanceOf(pv, ScalarProperty.class))
		{
			// The code page is passed as an unsigned 16-bit value, so the set's stored code page
			// decides how byte strings decode.
			return ((ScalarProperty)pv).getString(value, m_codePage & 0xFFFF);
		}

		value[0] = Strings.EMPTY;
		return false;
	}

	public final boolean getBytes(long id, byte[][] value)
	{
		PropertyValue pv = getEntry(id);

		if (pv != null && NumericHelper.isInstanceOf(pv, ScalarProperty.class))
		{
			return ((ScalarProperty)pv).getBytes(value);
		}

		value[0] = null;
		return false;
	}

	public final boolean getObject(long id, ObjectValue[] value)
	{
		PropertyValue pv = getEntry(id);

		if (pv != null && NumericHelper.isInstanceOf(pv, ScalarProperty.class))
		{
			return ((ScalarProperty)pv).getObject(value);
		}

		value[0] = null;
		return false;
	}

	public final boolean getTypedValue(long id, TypedValue[] value)
	{
		PropertyValue pv = getEntry(id);

		if (pv != null && NumericHelper.isInstanceOf(pv, ScalarProperty.class))
		{
			return ((ScalarProperty)pv).getTypedValue(value);
		}

		// No new object is assigned: TypedValue.EMPTY is copied into the caller's existing
		// value[0].
		TypedValue.EMPTY.copyTo(value[0]);
		return false;
	}

	/**
	 * Name variants resolve the ID through the dictionary and delegate; an unknown name yields
	 * false and the same default as a missing ID.
	 */
	public final boolean getInt32ByName(String name, int[] value)
	{
		long[] id = new long[1];
		boolean success = findIdByName(name, id);

		if (success)
		{
			return getInt32(id[0], value);
		}

		value[0] = 0;
		return false;
	}

	public final boolean getBooleanByName(String name, boolean[] value)
	{
		long[] id = new long[1];
		boolean success = findIdByName(name, id);

		if (success)
		{
			return getBoolean(id[0], value);
		}

		value[0] = false;
		return false;
	}

	public final boolean getFloatByName(String name, float[] value)
	{
		long[] id = new long[1];
		boolean success = findIdByName(name, id);

		if (success)
		{
			return getFloat(id[0], value);
		}

		value[0] = 0f;
		return false;
	}

	public final boolean getDoubleByName(String name, double[] value)
	{
		long[] id = new long[1];
		boolean success = findIdByName(name, id);

		if (success)
		{
			return getDouble(id[0], value);
		}

		value[0] = 0;
		return false;
	}

	public final boolean getTypedValueByName(String name, TypedValue[] value)
	{
		long[] id = new long[1];
		boolean success = findIdByName(name, id);

		if (success)
		{
			return getTypedValue(id[0], value);
		}

		TypedValue.getEmpty().copyTo(value[0]);
		return false;
	}

	public final boolean getStringByName(String name, String[] value)
	{
		long[] id = new long[1];
		boolean success = findIdByName(name, id);

		if (success)
		{
			return getString(id[0], value);
		}

		value[0] = Strings.EMPTY;
		return false;
	}

	/**
	 * False for a missing ID or a non-scalar entry; otherwise ScalarProperty decides.
	 */
	public final boolean hasHighBytes(long id)
	{
		PropertyValue pv = getEntry(id);

		if (pv != null && NumericHelper.isInstanceOf(pv, ScalarProperty.class))
		{
			return ((ScalarProperty)pv).hasHighBytes();
		}

		return false;
	}

	/**
	 * Returns null for an ID not present, which every typed getter treats as a miss.
	 */
	public final PropertyValue getEntry(long id)
	{
		PropertyValue[] m_entry = new PropertyValue[1];

		if (m_entries.tryGetValue(id, m_entry))
		{
			return m_entry[0];
		}

		return null;
	}

	/**
	 * With duplicate names, the index indexOfValue returns is used. On a miss, id[0] is set to 0,
	 * which is also the dictionary's own ID, so only the return value shows success.
	 */
	public final boolean findIdByName(String name, long[] id)
	{
		if (m_dictionary != null && m_dictionary.getEntries().containsValue(name))
		{
			int index = m_dictionary.getEntries().indexOfValue(name);
			id[0] = m_dictionary.getEntries().getKeys().getItem(index);
			return true;
		}

		id[0] = 0;
		return false;
	}

	/**
	 * A known name keeps its ID and its entry is replaced. A new name takes the lowest ID from 2
	 * upward that is absent from m_entries, so entries 0, 1, 2, 3 give ID 4, and it is added to
	 * both the dictionary and the entries.
	 */
	public final void setNamedEntry(String name, PropertyValue entry)
	{
		if (m_dictionary == null)
		{
			resetDictionary();
		}

		long id;

		if (m_dictionary.getEntries().containsValue(name))
		{
			int ix = m_dictionary.getEntries().indexOfValue(name);
			id = m_dictionary.getEntries().getKeys().getItem(ix);
			m_entries.set(id, entry);
		}
		else
		{
			id = 2;

			while (m_entries.containsKey(id))
			{
				id++;
			}

			m_dictionary.getEntries().add(id, name);
			m_entries.add(id, entry);
		}
	}

	/**
	 * Removes the name and its entry together; an unknown name or a null dictionary leaves
	 * everything unchanged.
	 */
	public final void removeNamed(String name)
	{
		if (m_dictionary != null && m_dictionary.getEntries().containsValue(name))
		{
			int idx = m_dictionary.getEntries().indexOfValue(name);
			long id = m_dictionary.getEntries().getKeys().getItem(idx);
			m_dictionary.getEntries().remove(id);
			m_entries.remove(id);
		}
	}
}
