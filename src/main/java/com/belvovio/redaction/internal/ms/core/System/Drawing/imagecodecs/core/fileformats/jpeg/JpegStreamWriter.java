/*
 * Byte stream writer that adds big-endian 16-bit output, as JPEG uses for lengths and similar
 * fields.
 */
package com.belvovio.redaction.internal.ms.core.System.Drawing.imagecodecs.core.fileformats.jpeg;

import com.belvovio.redaction.internal.shaded.dotnet.ms.System.IO.ByteSink;
import com.belvovio.redaction.internal.shaded.dotnet.ms.core.System.Drawing.imagecodecs.core.ByteStreamBase;

public class JpegStreamWriter extends ByteStreamBase {
	public JpegStreamWriter(ByteSink sink) {
		super(sink);
	}

	/**
	 * Writes only the low 16 bits, high byte first: 0x1234 gives 0x12 then 0x34.
	 */
	public void writeShort(int data) {
		checkWritable();
		writeByte((byte)((data & 0xFFFF)>>8));
		writeByte((byte)(0xFF & (data & 0xFFFF)));
	}
}
