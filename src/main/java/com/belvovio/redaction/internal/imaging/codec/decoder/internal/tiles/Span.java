/*
 * Holds three int coordinates and two int offsets, zero by default.
 */
package com.belvovio.redaction.internal.imaging.codec.decoder.internal.tiles;

/**
 * Набор координат и смещений.
 */
public class Span {
	public int x;
	public int y;
	public int z;
	public int offsetY;
	public int offsetZ;
}
