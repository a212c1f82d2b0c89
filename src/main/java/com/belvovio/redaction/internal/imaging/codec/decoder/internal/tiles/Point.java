package com.belvovio.redaction.internal.imaging.codec.decoder.internal.tiles;

/**
 * Точка с координатами на кадре.
 */
public class Point {
	public int x;
	public int y;
}
