/*
 * Stores a raster image by saving it directly into the writer's underlying stream. The image data
 * is preceded by a presence boolean and a long that is patched afterwards with the stream's length
 * once the image is written. read and readWithOptions load the image from the reader's stream and
 * then seek to that stored position, so the next value starts right after the image bytes.
 */
package com.belvovio.redaction.internal.serializers;

import com.belvovio.redaction.internal.imaging.LoadOptions2;
import com.belvovio.redaction.internal.imaging.RasterImage;
import com.belvovio.redaction.internal.core.graphics.imaging.internal.helpers.OffsetStream;
import com.belvovio.redaction.internal.core.graphics.imaging.internal.serialization.ObjectSerializer;
import com.belvovio.redaction.internal.core.graphics.imaging.internal.binary.BinaryReader;
import com.belvovio.redaction.internal.core.graphics.imaging.internal.binary.BinaryWriter;
import com.belvovio.redaction.internal.core.graphics.imaging.system.io.Stream;

/**
 * Streamed document serializer.
 */
public class StreamedDocumentSerializer implements ObjectSerializer {

	@Override
	public final void write(Object obj, BinaryWriter writer) {
		boolean hasValue = obj != null;
		writer.writeBoolean(hasValue);
		if (!hasValue) {
			return;
		}

		RasterImage image = (RasterImage) obj;
		Stream stream = writer.getStream();
		long mark = stream.getPosition();
		// This reserves a placeholder long at mark. After save, the stream length is written back
		// there and the stream moves to the end. For example, with mark 100 and an image ending at
		// length 5000, the code seeks to 100, writes 5000, then seeks to 5000.
		writer.writeLong(0L);
		image.save(new OffsetStream(stream, 0L));
		long end = stream.getLength();
		stream.seek(mark);
		writer.writeLong(end);
		stream.seek(end);
	}

	@Override
	public final Object read(BinaryReader reader) {
		boolean hasValue = reader.hasValue();
		if (!hasValue) {
			return null;
		}

		// This is the absolute end position patched in by write, not a byte count.
		long length = reader.readLong();
		Stream stream = reader.readStream();
		try {
			LoadOptions2 loadOptions = new LoadOptions2();
			loadOptions.setCacheEnabled(true);
			return RasterImage.load(new OffsetStream(stream, 0L), loadOptions);
		} catch (RuntimeException e) {
			// A load that throws RuntimeException yields null. The finally block still seeks past
			// the image, so later reads stay aligned.
			return null;
		} finally {
			stream.seek(length);
		}
	}

	/**
	 * Behaves like read but uses options supplied by the caller. Those options are modified to
	 * enable caching before loading.
	 */
	public Object readWithOptions(BinaryReader reader, LoadOptions2 loadOptions) {
		boolean hasValue = reader.hasValue();
		if (!hasValue) {
			return null;
		}

		long length = reader.readLong();
		Stream stream = reader.readStream();
		try {
			loadOptions.setCacheEnabled(true);
			return RasterImage.load(new OffsetStream(stream, 0L), loadOptions);
		} catch (RuntimeException e) {
			return null;
		} finally {
			stream.seek(length);
		}
	}
}
