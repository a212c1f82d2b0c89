/*
 * Holds a count, an offset, two short arrays and two shorts; the arrays start null.
 */
package com.belvovio.redaction.internal.imaging.codec.decoder.internal.frame;

/**
 * Табличные данные с индексами.
 */
public class Table {
	public int count;
	public int offset;
	public short[] values;
	public short[] keys;
	public short first;
	public short second;
}
