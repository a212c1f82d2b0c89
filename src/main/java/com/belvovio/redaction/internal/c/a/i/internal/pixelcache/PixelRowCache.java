/*
 * Serves ARGB pixel reads and raw-sample reads of a PNG image to caller-supplied writers, one
 * requested rectangle at a time. Non-interlaced images are streamed through a ScanlineReader
 * cached per writer object. Rows are handed over in blocks of whole rows whose size
 * clampChunkLength keeps under the buffer manager's limit. Adam7-interlaced images (interlace
 * method 1) are first decoded whole for the rectangle into a managed buffer, then passed on in one
 * call or copied out block by block. Cached readers stay alive until releaseManagedResources
 * disposes them.
 */
package com.belvovio.redaction.internal.c.a.i.internal.pixelcache;

import com.belvovio.redaction.internal.core.api.imaging.ColorPalette;
import com.belvovio.redaction.internal.core.api.imaging.ColorSpace;
import com.belvovio.redaction.internal.core.api.imaging.LoadException;
import com.belvovio.redaction.internal.imaging.LoadOptions2;
import com.belvovio.redaction.internal.imaging.PixelFormat;
import com.belvovio.redaction.internal.imaging.PixelRowWriter;
import com.belvovio.redaction.internal.core.api.imaging.RawDataRowWriter;
import com.belvovio.redaction.internal.imaging.RawDataSettings;
import com.belvovio.redaction.internal.imaging.Rectangle2;
import com.belvovio.redaction.internal.core.api.imaging.coreexceptions.imageformats.PngImageException;
import com.belvovio.redaction.internal.core.api.imaging.internal.Exceptions.IndexOutOfRangeException;
import com.belvovio.redaction.internal.core.api.imaging.internal.Exceptions.NullArgumentException;
import com.belvovio.redaction.internal.vendor.imaging.core.internal.io.BitStream;
import com.belvovio.redaction.internal.c.a.i.internal.buffers.PixelCopier;
import com.belvovio.redaction.internal.core.api.imaging.internal.chunks.ImageChunk;
import com.belvovio.redaction.internal.core.api.imaging.internal.conversion.ConverterFactory;
import com.belvovio.redaction.internal.core.api.imaging.internal.conversion.PixelConverter;
import com.belvovio.redaction.internal.core.api.imaging.internal.decoding.PixelDecoder;
import com.belvovio.redaction.internal.core.api.imaging.internal.diagnostics.Assert;
import com.belvovio.redaction.internal.imaging.internal.interlace.InterlacedDecoder;
import com.belvovio.redaction.internal.c.a.i.internal.colormodel.ColorModelBase;
import com.belvovio.redaction.internal.core.api.imaging.internal.math.MathUtils;
import com.belvovio.redaction.internal.core.api.imaging.internal.memory.ByteDataBuffer;
import com.belvovio.redaction.internal.core.api.imaging.internal.memory.DataBuffer;
import com.belvovio.redaction.internal.core.api.imaging.internal.memory.ImageBuffer;
import com.belvovio.redaction.internal.core.api.imaging.internal.memory.IntBufferCopier;
import com.belvovio.redaction.internal.core.api.imaging.internal.memory.LongDataBuffer;
import com.belvovio.redaction.internal.core.api.imaging.internal.png.PngImageInfo;
import com.belvovio.redaction.internal.core.api.imaging.internal.runtime.TypeHelper;
import com.belvovio.redaction.internal.core.api.imaging.internal.scanlines.Scanline;
import com.belvovio.redaction.internal.core.api.imaging.internal.scanlines.ScanlineReader;
import com.belvovio.redaction.internal.core.api.imaging.internal.writers.PixelWriterSupport;
import com.belvovio.redaction.internal.core.api.imaging.system.Disposable;
import com.belvovio.redaction.internal.core.api.imaging.system.collections.Generic.GenericList;
import com.belvovio.redaction.internal.core.api.imaging.system.io.MemoryStream;

import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;

public class PixelRowCache extends ColorModelBase
{
	/**
	 * One ScanlineReader per writer object passed to loadPixels or loadRawData; guarded by
	 * synchronizing on the map itself.
	 */
	private final HashMap<Object, ScanlineReader> entriesByKey;
	private final PngImageInfo sourceImage;
	/**
	 * Describes the image's own layout; loadRawData compares a caller's requested format against
	 * it to decide whether conversion is needed.
	 */
	private final RawDataSettings colorSettings;
	private final List<ImageChunk> codecs;
	private final LoadOptions2 progressOptions;

	/**
	 * Builds the native raw-data description from the image header. It leaves colour space and
	 * palette null and bits per pixel 0, and sets row bytes from the width. Width is masked to
	 * read it as an unsigned 32-bit value, and bit depth is masked to read it as an unsigned byte.
	 */
	public PixelRowCache(PngImageInfo sourceImage, GenericList<ImageChunk> codecs, LoadOptions2 progressOptions)
	{
		this.entriesByKey = new HashMap<>();
		this.sourceImage = sourceImage;
		this.codecs = codecs;
		this.progressOptions = progressOptions;
		RawDataSettings s = new RawDataSettings();
		s.setFrame(this.sourceImage.getFrame());
		s.setColorSpaceRef((ColorSpace)null);
		s.setBitsPerPixel(0);
		s.setPaletteRef((ColorPalette)null);
		s.setRowBytes(this.sourceImage.computeRowBytes((int)(this.sourceImage.getWidth() & 0xFFFFFFFFL)));
		final int bitDepth = this.sourceImage.getBitDepth() & 0xFF;
		// The pixel format follows the image's colour type.
		switch (this.sourceImage.getColorType())
		{
			case 0:
				s.setPaletteType(PixelFormat.createGrayscale(bitDepth));
				break;

			case 2:
				s.setPaletteType(PixelFormat.createRgb(bitDepth));
				break;

			// Indexed (PNG colour type 3) takes no bit depth, unlike the other four types.
			case 3:
				s.setPaletteType(PixelFormat.createIndexed());
				break;

			case 4:
				s.setPaletteType(PixelFormat.createGrayscaleAlpha(bitDepth));
				break;

			case 6:
				s.setPaletteType(PixelFormat.createRgba(bitDepth));
				break;

			default:
				// Any colour type other than the PNG values 0, 2, 3, 4 and 6 is rejected here, so
				// no instance exists with an unknown format.
				throw new PngImageException("Unsupported color mode.", new IndexOutOfRangeException("Unsupported color mode."));
		}

		this.colorSettings = s;
	}

	/**
	 * Returns how many pixels of sampleSize bytes fit in one block. It works out the byte size,
	 * clamps it and divides back, so the result is always a whole number of rows. Example: width
	 * 1000, 4 bytes, height 10000 with a positive limit gives 16,776,000 bytes, that is 4,194,000
	 * pixels, or 4194 rows.
	 */
	private static int computeSampleCount(Rectangle2 rect, int sampleSize, long maxBufferBytes)
	{
		long rowSamples = (long)rect.getWidth() * (long)sampleSize;
		long requestedSamples = rowSamples * rect.getHeight();
		return clampChunkLength(requestedSamples, rowSamples, maxBufferBytes) / sampleSize;
	}

	/**
	 * Same as computeSampleCount but for packed samples, rounding each row up to whole bytes. For
	 * example, width 10 at 1 bit gives 10 bits, which becomes 2 bytes per row.
	 */
	private static int computeRowByteCount(Rectangle2 rect, long bitsPerComponent, long maxBufferBytes)
	{
		long bitsPerRow = (long)rect.getWidth() * bitsPerComponent;
		long bytesPerRow = (bitsPerRow + 7L) / 8L;
		long nominalCapacity = bytesPerRow * rect.getHeight();
		return clampChunkLength(nominalCapacity, bytesPerRow, maxBufferBytes);
	}

	// Small requests are served whole; larger ones are cut down to a block of whole rows.
	private static int clampChunkLength(long nominalCapacity, long bytesPerRow, long maxBufferBytes)
	{
		final double HARD_LIMIT_BYTES = 1.61061273525E09;
		final long FALLBACK_LIMIT_BYTES = 33_554_432L;
		// A request is returned whole when it is below the hard limit and either no positive
		// maximum is configured or it is below the fallback limit. Otherwise it falls through to
		// row-based cutting.
		if (nominalCapacity < HARD_LIMIT_BYTES && (maxBufferBytes <= 0L || nominalCapacity < FALLBACK_LIMIT_BYTES))
		{
			return (int)nominalCapacity;
		}

		// When a block is cut, its row count is the smallest of three values: all rows, as many
		// rows as fit in 1.6777216E07 bytes (at least 1), and half the rows rounded up. Example:
		// 10000 rows of 4000 bytes gives min(10000, 4194, 5000) = 4194 rows.
		long rowsPerBlock = nominalCapacity / bytesPerRow;
		long maxRowsByConfig = TypeHelper.castToInt64(MathUtils.min(rowsPerBlock, MathUtils.max(1.0D, MathUtils.floor(1.6777216E07 / bytesPerRow))));
		double maxRowsByHalf = Math.ceil((double)rowsPerBlock / 2.0D);
		rowsPerBlock = TypeHelper.castToInt64(Math.min(maxRowsByConfig, maxRowsByHalf));
		return (int)(rowsPerBlock * bytesPerRow);
	}

	private ScanlineReader getOrCreateEntry(Object key)
	{
		ScanlineReader entry;
		synchronized (this.entriesByKey)
		{
			// Repeated calls with the same writer reuse its reader, so scanline state carries over
			// between calls for that writer.
			entry = this.entriesByKey.computeIfAbsent(key, k -> new ScanlineReader(this.sourceImage, this.codecs));
			// The progress flag is refreshed on every lookup, not only when the reader is created.
			// It is on only when options exist and request at least one progress event.
			entry.setProgressReporting((this.progressOptions != null ? this.progressOptions.getProgressEventsCount() : 0) > 0);
		}

		return entry;
	}

	public PngImageInfo getSourceImage()
	{
		// Hands out a deep clone so callers cannot change the header that this cache and its
		// readers share.
		return (PngImageInfo)this.sourceImage.deepClone();
	}

	@Override
	public RawDataSettings getRawDataSettings()
	{
		return this.colorSettings;
	}

	@Override
	public void loadPixels(Rectangle2 rect, PixelRowWriter writer)
	{
		Object buffer;
		Iterator iterator;
		Rectangle2 point;
		if ((this.sourceImage.getInterlaceMethod() & 255) == 0)
		{
			ScanlineReader cacheEntry = this.getOrCreateEntry(writer);
			LoadException[] exHolder = { null };
			// A true result means the writer can take 64-bit ARGB, delivered through exHolder[0].
			// Pixels are then 8 bytes instead of 4, which halves the rows per block.
			var accessSlim = PixelWriterSupport.tryGetLongWriter(writer, exHolder);
			byte bytesPerSample = (byte)(accessSlim ? 8 : 4);
			LoadException ex = exHolder[0];
			int pixelCount = computeSampleCount(rect, bytesPerSample, this.getBufferManager().getMaxBufferSize());
			if (bytesPerSample == 8)
			{
				buffer = new long[pixelCount];
			}
			else
			{
				buffer = new int[pixelCount];
			}

			// Blocks always span the full width, so pixelCount / width is the number of rows per
			// block, and each block fits the buffer allocated above.
			iterator = rect.splitIntoBlocks(rect.getWidth(), pixelCount / rect.getWidth()).iterator();
			try
			{
				while (iterator.hasNext())
				{
					point = (Rectangle2)iterator.next();
					if (buffer instanceof int[])
					{
						// The buffer is reused for every block; only the first width × height
						// entries of each block are filled and passed on.
						PixelDecoder.readArgb32(cacheEntry, (int[])buffer, point);
					}
					else
					{
						if (!(buffer instanceof long[]))
						{
							throw new NullArgumentException();
						}

						PixelDecoder.readArgb64(cacheEntry, (long[])buffer, point);
					}

					if (ex != null)
					{
						ex.writeArgb64(point, (long[])TypeHelper.cast(buffer, long[].class), point.getTopLeft(), point.getBottomRight());
					}
					else
					{
						writer.writeArgb32(point, (int[])TypeHelper.cast(buffer, int[].class), point.getTopLeft(), point.getBottomRight());
					}
				}
			}
			finally
			{
				// Iterators from splitIntoBlocks are disposed when they support it, even if
				// decoding or writing throws.
				if (TypeHelper.isInstance(iterator, Disposable.class))
				{
					((Disposable)iterator).dispose();
				}
			}
		}
		else if ((this.sourceImage.getInterlaceMethod() & 255) == 1)
		{
			// Interlaced passes scatter rows across the image, so the whole rectangle is decoded
			// into one buffer before anything is written.
			int area = rect.getWidth() * rect.getHeight();
			LoadException[] exHolder = { null };
			boolean accessSlim = PixelWriterSupport.tryGetLongWriter(writer, exHolder);
			LoadException ex = exHolder[0];
			DataBuffer data = accessSlim ? this.getBufferManager().createLongBuffer(area, true) : this.getBufferManager().createIntBuffer(area, true);
			// This sizes the temporary array used only when the decoded buffer is not contiguous.
			int pixelCount = computeSampleCount(rect, ex == null ? 4 : 8, this.getBufferManager().getMaxBufferSize());
			Throwable primaryError = null;

			try
			{
				PixelDecoder.decodeInterlaced(this.codecs, this.sourceImage, data, rect);
				if (data instanceof LongDataBuffer && ex != null)
				{
					if (((LongDataBuffer)data).isContiguous())
					{
						// A contiguous buffer is handed to the writer in a single call with no
						// copying.
						ex.writeArgb64(rect, (long[])((LongDataBuffer)data).getBackingArray(), rect.getTopLeft(), rect.getBottomRight());
					}
					else
					{
						long[] dataBuffer = new long[pixelCount];
						iterator = rect.splitIntoBlocks(rect.getWidth(), pixelCount / rect.getWidth()).iterator();
						try
						{
							while (iterator.hasNext())
							{
								point = (Rectangle2)iterator.next();
								int pointArea = point.getWidth() * point.getHeight();
								// Blocks are full width, so a block's start in the decoded buffer
								// is its row offset from the rectangle top times the width.
								LongDataBuffer.copy((LongDataBuffer)data, (long)(point.getY() - rect.getY()) * (long)point.getWidth(), dataBuffer, 0L, pointArea);
								ex.writeArgb64(point, dataBuffer, point.getTopLeft(), point.getBottomRight());
							}
						}
						finally
						{
							if (TypeHelper.isInstance(iterator, Disposable.class))
							{
								((Disposable)iterator).dispose();
							}
						}
					}
				}
				else if (((ImageBuffer)data).isContiguous())
				{
					writer.writeArgb32(rect, (int[])((ImageBuffer)data).getArray(), rect.getTopLeft(), rect.getBottomRight());
				}
				else
				{
					int[] bufferx = new int[pixelCount];
					iterator = rect.splitIntoBlocks(rect.getWidth(), pixelCount / rect.getWidth()).iterator();
					try
					{
						while (iterator.hasNext())
						{
							point = (Rectangle2)iterator.next();
							int pointArea = point.getWidth() * point.getHeight();
							IntBufferCopier.copy((ImageBuffer)data, (long)(point.getY() - rect.getY()) * (long)point.getWidth(), bufferx, 0L, pointArea);
							writer.writeArgb32(point, bufferx, point.getTopLeft(), point.getBottomRight());
						}
					}
					finally
					{
						if (TypeHelper.isInstance(iterator, Disposable.class))
						{
							((Disposable)iterator).dispose();
						}
					}
				}
			}
			catch (Throwable e)
			{
				// The error is recorded before rethrowing so the finally block can attach any
				// close failure to it as suppressed, rather than let the close failure replace it.
				primaryError = e;
				throw e;
			}
			finally
			{
				if (data != null)
				{
					if (primaryError != null)
					{
						try
						{
							data.close();
						}
						catch (Throwable closeError)
						{
							primaryError.addSuppressed(closeError);
						}
					}
					else
					{
						data.close();
					}
				}

			}
		}
	}

	@Override
	public void loadRawData(Rectangle2 rect, RawDataSettings colorSettings, RawDataRowWriter writer)
	{
		if ((this.sourceImage.getInterlaceMethod() & 255) == 0)
		{
			ScanlineReader cacheEntry = this.getOrCreateEntry(writer);
			PixelFormat destFormat = colorSettings.getPaletteType();
			// Despite the name, this holds bits per pixel: the requested format's value when one
			// is given, else the image's own.
			int bytesPerSample = destFormat != null ? destFormat.getBitsPerPixel() : this.sourceImage.getBitsPerPixel();
			int bufferBytes = computeRowByteCount(rect, (long)bytesPerSample, this.getBufferManager().getMaxBufferSize());
			byte[] rawBuffer = new byte[bufferBytes];
			PixelConverter converter = null;
			BitStream bitBuffer = new BitStream(rawBuffer);
			PixelFormat bitsPerPixel = this.colorSettings.getPaletteType();
			PngImageInfo sourceInfo = this.sourceImage;
			// A converter is built only when the requested format differs from the native one in
			// pixel format, bits per pixel or channel count. Otherwise scanline bits are copied
			// unchanged.
			if (destFormat != null && (bitsPerPixel.getPixelFormat() != destFormat.getPixelFormat() || bitsPerPixel.getBitsPerPixel() != destFormat.getBitsPerPixel() || bitsPerPixel.getChannelCount() != destFormat.getChannelCount()))
			{
				RawDataSettings sourceBytesPerRow = new RawDataSettings();
				sourceBytesPerRow.setPaletteRef(sourceInfo.getPalette());
				sourceBytesPerRow.setFrame(sourceInfo.getFrame());
				// The converter works one source row at a time across the full image width.
				converter = ConverterFactory.create((int)sourceInfo.getWidth(), 1, sourceBytesPerRow, rect, colorSettings, this.progressOptions);
			}

			int sourceBytesPerRow = BitStream.bytesForBits(rect.getWidth() * bytesPerSample);
			// Whole rows per block, so each block's packed bytes fit rawBuffer.
			int rowsPerBlock = bufferBytes / sourceBytesPerRow;
			Iterator blockIterator = rect.splitIntoBlocks(rect.getWidth(), rowsPerBlock).iterator();

			try
			{
				while (blockIterator.hasNext())
				{
					Rectangle2 point = (Rectangle2)blockIterator.next();
					// Reset for every block because rawBuffer is refilled from its start for each
					// block.
					int destOffset = 0;
					Iterator chunkIterator = cacheEntry.readScanlines(point, false).iterator();
					try
					{
						while (chunkIterator.hasNext())
						{
							Scanline chunk = (Scanline)chunkIterator.next();
							if (converter == null)
							{
								// Without conversion, each scanline's bytes are wrapped and copied
								// to their place in rawBuffer using the scanline's position and
								// the source bit depth.
								bitBuffer.setBuffer(chunk.getData());
								PixelCopier.copy(bitBuffer, chunk.getPosition(), rawBuffer, point, sourceInfo.getBitsPerPixel());
							}
							else
							{
								int length = converter.convert(chunk.getPosition(), chunk.getData(), 0, rawBuffer, destOffset);
								// Each converted scanline must fill exactly one destination row or
								// nothing. destOffset advances by that amount, so rows land back
								// to back.
								Assert.isTrue(length == 0 || length == sourceBytesPerRow);
								destOffset += length;
							}
						}
					}
					finally
					{
						if (TypeHelper.isInstance(chunkIterator, Disposable.class))
						{
							((Disposable)chunkIterator).dispose();
						}
					}

					// The writer receives the shared rawBuffer; it is overwritten by the next
					// block.
					writer.writeRaw(point, rawBuffer, point.getTopLeft(), point.getBottomRight());
				}
			}
			finally
			{
				if (TypeHelper.isInstance(blockIterator, Disposable.class))
				{
					((Disposable)blockIterator).dispose();
				}
			}
		}
		else if ((this.sourceImage.getInterlaceMethod() & 255) == 1)
		{
			PngImageInfo sourceInfo = this.sourceImage;
			// Here colorSettings may be null, in which case the image's native bits per pixel are
			// used.
			int destBitsPerPixel = colorSettings != null && colorSettings.getPaletteType() != null ? colorSettings.getPaletteType().getBitsPerPixel() : sourceInfo.getBitsPerPixel();
			int rowCapacityBytes = BitStream.bytesForBits(destBitsPerPixel * rect.getWidth());
			// The whole rectangle's packed bytes are held at once, because interlaced passes are
			// decoded together.
			int totalBytes = rowCapacityBytes * rect.getHeight();
			int blockBytes = computeRowByteCount(rect, (long)destBitsPerPixel, this.getBufferManager().getMaxBufferSize());
			ByteDataBuffer indexedBuffer = this.getBufferManager().createByteBuffer(totalBytes, true);
			Throwable primaryError = null;

			try
			{
				// Unlike the non-interlaced path, conversion to the requested settings happens
				// inside the decoder.
				InterlacedDecoder.decodeInterlaced(this.codecs, sourceInfo, indexedBuffer, rect, colorSettings, this.progressOptions);
				if (indexedBuffer.isContiguous())
				{
					writer.writeRaw(rect, (byte[])indexedBuffer.getArray(), rect.getTopLeft(), rect.getBottomRight());
				}
				else
				{
					byte[] rawBuffer = new byte[blockBytes];
					Iterator blockIterator = rect.splitIntoBlocks(rect.getWidth(), blockBytes / rowCapacityBytes).iterator();

					while (blockIterator.hasNext())
					{
						Rectangle2 block = (Rectangle2)blockIterator.next();
						MemoryStream stream = new MemoryStream(rawBuffer);
						int byteCount = rowCapacityBytes * block.getHeight();
						// Copies this block's rows, starting at its byte offset from the rectangle
						// top, into rawBuffer through a stream wrapped around it.
						indexedBuffer.copyTo(stream, (long)(block.getY() - rect.getY()) * (long)rowCapacityBytes, byteCount);
						writer.writeRaw(block, rawBuffer, block.getTopLeft(), block.getBottomRight());
					}
				}
			}
			catch (Throwable e)
			{
				primaryError = e;
				throw e;
			}
			finally
			{
				if (indexedBuffer != null)
				{
					if (primaryError != null)
					{
						try
						{
							indexedBuffer.close();
						}
						catch (Throwable closeError)
						{
							primaryError.addSuppressed(closeError);
						}
					}
					else
					{
						indexedBuffer.close();
					}
				}

			}
		}
	}

	@Override
	protected void releaseManagedResources()
	{
		// Disposes every cached reader, including those created for writers that are no longer
		// used, then lets the base class release its own resources.
		for (Map.Entry<Object, ScanlineReader> pair : this.entriesByKey.entrySet())
		{
			ScanlineReader entry = pair.getValue();
			if (entry != null)
			{
				entry.dispose();
			}
		}

		super.releaseManagedResources();
	}

}
