/*
 * Ties a Tile and an Edge to a stamp, an id array, a pair and byte attributes.
 */
package com.belvovio.redaction.internal.imaging.codec.decoder.internal.tiles;

/**
 * Полоса с привязкой к плитке.
 */
public class Strip {
	public Tile tile;
	public long stamp;
	public short[] ids;
	public byte tone;
	public byte mode;
	public int[] pair;
	public byte weight;
	public byte alpha;
	public Edge edge;
}
