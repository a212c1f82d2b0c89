/*
 * Holds a PLCF-style table of integer keys plus fixed-size items that is read from and written to
 * a binary stream. During writeTo, SequenceReader calls readEntry back for each record, which
 * appends it. writeData emits all keys as 32-bit integers, followed by the items.
 */
package com.belvovio.redaction.internal.document;

import com.belvovio.redaction.internal.chart.axis.internal.BinaryWriter;
import com.belvovio.redaction.internal.chart.axis.internal.BinaryReader;

class PlcfData extends com.belvovio.redaction.internal.chart.axis.internal.PlcfBase implements Writable
{

	private int itemSize;

	PlcfData(int itemSize)
	{
		this.itemSize = itemSize;
	}

	final int getSize()
	{
		// Four bytes per key plus itemSize per item; for example, 3 keys and 2 four-byte items
		// give 12 + 8 = 20.
		return ((getKeyCount() << 2) + (getItemCount() * itemSize));
	}

	final int getEntrySize()
	{
		// Before any item exists, an entry counts 8 bytes of keys; after that it counts 4.
		return itemSize + ((getItemCount() == 0) ? 8 : 4);
	}

	final void writeTo(BinaryReader reader, WriteContext ctx) throws Exception
	{
		reader.getBaseStream().setPosition(ctx.offset);
		SequenceReader.readRecordsWithSize(reader, ctx.size, itemSize, this, this.getClass().getName());
	}

	protected PlcfItem readItem(BinaryReader reader) throws Exception
	{
		// Only size 0 (no item data) and size 4 (one 32-bit value) are read here; any other size
		// needs a subclass override.
		switch (itemSize)
		{
			case 0:
				return null;
			case 4:
				return new FixedItem(reader.readInt32());
			default:
				throw new IllegalStateException(
						("You need to override this method to read PLCF data."));
		}
	}

	@Override
	public final void readEntry(BinaryReader binaryReader, int key, int itemSize) throws Exception
	{
		// The key is added only while the key list is empty, so it seeds the list once.
		if (getKeyCount() == 0)
		{
			add(key);
		}

		addEntry(itemSize, readItem(binaryReader));
	}

	int writeData(BinaryWriter o) throws Exception
	{
		if (getItemCount() == 0)
			return 0;

		getKeyCount();
		getItemCount();

		for (int i = 0; i < getKeyCount(); i++)
			o.writeInt32(getKey(i));

		for (int i = 0; i < getItemCount(); i++)
		{
			Object entry;
			if ((entry = getItem(i)) != null)
			{
				PlcfItem item;
				if ((item = com.belvovio.redaction.internal.chart.axis.internal.ObjectUtils.read(
						entry, PlcfItem.class)) == null)
					throw new IllegalStateException(
							("Cannot write PLCF item because it does not expose IWritable interface."));

				item.write(o);
			}
		}

		return getSize();
	}

	final void shiftOffsets(int offset)
	{
		// Each key is doubled and then shifted; for example, key 10 with offset 100 becomes 120.
		for (int i = 0; i < getKeyCount(); i++)
			setKey(i, offset + (getKey(i) << 1));
	}
}
