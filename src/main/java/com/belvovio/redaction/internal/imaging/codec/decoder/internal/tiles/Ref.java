package com.belvovio.redaction.internal.imaging.codec.decoder.internal.tiles;

/**
 * Ссылка с индексом и типом.
 */
public class Ref {
	public int x;
	public byte kind;
}
