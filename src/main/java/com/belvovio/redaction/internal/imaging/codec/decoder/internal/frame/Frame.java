/*
 * Extends State with public header, table, bytes, entry and flags slots plus an int depth, all
 * null or zero at first.
 */
package com.belvovio.redaction.internal.imaging.codec.decoder.internal.frame;

import com.belvovio.redaction.internal.imaging.codec.decoder.internal.state.State;

/**
 * Кадр потоковой обработки.
 */
public class Frame extends State {
	public ShortPair header;
	public Table table;
	public Bytes bytes;
	public Entry entry;
	public Flags flags;
	public int depth;
	/**
	 * Shares the given state's nested objects; a null state gets fresh ones.
	 */
	public Frame(State state) {
		super(state);
	}
}
