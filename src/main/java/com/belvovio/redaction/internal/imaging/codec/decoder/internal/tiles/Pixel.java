/*
 * Holds seven byte attributes and two int coordinates, z and x, all zero by default.
 */
package com.belvovio.redaction.internal.imaging.codec.decoder.internal.tiles;

/**
 * Байтовые признаки и две координаты.
 */
public class Pixel {
	public byte tone;
	public byte weight;
	public byte alpha;
	public byte mask;
	public byte bits;
	public byte extra;
	public byte kind;
	public int z;
	public int x;
}
