package com.belvovio.redaction.internal.imaging.codec.decoder.internal.state;

/**
 * Пустое служебное состояние.
 */
public class Info {
}
