/*
 * Contract for opening a CodecStream over a Stream with a read-mode flag and a second flag,
 * wrapping a Stream, and closing a CodecStream.
 */
package com.belvovio.redaction.internal.vendor.imaging.core.internal.contracts;

import com.belvovio.redaction.internal.vendor.imaging.core.internal.buffers.CodecStream;
import com.belvovio.redaction.internal.vendor.imaging.core.system.io.Stream;

public interface StreamCodec {
	public CodecStream openCodec(Stream stream, boolean readMode, boolean isLibreOffice);
	
	public CodecStream wrapStream(Stream stream);
	
	public void closeCodec(CodecStream codecStream);
}
