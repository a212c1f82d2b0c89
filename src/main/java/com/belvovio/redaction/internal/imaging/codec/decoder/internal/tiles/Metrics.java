/*
 * Holds five boolean flags, three short arrays that start null, and int fields for position, size
 * and min/max bounds, all zero initially.
 */
package com.belvovio.redaction.internal.imaging.codec.decoder.internal.tiles;

/**
 * Метрики и размеры сегмента.
 */
public class Metrics {
	public boolean active;
	public boolean flagO;
	public boolean flagP;
	public boolean flagQ;
	public boolean visible;
	public short[] xs;
	public short[] ys;
	public short[] shorts;
	public int x;
	public int w;
	public int h;
	public int span;
	public int axis;
	public int n;
	public int depth;
	public int minX;
	public int maxX;
	public int minY;
	public int maxY;
	public int extent;
}
