/*
 * Holds an active flag and five int offsets and coordinates.
 */
package com.belvovio.redaction.internal.imaging.codec.decoder.internal.tiles;

/**
 * Набор смещений с флагом.
 */
public class Quad {
	public boolean active;
	public int offsetY;
	public int offsetZ;
	public int x;
	public int y;
	public int originZ;
}
