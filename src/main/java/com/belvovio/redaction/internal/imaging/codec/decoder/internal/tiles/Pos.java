package com.belvovio.redaction.internal.imaging.codec.decoder.internal.tiles;

/**
 * Позиция в кадре.
 */
public class Pos {
	public int x;
	public int y;
}
