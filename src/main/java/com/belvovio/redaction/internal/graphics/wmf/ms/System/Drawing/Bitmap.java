/*
 * Wraps a frame-based image whose pixels live in java.awt BufferedImages and provides pixel reads
 * and writes, cropping, scaling at construction, region locking and saving. Pixel access goes
 * through getBufferedImage, which casts the native image of the frame collection's image data.
 * getPixel and setPixel refuse to run while the shared BitmapLocker holds a lock. For one format,
 * getPixel takes and releases a one-pixel lock to read raw bytes. Cropping walks every frame and
 * gathers the extracted frames into a single new Bitmap. getNativePixelFormat derives the reported
 * format from the color model, the raw image format and the format requested at construction.
 */
package com.belvovio.redaction.internal.graphics.wmf.ms.System.Drawing;

import com.belvovio.redaction.internal.graphics.wmf.ms.System.ArgumentException2;
import com.belvovio.redaction.internal.graphics.wmf.ms.System.ArgumentOutOfRangeException;
import com.belvovio.redaction.internal.graphics.wmf.ms.System.InvalidOperationException;
import com.belvovio.redaction.internal.graphics.wmf.ms.System.IO.ByteSink;
import com.belvovio.redaction.internal.graphics.wmf.ms.core.System.Drawing.DrawingMath;
import com.belvovio.redaction.internal.graphics.wmf.ms.core.System.Drawing.PixelConverter;
import com.belvovio.redaction.internal.graphics.wmf.ms.core.System.Drawing.awt.colormodel.ColorModelHelper;
import com.belvovio.redaction.internal.graphics.wmf.ms.core.System.Drawing.awt.colormodel.CustomColorModel;
import com.belvovio.redaction.internal.graphics.wmf.ms.core.System.Drawing.awt.image.AffineImageFilter;
import com.belvovio.redaction.internal.graphics.wmf.ms.core.System.Drawing.Imaging.ImageCodecHelper;
import com.belvovio.redaction.internal.graphics.wmf.ms.core.System.Drawing.Imaging.ImageCropper;
import com.belvovio.redaction.internal.graphics.wmf.ms.core.System.Drawing.imagecodecs.png.pngj.chunks.PngHeaderChunk;
import com.belvovio.redaction.internal.graphics.wmf.ms.core.System.Drawing.lockbits.BitmapLocker;
import com.belvovio.redaction.internal.graphics.wmf.ms.System.Drawing.Imaging.BitmapData;
import com.belvovio.redaction.internal.graphics.wmf.ms.System.Drawing.Imaging.ImageFormat2;
import com.belvovio.redaction.internal.graphics.wmf.ms.System.Drawing.Imaging.ImageProperties;
import com.belvovio.redaction.internal.graphics.wmf.ms.System.Drawing.Imaging.PixelFormatHelper;
import com.belvovio.redaction.internal.graphics.wmf.ms.System.Drawing.Imaging.PropertyItemCollection;

import java.awt.Graphics2D;
import java.awt.Image;
import java.awt.geom.AffineTransform;
import java.awt.image.BufferedImage;
import java.awt.image.ColorModel;
import java.awt.image.DirectColorModel;
import java.awt.image.IndexColorModel;

import javax.imageio.stream.ImageOutputStream;

public final class Bitmap extends Image2 {
	/**
	 * Stays 0 unless the pixel-format constructor sets it. getNativePixelFormat lets certain
	 * requested values override the format it would otherwise derive from the image.
	 */
	protected int requestedPixelFormat = 0;
	/**
	 * Built only by the pixel-format constructor. The other constructors leave it null.
	 */
	private ColorModel colorModel = null;
	/**
	 * This is the lock state that isLocked reports, so it gates getPixel and setPixel. lockRegion
	 * and unlockRegion change it under the Bitmap's monitor.
	 */
	private BitmapLocker lockBits = new BitmapLocker(this);

	/**
	 * Adopts an already built frame. cropFrame uses this constructor for the first extracted
	 * frame.
	 */
	Bitmap(ImageProperties frame) {
		super.addFrame(frame,false);
	}

	/**
	 * The size change happens in scaleImage before the superclass sees the image, so the new
	 * bitmap always uses the default format regardless of the original's format.
	 */
	public Bitmap(Image2 original, int width, int height) {
		super(scaleImage(original, width, height), ImageFormat2.getDefaultFormat());
	}

	Bitmap(Image image, ImageFormat2 imageFormat) {
		super(image, imageFormat);
	}

	public Bitmap(int width, int height) {
		// Uses the same format, 2498570, that scaleImage uses for its drawing canvas.
		this(width, height, 2498570);
	}

	public Bitmap(int width, int height, int pixelFormat) {
		super(createBufferedImage(width, height, pixelFormat), ImageFormat2.getDefaultFormat());
		this.requestedPixelFormat = pixelFormat;

		// The masks array may have fewer than four entries. Each missing mask is passed as 0 to
		// DirectColorModel.
		int[] masks = PixelFormatHelper.getMasks(pixelFormat);
		this.colorModel = new DirectColorModel(getBitsPerPixel(pixelFormat), masks[0], masks.length > 1 ? masks[1] : 0,
				masks.length > 2 ? masks[2] : 0, masks.length > 3 ? masks[3] : 0);
	}

	static Bitmap cloneBitmap(Bitmap bitmap) {
		// Passes the pixels through an AffineImageFilter with an identity transform and a null
		// destination. The result is wrapped with the source's raw format.
		AffineImageFilter filter = new AffineImageFilter(new AffineTransform(), 2);
		BufferedImage clone = filter.filter(Bitmap.toBufferedImage(bitmap), null);
		return new Bitmap(clone, bitmap.getRawFormat());
	}

	public static BufferedImage createBufferedImage(int width, int height, int pixelFormat) {
		return ColorModelHelper.createImage(width, height, pixelFormat);
	}

	private boolean isInBounds(int x, int y) {
		return isWithin(x, y, this.getWidth(), this.getHeight());
	}

	private boolean isWithin(int x, int y, int width, int height) {
		// The bounds are half-open. With width 10, x 9 passes and x 10 fails.
		return (x >= 0) && (x < width) && (y >= 0) && (y < height);
	}

	@Override
	protected void saveImage(ImageOutputStream imageOutputStream, ImageCodecHelper imageCodecHelper,
							 PropertyItemCollection propertyItemCollection, ByteSink byteSink) {
		ImageProperties frame = getImageData();
		// Flushes the native image and stores the property items before any encoder output is
		// chosen.
		frame.getNativeImage().flush();
		storeProperties(propertyItemCollection, frame);
		// The indexed, multi-page, TIFF and PNG formats write to the ByteSink. Every other format
		// writes to the ImageOutputStream.
		if (imageCodecHelper.getFormat().equals(ImageFormat2.getIndexedFormat()) || imageCodecHelper.getFormat().equals(
				ImageFormat2.getMultiPageFormat()) || imageCodecHelper.getFormat().equals(
				ImageFormat2.getTiffFormat()) || imageCodecHelper.getFormat().equals(ImageFormat2.getPngFormat())) {
			imageCodecHelper.writeTo(byteSink);
		} else {
			imageCodecHelper.writeTo(imageOutputStream);
		}

		// For multi-page and indexed output, a multi-frame bitmap starts a multi-frame write and
		// appends only the current frame data. The single-frame case calls saveSingle for
		// multi-page and saveFrames for indexed. Every other format saves all frames.
		if (imageCodecHelper.getFormat().equals(ImageFormat2.getMultiPageFormat())) {
			if (this.multiFrame) {
				imageCodecHelper.beginMultiFrame();
				imageCodecHelper.appendFrame(frame);
			} else {
				imageCodecHelper.saveSingle(frame);
			}
		} else if (imageCodecHelper.getFormat().equals(ImageFormat2.getIndexedFormat())) {
			if (this.multiFrame) {
				imageCodecHelper.beginMultiFrame();
				imageCodecHelper.appendFrame(frame);
			} else {
				imageCodecHelper.saveFrames(this.getFrames());
			}
		} else {
			imageCodecHelper.saveFrames(this.getFrames());
		}
	}

	private static Image scaleImage(Image2 original, int width, int height) {
		if (original == null) {
			throw new ArgumentException2("original");
		}

		Image originalImage = null;
		Image scaledImage = null;
		BufferedImage ret = null;

		// Each axis gets its own factor. Scaling 200x100 to 100x100 gives scalex 0.5 and scaley
		// 1.0.
		double scalex = (double) width / original.getWidth();
		double scaley = (double) height / original.getHeight();

		boolean changeSize = !(original.getWidth() == width && original.getHeight() == height);
		// Alpha formats are resized only by the affine branch below. All other formats are resized
		// by getScaledInstance.
		boolean useAffine = isAlphaPixelFormat(original.getPixelFormat());

		// Without a size change, or for alpha formats, the original is drawn at its own size. The
		// canvas is sized from the scaled instance only in the getScaledInstance path.
		if (changeSize && !useAffine) {
			originalImage = original.getImageData().getNativeImage();
			scaledImage = originalImage.getScaledInstance(width, height, Image.SCALE_SMOOTH);
			ret = ColorModelHelper.createImage(scaledImage.getWidth(null), scaledImage.getHeight(null), 2498570);
		} else {
			scaledImage = original.getImageData().getNativeImage();
			ret = ColorModelHelper.createImage(original.getWidth(), original.getHeight(), 2498570);
		}
		// Drawing onto a fresh canvas in format 2498570 converts whatever source format there was
		// into that format.
		Graphics2D g2 = ret.createGraphics();
		g2.drawImage(scaledImage, 0, 0, null);
		g2.dispose();

		// these formats are resized with an affine filter instead of getScaledInstance
		if(changeSize && useAffine)
		{
			AffineImageFilter filter = new AffineImageFilter(AffineTransform.getScaleInstance(scalex, scaley), 2);
			ret = filter.filter(ret, null);

			// When either factor shrinks the image, the filtered result is wrapped and then
			// replaced by a DrawingMath.copyBitmap copy. With 200x100 going to 100x100, scalex 0.5
			// triggers this.
			if (scalex < 1 || scaley < 1) {
				Bitmap result = new Bitmap(ret, ImageFormat2.getDefaultFormat());
				ret = (BufferedImage) DrawingMath.copyBitmap(result).getImageData().getNativeImage();
			}
		}

		return ret;
	}


	/**
	 * getRGB returns a default-ARGB int and does no bounds check here. Callers check bounds first.
	 */
	protected Color2 getRawColor(int x, int y) {
		return Color2.fromArgb(this.getBufferedImage().getRGB(x, y));
	}


	public Color2 getPixel(int x, int y) {
		// Bounds are checked before the lock. An out-of-range point is rejected even on a locked
		// bitmap.
		if (!this.isInBounds(x, y)) {
			throw new ArgumentOutOfRangeException("x/y (" + x + ", " + y
					+ ") must be non-negative and less than width/height(" + this.getWidth() + "," + this.getHeight() + ")");
		} else if (this.isLocked()) {
			throw new InvalidOperationException("Bitmap region is already locked");
		} else {
			int format = this.getPixelFormat();

			if (format == 397319) {
				short[] e = (short[])(short[])this.getBufferedImage().getRaster().getDataElements(x, y, null);

				return Color2.fromArgb(PixelConverter.unpack16A(e[0] & '\uffff'));
			} else if (format == 135173) {
				short[] e1 = (short[])(short[])this.getBufferedImage().getRaster().getDataElements(x, y, null);

				return Color2.fromArgb(PixelConverter.unpack16B(e1[0] & '\uffff'));
			} else if (format == 135174) {
				short[] e2 = (short[])(short[])this.getBufferedImage().getRaster().getDataElements(x, y, null);

				return Color2.fromArgb(PixelConverter.unpack16C(e2[0] & '\uffff'));
			} else if (format == 925707) {
				// Reads the pixel through a one-pixel lock. Byte 3 is alpha and bytes 2, 1 and 0
				// go to the red, green and blue positions.
				BitmapData data = this.readPixel(x, y, this.getPixelFormat());
				byte[] pixel = (byte[])(byte[])data.getPixelData().getBuffer().getData();
				int alpha = pixel[3] & 255;
				// undo the alpha premultiplication of the color channels
				float k = 255.0F / (float)alpha;
				int argb = alpha << 24 | (int)((float)(pixel[2] & 255) * k) << 16 | (int)((float)(pixel[1] & 255) * k) << 8 | (int)((float)(pixel[0] & 255) * k);

				return Color2.fromArgb(argb);
			} else if (format == 139273) {
				// ORing with 4278190080 sets all eight alpha bits, so the returned color is always
				// opaque for this format. The same holds for format 197634 below.
				return Color2.fromArgb((int)(4278190080L | this.getRawColor(x, y).getValue()));
			} else if (isAlphaPixelFormat(format) && format == 198659) {
				return this.getRawColor(x, y);
			} else if (format == 197634) {
				return Color2.fromArgb((int)(4278190080L | this.getRawColor(x, y).getValue()));
			} else {
				return this.getRawColor(x, y);
			}
		}
	}

	public void setPixel(int x, int y, Color2 c) {
		// The format check comes before the bounds and lock checks. A rejected format therefore
		// fails even with valid coordinates.
		if (isAlphaPixelFormat(this.getPixelFormat())) {
			throw new InvalidOperationException("SetPixel is not supported for images with indexed pixel formats.");
		} else if (!this.isInBounds(x, y)) {
			throw new ArgumentOutOfRangeException("x/y must be non-negative and less than width/height");
		} else if (this.isLocked()) {
			throw new InvalidOperationException("Bitmap region is already locked");
		} else {
			int format = this.getPixelFormat();
			BufferedImage image = this.getBufferedImage();
			int argb = c.toArgb();

			// Type 1 is BufferedImage.TYPE_INT_RGB. The ARGB int is stored raw as the data
			// element, with no color-model conversion.
			if (image.getType() == 1) {
				image.getRaster().setDataElements(x, y, new int[]{argb});
			} else if (format == 397319) {
				// The 16-bit formats pack the ARGB value and narrow it to a short element. Any
				// other format goes through setRGB, which converts via the image's color model.
				image.getRaster().setDataElements(x, y, new short[]{(short)PixelConverter.pack16A(argb)});
			} else if (format == 135173) {
				image.getRaster().setDataElements(x, y, new short[]{(short)PixelConverter.pack16B(argb)});
			} else if (format == 135174) {
				image.getRaster().setDataElements(x, y, new short[]{(short)PixelConverter.pack16C(argb)});
			} else {
				image.setRGB(x, y, argb);
			}

		}
	}

	@Override
	public Object copyAll() {
		// Crops the full extent in the current pixel format, so every frame is copied.
		return this.crop(new IntRectangle(0, 0, this.getWidth(), this.getHeight()));
	}

	public Bitmap crop(IntRectangle rect) {
		return this.cropWithFormat(rect, this.getPixelFormat());
	}

	public Bitmap cropWithFormat(IntRectangle rect, int format) {
		return this.cropFrame(new FloatRectangle(rect.getX(), rect.getY(), rect.getWidth(), rect.getHeight()), format);
	}

	/**
	 * Returns null when there are no frames. The first extracted frame builds the Bitmap and later
	 * frames are appended with addFrame(..., true).
	 */
	public Bitmap cropFrame(FloatRectangle rect, int format) {
		Bitmap result = null;

		for (ImageProperties frame : this.getFrames()) {
			ImageProperties newFrame = this.extractFrame(rect, format, frame);
			if (result == null) {
				result = new Bitmap(newFrame);
			} else {
				result.addFrame(newFrame, true);
			}
		}

		return result;
	}

	private ImageProperties extractFrame(FloatRectangle rect, int format, ImageProperties frame) {
		BufferedImage image = (BufferedImage)frame.getNativeImage();
		BufferedImage img = null;
		// The same format crops directly. A different format draws the source into a new image of
		// that format, offset by the negative rectangle origin so the rectangle's corner lands at
		// 0,0 and the rest is clipped.
		if (this.getPixelFormat() == format) {
			// Float coordinates are truncated by the int cast, so an x of 2.7 becomes 2.
			img = ImageCropper.cropBuffer(image, (int)rect.getX(), (int)rect.getY(), (int)rect.getWidth(), (int)rect.getHeight());
		} else {
			img = ColorModelHelper.createImage((int)rect.getWidth(), (int)rect.getHeight(), format);
			Graphics2D g = img.createGraphics();

			try {
				g.drawImage(image, -((int)rect.getX()), -((int)rect.getY()), null);
			} finally {
				g.dispose();
			}
		}

		// The frame's properties are carried over by cloneFrame(false), and then the cropped
		// pixels replace its image.
		ImageProperties newFrame = frame.cloneFrame(false);
		newFrame.setImage(img);

		return newFrame;
	}

	public synchronized BitmapData lockRegion(IntRectangle rect, int flags, int format) {
		return this.lockRegion(rect, flags, format, false);
	}

	/**
	 * Synchronized with unlockRegion, so lock and unlock calls on one bitmap are serialized
	 * through lockBits.
	 */
	protected synchronized BitmapData lockRegion(IntRectangle rect, int flags, int format, boolean fastLock) {
		BitmapData data = this.lockBits.lock(rect, flags, format, fastLock);
		return data;
	}

	private BitmapData readPixel(int x, int y, int pixelFormat) {
		// Locks a 1x1 region with flags 1 and unlocks it at once. The returned data is read by
		// getPixel after the unlock.
		BitmapData data = this.lockRegion(new IntRectangle(x, y, 1, 1), 1, pixelFormat);
		this.unlockRegion(data);
		return data;
	}

	private boolean isLocked() {
		return this.lockBits.isLocked();
	}

	public synchronized void unlockRegion(BitmapData bmpData) {
		this.lockBits.unlock(bmpData);
	}

	public BufferedImage getBufferedImage() {
		// Throws ClassCastException if the native image is not a BufferedImage.
		return (BufferedImage)this.getFrames().getImageData().getNativeImage();
	}

	@Override
	protected int getNativePixelFormat() {
		// Index color models are checked first. An indexed raw format under 8 bits is raised to 8
		// and falls through. PNG maps header bit depths 1, 4 and 8 to fixed formats, and depth 2
		// or others fall through. Any other 8-bit index model returns 198659.
		ColorModel cm = ((BufferedImage)this.getImageData().getNativeImage()).getColorModel();
		int bpp1 = cm.getPixelSize();
		if (cm instanceof IndexColorModel) {
			if (this.getRawFormat().equals(ImageFormat2.getIndexedFormat()) && bpp1 < 8) {
				bpp1 = 8;
			} else if (this.getRawFormat().equals(ImageFormat2.getPngFormat())) {
				ImageProperties properties = this.getImageData();
				if (properties.getNativeHeader() instanceof PngHeaderChunk) {
					switch(((PngHeaderChunk)properties.getNativeHeader()).getHeader().getBitDepth()) {
						case 1:
							return 196865;
						case 2:
						default:
							break;
						case 4:
							return 197634;
						case 8:
							return 198659;
					}
				}
			} else if (bpp1 == 8) {
				return 198659;
			}
		}

		if (cm instanceof CustomColorModel) {
			return 8207;
		} else {
			int format = toNativePixelFormat(this.getBufferedImage().getType(), bpp1);
			// A requested format over 32 bits per pixel, or one of two specific values, wins over
			// the derived one.
			if (getBitsPerPixel(this.requestedPixelFormat) > 32) {
				return this.requestedPixelFormat;
			} else if (this.requestedPixelFormat == 397319) {
				return this.requestedPixelFormat;
			} else if (this.requestedPixelFormat == 139273) {
				return this.requestedPixelFormat;
			} else if (format == 0) {
				if (this.getRawFormat().equals(ImageFormat2.getPngFormat())) {
					return 2498570;
				} else {
					if (cm.getColorSpace().isCS_sRGB()) {
						int[] ar = cm.getComponentSize();
						if (cm.getNumComponents() == 3) {
							if (ar[0] == 16) {
								return 1060876;
							}

							return 137224;
						}

						if (cm.getNumComponents() == 4) {
							if (ar[0] == 16) {
								return cm.isAlphaPremultiplied() ? 1851406 : 3424269;
							}

							return cm.isAlphaPremultiplied() ? 925707 : 2498570;
						}
					}

					return format;
				}
			} else {
				return format;
			}
		}
	}

	public static BufferedImage toBufferedImage(Bitmap bitmap) {
		if (bitmap == null) {
			return null;
		} else {
			return bitmap.getBufferedImage();
		}
	}
}
