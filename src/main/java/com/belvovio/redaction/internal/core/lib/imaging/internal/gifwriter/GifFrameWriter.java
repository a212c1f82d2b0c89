/*
 * Converts the pixels of a source raster area into palette indices and passes them in buffered
 * chunks to frameDecoder, an IndexedFrameDecoder or SimpleFrameDecoder built around this writer.
 * beginFrame has the source push its pixels into pixelSink, an IntRasterBuffer whose target is
 * this writer. ARGB rows arrive through writeArgbRow and are mapped by packRows, while already
 * indexed rows go through writeIndexedRow unchanged. pixelsRemaining counts down from the area's
 * pixel total, and when it reaches zero the last buffered bytes are written and the frame is
 * finished. writeBytes copies bytes to the output stream.
 */
package com.belvovio.redaction.internal.core.lib.imaging.internal.gifwriter;

import com.belvovio.redaction.internal.imaging.ColorPalette;
import com.belvovio.redaction.internal.imaging.PixelRowWriter;
import com.belvovio.redaction.internal.core.lib.imaging.RowSink;
import com.belvovio.redaction.internal.imaging.BinaryWriter;
import com.belvovio.redaction.internal.imaging.LoadOptions2;
import com.belvovio.redaction.internal.imaging.Point2;
import com.belvovio.redaction.internal.imaging.RasterImage3;
import com.belvovio.redaction.internal.imaging.Rectangle2;
import com.belvovio.redaction.internal.imaging.ColorIndexMap;
import com.belvovio.redaction.internal.imageoptions.GifOptions;
import com.belvovio.redaction.internal.core.lib.imaging.internal.Exceptions.NotSupportedException;
import com.belvovio.redaction.internal.core.lib.imaging.internal.codec.SimpleFrameDecoder;
import com.belvovio.redaction.internal.core.lib.imaging.internal.codec.IndexedFrameDecoder;
import com.belvovio.redaction.internal.c.a.i.internal.buffers.PaletteCache;
import com.belvovio.redaction.internal.c.a.i.internal.buffers.ColorMath;
import com.belvovio.redaction.internal.c.a.i.internal.buffers.IntRasterBuffer;
import com.belvovio.redaction.internal.c.a.i.internal.buffers.IntSequenceUtil;
import com.belvovio.redaction.internal.c.a.i.internal.buffers.FrameRowSink;
import com.belvovio.redaction.internal.c.a.i.internal.collections.ArrayFactory2;
import com.belvovio.redaction.internal.core.lib.imaging.internal.numerics.MathUtils;
import com.belvovio.redaction.internal.core.lib.imaging.internal.types.TypeHelper;
import com.belvovio.redaction.internal.core.lib.imaging.multithreading.ThreadContext;
import com.belvovio.redaction.internal.core.lib.imaging.multithreading.CancellationToken;
import com.belvovio.redaction.internal.core.lib.imaging.coreexceptions.OperationInterruptedException;
import com.belvovio.redaction.internal.imaging.DisposableImageStream;
import com.belvovio.redaction.internal.imaging.FrameHandler;
import com.belvovio.redaction.internal.fileformats.gif.blocks.GifFrame;
import com.belvovio.redaction.internal.core.lib.imaging.internal.pixels.PixelBufferFactory;
import com.belvovio.redaction.internal.core.lib.imaging.internal.pixels.PixelBuffer;

public class GifFrameWriter extends DisposableImageStream implements PixelRowWriter, RowSink, FrameRowSink, FrameHandler {

    private final BinaryWriter output;
    private final ColorPalette palette;
    private final PaletteCache paletteCache;
    private final SimpleFrameDecoder frameDecoder;
    private final Rectangle2 canvas = new Rectangle2();
    private final RasterImage3 source;
    private final PixelBuffer pixelBuffer;
    /**
     * alphaPalette holds a copy of the options' background color. When that color is not empty
     * (hasPalette), packRows blends partly transparent pixels over it instead of forcing them
     * opaque.
     */
    private final ColorIndexMap alphaPalette = new ColorIndexMap();
    private final boolean hasPalette;
    private final IntRasterBuffer pixelSink;
    private byte[] rowBuffer;
    private int bufferPos;
    private int pixelsRemaining;

    public GifFrameWriter(RasterImage3 source, BinaryWriter stream, Rectangle2 area, GifOptions options) {
        this.source = source;
        this.palette = options.getPalette();
        options.getBackgroundColor().copyTo(this.alphaPalette);
        this.hasPalette = !(options.getBackgroundColor().isEmpty());
        output = new BinaryWriter(stream.getStream());
        output.initialize();
        int colorResolution = options.getColorResolution();
        // A positive frame delay selects the indexed decoder, which gets the palette and a
        // transparent index. That index is taken as 0 to 255 from the source's graphic control
        // block when the source is a GifFrame that has one, and is -1 otherwise.
        if (options.getFrameDelay() > 0) {
            int transparentColorIndex = -1;
            if (TypeHelper.isInstanceOf(this.source, GifFrame.class) && ((GifFrame)this.source).getGraphicControl() != null) {
                transparentColorIndex = ((GifFrame)this.source).getGraphicControl().getTransparentColorIndex() & 255;
            }
            this.frameDecoder = new IndexedFrameDecoder(this, colorResolution, options.getFrameDelay(), this.palette, transparentColorIndex);
        } else {
            this.frameDecoder = new SimpleFrameDecoder(this, colorResolution);
        }
        this.frameDecoder.start();
        area.copyTo(this.canvas);
        this.pixelsRemaining = area.getWidth() * area.getHeight();
        // A streamed source gets a fresh buffer from pixelBuffer on each writeArgbRow call.
        // Otherwise a single buffer covers the whole area, 5000 bytes for 100 by 50, and colors
        // are looked up through a PaletteCache over the palette.
        if (this.source.getBufferingOptions().isStreamed()) {
            this.pixelBuffer = PixelBufferFactory.create(byte.class, 1);
            this.paletteCache = null;
        } else {
            this.pixelBuffer = null;
            this.rowBuffer = (byte[])ArrayFactory2.getInstance(0).createArray(byte.class, (long)area.getWidth() * (long)area.getHeight());
            this.paletteCache = new PaletteCache(this.palette);
        }
        this.pixelSink = new IntRasterBuffer(this.source, this.canvas, this, options, true);
    }

    @Override
    protected void disposeResources() {
        pixelSink.dispose();
        output.dispose();
        super.disposeResources();
    }

    /**
     * Returns 0 for any pixel whose alpha byte is 0; otherwise it sets alpha to 255 and keeps the
     * color, so 0x7F112233 becomes 0xFF112233. A negative argb has an alpha of at least 0x80, so
     * its shifted value is never 0.
     */
    protected static int toOpaqueArgb(int argb) {
        if (argb == 0 || argb >> 24 == 0)
            return 0;
        return 0xFF000000 | argb;
    }

    /**
     * Composites a pixel over the backdrop color. A fully transparent pixel gives 0 and a fully
     * opaque one is returned unchanged. Otherwise each channel is the pixel channel scaled by
     * alpha plus the backdrop channel scaled by 255 minus alpha, and the result is opaque; the
     * backdrop's own alpha byte is ignored.
     */
    protected static int blendPixel(int argb, int backdrop) {
        int a = argb >> 24 & 0xFF;
        if (argb == 0 || a == 0)
            return 0;
        if (a == 255)
            return argb;
        int r = argb >> 16 & 0xFF;
        int g = argb >> 8 & 0xFF;
        int b = argb & 0xFF;
        r = ColorMath.scaleByAlpha(r, a);
        g = ColorMath.scaleByAlpha(g, a);
        b = ColorMath.scaleByAlpha(b, a);
        r += ColorMath.scaleByAlpha(backdrop >> 16 & 0xFF, 255 - a);
        g += ColorMath.scaleByAlpha(backdrop >> 8 & 0xFF, 255 - a);
        b += ColorMath.scaleByAlpha(backdrop & 0xFF, 255 - a);
        return 0xFF000000 | r << 16 | g << 8 | b;
    }

    @Override
    public final void writeArgbRow(Rectangle2 area, int[] row, Point2 palette, Point2 alphaPalette2) {
        // In streamed mode each call packs into a newly allocated buffer sized from this call's
        // area and then writes it, unless this row completes the frame, in which case finishFrame
        // does the last write. In the other mode indices build up in the whole-area buffer, which
        // packRows writes out each time it fills. In both modes the countdown subtracts the row
        // length, not the number of indices packed.
        if (pixelBuffer != null) {
            int count = area.getWidth() * area.getHeight();
            rowBuffer = (byte[]) pixelBuffer.allocate(count);
            bufferPos = 0;
            bufferPos = packRows(rowBuffer, bufferPos, row, this.palette);
            pixelsRemaining -= row.length;
            if (pixelsRemaining == 0) {
                finishFrame(false);
            } else {
                frameDecoder.write(rowBuffer, bufferPos);
            }
        } else {
            bufferPos = packRows(rowBuffer, bufferPos, row, paletteCache);
            pixelsRemaining -= row.length;
            if (pixelsRemaining == 0)
                finishFrame(false);
        }
    }

    @Override
    public final void writeIndexedRow(Rectangle2 area, byte[] rowData, Point2 palette, Point2 alphaPalette2) {
        // Indexed rows skip palette mapping. When the last one arrives the frame is finished
        // directly, without the sink flush that finishFrame performs.
        frameDecoder.write(rowData, rowData.length);
        pixelsRemaining -= rowData.length;
        if (pixelsRemaining == 0)
            frameDecoder.finish(canvas.getHeight());
    }

    @Override
    public final void rejectRowWrite(Rectangle2 area, byte[] rowData, Point2 palette, Point2 palette2, LoadOptions2 alphaPalette) {
        throw new NotSupportedException();
    }

    @Override
    public final void onComplete() {
    }

    @Override
    public final void onProgress(int progress) {
    }

    @Override
    public final void beginFrame(Rectangle2 area) {
        source.pushPixels(area, pixelSink);
    }

    public final void finishFrame(boolean discard) {
        // discard false always flushes, while discard true flushes only if pixels remain. The sink
        // is flushed first, then the bytes up to bufferPos go to frameDecoder, and finish is
        // called last with the canvas height.
        boolean shouldFlush = !discard || pixelsRemaining > 0;
        if (shouldFlush) {
            pixelSink.flush();
            frameDecoder.write(rowBuffer, bufferPos);
            frameDecoder.finish(canvas.getHeight());
        }
    }

    @Override
    public final void writeBytes(byte[] data, int count) {
        output.write(data, 0, count);
    }

    /**
     * Packs as many pixels as fit into the buffer on each pass and loops, writing the buffer to
     * frameDecoder whenever it becomes full, and returns the new fill position. Example: with a
     * length of 300, bufferPos 250 and a 100-pixel row, 50 pixels fill the buffer, 300 bytes are
     * written, the other 50 are packed from position 0, and the method returns 50.
     */
    private int packRows(byte[] rowBuffer, int bufferPos, int[] row, ColorPalette palette) {
        int remaining = rowBuffer.length - bufferPos;
        int count = MathUtils.minInt(remaining, row.length);
        int indexInRow = 0;
        int transparentIndex = -1;
        int transparentColor = 0;
        boolean hasTransparentColor;
        // A GifFrame source with a transparent index keeps that index when its effective palette
        // equals the target palette; otherwise it takes the target palette's index of the frame's
        // default color. transparentColor stays 0 in that case, so pixels that end up as 0 map to
        // that index. A source with alpha maps its default color to index 0. With neither,
        // transparentIndex stays -1 and no color is treated specially.
        if (source instanceof GifFrame && ((GifFrame) source).getTransparentIndex() != null) {
            GifFrame gifFrame = (GifFrame) source;
            int index = gifFrame.getTransparentIndex();
            hasTransparentColor = IntSequenceUtil.sameElements(gifFrame.getEffectivePalette(), palette);
            transparentIndex = (hasTransparentColor ? (byte) index : (byte) palette.indexOfColor(gifFrame.getDefaultColor())) & 0xFF;
        } else if (source.hasAlpha()) {
            transparentIndex = 0;
            transparentColor = source.getDefaultColor().toArgb();
        }

        CancellationToken ct = ThreadContext.getCurrentToken();
        while (true) {
            // From here on, hasTransparentColor only records whether a background color is set, so
            // the palette comparison above affects transparentIndex alone.
            hasTransparentColor = hasPalette;
            int alpha = alphaPalette.toArgb();
            if (transparentIndex == -1) {
                for (int i = 0; i < count; i++) {
                    // Cancellation is checked every 100 pixels, starting with the first.
                    if (i % 100 == 0 && ct.isInterrupted())
                        throw new OperationInterruptedException("The operation has been interrupted.");
                    int color = hasTransparentColor ? blendPixel(row[indexInRow++], alpha) : toOpaqueArgb(row[indexInRow++]);
                    rowBuffer[bufferPos++] = (byte) palette.indexOfArgb(color);
                }
            } else {
                for (int i = 0; i < count; i++) {
                    if (i % 100 == 0 && ct.isInterrupted())
                        throw new OperationInterruptedException("The operation has been interrupted.");

                    int color = hasTransparentColor ? blendPixel(row[indexInRow++], alpha) : toOpaqueArgb(row[indexInRow++]);
                    rowBuffer[bufferPos++] = (color == transparentColor) ? (byte) transparentIndex : (byte) palette.indexOfArgb(color);
                }
            }
            if (rowBuffer.length - bufferPos == 0) {
                frameDecoder.write(rowBuffer, bufferPos);
                bufferPos = 0;
            }
            count = MathUtils.minInt(rowBuffer.length - bufferPos, row.length - indexInRow);
            if (count <= 0)
                break;
        }
        return bufferPos;
    }
}
