/*
 * Decodes a region of a JPEG frame through the decode controller and pushes the resulting pixels
 * to a PixelDataSink, converting colors when the source and target pixel formats differ. handle
 * resets the shared reader and reinitializes the controller for the rectangle, then clips the
 * rectangle to the frame. It decodes every MCU row into per-component planes and lets each
 * component codec transform its plane. Finally it interleaves the rectangle's pixels and sends
 * them on. Conversion tables come from the provider unless it returns none or asks for the
 * defaults.
 */
package com.belvovio.redaction.internal.ms.core.System.Drawing.imagecodecs.core.fileformats.jpeg;

import com.belvovio.redaction.internal.shaded.dotnet.ms.System.OutOfMemoryException;
import com.belvovio.redaction.internal.shaded.dotnet.ms.System.IO.ByteSink;
import com.belvovio.redaction.internal.shaded.dotnet.ms.core.System.Drawing.imagecodecs.core.ByteStreamBase;
import com.belvovio.redaction.internal.shaded.dotnet.ms.core.System.Drawing.imagecodecs.core.ColorModel;
import com.belvovio.redaction.internal.shaded.dotnet.ms.core.System.Drawing.imagecodecs.core.ConversionTables;
import com.belvovio.redaction.internal.shaded.dotnet.ms.core.System.Drawing.imagecodecs.core.ImageBounds;
import com.belvovio.redaction.internal.shaded.dotnet.ms.core.System.Drawing.imagecodecs.core.ImageDescriptor;
import com.belvovio.redaction.internal.shaded.dotnet.ms.core.System.Drawing.imagecodecs.core.ObjectComparer;
import com.belvovio.redaction.internal.shaded.dotnet.ms.core.System.Drawing.imagecodecs.core.colorconverters.CmykToRgbConverter;
import com.belvovio.redaction.internal.shaded.dotnet.ms.core.System.Drawing.imagecodecs.core.colorconverters.ColorConverter;
import com.belvovio.redaction.internal.shaded.dotnet.ms.core.System.Drawing.imagecodecs.core.colorconverters.ColorConverterFactory;
import com.belvovio.redaction.internal.shaded.dotnet.ms.core.System.Drawing.imagecodecs.core.colorconverters.ToCmykConverter;
import com.belvovio.redaction.internal.shaded.dotnet.ms.core.System.Drawing.imagecodecs.core.fileformats.jpeg.constants.JpegConstants;
import com.belvovio.redaction.internal.shaded.dotnet.ms.core.System.Drawing.imagecodecs.core.fileformats.jpeg.constants.JpegMath;
import com.belvovio.redaction.internal.shaded.dotnet.ms.core.System.Drawing.imagecodecs.core.interfaces.PixelDataSink;
import com.belvovio.redaction.internal.shaded.dotnet.ms.core.System.Drawing.imagecodecs.core.interfaces.RegionHandler;

//JPEG Codec class
class JpegImageEncoder implements RegionHandler {
	/**
	 * Initialize JPegImageEncoder instance
	 * 
	 * @param context
	 *            Image information context
	 */

	public JpegImageEncoder(com.belvovio.redaction.internal.shaded.dotnet.ms.core.System.Drawing.imagecodecs.core.fileformats.jpeg.encodingcontrollers.DecodeController context,
							PixelDataSink sink, ImageDescriptor targetImage,
							ConversionTableProvider streamProvider) {
		this.context = context;
		this.sink = sink;
        this.streamProvider = streamProvider;

		// A null target falls back to the source image descriptor.
		ImageDescriptor resolvedTarget = targetImage;
		if (resolvedTarget == null) {
			resolvedTarget = this.context.getSourceImage();
		}
		this.targetImage = resolvedTarget;
		// Uses the targetImage parameter, not the resolved field, so a null argument leaves
		// conversion off; otherwise conversion is on when the two pixel formats differ.
		needsColorConversion = (targetImage != null
				&& this.context.getSourceImage().getColorModel().getPixelFormat() != targetImage
						.getColorModel().getPixelFormat());
	}

	private final com.belvovio.redaction.internal.shaded.dotnet.ms.core.System.Drawing.imagecodecs.core.fileformats.jpeg.encodingcontrollers.DecodeController context;

	private final ImageDescriptor targetImage;
	private final boolean needsColorConversion;
	private final PixelDataSink sink;
    private final ConversionTableProvider streamProvider;

	@Override
	public void handle(ImageBounds rectangle) {

		// The reader is shared with the controller and is reset before each region, since
		// initialize reads from it again.
		context.getImageData().getReader().reset();
		
		try {
			context.initialize(context.getImageData().getReader(), rectangle.copy());
			// The controller is initialized with the unclipped rectangle; the clip that follows
			// treats frame X and Y as unsigned 16-bit width and height.
			context.prepareComponents();
			// clip rectangle to the frame bounds
			ImageBounds.intersect(new ImageBounds(0, 0, context.getImageData().getFrame()
					.getX() & 0xFFFF, context.getImageData().getFrame().getY() & 0xFFFF),
					rectangle.copy()).copyTo(rectangle);

			// Index of the MCU row holding the rectangle's top edge, where an MCU is max vertical
			// sampling × BLOCK_SIZE rows tall. Example: with an MCU height of 16, a top of 32
			// gives row 2.
			int xMcu = rectangle.getLocation().getY()
					/ (context.getImageData().getFrame().getMaxVerticalSampling() * JpegConstants.BLOCK_SIZE);
			// Number of MCU rows in the whole frame, counting a partial last row; height 50 with
			// an MCU height of 16 gives 4.
			int mcuInRow = JpegMath.ceilDiv(context.getImageData().getFrame().getY() & 0xFFFF,
					context.getImageData().getFrame().getMaxVerticalSampling() * JpegConstants.BLOCK_SIZE);
			// MCU rows the rectangle spans. A height of 40 with an MCU height of 16 gives 3, so
			// with the top in row 2 the last-row flag below is set when xx is 4.
			int rectangleMcuRows = JpegMath.ceilDiv(rectangle.getHeight(),
							context.getImageData().getFrame().getMaxVerticalSampling() * JpegConstants.BLOCK_SIZE);
			byte[][] buffer = new byte[JpegConstants.MAX_COMPONENTS][];

			// create buffer
			int x = JpegMath.alignUp(context.getImageData().getFrame().getX() & 0xFFFF,
					JpegConstants.BLOCK_SIZE * context.getImageData().getFrame().getMaxHorizontalSampling());
			// Planes are sized to the frame rounded up to whole MCUs in both directions. A 100 ×
			// 50 frame whose MCU is 16 × 16 gives 112 × 64 = 7168 bytes per component.
			int y = JpegMath.alignUp(context.getImageData().getFrame().getY() & 0xFFFF,
					JpegConstants.BLOCK_SIZE * context.getImageData().getFrame().getMaxVerticalSampling());

			// Only as many planes as the frame has components are allocated; the remaining slots
			// of the MAX_COMPONENTS array stay null.
			for (int i = 0; i < context.getImageData().getFrame().getComponents().length; i++) {
				buffer[i] = new byte[x * y];
			}

			// Every MCU row of the frame is decoded, not only the rows the rectangle covers.
			for (int xx = 0; xx < mcuInRow; xx++) {
				// Wrapping the array in a one-element holder lets the callee replace it; the
				// possibly new array is read back after the call.
				byte[][][] b = new byte[][][] { buffer };
				this.context.decodeRow(b, xx,
						xx == xMcu + rectangleMcuRows - 1);
				buffer = b[0];
			}

			// call encode for components
			{
				byte[][][] b = new byte[][][] { buffer };
				// Each frame component's codec transforms the planes in turn before the pixels are
				// interleaved.
				this.encodeComponents(b);
				buffer = b[0];
			}

			{
				byte[][][] b = new byte[][][] { buffer };
				this.convertAndSend(b, rectangle.copy());
				buffer = b[0];
			}
		} catch (OutOfMemoryError oom) {
			// An OutOfMemoryError during allocation or decoding is rethrown as the library's
			// OutOfMemoryException.
			throw new OutOfMemoryException(
					"FrameworkException: Cannot allocate image in memory. Image size exceeds memory size");
		}
	}

	private void encodeComponents(byte[][][] buffer) {
		for (FrameComponent component : context.getImageData().getFrame().getComponents()) {
			context.getComponentCodecs().get(component).transform(buffer);
		}
	}

	private void convertAndSend(byte[][][] b, ImageBounds rectangle) {
		int x = context.getImageData().getFrame().getX() & 0xFFFF;
		// The row stride of each plane is the MCU-aligned frame width used when the planes were
		// allocated in handle, not the visible width.
		int width = JpegMath.alignUp(
				context.getImageData().getFrame().getX() & 0xFFFF,
				JpegConstants.BLOCK_SIZE * context.getImageData().getFrame().getMaxHorizontalSampling());
		int cmCount = context.getImageData().getFrame().getComponents().length;

		// Holds the rectangle pixel-interleaved, one byte per component; a 10 × 2 rectangle with 4
		// components needs 80 bytes.
		byte[] buffer = new byte[(rectangle.getHeight()
				* rectangle.getWidth() * cmCount)];
		// dearrange bufer
		int p = 0;
		for (int y = rectangle.getTop(); y < rectangle.getBottom(); y++) {
			for (int xval = rectangle.getLeft(); xval < rectangle.getRight(); xval++) {
				for (int c = 0; c < cmCount; c++) {
					// Reads component c at (xval, y) from its plane; with a stride of 112, pixel
					// (3, 2) is at index 227.
					buffer[p++] = b[0][c][y * width + xval];
				}
			}
		}

		if (needsColorConversion) {

			// Input Image
			ColorModel currentColorModel = context.getSourceImage()
					.getColorModel();
			// In the pixel format 5 path, all bytes are inverted, converted by ToCmykConverter
			// into a CMYK buffer, and then converted by CmykToRgbConverter into an RGB buffer
			// three quarters the size, so 80 bytes become 60.
			if (context.getSourceImage().getColorModel().getPixelFormat() == 5) {
                // invert channel values
                for (int i = 0; i < buffer.length; i++) {
					buffer[i] = (byte)(255 - (buffer[i] & 0xFF));
                }

                currentColorModel = ColorModel.getConvertedRgb();

                byte[] currentBuffer = new byte[buffer.length];
                new ToCmykConverter(rectangle.getWidth(), rectangle.getHeight(), rectangle.getWidth() * ColorModel.getYcck().getBytesPerPixel(), context.getSourceImage().getColorModel(), rectangle.copy(), ColorModel.getCmyk(), rectangle.getWidth() * ColorModel.getCmyk().getBytesPerPixel()).convert(rectangle.copy(), buffer, 0, currentBuffer, 0);
                // The source buffer is replaced by the RGB destination only after ToCmykConverter
                // has consumed it.
                buffer = new byte[(int)((buffer.length / 4)) * 3];

                // A custom table is used only when the provider returns one and useDefaultTables
                // is false; otherwise the built-in table stream is opened.
                ByteSink rgbToCmykTable = streamProvider.getRgbToCmykTable() == null || streamProvider.useDefaultTables() ?
                        ConversionTables.getDefaultRgbToCmykTable().openStream() : streamProvider.getRgbToCmykTable().openStream();
                ByteSink cmykToRgbTable = streamProvider.getCmykToRgbTable() == null || streamProvider.useDefaultTables() ?
                        ConversionTables.getDefaultCmykToRgbTable().openStream() : streamProvider.getCmykToRgbTable().openStream();

                new CmykToRgbConverter(rectangle.getWidth(), rectangle.getHeight(), rectangle.getWidth() * ColorModel.getCmyk().getBytesPerPixel(), context.getSourceImage().getColorModel(), rectangle.copy(), ColorModel.getRgb(), rectangle.getWidth() * ColorModel.getRgb().getBytesPerPixel(), new ByteStreamBase(rgbToCmykTable), new ByteStreamBase(cmykToRgbTable)).convert(rectangle.copy(), currentBuffer, 0, buffer, 0);
			}
			else if (context.getSourceImage().getColorModel().getPixelFormat() == 4)
			{
                // invert channel values
                for (int i = 0; i < buffer.length; i++)
                {
					// In the pixel format 4 path, the bytes are inverted in place and then
					// converted straight to RGB, with no ToCmykConverter step.
					buffer[i] = (byte)(255 - (buffer[i] & 0xFF));
                }
                ByteSink rgbToCmykTable = streamProvider.getRgbToCmykTable() == null || streamProvider.useDefaultTables() ?
                        ConversionTables.getDefaultRgbToCmykTable().openStream() : streamProvider.getRgbToCmykTable().openStream();
                ByteSink cmykToRgbTable = streamProvider.getCmykToRgbTable() == null || streamProvider.useDefaultTables() ?
                        ConversionTables.getDefaultCmykToRgbTable().openStream() : streamProvider.getCmykToRgbTable().openStream();

                // After either path the data is RGB, so the final conversion starts from the
                // converted RGB model instead of the source model.
                currentColorModel = ColorModel.getConvertedRgb();
                byte[] currentBuffer = new byte[(int)((buffer.length / 4)) * 3];

                new CmykToRgbConverter(rectangle.getWidth(), rectangle.getHeight(), rectangle.getWidth() * ColorModel.getCmyk().getBytesPerPixel(), context.getSourceImage().getColorModel(), rectangle.copy(), ColorModel.getRgb(), rectangle.getWidth() * ColorModel.getRgb().getBytesPerPixel(), new ByteStreamBase(rgbToCmykTable), new ByteStreamBase(cmykToRgbTable)).convert(rectangle.copy(), buffer, 0, currentBuffer, 0);
                buffer = currentBuffer;
			}

			// convert to the target color model
			ColorConverter colorConverter = ColorConverterFactory.create(
					rectangle.getWidth(), rectangle.getHeight(),
					(context.getImageData().getFrame().getPrecision() & 0xFF) / 8
							* currentColorModel.getBytesPerPixel() * rectangle.getWidth(),
					null, currentColorModel, rectangle.copy(), targetImage
							.getPalette(), targetImage.getColorModel(), targetImage.getColorModel()
							.getBytesPerPixel()*rectangle.getWidth(), 0,
					null, null, 0);

			// The source stride passed above is precision / 8 × bytes per pixel × width, which for
			// 8-bit precision is just bytes per pixel × width. The target size scales the buffer
			// by the ratio of bytes per pixel, so 60 RGB bytes at 3 per pixel become 80 bytes for
			// a 4-byte target.
			byte[] targetBuffer = new byte[targetImage.getColorModel()
					.getBytesPerPixel()
					* buffer.length / currentColorModel.getBytesPerPixel()];
			// convert
			colorConverter.convert(rectangle.copy(), buffer, 0,
					targetBuffer, 0);

			// Both branches pass the rectangle's location and a comparer built from its right and
			// bottom edges.
			sink.write(rectangle.copy(), targetBuffer,
					rectangle.getLocation().toPoint(), new ObjectComparer(rectangle
							.getRight(), rectangle.getBottom()));
		} else {
			// Send bytes to pixel array
			sink.write(rectangle.copy(), buffer,
					rectangle.getLocation().toPoint(), new ObjectComparer(rectangle
							.getRight(), rectangle.getBottom()));
		}
	}
}
