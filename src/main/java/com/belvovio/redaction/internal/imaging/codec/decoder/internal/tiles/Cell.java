/*
 * Holds per-cell data: two fixed two-element int arrays, flags, long offsets and counters, and
 * references to Link, Context, Holder and Grid.
 */
package com.belvovio.redaction.internal.imaging.codec.decoder.internal.tiles;

/**
 * Ячейка таблицы кадра.
 */
public class Cell {
	/**
	 * Final, so the arrays cannot be swapped; only their two entries change.
	 */
	public final int[] pair = new int[2];
	public final int[] ranges = new int[2];
	public Link link;
	public boolean flagZS;
	public boolean flagYm;
	public boolean flagWu;
	public boolean flagXy;
	public boolean flagXz;
	public long lastOffset;
	public long offset;
	public long skipped;
	public long endOffset;
	public Context context;
	public Holder holder;
	public long counter;
	public Grid grid;
	public long stamp;
	public long length;
	public long startOffset;
	public short[] shorts;
}
