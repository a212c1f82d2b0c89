package com.belvovio.redaction.internal.imaging.codec.decoder.internal.tiles;

/**
 * Последовательность отсчетов и позиция.
 */
public class Seq {
	public long position;
	public short[] samples;
}
