package com.belvovio.redaction.internal.imaging.codec.decoder.internal.tiles;

/**
 * План обработки таблицы на сегменте.
 */
public class Plan {
	public byte[][] rows;
	public int y;
	public int z;
	public int delta;
	public int offsetY;
	public boolean flag;
	public boolean flagP;
	public int originZ;
	public int count;
	public int tier;
	public int index;
	public int w;
	public int h;
	public int span;
	public int axis;
	public int n;
	public int depth;
	public int minX;
	public int maxX;
	public int minY;
	public int[] ys;
	public boolean flagXz;

	private short code;
	/** @return the code */
	public final short getCode() {
		return this.code;
	}
	/** @param value the code to set */
	public final void setCode(short value) {
		this.code = value;
	}
	private int[][] table;
	/** @return the table */
	public final int[][] getTable() {
		return this.table;
	}
	/** @param value the table to set */
	public final void setTable(int[][] value) {
		// Stores the array itself, not a copy.
		this.table = value;
	}
}
