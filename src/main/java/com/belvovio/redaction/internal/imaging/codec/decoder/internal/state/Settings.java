/*
 * Holds four boolean flags, a kind byte and a ColorBytes object created with each instance.
 */
package com.belvovio.redaction.internal.imaging.codec.decoder.internal.state;

/**
 * Настройки состояния.
 */
public class Settings {
	public boolean enabled;
	public boolean active;
	public boolean locked;
	public boolean hidden;
	public byte kind;
	/**
	 * State.copyFrom writes into this object instead of replacing it, so it must not be null.
	 */
	public ColorBytes colors = new ColorBytes();
}
