package com.belvovio.redaction.internal.imaging.codec.decoder.internal.record;

/**
 * Набор тегов и отметка.
 */
public class Tags {
	public byte first;
	public byte second;
	public byte third;
	public long stamp;
}
