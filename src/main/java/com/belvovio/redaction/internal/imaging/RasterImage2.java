/*
 * Implements pixel transforms for a raster image: resize, scale, orientation changes, rotation by
 * any angle, crop, drawing into another image, a colour conversion pass and ARGB region writes.
 * Most mutating methods lock syncRoot, bracket the work with beginUpdate and endUpdate, register
 * the image with the shared RenderScheduler and render the current pixels into a writer or buffer.
 * The result then becomes the new frame, and the image is invalidated. An optional ImageCache is
 * handed the same resize, rotate, crop or scale request. Images above 32 bits per pixel use the
 * long-based buffers and writers; all others use the int-based ones.
 */
package com.belvovio.redaction.internal.imaging;

import com.belvovio.redaction.internal.imaging.coreexceptions.ImagingException;
import com.belvovio.redaction.internal.imaging.internal.Exceptions.ArgumentException;
import com.belvovio.redaction.internal.imaging.internal.buffers.ArgumentGuard;
import com.belvovio.redaction.internal.imaging.internal.buffers.BufferAdapter;
import com.belvovio.redaction.internal.c.a.i.internal.buffers.FrameRowSink;
import com.belvovio.redaction.internal.imaging.internal.buffers.FrameSourceNode;
import com.belvovio.redaction.internal.imaging.internal.buffers.ImageCache;
import com.belvovio.redaction.internal.imaging.internal.buffers.LongPixelBuffer;
import com.belvovio.redaction.internal.imaging.internal.buffers.LongRegionHandler;
import com.belvovio.redaction.internal.imaging.internal.buffers.PaletteAware;
import com.belvovio.redaction.internal.imaging.internal.buffers.PixelBuffer;
import com.belvovio.redaction.internal.c.a.i.internal.buffers.RasterRegionHandler;
import com.belvovio.redaction.internal.imaging.internal.buffers.RegionProcessor;
import com.belvovio.redaction.internal.imaging.internal.buffers.ReleasableBuffer;
import com.belvovio.redaction.internal.imaging.internal.buffers.RenderScheduler;
import com.belvovio.redaction.internal.imaging.internal.buffers.ResizeHelper;
import com.belvovio.redaction.internal.imaging.internal.buffers.ValueGuard;
import com.belvovio.redaction.internal.imaging.internal.canvas.IntCanvas;
import com.belvovio.redaction.internal.imaging.internal.canvas.LongCanvas;
import com.belvovio.redaction.internal.imaging.internal.drawing.DrawOperation;
import com.belvovio.redaction.internal.imaging.internal.orientation.OrientationUtils;
import com.belvovio.redaction.internal.imaging.internal.pixelbuffers.ColorConverter;
import com.belvovio.redaction.internal.imaging.internal.pixelbuffers.IntBufferFactory;
import com.belvovio.redaction.internal.imaging.internal.pixelbuffers.LongBufferFactory;
import com.belvovio.redaction.internal.imaging.internal.pixeldata.IntPixelData;
import com.belvovio.redaction.internal.imaging.internal.pixeldata.LongPixelData;
import com.belvovio.redaction.internal.imaging.internal.pixeldata.PixelRun;
import com.belvovio.redaction.internal.imaging.internal.primitives.ByteConverter;
import com.belvovio.redaction.internal.imaging.internal.primitives.MathUtils;
import com.belvovio.redaction.internal.imaging.internal.progress.ProgressReporter;
import com.belvovio.redaction.internal.imaging.internal.rotation.OrientationState;
import com.belvovio.redaction.internal.imaging.internal.storage.ValueHolder;
import com.belvovio.redaction.internal.imaging.internal.timing.Clock;
import com.belvovio.redaction.internal.raster.orientation.IntDirectWriter;
import com.belvovio.redaction.internal.raster.orientation.IntFlipWriter;
import com.belvovio.redaction.internal.raster.orientation.IntInvertWriter;
import com.belvovio.redaction.internal.raster.orientation.IntMirrorWriter;
import com.belvovio.redaction.internal.imaging.internal.transforms.IntRotateFactory;
import com.belvovio.redaction.internal.raster.orientation.IntRotateWriter;
import com.belvovio.redaction.internal.imaging.internal.transforms.IntTransposeWriter;
import com.belvovio.redaction.internal.raster.orientation.IntTurnWriter;
import com.belvovio.redaction.internal.raster.orientation.LongDirectWriter;
import com.belvovio.redaction.internal.raster.orientation.LongFlipWriter;
import com.belvovio.redaction.internal.raster.orientation.LongInvertWriter;
import com.belvovio.redaction.internal.raster.orientation.LongMirrorWriter;
import com.belvovio.redaction.internal.imaging.internal.transforms.LongRotateFactory;
import com.belvovio.redaction.internal.raster.orientation.LongRotateWriter;
import com.belvovio.redaction.internal.imaging.internal.transforms.LongTransposeWriter;
import com.belvovio.redaction.internal.raster.orientation.LongTurnWriter;
import com.belvovio.redaction.internal.imaging.internal.transforms.OrientationData;
import com.belvovio.redaction.internal.imaging.internal.transforms.OrientationWriter;
import com.belvovio.redaction.internal.imaging.internal.types.TypeHelper;
import com.belvovio.redaction.internal.imaging.palettehelper.PaletteHelper;
import com.belvovio.redaction.internal.imaging.progressmanagement.ProgressStage;
import com.belvovio.redaction.internal.imaging.system.Disposable;
import com.belvovio.redaction.internal.imaging.system.io.ByteStream;

import java.util.Iterator;

public abstract class RasterImage2 extends RasterImage3 {
	protected RasterImage2() {
	}

	protected RasterImage2(ColorPalette palette) {
		super(palette);
	}

	/**
	 * Optional cache. When set, rotateFlipTo and scale hand the whole request to it, and resize,
	 * rotate and crop forward the request to it when allowCache is true.
	 */
	private ImageCache cache;

	public final ImageCache getCache() {
		return cache;
	}

	public final void setCache(ImageCache value) {
		cache = value;
	}

	/**
	 * Reports cached only when the current frame source can take region writes, which drawInto and
	 * renderTransform rely on.
	 */
	@Override
	public boolean isCached() {
		return getFrameSource() instanceof RasterRegionHandler;
	}

	/**
	 * Renders the full image bounds through a BufferAdapter over this image, with the
	 * cache-enabled flag forced off during the render and restored in the inner finally, even when
	 * rendering throws.
	 */
	@Override
	public void ensureCached() {
		synchronized (syncRoot) {
			try {
				beginUpdate(true);
				boolean isCache = isCacheEnabled();
				try {
					setCacheEnabled(false);
					RenderScheduler scheduler = RenderScheduler.getInstance();
					// Registration key is the scheduler hash XOR the image hash, the same pattern
					// every render call here uses before scheduler.render.
					scheduler.register(this, scheduler.hashCode() ^ hashCode());
					scheduler.render(this, getBounds(), new BufferAdapter(this));
				} finally {
					setCacheEnabled(isCache);
				}
			} finally {
				endUpdate(true);
			}
		}
	}

	/**
	 * Draws only when DrawOperation.canDraw accepts the arguments; otherwise only the access time
	 * is updated.
	 */
	@Override
	public void drawInto(Point2 destination, RasterImage3 destinationImage, Rectangle2 sourceRect, byte opacity) {
		if (DrawOperation.canDraw(this, destination, destinationImage, sourceRect)) {
			DrawOperation op = new DrawOperation(this, destination, destinationImage, sourceRect, opacity);
			try {
				// The image is made region-writable first, so that pushPixels works against a
				// cached frame source.
				if (!isCached()) {
					ensureCached();
				}

				synchronized (syncRoot) {
					// The pushed rectangle starts at the destination point and has the source
					// rectangle's size; for example, destination (10,5) with a 40x20 source gives
					// the rectangle (10,5,40,20).
					pushPixels(new Rectangle2(destination, sourceRect.getSize()), op);
				}
			} finally {
				endUpdate(true);
			}

			invalidate(true);
			touch(Clock.now());
		}

		this.touch(Clock.now());
	}

	@Override
	public void resizeWithMode(int newWidth, int newHeight, int mode) {
		applyTransform(newWidth, newHeight, new ResizeSettings(mode));
		touch(Clock.now());
	}

	/**
	 * A request for the current width and height returns early, so no cache or pixel work happens
	 * for a no-op resize.
	 */
	@Override
	public void applyTransform(int newWidth, int newHeight, ResizeSettings settings) {
		if (getWidth() == newWidth && getHeight() == newHeight) {
			return;
		}

		resize(newWidth, newHeight, settings, true);
	}

	/**
	 * With a cache, the orientation request goes only to the cache and this image's own pixels are
	 * not rotated here; the image is still invalidated in the finally block.
	 */
	@Override
	public void rotateFlipTo(int orientation) {
		if (cache != null) {
			synchronized (syncRoot) {
				try {
					cache.rotateFlip(orientation);
				} finally {
					invalidate(true);
				}
			}
		} else {
			rotateFlip(orientation);
		}

		touch(Clock.now());
	}

	@Override
	public void applyAdjustment(float angle, boolean expandImage, ColorIndexMap fillColor) {
		rotate(angle, expandImage, fillColor, true);
		touch(Clock.now());
	}

	@Override
	public void crop(Rectangle2 rectangle) {
		crop(rectangle, true);
		touch(Clock.now());
	}

	/**
	 * Reports two progress stages, renders every pixel through PixelWriter, converts the first
	 * frame's palette with the same ColorConverter and wraps any RuntimeException in an
	 * ImagingException.
	 */
	@Override
	public void onPrepareDraw() {
		synchronized (syncRoot) {
			try {
				beginUpdate(true);
				prepareWrite();

				try {
					ProgressReporter.setTotalStages(this, 2);
					ProgressReporter.report(this, ProgressStage.Processing);
					Rectangle2 bounds = new Rectangle2(0, 0, getWidth(), getHeight());
					RenderScheduler scheduler = RenderScheduler.getInstance();
					scheduler.register(this, scheduler.hashCode() ^ hashCode());
					scheduler.render(this, bounds, new PixelWriter(this));
					ProgressReporter.report(this, ProgressStage.Finalization);

					// The palette is rebuilt from the converted ARGB array; when getFirstFrame
					// returns null, no palette step runs.
					ColorPalette palette = getFirstFrame();
					if (palette != null) {
						int[] colors = palette.toArgbArray();
						ColorConverter.convert(colors);
						setFirstFrame(new ArrayColorTable(colors));
					}

					invalidate(true);
				} catch (RuntimeException ex) {
					throw new ImagingException("Can't make image grayscale.", ex);
				}
			} finally {
				endUpdate(true);
			}
		}
		touch(Clock.now());
	}

	/**
	 * Same size check as applyTransform, but the cache is never touched, which is why scale uses
	 * this path when no cache exists.
	 */
	public void resizeWithoutCache(int newWidth, int newHeight, int mode) {
		if (getWidth() == newWidth && getHeight() == newHeight) {
			return;
		}

		resize(newWidth, newHeight, new ResizeSettings(mode), false);
	}

	/**
	 * Settings must be non-null, checked before the size comparison. The cache is resized before
	 * ResizeHelper changes the pixels, and invalidation runs even if either step throws.
	 */
	public final void resize(int newWidth, int newHeight, ResizeSettings settings, boolean allowCache) {
		ArgumentGuard.requireNonNull(settings, "imageResizeSettings");

		if (getWidth() == newWidth && getHeight() == newHeight) {
			return;
		}

		try {
			synchronized (syncRoot) {
				try {
					if (allowCache && cache != null) {
						cache.resize(newWidth, newHeight, settings.getMode());
					}

					ResizeHelper.apply(this, newWidth, newHeight, settings);
				} finally {
					invalidate(true);
				}
			}
		} finally {
			endUpdate(true);
		}
	}

	/**
	 * Merges the requested orientation code with the one already stored on the image, then applies
	 * only the combined result with a writer chosen by code and bit depth.
	 */
	public void rotateFlip(int orientation) {
		synchronized (syncRoot) {
			try {
				beginUpdate(true);
				// Combine the orientation already stored on the image with the requested one.
				int first = OrientationUtils.toCode(OrientationUtils.readState(this));
				int second = orientation;
				// If only one side holds a non-identity code, that code is used unchanged. Only
				// when both are non-identity are they composed.
				if (first != 0 && first != 14) {
					if (second != 0 && second != 14) {
						OrientationState state1 = new OrientationState(first);
						OrientationState state2 = new OrientationState(second);
						OrientationState state3 = new OrientationState();
						// Angles add modulo 360 and the two flip flags combine by XOR. For
						// example, angles 270 and 180 give 90, and two set X flags cancel to 0.
						state3.setAngle((state1.getAngle() + state2.getAngle()) % 360);
						state3.setFlagsX(state1.getFlagsX() ^ state2.getFlagsX());
						state3.setFlagsY(state1.getFlagsY() ^ state2.getFlagsY());
						orientation = state3.toCode();
					} else {
						orientation = first;
					}
				} else {
					orientation = second;
				}
				// Codes 14 and 0 need no pixel transform.
				if (orientation == 14 || orientation == 0) {
					ProgressReporter.report(this, ProgressStage.Finalization);
					return;
				}

				ProgressReporter.setTotalStages(this, 3);
				ProgressReporter.report(this, ProgressStage.Initialization);
				OrientationWriter writer;
				switch (orientation) {
					// Each case pairs two codes. Codes 1/15, 3/13, 5/11 and 7/9 build their writer
					// with height and width swapped and then swap the resolutions. Codes 2/12,
					// 4/10 and 6/8 keep the dimensions. Any other code throws.
					case 1:
					case 15:
						if (getBitsPerPixel() > 32) {
							writer = new LongRotateWriter(getHeight(), getWidth());
						} else {
							writer = new IntRotateWriter(getHeight(), getWidth());
						}
						swapResolution();
						break;
					case 2:
					case 12:
						if (getBitsPerPixel() > 32) {
							writer = new LongTurnWriter(getWidth(), getHeight());
							break;
						}
						writer = new IntTurnWriter(getWidth(), getHeight());
						break;
					case 3:
					case 13:
						if (getBitsPerPixel() > 32) {
							writer = new LongTransposeWriter(getHeight(), getWidth());
						} else {
							writer = new IntTransposeWriter(getHeight(), getWidth());
						}
						swapResolution();
						break;
					case 4:
					case 10:
						if (getBitsPerPixel() > 32) {
							writer = new LongInvertWriter(getWidth(), getHeight());
							break;
						}
						writer = new IntInvertWriter(getWidth(), getHeight());
						break;
					case 5:
					case 11:
						if (getBitsPerPixel() > 32) {
							writer = new LongDirectWriter(getHeight(), getWidth());
						} else {
							writer = new IntDirectWriter(getHeight(), getWidth());
						}
						swapResolution();
						break;
					case 6:
					case 8:
						if (getBitsPerPixel() > 32) {
							writer = new LongFlipWriter(getWidth(), getHeight());
							break;
						}
						writer = new IntFlipWriter(getWidth(), getHeight());
						break;
					case 7:
					case 9:
						if (getBitsPerPixel() > 32) {
							writer = new LongMirrorWriter(getHeight(), getWidth());
						} else {
							writer = new IntMirrorWriter(getHeight(), getWidth());
						}
						swapResolution();
						break;
					default:
						throw new ImagingException("Unsupported rotate flip operation.");
				}

				// The writer is closed by try-with-resources after the render. Its target size,
				// which may be swapped, sets the new frame size.
				try (OrientationWriter transform = writer) {
					transform.configure(getProcessingOptions());
					ProgressReporter.report(this, ProgressStage.Processing);
					renderTransform(transform.getTarget().getWidth(), transform.getTarget().getHeight(), transform);
					OrientationUtils.finish(this);
					ProgressReporter.report(this, ProgressStage.Finalization);
					invalidate(true);
				}
			} finally {
				endUpdate(true);
			}
		}
	}

	/**
	 * Rotates without forwarding the request to the cache.
	 */
	public final void rotateWithoutCache(float angle, boolean expandImage, ColorIndexMap fillColor) {
		rotate(angle, expandImage, fillColor, false);
	}

	/**
	 * The angle is normalized first. A result that is a multiple of 360, or below Float.MIN_VALUE
	 * (zero or negative), only reports finalization and returns without taking the lock.
	 */
	public final void rotate(float angle, boolean expandImage, ColorIndexMap fillColor, boolean allowCache) {
		float normalizedAngle = IntRotateFactory.normalizeAngle(angle);
		if (MathUtils.normalize(normalizedAngle) % 360.0F == 0 || normalizedAngle < Float.MIN_VALUE) {
			ProgressReporter.report(this, ProgressStage.Finalization);
			return;
		}

		synchronized (syncRoot) {
			try {
				beginUpdate(true);
				prepareWrite();
				ProgressReporter.setTotalStages(this, 3);
				ProgressReporter.report(this, ProgressStage.Initialization);
				// Bit depth above 32 picks the long rotate factory. Both factories get the fill
				// colour's values, so fillColor must be non-null.
				try (OrientationWriter writer = getBitsPerPixel() > 32
						? LongRotateFactory.createWriter(getWidth(), getHeight(), normalizedAngle, expandImage, fillColor.getValues())
						: IntRotateFactory.createWriter(getWidth(), getHeight(), normalizedAngle, expandImage, fillColor.getValues())) {
					writer.configure(getProcessingOptions());
					ProgressReporter.report(this, ProgressStage.PreProcessing);
					// The cache receives the normalized angle, not the caller's raw angle.
					if (allowCache && cache != null) {
						cache.rotate(normalizedAngle, expandImage, fillColor);
					}

					ProgressReporter.report(this, ProgressStage.Processing);
					renderTransform(writer.getTarget().getWidth(), writer.getTarget().getHeight(), writer);
					ProgressReporter.report(this, ProgressStage.Finalization);
					invalidate(true);
				}
			} finally {
				endUpdate(true);
			}
		}
	}

	/**
	 * Crops without forwarding the request to the cache.
	 */
	public void checkRectangleSize(Rectangle2 rectangle) {
		crop(rectangle, false);
	}

	/**
	 * Crops to the rectangle. A buffer of the rectangle's size is filled by rendering only that
	 * region of the image. The buffer then becomes the frame and the image size becomes the
	 * rectangle size.
	 */
	public void crop(Rectangle2 rectangle, boolean allowCache) {
		synchronized (syncRoot) {
			try {
				beginUpdate(true);
				prepareWrite();
				ProgressReporter.setTotalStages(this, 4);
				// An empty rectangle or a negative origin or size throws before any buffer is
				// allocated.
				if (rectangle.isEmpty() || rectangle.getX() < 0 || rectangle.getY() < 0 || rectangle.getWidth() < 0
						|| rectangle.getHeight() < 0) {
					throw new ArgumentException("Rectangle incorrect.", "rectangle");
				}
				// The rectangle must lie entirely inside the image. For example, on a 100x100
				// image, (90,0,20,10) fails here.
				if (!getBounds().contains(rectangle)) {
					throw new ArgumentException("Rectangle must be contained in the image bounds.", "rectangle");
				}

				PixelBuffer none = null;
				try {
					ProgressReporter.report(this, ProgressStage.Initialization);
					CacheReader rasterBuffer;
					if (getBitsPerPixel() > 32) {
						none = new LongBufferFactory(rectangle.getWidth(), rectangle.getHeight(), getColorType(), getProcessingOptions())
								.create(this);
						// The long buffer path wraps the buffer in ClonedCacheReader and the int
						// path in CacheReader. Both are built with the negated rectangle origin.
						rasterBuffer = new ClonedCacheReader((LongPixelBuffer) none,
								new Point2(-rectangle.getX(), -rectangle.getY()));
					} else {
						none = new IntBufferFactory(rectangle.getWidth(), rectangle.getHeight(), getColorType(), getProcessingOptions())
								.create(this);
						rasterBuffer = new CacheReader(none,
								new Point2(-rectangle.getX(), -rectangle.getY()));
					}
					ProgressReporter.report(this, ProgressStage.PreProcessing);
					if (allowCache && cache != null) {
						cache.crop(rectangle);
					}
					ProgressReporter.report(this, ProgressStage.Processing);
					RenderScheduler scheduler = RenderScheduler.getInstance();
					scheduler.register(this, scheduler.hashCode() ^ hashCode());
					scheduler.render(this, rectangle, rasterBuffer);
					ProgressReporter.report(this, ProgressStage.Finalization);
					// The new frame gets the rectangle's size, so setFrameWithColorMode also
					// triggers onResize.
					setFrameWithColorMode(none, rectangle.getSize());

					invalidate(true);
				} catch (RuntimeException ex) {
					// On failure, the partly filled buffer is disposed if it is Disposable,
					// because it never became the frame.
					if (TypeHelper.isInstance(none, Disposable.class)) {
						((Disposable) none).dispose();
					}
					throw new ImagingException("Can't clone cache image.", ex);
				}
			} finally {
				endUpdate(true);
			}
		}
	}

	/**
	 * With a cache, only the cache is scaled. Otherwise each side is divided by its ratio, rounded
	 * up and kept at least 1. For example, width 100 with xRatio 3 gives ceil(33.33) = 34.
	 */
	public final void scale(double xRatio, double yRatio, int mode) {
		try {
			synchronized (syncRoot) {
				try {
					if (cache != null) {
						cache.scale(xRatio, yRatio, mode);
					} else {
						resizeWithoutCache(
								MathUtils.max(TypeHelper.toInt(MathUtils.ceil(getWidth() / xRatio)), 1),
								MathUtils.max(TypeHelper.toInt(MathUtils.ceil(getHeight() / yRatio)), 1),
								mode);
					}
				} finally {
					invalidate(true);
				}
			}
		} finally {
			endUpdate(true);
		}
	}

	/**
	 * After the base class installs the frame, onResize runs only for a non-null size and
	 * onPixelsChanged only for a non-null source. The image is invalidated in the finally block,
	 * with size != null passed as the argument.
	 */
	@Override
	public void setFrameWithColorMode(RasterSource source, RasterBounds size) {
		try {
			super.setFrameWithColorMode(source, size);
			if (size != null) {
				onResize(size.getWidth(), size.getHeight());
			}
			if (source != null) {
				onPixelsChanged();
			}
		} finally {
			invalidate(size != null);
		}
	}

	/**
	 * Fails through ValueGuard when the image is not writable. If the frame node holds a value, it
	 * is replaced in place; otherwise a new full-size int buffer is built around the value.
	 */
	@Override
	public <T extends Number> void acceptNumber(T arg) {
		ValueGuard.checkWritable(this);

		FrameSourceNode none = getFrameSourceNode();
		if (none instanceof ValueHolder) {
			((ValueHolder) none).getStorage().setValue(arg);
			return;
		}

		IntBufferFactory stub = new IntBufferFactory(getWidth(), getHeight(), getColorType(), getProcessingOptions());
		// Number.intValue truncates, so 3.7 is stored as 3 and large longs wrap.
		stub.getStorage().setValue(Integer.valueOf(arg.intValue()));
		setFrameWithColorMode(stub.create(this), new RasterBounds(getWidth(), getHeight()));
	}

	/**
	 * Hook for subclasses, called by setFrameWithColorMode whenever a non-null source is set; it
	 * does nothing here.
	 */
	protected void onPixelsChanged() {
	}

	/**
	 * Writes ARGB data for a region. A frame source that is not region-writable is replaced by a
	 * new full-size int buffer holding the old pixels plus the written region. A region-writable
	 * source is written directly, and only when indexes is non-null.
	 */
	@Override
	protected void onWriteArgb(Rectangle2 bounds, int[] indexes) {
		RasterSource source = getFrameSource();
		if (!(source instanceof RasterRegionHandler)) {
			if (Rectangle2.isInside(bounds, getBounds())) {
				// For indexed images whose bounds pass the inside check, the palette is rebuilt
				// from the incoming data before the pixels are written.
				if (isIndexed()) {
					setPalette(PaletteHelper.createPalette(indexes, bounds, 8));
				}
			}
			PixelBuffer none = null;
			boolean completed = false;
			try {
				// The replacement buffer always has the full image size, whatever the written
				// bounds.
				none = new IntBufferFactory(getWidth(), getHeight(), getColorType(), getProcessingOptions()).create(this);
				if (Rectangle2.isInside(getBounds(), bounds)) {
					none.writeArgb(bounds, indexes);
				} else {
					// Copy the current pixels first so the region outside the written bounds is kept.
					RenderScheduler scheduler = RenderScheduler.getInstance();
					scheduler.register(this, scheduler.hashCode() ^ hashCode());
					scheduler.render(this, getBounds(), new BufferAdapter(none));
					none.writeArgb(bounds, indexes);
				}
				setFrameWithColorMode(none, new RasterBounds(getWidth(), getHeight()));
				completed = true;
			} finally {
				// The new buffer is disposed only if it never became the frame; once installed,
				// ownership passes to the image.
				if (!completed && none instanceof Disposable) {
					((Disposable) none).dispose();
				}
			}
		} else if (indexes != null) {
			if (Rectangle2.isInside(bounds, getBounds())) {
				if (isIndexed()) {
					setPalette(PaletteHelper.createPalette(indexes, bounds, 8));
				}
			}

			((RasterRegionHandler) source).writeArgb(bounds, indexes);
		}
	}

	/**
	 * The new palette is pushed into the frame source when it accepts palettes, before the base
	 * class handles the change.
	 */
	@Override
	protected void onPaletteChanged(ColorPalette oldPalette, ColorPalette newPalette) {
		PaletteAware target = TypeHelper.cast(getFrameSource(), PaletteAware.class);
		if (target != null) {
			target.setPalette(newPalette);
		}

		super.onPaletteChanged(oldPalette, newPalette);
	}

	/**
	 * Renders the current pixels through the writer, then copies the writer's output into a store
	 * of the new size. This image itself is reused as the store only when it is already cached at
	 * that size with matching bit depth.
	 */
	private void renderTransform(int newWidth, int newHeight, OrientationWriter writer) {
		RenderScheduler scheduler = RenderScheduler.getInstance();
		scheduler.register(this, scheduler.hashCode() ^ hashCode());
		scheduler.render(this, getBounds(), writer);
		RasterRegionHandler store = null;

		RasterBounds bounds = new RasterBounds(newWidth, newHeight);
		if (isCached() && RasterBounds.isSameSize(getSize(), bounds)) {
			boolean isLong = TypeHelper.isInstance(getFrameSourceNode(), LongRegionHandler.class);
			// A long-based node matches only a 64-bit writer and an int-based node only a 32-bit
			// writer. A mismatch falls through to a fresh canvas.
			if (isLong && writer.getBitDepth() == 64 || !isLong && writer.getBitDepth() == 32) {
				store = this;
			}
		}

		// The fresh canvas type follows the writer: 64-bit gets a LongCanvas and anything else an
		// IntCanvas, sized newWidth by newHeight.
		if (store == null) {
			if (writer.getBitDepth() == 64) {
				store = new LongCanvas(this, newWidth, newHeight);
			} else {
				store = new IntCanvas(this, newWidth, newHeight);
			}
		}
		ProgressReporter.report(this, ProgressStage.Finalization);
		try {
			// The copier receives regions of the full new-size rectangle from RegionProcessor, and
			// the store is released afterwards if it is releasable.
			PixelCopier copier = new PixelCopier(writer, store, newWidth, newHeight);
			RegionProcessor.process(new Rectangle2(0, 0, newWidth, newHeight), copier, this);
		} finally {
			if (store instanceof ReleasableBuffer) {
				((ReleasableBuffer) store).dispose();
			}
		}
	}

	/**
	 * Swaps the horizontal and vertical resolutions only when they differ. For example, 300 by 150
	 * becomes 150 by 300; equal values are left alone.
	 */
	private void swapResolution() {
		double xResolution = getHorizontalResolution();
		double yResolution = getVerticalResolution();
		if (xResolution != yResolution) {
			setHorizontalResolution(yResolution);
			setVerticalResolution(xResolution);
		}
	}

	/**
	 * Copies one region of a writer's output into the target store. Long data goes to long writes
	 * only when the source exposes OrientationData and the target is long-capable; every other
	 * case reads int data from the source.
	 */
	private static class PixelCopier implements FrameRowSink {
		PixelCopier(OrientationWriter source, RasterRegionHandler target, int destinationWidth, int destinationHeight) {
			this.source = source;
			this.target = target;
			this.destinationWidth = destinationWidth;
			this.destinationHeight = destinationHeight;
		}

		private final OrientationWriter source;
		private final RasterRegionHandler target;
		/**
		 * Destination row width, used as the stride when indexing the writer's flat row-major
		 * data.
		 */
		private final int destinationWidth;
		private final int destinationHeight;

		@Override
		public void accept(Rectangle2 bounds) {
			int width = bounds.getWidth();
			int height = bounds.getHeight();
			int x = bounds.getLeft();
			int y = bounds.getTop();
			int destWidth = destinationWidth;
			int destHeight = destinationHeight;
			OrientationData list = TypeHelper.cast(source, OrientationData.class);
			LongRegionHandler storeLong = TypeHelper.cast(target, LongRegionHandler.class);
			// A region covering the whole destination from (0,0) takes the run-based fast path,
			// which writes each run at its own bounds.
			boolean fullRect = x == 0 && y == 0 && width == destWidth && height == destHeight;
			if (list != null && storeLong != null) {
				if (list.getLongData() != null) {
					if (fullRect) {
						Iterator runs = list.getLongData().getRuns(true).iterator();
						try {
							while (runs.hasNext()) {
								PixelRun run = (PixelRun) runs.next();
								storeLong.writeLongs(new Rectangle2(x + run.bounds.getLeft(), y + run.bounds.getTop(),
										run.bounds.getWidth(), run.bounds.getHeight()),
										run.getLongPixels());
							}
						} finally {
							// The run iterator is disposed when it is Disposable, even if a write
							// throws.
							if (TypeHelper.cast(runs, Disposable.class) != null) {
								((Disposable) runs).dispose();
							}
						}
						return;
					}

					// Partial regions are gathered row by row. Source index = (offY + y) *
					// destWidth + offX + x. For example, with destWidth 10 and a region at (2,1),
					// the first pixel comes from index 12.
					long[] buffer = new long[width * height];
					LongPixelData data = list.getLongData();
					for (int offY = 0; offY < height; offY++) {
						int bufRowOffset = offY * width;
						int dataRowOffset = (offY + y) * destWidth;

						for (int offX = 0; offX < width; offX++) {
							buffer[offX + bufRowOffset] = data.getLong(offX + x + dataRowOffset);
						}
					}

					storeLong.writeLongs(bounds, buffer);
				} else {
					// Without decoded long data, pixels are read from the raw byte stream at 8
					// bytes each, so pixel index 12 starts at byte 96.
					byte[] pixelBuffer = new byte[8];
					long[] intBuffer = new long[width * height];
					try (BinaryWriter writer = new BinaryWriter(new ByteStream(list.getRawStream().getBytes()), true)) {
						for (int offY = 0; offY < height; offY++) {
							int bufRowOffset = offY * width;
							int dataRowOffset = (offY + y) * destWidth;

							for (int offX = 0; offX < width; offX++) {
								int bufOffset = (offX + x + dataRowOffset) * pixelBuffer.length;
								int destOffset = offX + bufRowOffset;

								writer.seek(bufOffset, 0);
								int pixelCount = writer.read(pixelBuffer);
								// A short read means the stream ends before the needed pixel, and
								// the copy stops with an exception rather than writing partial
								// data.
								if (pixelCount != pixelBuffer.length) {
									throw new ImagingException("Cannot read color data. Unable to continue execution.");
								}

								intBuffer[destOffset] = ByteConverter.readLong(pixelBuffer, 0);
							}
						}
					}

					storeLong.writeLongs(bounds, intBuffer);
				}
			} else {
				// This int path is taken whenever the long-pair condition above fails. It mirrors
				// the long logic with int runs and 32-bit values.
				IntPixelData intList = source.getIntData();
				if (intList != null) {
					if (fullRect) {
						Iterator runs = intList.getRuns(true).iterator();
						try {
							while (runs.hasNext()) {
								PixelRun run = (PixelRun) runs.next();
								target.writeArgb(new Rectangle2(x + run.bounds.getLeft(), y + run.bounds.getTop(),
										run.bounds.getWidth(), run.bounds.getHeight()),
										run.getIntPixels());
							}
						} finally {
							if (TypeHelper.cast(runs, Disposable.class) != null) {
								((Disposable) runs).dispose();
							}
						}
						return;
					}

					int[] buffer = new int[width * height];
					IntPixelData data = intList;
					for (int offY = 0; offY < height; offY++) {
						int bufRowOffset = offY * width;
						int dataRowOffset = (offY + y) * destWidth;

						for (int offX = 0; offX < width; offX++) {
							buffer[offX + bufRowOffset] = data.getInt(offX + x + dataRowOffset);
						}
					}

					target.writeArgb(bounds, buffer);
				} else {
					// Raw int pixels are 4 bytes each, so the byte offset is the pixel index times
					// 4 and every read must fill all 4 bytes.
					byte[] pixelBuffer = new byte[4];
					int[] intBuffer = new int[width * height];
					try (BinaryWriter writer = new BinaryWriter(new ByteStream(source.getRawStream().getBytes()), true)) {
						for (int offY = 0; offY < height; offY++) {
							int bufRowOffset = offY * width;
							int dataRowOffset = (offY + y) * destWidth;

							for (int offX = 0; offX < width; offX++) {
								int bufOffset = (offX + x + dataRowOffset) * pixelBuffer.length;
								int destOffset = offX + bufRowOffset;

								writer.seek(bufOffset, 0);
								int pixelCount = writer.read(pixelBuffer);
								if (pixelCount != pixelBuffer.length) {
									throw new ImagingException("Cannot read color data. Unable to continue execution.");
								}

								intBuffer[destOffset] = ByteConverter.readInt(pixelBuffer, 0);
							}
						}
					}

					target.writeArgb(bounds, intBuffer);
				}
			}
		}
	}

	/**
	 * Row sink used by crop for int buffers: each rendered row is written with writeArgb into the
	 * target handler after its bounds are offset by the stored point.
	 */
	private static class CacheReader implements PixelRowWriter {
		CacheReader(RasterRegionHandler target, Point2 matrix) {
			this.target = target;
			this.matrix = new Point2();
			matrix.add(this.matrix);
		}

		private final RasterRegionHandler target;
		private final Point2 matrix;

		@Override
		public void write(Rectangle2 bounds, int[] pixels, Point2 offset, Point2 size) {
			bounds.offset(matrix);
			target.writeArgb(bounds, pixels);
		}
	}

	/**
	 * Long variant used by crop for 64-bit buffers. It keeps its own long-typed target and handles
	 * the long[] write, sending those rows to writeLongs.
	 */
	private static class ClonedCacheReader extends CacheReader implements LoadException {
		public ClonedCacheReader(LongRegionHandler target, Point2 matrix) {
			super(target, matrix);
			this.target = target;
			this.matrix = new Point2();
			matrix.add(this.matrix);
		}

		private final LongRegionHandler target;
		private final Point2 matrix;

		@Override
		public final void write(Rectangle2 bounds, long[] pixels, Point2 offset, Point2 size) {
			bounds.offset(matrix);
			target.writeLongs(bounds, pixels);
		}
	}

	/**
	 * Row sink for onPrepareDraw: each rendered row is passed through ColorConverter and then
	 * written back into the same image at its bounds.
	 */
	private static class PixelWriter implements PixelRowWriter {
		PixelWriter(RasterImage3 destination) {
			this.image = destination;
		}

		private final RasterImage3 image;

		@Override
		public void write(Rectangle2 bounds, int[] pixels, Point2 offset, Point2 size) {
			ColorConverter.convert(pixels);
			image.writeArgbPixels(bounds, pixels);
		}
	}
}
