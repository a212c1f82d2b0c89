package com.belvovio.redaction.internal.imaging.codec.decoder.internal.tiles;

/**
 * Код с байтовыми признаками.
 */
public class Code {
	public int x;
	public byte tag;
	public byte bits;
	public byte kind;
}
