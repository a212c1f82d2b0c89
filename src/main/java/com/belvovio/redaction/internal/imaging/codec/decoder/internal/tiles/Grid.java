package com.belvovio.redaction.internal.imaging.codec.decoder.internal.tiles;

/**
 * Сетка из двух двумерных массивов и последовательности.
 */
public class Grid {
	public Seq seq;
	public short[][] rows;
	public short[][] cols;
	public short first;
	public short second;
	public int z;
	public int y;
}
