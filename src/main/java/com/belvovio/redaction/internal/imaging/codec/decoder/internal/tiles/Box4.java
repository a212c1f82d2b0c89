/*
 * Holds four public int coordinates, all zero until assigned.
 */
package com.belvovio.redaction.internal.imaging.codec.decoder.internal.tiles;

/**
 * Четверка координат.
 */
public class Box4 {
	public int offsetZ;
	public int x;
	public int y;
	public int z;
}
