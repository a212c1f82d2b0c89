package com.belvovio.redaction.internal.imaging.codec.decoder.internal.frame;

/**
 * Пара байтов и массив данных.
 */
public class Bytes {
	/**
	 * data starts null; first and second start at 0.
	 */
	public byte first;
	public byte second;
	public byte[] data;
}
