/*
 * Holds four byte arrays, data, extra, prefix and suffix, which start null, and three single
 * bytes.
 */
package com.belvovio.redaction.internal.imaging.codec.decoder.internal.tiles;

/**
 * Сырые данные блока.
 */
public class Raw {
	public byte[] data;
	public byte first;
	public byte[] extra;
	public byte second;
	public byte[] prefix;
	public byte[] suffix;
	public byte mode;
}
