/*
 * Holds a two-element int pair allocated per instance plus int fields for position, offsets, size
 * and bounds, all zero initially.
 */
package com.belvovio.redaction.internal.imaging.codec.decoder.internal.tiles;

/**
 * Блок обработки с позицией и размерами.
 */
public class Block {
	public int[] pair = new int[2];
	public int x;
	public int y;
	public int z;
	public int index;
	public int offsetY;
	public int offsetZ;
	public int originZ;
	public int count;
	public int w;
	public int h;
	public int span;
	public int axis;
	public int n;
	public int depth;
	public int minX;
	public int maxX;
}
