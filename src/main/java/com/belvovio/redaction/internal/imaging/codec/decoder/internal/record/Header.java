package com.belvovio.redaction.internal.imaging.codec.decoder.internal.record;

/**
 * Заголовок слоя с режимами и геометрией.
 */
public class Header {
	public boolean visible;
	public boolean flagO;
	public boolean flagP;
	public boolean flagW;
	public boolean flagUP;
	public boolean flagX;
	public byte kindL;
	public byte kindM;
	public byte kindN;
	public int x;
	public int z;
	public int originZ;
	public int count;

	/**
	 * width is the only field behind accessors; the setter stores any value, including negative
	 * ones.
	 */
	private int width;
	/** @return the width */
	public final int getWidth() {
		return this.width;
	}
	/** @param value the width to set */
	public final void setWidth(int value) {
		this.width = value;
	}
}
