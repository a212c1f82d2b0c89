package com.belvovio.redaction.internal.imaging.codec.decoder.internal.tiles;

import com.belvovio.redaction.internal.imaging.internal.grids.BitGrid;

/**
 * Плитка с координатами и данными.
 */
public class Tile {
	public int[] pair;
	public int[] counts;
	public int[] indexes;
	public Strip[][] strips;
	public long[][] valuesA;
	public long[][] valuesB;
	public long[][] timesA;
	public long[][] timesB;
	public boolean ready;
	public long stamp;
	public long stamp2;
	public BitGrid grid;

	/**
	 * Bounds read by contains. The setters accept any order, and minX >= maxX makes contains false
	 * for every x.
	 */
	private int minX;
	/** @return the minX */
	public final int getMinX() {
		return this.minX;
	}
	/** @param value the minX to set */
	public final void setMinX(int value) {
		this.minX = value;
	}
	private int maxX;
	/** @return the maxX */
	public final int getMaxX() {
		return this.maxX;
	}
	/** @param value the maxX to set */
	public final void setMaxX(int value) {
		this.maxX = value;
	}
	private int minY;
	/** @return the minY */
	public final int getMinY() {
		return this.minY;
	}
	/** @param value the minY to set */
	public final void setMinY(int value) {
		this.minY = value;
	}
	private int maxY;
	/** @return the maxY */
	public final int getMaxY() {
		return this.maxY;
	}
	/** @param value the maxY to set */
	public final void setMaxY(int value) {
		this.maxY = value;
	}
	private long id;
	/** @return the id */
	public final long getId() {
		return this.id;
	}
	/** @param value the id to set */
	public final void setId(long value) {
		this.id = value;
	}
	/**
	 * Link.put writes into this region's cells, so the region must be set and its cells allocated
	 * before put is called.
	 */
	private Region region;
	/** @return the region */
	public final Region getRegion() {
		return this.region;
	}
	/** @param value the region to set */
	public final void setRegion(Region value) {
		this.region = value;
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
	private int[][][] cube;
	/** @return the cube */
	public final int[][][] getCube() {
		return this.cube;
	}
	/** @param value the cube to set */
	public final void setCube(int[][][] value) {
		this.cube = value;
	}

	/**
	 * Half-open on both axes: with minX 0 and maxX 4, x from 0 to 3 passes and 4 fails. If min >=
	 * max on either axis, nothing is contained.
	 */
	public final boolean contains(int x, int y) {
        return this.minY <= y && y < this.maxY && this.minX <= x && x < this.maxX;
    }
}
