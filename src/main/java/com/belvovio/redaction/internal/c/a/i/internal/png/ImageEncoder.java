/*
 * Takes pixel data as rectangles, arranges it into image rows or Adam7 interlace passes, and sends
 * each row through a predictor encoder (wrapped by a bit packer below 8 bits) into a deflate
 * writer. Whole-image and full-width rectangles are encoded at once. Partial rows are either
 * gathered in rowBuffer while they arrive left to right, or copied into a whole-image PixelSource
 * and emitted when a row end, or for interlaced images the last byte, has arrived.
 */
package com.belvovio.redaction.internal.c.a.i.internal.png;

import com.belvovio.redaction.internal.imaging.DisposableImageStream;
import com.belvovio.redaction.internal.imaging.LoadOptions2;
import com.belvovio.redaction.internal.imaging.Point2;
import com.belvovio.redaction.internal.imaging.Rectangle2;
import com.belvovio.redaction.internal.imaging.RowSink;
import com.belvovio.redaction.internal.imaging.internal.Exceptions.ArgumentNullException;
import com.belvovio.redaction.internal.imaging.internal.Exceptions.IndexOutOfRangeException;
import com.belvovio.redaction.internal.imaging.internal.Exceptions.NullArgumentException;
import com.belvovio.redaction.internal.c.a.i.internal.arrays.ByteArrayReader;
import com.belvovio.redaction.internal.c.a.i.internal.collections.PixelSourceFactory;
import com.belvovio.redaction.internal.c.a.i.internal.filters.PredictorEncoder;
import com.belvovio.redaction.internal.imaging.internal.adam7.Adam7;
import com.belvovio.redaction.internal.vendor.graphics.imaging.internal.scanline.LazyPixelBuffer;
import com.belvovio.redaction.internal.c.a.i.internal.pixelio.PixelCopier;
import com.belvovio.redaction.internal.c.a.i.internal.pixelio.PixelSource;
import com.belvovio.redaction.internal.c.a.i.internal.pngformat.ImageInfo;
import com.belvovio.redaction.internal.c.a.i.internal.state.StateCapable;
import com.belvovio.redaction.internal.c.a.i.internal.streams.InterruptGuard;
import com.belvovio.redaction.internal.c.a.i.multithreading.CancellationToken;
import com.belvovio.redaction.internal.c.a.i.multithreading.ThreadContext;
import com.belvovio.redaction.internal.c.a.i.system.io.ImageStream;

/**
 Encoder for IDAT chunk of png file. Receives data from rows and passes it to deflate
*/
public class ImageEncoder extends DisposableImageStream implements RowSink, StateCapable
{
	private final PixelSourceFactory streamFactory;
	private final DeflateWriter deflateSink;
	private final ImageInfo settings;
	/**
	 * Image bounds copied from the settings; each incoming rectangle's size is compared with them.
	 */
	private final Rectangle2 imageRect = new Rectangle2();
	/**
	 * Whole-image pixel store, set by setImageReader or created on the first writeRows call; rows
	 * and passes are read back from it.
	 */
	private PixelSource sourceReader;
	private PredictorEncoder predictorEncoder;
	private BitPackingEncoder bitPackedEncoder;
	private int bytesPerPixel;
	private int rowBytes;
	private long position; // Position in bytes, excluding interlacing
	private final Rectangle2 pendingRect = new Rectangle2(); // Rectangle to store row which will be written in next call to WriteRow
	private byte[] rowBuffer = null; // We can use pendingRect to store row info, but in this case we should store row byte data somewhere
	private byte[] tileBuffer = null; // buffer used to hold interlaced tile data

	/**
	 Creates new instance of ImageEncoder
     <p><b>target</b> Target stream interface.</p>
     <p><b>fileSettings</b> Image settings.</p>
     <p><b>streamFactory</b> Input stream factory.</p>*/
	public ImageEncoder(ImageStream target, ImageInfo fileSettings, PixelSourceFactory streamFactory)
	{
		this.settings = fileSettings;
		this.streamFactory = streamFactory;
		this.settings.getBounds().copyTo(this.imageRect);
		this.deflateSink = new DeflateWriter(target, this.settings.getCompressionLevel());
		this.bytesPerPixel = this.settings.getBytesPerPixel();
		this.rowBytes = this.settings.getRowBytes(this.imageRect.getWidth());
		// Below 8 bits each sample arrives in its own byte and BitPackingEncoder packs it later,
		// so a pixel counts as 1 byte and a row as width bytes.
		if ((this.settings.getBitDepth() & 255) < 8) {
			this.bytesPerPixel = 1;
			this.rowBytes = this.imageRect.getWidth();
		}

	}

	/**
	 Initializes source stream reader and encodes the interlaced passes from it.

	 <p><b>reader</b> The source stream reader.</p>

	*/
	public final void setImageReader(LazyPixelBuffer reader)
	{
		// The reader must cover at least the image bounds, since the passes read pixels across the
		// full width and height.
		if (Rectangle2.isSmallerThan(reader.getRegion(), this.imageRect))
			throw new IndexOutOfRangeException("reader", "Insufficient image data.");

		// 1 means Adam7 interlacing
		if ((this.settings.getInterlace() & 255) != 1)
			throw new NullArgumentException("fileSettings.Interlace is 0.");

		// Replaces any store built by writeRows and encodes all seven passes from it straight
		// away.
		this.sourceReader = reader;
		this.encodeInterlacedPasses();
	}

	/**
	 Writes samples block into underline streams. Data should start from start row and ends with end row.

	 <p><b>rectangle</b> The rectangle of data to be write</p>
	 <p><b>samples</b> The data of samples to be write</p>
	 <p><b>start</b> The start point in output data</p>
	 <p><b>end</b> The end point in output data</p>
	*/
	@Override
	public final void writeRow(Rectangle2 rectangle, byte[] samples, Point2 start, Point2 end)
	{
		ImageInfo fileSettings = this.settings;
		byte[] rowData = samples;
		int bytesPerPixel = this.bytesPerPixel;
		int rowBytes = this.rowBytes;
		boolean interlace = (fileSettings.getInterlace() & 255) == 1;

		// A rectangle of image size is encoded directly (split into passes when interlaced);
		// otherwise a non-interlaced full-width strip is written directly, a non-interlaced
		// one-row fragment joins the pending row, and anything else goes to the store through
		// writeRows.
		if (rectangle.getWidth() != this.imageRect.getWidth() || rectangle.getHeight() != this.imageRect.getHeight())
		{
			if (!interlace && (rectangle.getWidth() == (fileSettings.getWidth() & 0xFFFFFFFFL) || rectangle.getHeight() == 1))
			{
				if (rectangle.getWidth() != (fileSettings.getWidth() & 0xFFFFFFFFL))
				{
					if (rectangle.getHeight() != 1)
						throw new NullArgumentException("Height must be 1");

					if (!this.imageRect.intersects(rectangle))
						return;

					// Don't write rect 1 row width.
					Rectangle2 pendingRow = this.pendingRect.copy();
					// Nothing pending: anchor the pending row at this fragment's start with zero
					// width.
					if (pendingRow.isEmpty())
					{
						if (rectangle.isEmpty())
							throw new ArgumentNullException("rectangle");
						pendingRow.setLocation(rectangle.getStartPoint().copy());
						pendingRow.setHeight(1);
					}

					// The fragment continues the pending row only if it starts right after the
					// pending pixels on the same row.
					boolean isSameLine = pendingRow.getRight() + 1 == rectangle.getX() && pendingRow.getY() == rectangle.getY();
					if (!isSameLine)
					{
						// Pixels gathered so far go out through writeRows before the unrelated
						// fragment, and the pending row is emptied.
						if (pendingRow.getWidth() > 0)
						{
							this.writeRows(pendingRow, this.bytesPerPixel, this.rowBuffer);
							pendingRow.setWidth(0);
							pendingRow.copyTo(this.pendingRect);
						}

						this.writeRows(rectangle, this.bytesPerPixel, rowData);
					}
					else
					{
						int rowDataStorageSize = this.rowBytes;
						byte[] rowDataStorage = ensureBuffer(rowDataStorageSize, this.rowBuffer);
						this.rowBuffer = rowDataStorage;

						// Width 100 at 3 bytes per pixel gives rowBytes 300; with 40 pixels
						// pending (120 bytes) and a 70-pixel fragment, min(180, 210) = 180 bytes
						// are copied, the row is full and is written, and the pending row moves to
						// the next y. Bytes past the row end are dropped.
						int bytesWritten = pendingRow.getWidth() * this.bytesPerPixel;
						if (bytesWritten < rowDataStorageSize)
						{
							int writeCount = Math.min(rowDataStorageSize - bytesWritten, rectangle.getWidth() * this.bytesPerPixel);
							System.arraycopy(rowData, 0, rowDataStorage, bytesWritten, writeCount);
							bytesWritten += writeCount;
						}

						pendingRow.setWidth(bytesWritten / this.bytesPerPixel);
						if (bytesWritten == rowDataStorageSize)
						{
							this.writeRect(pendingRow, rowDataStorage);
							pendingRow.setY(pendingRow.getY() + 1);
							pendingRow.setWidth(0);
						}

						pendingRow.copyTo(this.pendingRect);
					}
				}
				else
				{
					this.writeRect(rectangle, rowData);
				}
			}
			else
			{
				this.writeRows(rectangle, bytesPerPixel, rowData);
			}
		}
		else if (!interlace)
		{
			this.writeRect(rectangle, rowData);
		}
		else
		{
			// Whole image is given: split it into the seven interlace passes
			for (int pass = 0; pass < 7; pass++)
			{
				// Takes every xIncrement-th pixel of every yIncrement-th row from (startX,
				// startY); with xIncrement 8 at 3 bytes per pixel the source offset advances 24
				// per pixel.
				int width = this.imageRect.getWidth();
				int height = this.imageRect.getHeight();
				int passWidth = Adam7.passWidth(width, pass);
				int passHeight = Adam7.passHeight(height, pass);
				int yIncrement = Adam7.passYStep(pass);
				int xIncrement = Adam7.passXStep(pass);
				int startY = Adam7.yBitOffset(pass);
				int startX = Adam7.xBitOffset(pass);
				int pixelGap = bytesPerPixel * xIncrement - bytesPerPixel;
				int startOffset = bytesPerPixel * startX;
				// ensureBuffer reallocates whenever this pass needs a different size than the last
				// one.
				byte[] passData = ensureBuffer(Adam7.passSize(width, height, bytesPerPixel), this.tileBuffer);
				this.tileBuffer = passData;

				int destOffset = 0;
				for (int y = startY; y < height; y += yIncrement)
				{
					int sourceOffset = y * rowBytes + startOffset;
					for (int x = startX; x < width; x += xIncrement)
					{
						System.arraycopy(rowData, sourceOffset, passData, destOffset, bytesPerPixel);
						destOffset += bytesPerPixel;
						sourceOffset += bytesPerPixel + pixelGap;
					}
				}

				// Resetting the predictor state filters each pass from a fresh start, as PNG
				// requires for interlace passes.
				this.getEncoder(true);
				this.writeRect(new Rectangle2(0, 0, passWidth, passHeight), passData);
			}
		}
	}

	/**
	 Writes samples block into underline streams. Data should start from start row and ends with end row.

	 <p><b>rectangle</b> The rectangle of data to be write</p>
	 <p><b>samples</b> The data of samples to be write</p>
	 <p><b>start</b> The start point in output data</p>
	 <p><b>end</b> The end point in output data</p>
	 <p><b>filter</b> Ignored</p>
	*/
	@Override
	public void writeRow(Rectangle2 rect, byte[] samples, Point2 start, Point2 end, LoadOptions2 filter)
	{
		// The load options are ignored.
		this.writeRow(rect, samples, start, end);
	}

	/**
	 Flushes the stream.
	*/
	public void flushEncoder()
	{
		this.deflateSink.flushOutput();
	}

	//region StateCapable
	/**
	 ImageEncoder state including underlined streams state

	*/
	@Override
	public final Object getState()
	{
		EncoderState state = new EncoderState();
		// Saves only the byte position and the deflate writer state; the pending row, rowBuffer
		// and pixel store are left out.
		state.position = this.position;
		state.sinkState = this.deflateSink.getState();
		return state;

	}

	@Override
	public final void setState(Object value)
	{
		// Values of any other type are ignored.
		if (value instanceof EncoderState)
		{
			EncoderState state = (EncoderState)value;
			this.position = state.position;
			this.deflateSink.setState(state.sinkState);
		}
	}

	private static final class EncoderState
	{
		private Object sinkState;
		private long position;
	}
	//endregion

	//region Dispose
	@Override
	protected void releaseResources()
	{
		// Disposes the pixel store, then the deflate writer, which flushes and closes the target
		// stream.
		if (this.sourceReader != null)
			this.sourceReader.dispose();
		this.deflateSink.dispose();
		super.releaseResources();
	}
	//endregion

	//region Private methods
	private void writeRows(Rectangle2 rectangle, int bytesPerPixel, byte[] samples)
	{
		int lineWidth = this.imageRect.getWidth();
		byte interlace = this.settings.getInterlace();
		int rowLength = rectangle.getWidth() * bytesPerPixel;
		long position = this.position;
		long sourceOffset = 0L;
		long destinationRowLen = this.rowBytes;

		// Store size is row length times image height, cut to 32 bits by the mask.
		long sourceStreamLength = destinationRowLen * (this.settings.getHeight() & 0xFFFFFFFFL) & 0xFFFFFFFFL;

		if (this.sourceReader == null)
			this.sourceReader = this.streamFactory.create(sourceStreamLength, true);

		// Each pixel goes to its place in the full image, so fragments may arrive in any order.
		long destinationOffset = (long) rectangle.getX() * bytesPerPixel + rectangle.getY() * destinationRowLen;
		// A row is emitted once this rectangle reaches the row end: with rowBytes 30 at 3 bytes
		// per pixel, a fragment at x 6, width 4 reaches (6+4)*3 = 30 and triggers output; one at x
		// 0, width 5 (15 bytes) does not.
		boolean writeRect = (long)(rectangle.getX() + rectangle.getWidth()) * bytesPerPixel >= destinationRowLen;

		CancellationToken token = ThreadContext.getCurrent();
		for (int y = rectangle.getY(), endLine = rectangle.getBottom(); y < endLine; y++) {
			// Checks for cancellation once per row.
			InterruptGuard.checkInterrupted(token);

			PixelCopier.copy(samples, sourceOffset, this.sourceReader, destinationOffset, rowLength);
			destinationOffset += destinationRowLen;

			// Counts bytes received; interlaced passes are encoded only when this equals the store
			// length exactly.
			position += rowLength;
			if ((interlace & 255) == 0) {
				if (writeRect) {
					this.rowBuffer = ensureBuffer(this.rowBytes, this.rowBuffer);
					byte[] data = this.rowBuffer;
					// Reads the full row back from the store, so fragments written earlier on this
					// row are included.
					PixelCopier.copy(this.sourceReader, y * destinationRowLen, data, 0L, destinationRowLen);
					this.writeRect(new Rectangle2(rectangle.getX(), y, lineWidth, 1), data);
				}
			} else if ((interlace & 255) == 1 && position == sourceStreamLength) {
				this.encodeInterlacedPasses();
			}

			sourceOffset += rowLength;
		}

		this.position = position;
	}

	private void encodeInterlacedPasses()
	{
		// Write current data to passes.
		for (int pass = 0; pass < 7; pass++)
		{
			CancellationToken token = ThreadContext.getCurrent();
			int bytesPerPixel = this.bytesPerPixel;
			int imageWidth = (int)this.settings.getWidth();
			int imageHeight = (int)this.settings.getHeight();
			int sourceRowLen = this.rowBytes;
			int destRowLen = Adam7.passWidth(imageWidth, pass);
			int yIncrement = Adam7.passYStep(pass);
			int xIncrement = Adam7.passXStep(pass);
			int startY = Adam7.yBitOffset(pass);
			int startX = Adam7.xBitOffset(pass);
			int pixelStep = bytesPerPixel * xIncrement;
			int startOffset = bytesPerPixel * startX;
			this.getEncoder(true);

			// Size of destination buffer should be such as to hold at least one row of pixels
			this.tileBuffer = ensureBuffer(destRowLen * bytesPerPixel, this.tileBuffer);
			byte[] destRow = this.tileBuffer;
			Rectangle2 rect = new Rectangle2(0, 0, destRowLen, 1);
			PixelSource sourceStream = this.sourceReader;

			for (int y = startY; y < imageHeight; y += yIncrement)
			{
				InterruptGuard.checkInterrupted(token);

				// Take pixels for this pass
				int sourceOffset = startOffset;
				int destOffset = 0;
				// Source offset is row start plus startX times bytesPerPixel, advancing
				// bytesPerPixel times xIncrement per pixel.
				long sourceRowOffset = (long)sourceRowLen * y;
				int x = startX;

				// A LazyPixelBuffer is copied from directly; other stores go through PixelCopier
				// into a reader over destRow.
				if (sourceStream instanceof LazyPixelBuffer) {
					LazyPixelBuffer memSrc = (LazyPixelBuffer) sourceStream;
					for (int imageRowOffset = (int)sourceRowOffset; x < imageWidth; x += xIncrement) {
						memSrc.copyTo(imageRowOffset + sourceOffset, destRow, destOffset, bytesPerPixel);
						sourceOffset += pixelStep;
						destOffset += bytesPerPixel;
					}
				} else {
					for (; x < imageWidth; x += xIncrement) {
						PixelCopier.copy(sourceStream, sourceRowOffset + sourceOffset, new ByteArrayReader(destRow), destOffset, bytesPerPixel);
						sourceOffset += pixelStep;
						destOffset += bytesPerPixel;
					}
				}

				// Each pass row goes out as a one-row rectangle whose y counts pass rows from 0.
				this.writeRect(rect, destRow);
				rect.setY(rect.getY() + 1);
			}
		}
	}

	private void writeRect(Rectangle2 rectangle, byte[] samples)
	{
		RowSink encoder = this.getEncoder(false);
		encoder = this.getEncoder(false);
		encoder.writeRow(rectangle, samples, rectangle.getStartPoint(), rectangle.getEndPoint());
	}

	/**
	 * Builds the predictor encoder on first use and keeps it; below 8 bits a BitPackingEncoder is
	 * created once over it and returned, so rows are packed before filtering.
	 */
	private RowSink getEncoder(boolean resetState)
	{
		ImageInfo fileSettings = this.settings;
		PredictorEncoder predictorEncoder = this.predictorEncoder;
		if (predictorEncoder == null)
		{
			predictorEncoder = new PredictorEncoder(this.deflateSink, fileSettings);
			this.predictorEncoder = predictorEncoder;
		}

		if (resetState)
			predictorEncoder.resetState();

		if ((fileSettings.getBitDepth() & 255) < 8)
		{
			if (this.bitPackedEncoder == null)
				this.bitPackedEncoder = new BitPackingEncoder(fileSettings, predictorEncoder);
			return this.bitPackedEncoder;
		}
		else
		{
			return predictorEncoder;
		}
	}

	/**
	 * Reuses the array only when its length matches exactly; otherwise returns a new zero-filled
	 * one and the old contents are lost.
	 */
	private static byte[] ensureBuffer(int length, byte[] value)
	{
		byte[] buffer = value;
		if (buffer == null || buffer.length != length)
			buffer = new byte[length];
		return buffer;
	}
	//endregion
}
