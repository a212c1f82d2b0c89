package com.belvovio.redaction.internal.document;

import com.belvovio.redaction.internal.chart.axis.internal.BinaryReader;
import com.belvovio.redaction.internal.chart.axis.internal.BufferStream;

/// Represents the header of an LZXC compressed section.
final class LzxHeader
{
	private int windowSize;
	private int blockSize;

	/// Initializes a new instance of the header using the given values.
	private LzxHeader(int size, int numBlocks)
	{
		this.windowSize = size;
		this.blockSize = numBlocks;
	}

	/// Parse the section compression data.
	/// The section data buffer.
	static LzxHeader parse(byte[] data) throws Exception
	{
		BinaryReader reader = new BinaryReader(new BufferStream(data));

		// The four bytes before the signature are skipped unread.
		reader.getBaseStream().setPosition(reader.getBaseStream().getPosition() + 4L); // skip 4 bytes

		String signature = new String(reader.readBytes(4));
		if (!"LZXC".equals(signature))
		{
			throw new IllegalStateException("Expected section compressed data start signature 'LZXC' here but got something else.");
		}

		int version = reader.readInt32();
		int frameSize = reader.readInt32();
		int blockSize = reader.readInt32();
		// In version 2 the value is multiplied by 32768, so 2 becomes 65536. Other versions keep
		// the value as read.
		if (version == 2)
		{
			blockSize <<= 15;
		}

		// frameSize becomes the window size.
		return new LzxHeader(frameSize, blockSize);
	}

	final int getWindowSize()
	{
		return this.windowSize;
	}

	final int getBlockSize()
	{
		return this.blockSize;
	}
}
