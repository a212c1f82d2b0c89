/*
 * Draws a resolved PixelImage into three kinds of destination: an ImageBuffer, a long array and a
 * packed byte array. Each draw method resolves the image, intersects its bounds with the
 * destination rectangle, returns early on an empty overlap, and passes the destination to the
 * PixelCache before drawing if one is given. The int and long paths fetch the clipped pixels and
 * blend them row by row into the destination, whose row stride is the destination rectangle width.
 * The byte path hands the work to PixelImage.renderTo.
 */
package com.belvovio.redaction.internal.c.a.i.internal.indexed;

import com.belvovio.redaction.internal.imaging.ColorPalette;
import com.belvovio.redaction.internal.imaging.ImageContainer;
import com.belvovio.redaction.internal.imaging.Point2;
import com.belvovio.redaction.internal.imaging.RawDataSettings;
import com.belvovio.redaction.internal.imaging.Rectangle2;
import com.belvovio.redaction.internal.core.graphics.imaging.internal.Exceptions.IndexOutOfRangeException;
import com.belvovio.redaction.internal.c.a.i.internal.buffers.BufferUtils;
import com.belvovio.redaction.internal.core.graphics.imaging.internal.converters.LongArrays;
import com.belvovio.redaction.internal.core.graphics.imaging.internal.copying.ArrayCopier;
import com.belvovio.redaction.internal.core.graphics.imaging.internal.rasterdata.IntBuffer;
import com.belvovio.redaction.internal.core.graphics.imaging.internal.rasters.ImageBuffer;
import com.belvovio.redaction.internal.core.graphics.imaging.internal.runs.PixelRun;
import com.belvovio.redaction.internal.core.graphics.imaging.internal.scaling.PixelBlender;
import com.belvovio.redaction.internal.core.graphics.imaging.internal.types.TypeHelper;

/**
 * Helper to draw pixel image
 * 
 */
public class ImageDrawer extends DrawerBase {
	/**
	 * Set by the first resolveImage call and returned by every later one, so one drawer keeps its
	 * first image even when later calls pass a different container.
	 */
	private PixelImage cachedImage;

	@Override
	public void drawImage(ImageBuffer destination, Rectangle2 destBounds, ImageContainer source,
			ColorPalette backPalette, PixelCache readerPixelCache) {
		PixelImage destImage = resolveImage(source);
		Rectangle2 clipped = Rectangle2.intersect(destImage.getBounds(), destBounds);
		if (clipped.getWidth() == 0 || clipped.getHeight() == 0) {
			return;
		}

		if (readerPixelCache != null) {
			readerPixelCache.writeRaster(source.getBounds(), destination, destBounds);
		}

		int[] srcPixels = destImage.getPixels(clipped, backPalette);
		// Offset of the clipped area's top-left corner from the destination rectangle's origin:
		// for destBounds at (10,20) with width 100 and clipped at (15,25) it is (5,5), so the
		// first row starts at index 5*100+5 = 505 and the next at 605.
		Point2 bgdOffset = clipped.getLocation();
		bgdOffset.offset(-destBounds.getX(), -destBounds.getY());
		int bgdStartX = bgdOffset.getX();
		int bgdStartY = bgdOffset.getY();
		int destinationStride = destBounds.getWidth();
		int sourceStartX = 0;
		int sourceRow = 0;
		// srcPixels holds only the clipped area, packed with its own width as stride.
		int sourceStride = clipped.getWidth();
		for (int row = 0; row < clipped.getHeight(); row++) {
			int destRowStart = bgdStartY++ * destinationStride + bgdStartX;
			int sourceRowStart = sourceRow++ * sourceStride + sourceStartX;

			// An IntBuffer exposes a backing int array, so the row is blended into it in place;
			// other buffers go through temporary chunks.
			if (TypeHelper.is(destination, IntBuffer.class)) {
				// simple copy
				PixelBlender.blend((int[]) destination.getArray(), destRowStart, srcPixels, sourceRowStart,
						sourceStride, backPalette);
			} else {
				int destOffset = destRowStart;
				int sourceOffset = sourceRowStart;
				// complex situation, use copy operations in chunks
				for (PixelRun chunk : BufferUtils.iterateChunks(destination, destRowStart, sourceStride)) {
					int chunkWidth = chunk.getCount();
					PixelBlender.blend(chunk.getData(), 0, srcPixels, sourceOffset, chunkWidth,
							backPalette);
					BufferUtils.copyIntArray(chunk.getData(), 0L, destination, destOffset, chunkWidth);
					destOffset += chunkWidth;
					sourceOffset += chunkWidth;
				}
			}
		}
	}

	@Override
	public void drawBytes(byte[] srcPixels, RawDataSettings rawData, Rectangle2 destRectangle, ImageContainer destImage,
			PixelCache readerPixelCache, Object progress, int estimateCancellationFrequency) {
		PixelImage destPixelImage = resolveImage(destImage);
		Rectangle2 clipped = Rectangle2.intersect(destPixelImage.getBounds(), destRectangle);
		if (clipped.getWidth() == 0 || clipped.getHeight() == 0) {
			return;
		}
		// The cache receives the caller's full rectangle, while rendering uses only the clipped
		// area.
		if (readerPixelCache != null) {
			readerPixelCache.writePacked(destImage.getBounds(), srcPixels, destRectangle, rawData);
		}

		// render onto buffer
		destPixelImage.renderTo(clipped, srcPixels, destRectangle, rawData, progress,
				estimateCancellationFrequency);
	}

	@Override
	public void drawLongs(long[] pixels, Rectangle2 destRect, ImageContainer imageContainer, ColorPalette backPalette,
			PixelCache readerPixelCache) {
		PixelImage destImage = resolveImage(imageContainer);
		Rectangle2 clipped = Rectangle2.intersect(destImage.getBounds(), destRect);
		if (clipped.getWidth() == 0 || clipped.getHeight() == 0) {
			return;
		}

		if (readerPixelCache != null) {
			readerPixelCache.writeLongs(imageContainer.getBounds(), pixels, destRect);
		}
		long[] srcPixels = LongArrays.toLongArray(destImage.getPixels(clipped, backPalette));
		Point2 bgdOffset = clipped.getLocation();
		bgdOffset.offset(-destRect.getX(), -destRect.getY());
		int bgdStartX = bgdOffset.getX();
		int bgdStartY = bgdOffset.getY();
		int destinationStride = destRect.getWidth();
		int srcStartX = 0;
		int srcRow = 0;
		int srcLineStride = clipped.getWidth();
		for (int row = 0; row < clipped.getHeight(); row++) {
			int destRowStart = bgdStartY++ * destinationStride + bgdStartX;
			int destRowEnd = destRowStart + srcLineStride;
			int srcBlockStride = srcRow++ * srcLineStride + srcStartX;

			// Both rows are checked against their arrays before the copy, so a bad rectangle
			// throws before that row is written; rows already copied stay written.
			if ((destRowEnd > pixels.length) || (srcBlockStride + srcLineStride) > srcPixels.length) {
				throw new IndexOutOfRangeException("backgroundOffset");
			}

			// simple pixel drawing
			ArrayCopier.copyBlended(pixels, destRowStart, srcPixels, srcBlockStride,
					srcLineStride, backPalette != null
							&& backPalette.getEntriesCount() <= 16 ? 255
							: 191);
		}
	}

	private PixelImage resolveImage(ImageContainer destImage) {
		if (cachedImage != null) {
			return cachedImage;
		}
		// Builds an empty PixelImage, takes its sub-image for the container's bounds and narrows
		// the result to PixelImage with TypeHelper.as.
		PixelImage img = TypeHelper.as(new PixelImage().subImage(destImage.getBounds()),
				PixelImage.class);
		cachedImage = img;
		return img;
	}
}
