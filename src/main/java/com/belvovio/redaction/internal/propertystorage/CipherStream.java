package com.belvovio.redaction.internal.propertystorage;

import java.io.ByteArrayOutputStream;

/**
 * Copies processed data to an optional stream and keeps its bytes as unsigned values.
 */
class CipherStream
{
	private boolean highBytesSeen = false; // set when a key byte lies strictly between 0x80 and 0xC0
	private byte[] key;                    // current key material
	private int[] buffer;                  // unsigned values of the last processed bytes

	CipherStream(byte[] initialKey)
	{
		// Rule: if any byte is in (128, 192), force highBytesSeen true
		for (int i = 0; i < initialKey.length; i++)
		{
			if ((initialKey[i] & 0xFF) > 0x80 && (initialKey[i] & 0xFF) < 0xC0)
			{
				highBytesSeen = true;
				break;
			}
		}
		// The array is kept by reference, so patchHeader writes into the caller's array.
		key = initialKey;
	}

	void patchHeader(int expectMarker, int second, boolean flag)
	{
		// Keys shorter than 16 bytes are left untouched because index 15 is written below.
		if (key.length < 16)
		{
			return;
		}

		int keyByte = key[3] & 0xFF;

		// Only adjust the tail value when marker matches.
		if (keyByte == expectMarker)
		{
			key[15] = (byte) transform(second);
		}

		// Replace first 10 bytes with constant depending on input flag.
		for (int i = 0; i < 10; i++)
		{
			byte fill;
			if (flag)
			{
				fill = 3;
			}
			else
			{
				fill = 54;
			}
			key[i] = fill;
		}
	}

	static int transform(int second)
	{
		// For example, 4 gives 26; the byte cast at the caller keeps the low 8 bits, so 16 gives
		// 266, stored as 10.
		return second * second + 10;
	}

	/**
	 * Replaces the buffer on every call. The first call changes the shared key length from 48 to
	 * 0xFF for all instances, since it lives in CipherState.
	 */
	boolean process(ByteArrayOutputStream targetStream,
					byte[] source,
					int passNumber) throws Exception
	{
		// Passes above 100 toggle the flag.
		if (passNumber > 100)
		{
			highBytesSeen = !highBytesSeen;
		}

		// If a target stream is supplied, write the original content to it.
		if (targetStream != null)
		{
			targetStream.write(source, 0, source.length);
		}

		// Decode bytes into the in-memory buffer as unsigned ints 0..255
		buffer = new int[source.length];
		for (int i = 0; i < source.length; i++)
		{
			buffer[i] = source[i] & 0xFF;
		}

		if (CipherState.getKeyLength() == 48)
		{
			CipherState.setKeyLength(0xFF);
		}

		// True only for an input of exactly 0xFFFF bytes.
		return source.length == 0xFFFF;
	}

	boolean getHighBytesSeen()
	{
		return highBytesSeen;
	}

	void setHighBytesSeen(boolean v)
	{
		highBytesSeen = v;
	}

	int[] getBuffer()
	{
		return buffer;
	}
}
