package com.belvovio.redaction.internal.imaging.codec.decoder.internal.tiles;

/**
 * Бокс с координатами для кадра.
 */
public class Box {
	public int z;
	public int offsetY;
	public int x;
	public int y;
}
