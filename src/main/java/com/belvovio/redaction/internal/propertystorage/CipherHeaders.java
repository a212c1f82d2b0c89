/*
 * Returns header text: a buffer of exactly 128 bytes selects the 128 constants from HeaderValues,
 * and any other length selects the default ones, each passed through TextConverter.
 */
package com.belvovio.redaction.internal.propertystorage;

/**
 * Picks header text depending on the buffer length.
 */
class CipherHeaders
{
	static String headerFor(byte[] buf)
	{
		return TextConverter.convert(buf.length == 128 ? HeaderValues.header128 : HeaderValues.headerDefault);
	}

	static String altHeaderFor(byte[] buf)
	{
		return TextConverter.convert(buf.length == 128 ? HeaderValues.altHeader128 : HeaderValues.altHeaderDefault);
	}
}
