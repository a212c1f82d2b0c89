package com.belvovio.redaction.internal.imaging.codec.decoder.internal.tiles;

/**
 * Отсчет с байтовыми признаками и координатой.
 */
public class Sample {
	public byte first;
	public byte second;
	public long value;
	public int y;
}
