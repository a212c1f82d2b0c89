package com.belvovio.redaction.internal.imaging.codec.decoder.internal.frame;

/**
 * Элемент со смещением и узлом.
 */
public class Entry {
	/**
	 * node starts null, so readers of an Entry must allow for that.
	 */
	public int offset;
	public Node node;
}
