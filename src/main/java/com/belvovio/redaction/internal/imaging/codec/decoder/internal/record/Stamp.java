package com.belvovio.redaction.internal.imaging.codec.decoder.internal.record;

/**
 * Ключ и позиция в потоке.
 */
public class Stamp {
	public long key;
	public long position;
	public boolean up;
}
