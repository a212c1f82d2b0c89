package com.belvovio.redaction.internal.imaging.codec.decoder.internal.record;

/**
 * Флаг и три длинных значения: ключ, значение и отметка.
 */
public class Timing {
	public boolean flag;
	public long key;
	public long value;
	public long stamp;
}
