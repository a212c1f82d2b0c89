/*
 * Decodes Adam7-interlaced PNG image data into a rectangle-sized pixel buffer. The data chunks are
 * joined into one stream. Each of the seven passes is decoded in order from that stream as a small
 * non-interlaced image with its own cloned header. Each pass row is matched to the image row it
 * belongs to, rows outside the source rectangle are dropped, and the row may be converted into the
 * requested raw pixel format. The row's pixels are then spread into the destination row at the
 * pass's horizontal step. Destination rows are written straight into the data source's array when
 * it has one; otherwise they are loaded and saved through a single reusable row buffer.
 */
package com.belvovio.redaction.internal.imaging.internal.interlace;

import com.belvovio.redaction.internal.imaging.LoadOptions2;
import com.belvovio.redaction.internal.imaging.PixelFormat;
import com.belvovio.redaction.internal.imaging.RawDataSettings;
import com.belvovio.redaction.internal.imaging.Rectangle2;
import com.belvovio.redaction.internal.imaging.internal.Exceptions.IndexOutOfRangeException;
import com.belvovio.redaction.internal.imaging.internal.Exceptions.NullArgumentException;
import com.belvovio.redaction.internal.imaging.internal.Exceptions.IO.IOStreamException;
import com.belvovio.redaction.internal.imaging.internal.adam7.Adam7;
import com.belvovio.redaction.internal.vendor.imaging.core.internal.io.BitStream;
import com.belvovio.redaction.internal.imaging.internal.chunks.DataChunk;
import com.belvovio.redaction.internal.imaging.internal.common.Constants;
import com.belvovio.redaction.internal.imaging.internal.concat.ConcatenatedStream;
import com.belvovio.redaction.internal.imaging.internal.conversion.ConverterFactory;
import com.belvovio.redaction.internal.imaging.internal.conversion.PixelConverter;
import com.belvovio.redaction.internal.imaging.internal.decoding.DecodedRow;
import com.belvovio.redaction.internal.imaging.internal.decoding.RowDecoder;
import com.belvovio.redaction.internal.imaging.internal.header.PngHeader;
import com.belvovio.redaction.internal.imaging.internal.pixels.RawDataBuffer;
import com.belvovio.redaction.internal.imaging.internal.rows.PassRowMapper;
import com.belvovio.redaction.internal.imaging.system.io.MemoryStream;

import java.io.IOException;
import java.io.InputStream;
import java.util.List;

public final class InterlacedDecoder {
	/**
	 * Any interlace method other than 1 is rejected with an exception.
	 */
	public static void decodeInterlaced(List<DataChunk> parts, PngHeader header, RawDataBuffer dataSource,
			Rectangle2 sourceRectangle, RawDataSettings rawDataSettings, LoadOptions2 loadOptions) {
		// only Adam7 interlacing is handled here
		if ((header.getInterlaceMethod() & 0xff) != 1)
			throw new NullArgumentException();

		long dataChunkLen = dataSource.getSize();
		PixelFormat rawDataFormat = (rawDataSettings != null) ? rawDataSettings.getPaletteType() : null;
		int bitsPerSample = (rawDataFormat != null) ? rawDataFormat.getBitsPerPixel() : header.getBitsPerPixel();
		int rowBytes = BitStream.bytesForBits(bitsPerSample * sourceRectangle.getWidth());
		// The buffer must hold a full rectangle. For example, a rectangle 10 pixels wide and 4
		// high at 8 bits per sample needs at least 40 bytes.
		if ((dataChunkLen == 0) || (dataChunkLen < ((long)rowBytes * sourceRectangle.getHeight())))
			throw new IndexOutOfRangeException("pixels",
					Constants.format("Count is not equal to {0}.", new Object[] {sourceRectangle}));

		byte[] rowBuffer;
		if (dataSource.hasBuffer())
			rowBuffer = (byte[]) dataSource.getBuffer();
		else
			rowBuffer = new byte[rowBytes];

		BitStream bitStream = new BitStream(rowBuffer);

		PixelConverter residualPixelConverter = null;
		byte[] auxBuffer = null;

		PixelFormat imageFormat = header.getPixelFormat();

		// A converter is built when raw settings are given and their format is missing or differs
		// from the image's format in type or bit depth. auxBuffer then receives each converted row
		// at bitsPerSample.
		if (rawDataSettings != null && ((rawDataFormat == null) ||
				(imageFormat.getPixelFormat() != rawDataFormat.getPixelFormat()) ||
				(imageFormat.getBitsPerPixel() != rawDataFormat.getBitsPerPixel()))) {
			RawDataSettings rawDataSettingsCopy = new RawDataSettings();
			rawDataSettingsCopy.setPaletteType(header.getPixelFormat());
			rawDataSettingsCopy.setFrame(header.getFrame());

			residualPixelConverter = ConverterFactory.create((int) header.getWidth(), 1, rawDataSettingsCopy,
					sourceRectangle, rawDataSettings, loadOptions);
			auxBuffer = new byte[((int)BitStream
					.bytesForBitsLong((header.getWidth() & 0xFFFFFFFFL) * bitsPerSample & 0xFFFFFFFFL))];
		}

		try (InputStream stream = ConcatenatedStream.openSyncStream(parts)) {
			for (int passId = 0; passId < 7; passId++) {
				// Passes with no width or height are skipped. For a 1x1 image only pass 0 has
				// pixels.
				int passHeight = Adam7.passHeight((int) header.getHeight(), passId);
				int passWidth = Adam7.passWidth((int) header.getWidth(), passId);
				if ((passHeight * passWidth) == 0)
					continue;

				int passYStart = 0xFF & Adam7.yStart[passId];
				int passYStep = 0xFF & Adam7.yStep[passId];
				int passXStart = 0xFF & Adam7.xStart[passId];
				int passXStep = 0xFF & Adam7.xStep[passId];

				// Cloning keeps the caller's header unchanged. Setting the interlace method to 0
				// makes the RowDecoder read the pass as a plain image.
				PngHeader passHeader = (PngHeader) header.deepClone();
				passHeader.setHeight(passHeight & 0xFFFFFFFFL);
				passHeader.setWidth(passWidth & 0xFFFFFFFFL);
				passHeader.setInterlaceMethod((byte) 0);

				RowDecoder passDecoder = new RowDecoder(passHeader, stream, false);

				if (residualPixelConverter != null) {
					residualPixelConverter.width = passWidth;
					passHeader.getBounds().intersect(residualPixelConverter.bounds);
					residualPixelConverter.rowBytes = BitStream.bytesForBits((passHeader.getBounds().getWidth() * bitsPerSample));
				}

				// True when the row buffer is the data source's own array, in which case rows are
				// addressed by offset instead of loaded and saved.
				boolean inMemory = ((dataSource.hasBuffer()) && (((byte[]) dataSource.getBuffer()) == rowBuffer));
				int y = passYStart;
				for (DecodedRow passRow : passDecoder.decodeRows(passHeader.getBounds(), false)) {
					final int currentY = y;
					// y is advanced before the clip test, so skipped rows still count. Pass 2
					// (yStart 4, step 8) maps its rows to image rows 4, 12, 20 and so on.
					y += passYStep;
					if (currentY < sourceRectangle.getY() || currentY >= sourceRectangle.getBottom())
						continue;

					int startX = 0;
					int startBit = 0;
					int rowPixels = 0;

					final int[] startXOut = new int[] {startX};
					final int[] startBitOut = new int[] {startBit};
					final int[] rowPixelsOut = new int[] {rowPixels};

					// Results come back through one-element arrays. startX is the first pass pixel
					// to read, startBit times bitsPerSample is where writing starts in the
					// destination row, and rowPixels is the count that falls inside the rectangle.
					PassRowMapper.mapRow((Rectangle2) sourceRectangle, passWidth, passXStart, passXStep, startXOut,
							startBitOut, rowPixelsOut);

					startX = startXOut[0];
					startBit = startBitOut[0];
					rowPixels = rowPixelsOut[0];
					if (rowPixels <= 0)
						continue; // no useful data on this row

					if (residualPixelConverter != null)
						residualPixelConverter.convert(passRow.getRowIndex(), passRow.getData(), 0, auxBuffer, 0);

					// Byte offset of this image row within the rectangle-sized data.
					final int rowStart = (currentY - sourceRectangle.getY()) * rowBytes;
					// load pixels already written by earlier passes
					if (passId > 0 && !inMemory) {
						dataSource.loadRow(new MemoryStream(rowBuffer, 0, rowBuffer.length), rowStart, rowBuffer.length);
					}

					bitStream.setBuffer(auxBuffer != null ? auxBuffer : passRow.getData());
					bitStream.setPosition(startX * (long) bitsPerSample);
					long srcPos = (startBit * (long) bitsPerSample);
					if (inMemory)
						srcPos += rowStart * 8L;
					// Writes one pixel every passXStep pixels up to the end of the row. At 8 bits
					// per pixel with rowBytes 16 and startBit 4, dstPos runs 32 and then 96,
					// filling pixels 4 and 12.
					for (long dstPos = srcPos; dstPos < (srcPos + ((rowBytes) * 8L) - (long) startBit * bitsPerSample); dstPos +=
							((long) passXStep * bitsPerSample)) {
						bitStream.readBitRange(rowBuffer, dstPos, bitsPerSample);
					}

					if (!inMemory) {
						// The merged row is saved back to the data source so later passes can load
						// it again.
						dataSource.saveRow(new MemoryStream(rowBuffer, 0, rowBuffer.length), rowStart, rowBuffer.length);
					}
				}
			}
		} catch (IOException e) {
			// An IOException from the joined stream, including one raised when it is closed, is
			// rethrown as an IOStreamException with the same message and cause.
			throw new IOStreamException(e.getMessage(), e);
		}
	}
}
