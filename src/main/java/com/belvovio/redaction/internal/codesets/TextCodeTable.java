/*
 * Holds a twelve-entry byte table of codes that callers read and edit by index, with a version
 * counter that rises on each change. Indexes 0 to 11 use the instance array, while larger indexes
 * read the shared static map and cannot be written. The enabled flag and the table are copied
 * together from another instance.
 */
package com.belvovio.redaction.internal.codesets;

import com.belvovio.redaction.internal.propertystorage.BidirectionalMap;
import com.belvovio.redaction.internal.core.engine.shapes.internal.markup.MarkupElement;

class TextCodeTable {
	/**
	 * This is the highest index served from the editable array, which has RANGE + 1 entries.
	 */
	private final static int RANGE = 11;

	/**
	 * Only keys 12 to 16 are reached through getCode, because lower keys go to the array instead.
	 */
	static final BidirectionalMap<Integer, Byte> sizeToCodeMap = new BidirectionalMap<Integer, Byte>();

	static {
		sizeToCodeMap.add(12, (byte)4);
		sizeToCodeMap.add(13, (byte)0);
		sizeToCodeMap.add(14, (byte)1);
		sizeToCodeMap.add(15, (byte)2);
		sizeToCodeMap.add(16, (byte)3);
		sizeToCodeMap.add(4, (byte)4);
		sizeToCodeMap.add(5, (byte)5);
		sizeToCodeMap.add(6, (byte)6);
		sizeToCodeMap.add(7, (byte)7);
		sizeToCodeMap.add(8, (byte)8);
		sizeToCodeMap.add(9, (byte)9);
		sizeToCodeMap.add(10, (byte)10);
		sizeToCodeMap.add(11, (byte)11);
	}

	private final byte[] codes = new byte[12];
	private MarkupElement linkedState;
	private boolean enabled;
	private long version;

	TextCodeTable() {
		this(false);
	}

	TextCodeTable(boolean enabled) {
		this.enabled = enabled;
		// The default table swaps the pairs 0/1 and 2/3, and every other index maps to itself.
		codes[0] = 1;
		codes[1] = 0;
		codes[2] = 3;
		codes[3] = 2;
		codes[4] = 4;
		codes[5] = 5;
		codes[6] = 6;
		codes[7] = 7;
		codes[8] = 8;
		codes[9] = 9;
		codes[10] = 10;
		codes[11] = 11;
	}

	public final boolean isEnabled() {
		return this.enabled;
	}

	public final void setEnabled(boolean value) {
		if (this.enabled != value) {
			this.enabled = value;
			bumpVersion();
		}
	}

	final MarkupElement getLinkedState() {
		return this.linkedState;
	}

	final void setLinkedState(MarkupElement value) {
		this.linkedState = value;
	}

	// indexes above the editable range are served from the fixed static map
	public final byte getCode(int index) {
		// For example, index 12 returns 4 from the map, while a negative index fails on the array.
		if (index > RANGE)
			return sizeToCodeMap.getByFirst(index).byteValue();
		else
			return this.codes[index - 0];
	}

	public final void setCode(int index, byte value) {
		// Writes above RANGE are ignored and leave the version unchanged.
		if (index <= RANGE) {
			this.codes[index - 0] = value;
			bumpVersion();
		}
	}

	public final void copyFrom(TextCodeTable other) {
		// A null or disabled source only clears enabled, leaving the codes and the version as they
		// were.
		if (other != null && other.enabled) {
			this.enabled = true;
			System.arraycopy(other.codes, 0, this.codes, 0, this.codes.length);
			bumpVersion();
			return;
		}
		this.enabled = false;
	}

	private void bumpVersion() {
		this.version = this.version + 1;
	}

	final long getVersion() {
		return this.version;
	}
}
