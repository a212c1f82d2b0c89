/*
 * Wraps one mutable boolean, false until set.
 */
package com.belvovio.redaction.internal.imaging.codec.decoder.internal.tiles;

/**
 * Одиночный флаг.
 */
public class Flag {
	public boolean enabled;
}
