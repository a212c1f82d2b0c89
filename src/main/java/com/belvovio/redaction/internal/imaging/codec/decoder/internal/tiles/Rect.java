/*
 * Holds six int fields for offsets, coordinates and an origin, all zero initially.
 */
package com.belvovio.redaction.internal.imaging.codec.decoder.internal.tiles;

/**
 * Прямоугольник с координатами блока.
 */
public class Rect {
	public int offsetY;
	public int offsetZ;
	public int x;
	public int y;
	public int z;
	public int originZ;
}
