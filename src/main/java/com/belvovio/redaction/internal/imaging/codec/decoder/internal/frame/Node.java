/*
 * Groups flags, small numbers, several array shapes and two BitSets in public fields; nothing is
 * allocated here, so every reference starts null.
 */
package com.belvovio.redaction.internal.imaging.codec.decoder.internal.frame;

import java.util.BitSet;

/**
 * Узел с массивами данных и наборами битов.
 */
public class Node {
	public boolean ready;
	public boolean dirty;
	public boolean flagged;
	public byte level;
	public byte kind;
	public byte[] codes;
	public short pivot;
	public short[] shorts;
	public short[][] grid;
	public int[] starts;
	public int[] ends;
	public byte[] raw;
	public BitSet bitsA;
	public BitSet bitsB;
}
