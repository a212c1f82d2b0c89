package com.belvovio.redaction.internal.imaging.codec.decoder.internal.tiles;

/**
 * Индекс для массива ячеек.
 */
public class Index {
	public int x;
	public byte kind;
	private int z;
	/** @return the z */
	public final int getZ() {
		return this.z;
	}
	/** @param value the z to set */
	public final void setZ(int value) {
		this.z = value;
	}
}
