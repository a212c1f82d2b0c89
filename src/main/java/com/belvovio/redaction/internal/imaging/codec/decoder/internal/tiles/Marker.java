package com.belvovio.redaction.internal.imaging.codec.decoder.internal.tiles;

/**
 * Маркированные данные для блока.
 */
public class Marker {
	public byte tag;
	public boolean flag;
	public byte kind;
	public int x;
}
