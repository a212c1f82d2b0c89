/*
 * Holds two public short values, both zero until assigned.
 */
package com.belvovio.redaction.internal.imaging.codec.decoder.internal.frame;

/**
 * Пара short чисел.
 */
public class ShortPair {
	public short first;
	public short second;
}
