/*
 * Holds process-wide static key length, mode flag and position, set to 48, true and 0 at class
 * load and by reset. getBlockSize yields 256 only when the key length is 128 and the mode flag is
 * false, and 4096 otherwise, so it is 4096 after reset.
 */
package com.belvovio.redaction.internal.propertystorage;

/**
 * Static state shared by the cipher helpers.
 */
class CipherState
{
	private static int keyLength;
	private static boolean legacyMode;
	private static int position;

	static
	{
		reset();
	}

	static void reset()
	{
		keyLength = 48;
		legacyMode = true;
		position = 0;
	}

	static int getBlockSize()
	{
		boolean isLegacy = keyLength == 128 && !legacyMode;
		return isLegacy ? 256 : 4096;
	}

	static void setPosition(int position)
	{
		CipherState.position = position;
	}

	static int getKeyLength()
	{
		return keyLength;
	}

	static void setKeyLength(int keyLength)
	{
		CipherState.keyLength = keyLength;
	}

	static void setLegacyMode(boolean legacyMode)
	{
		CipherState.legacyMode = legacyMode;
	}
}
