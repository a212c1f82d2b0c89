/*
 * Holds an int x and a boolean visible flag, both at defaults initially.
 */
package com.belvovio.redaction.internal.imaging.codec.decoder.internal.tiles;

/**
 * Флаг и позиция.
 */
public class Mark {
	public int x;
	public boolean visible;
}
