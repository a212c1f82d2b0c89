/*
 * Points back to a Strip and adds a tag, offsets, a flag and count fields.
 */
package com.belvovio.redaction.internal.imaging.codec.decoder.internal.tiles;

/**
 * Край разметки для полосы.
 */
public class Edge {
	public Strip strip;
	public byte tag;
	public int y;
	public int offsetY;
	public boolean flagP;
	public int originZ;
	public int count;
	public int tier;
}
