/*
 * Holds a plain set of boolean, byte, short and int fields with no behavior; every field starts at
 * false or zero.
 */
package com.belvovio.redaction.internal.imaging.codec.decoder.internal.frame;

/**
 * Набор плоских флагов.
 */
public class Flags {
	public boolean enabled;
	public boolean active;
	public boolean locked;
	public boolean hidden;
	public boolean marked;
	public boolean done;
	public byte level;
	public byte kind;
	public byte type;
	public byte mode;
	public short code;
	public int size;
	public int index;
}
