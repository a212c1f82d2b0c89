/*
 * Builds per-row pixel converters that turn raster data from a source's own format into a target
 * format, choosing one by the source pixel format code and by whether format or bit depth differ.
 * The constructor fixes the target settings and the needsConversion flag. createConverter then
 * picks a pass-through, preset, stream-based or factory-built converter. It initializes that
 * converter with the rectangles and row sizes, attaches primary and secondary streams when the
 * converter accepts them, and wraps it in a PixelConverterAdapter.
 */
package com.belvovio.redaction.internal.core.media.imaging.internal.conversion;

import com.belvovio.redaction.internal.core.media.imaging.ImageContext;
import com.belvovio.redaction.internal.imaging.LoadOptions2;
import com.belvovio.redaction.internal.imaging.PixelFormat;
import com.belvovio.redaction.internal.imaging.RawDataSettings;
import com.belvovio.redaction.internal.imaging.Rectangle2;
import com.belvovio.redaction.internal.vendor.imaging.core.internal.io.BitStream;
import com.belvovio.redaction.internal.core.media.imaging.internal.buffers.DefaultStreams;
import com.belvovio.redaction.internal.c.a.i.internal.buffers.FrameRowSink;
import com.belvovio.redaction.internal.core.media.imaging.internal.buffers.StreamSettings;
import com.belvovio.redaction.internal.core.media.imaging.internal.jpegcodec.PixelConverterAdapter;
import com.belvovio.redaction.internal.core.media.imaging.internal.pixelbuffers.PixelBuffer;
import com.belvovio.redaction.internal.core.media.imaging.internal.pixelbuffers.PixelBufferFactory;
import com.belvovio.redaction.internal.core.media.imaging.internal.pixelconversion.ConverterFactory;
import com.belvovio.redaction.internal.core.media.imaging.internal.pixelconversion.Format4StreamConverter;
import com.belvovio.redaction.internal.core.media.imaging.internal.pixelconversion.Format5Converter;
import com.belvovio.redaction.internal.core.media.imaging.internal.pixelconversion.Format5StreamConverter;
import com.belvovio.redaction.internal.core.media.imaging.internal.pixelconversion.PassThroughConverter;
import com.belvovio.redaction.internal.core.media.imaging.internal.pixelconversion.PixelConverter;
import com.belvovio.redaction.internal.core.media.imaging.internal.pixelconversion.PresetFormatConverter;
import com.belvovio.redaction.internal.core.media.imaging.internal.pixelconversion.StreamAwareConverter;
import com.belvovio.redaction.internal.core.media.imaging.internal.streamchecks.StreamChecker;
import com.belvovio.redaction.internal.core.media.imaging.sources.StreamSource;
import com.belvovio.redaction.internal.core.media.imaging.system.io.Stream;

/**
 * Base class that creates row converters for raster image data.
 */
public abstract class RasterConverter<T extends RasterDataSource> implements FrameRowSink {
    protected final T source;
    protected final ImageContext context;
    protected final StreamSettings sourceInfo;

    /**
     * One-byte buffer built once in the constructor and handed to every adapter this instance
     * creates.
     */
    protected final PixelBuffer defaultBytes;

    /**
     * Settings the rows are converted into; equals the source's own settings when no target is
     * given.
     */
    protected RawDataSettings target;

    protected boolean needsConversion;
    /**
     * Tag and offset come from the load options and are passed to each converter; offset is only
     * ever set to 0.
     */
    protected Object tag;
    protected int offset;

    /**
     * Rounding and clamping flags passed to stream-aware converters; subclasses can change them
     * before creating converters.
     */
    protected boolean roundHalfUp = true;
    protected boolean clampOutput = true;

    public RasterConverter(T source, ImageContext context, RawDataSettings target, StreamSettings sourceInfo,
                           LoadOptions2 options) {
        this.source = source;
        this.context = context;
        this.sourceInfo = sourceInfo;
        // With no target the source settings are reused, so rows go through the pass-through
        // converter.
        if (target == null) {
            this.target = source.getDataSettings();
            this.needsConversion = false;
        } else {
            this.target = target;
            PixelFormat sourceFormat = source.getDataSettings().getFormat();
            // Conversion is needed when the pixel format code or the bit depth differs, e.g. 24
            // versus 8 bits per pixel even under the same format code.
            this.needsConversion = sourceFormat.getPixelFormat() != target.getFormat().getPixelFormat()
                    ||
                    sourceFormat.getBitsPerPixel() != target.getFormat().getBitsPerPixel();
        }
        // Without load options the tag stays null and offset stays 0.
        if (options != null) {
            tag = options.getTag();
            offset = 0;
        }
        defaultBytes = PixelBufferFactory.create(byte.class, 1);
    }

    protected PixelConverterAdapter createRowConverter(Rectangle2 sourceRect, Rectangle2 targetRect,
                                   int defaultOffset) {
        return createConverter(source.getDataSettings().getFormat(), target.getFormat(), sourceRect.copy(), targetRect.copy());
    }

    protected final PixelConverterAdapter createConverter(PixelFormat sourceFormat, PixelFormat targetFormat, Rectangle2 sourceRect, Rectangle2 targetRect) {
        PixelConverter converter;
        Stream primarySource = null;
        Stream secondarySource = null;
        StreamSettings sourceInfo = this.sourceInfo;
        int sourcePixelSize = sourceFormat.getBytesPerPixel();
        int targetPixelSize = targetFormat.getBytesPerPixel();

        // Row size in the target format over the source width: 100 pixels at 3 bytes each gives
        // 300 bytes.
        int targetRowSize = sourceRect.getWidth() * targetPixelSize;
        // Sub-byte formats pack pixels into bits, so the size comes from the total bit count,
        // width times bits per pixel.
        if (targetFormat.getBitsPerPixel() < 8) {
            targetRowSize = BitStream.bytesForBits(sourceRect.getWidth() * targetFormat.getBitsPerPixel());
        }

        if (needsConversion) {
            Stream primaryFallback = DefaultStreams.getPrimary().getStream();
            Stream secondaryFallback = DefaultStreams.getSecondary().getStream();
            StreamSource sourcePrimary = sourceInfo != null ? sourceInfo.getPrimarySource() : null;
            StreamSource sourceSecondary = sourceInfo != null ? sourceInfo.getSecondarySource() : null;
            boolean managedMode = sourceInfo != null && sourceInfo.isManagedMode();

            // Format code 5 uses streams only when some are configured outside managed mode; a
            // configured primary that fails StreamChecker is swapped for the default primary.
            if (sourceFormat.getPixelFormat() == 5) {
                // A configured primary stream that fails the check is replaced by the default one
                Stream surrogatePrimary = sourcePrimary != null ? sourcePrimary.getStream() : null;
                surrogatePrimary = surrogatePrimary != null && new StreamChecker(surrogatePrimary).isValid()
                        ? surrogatePrimary
                        : primaryFallback;

                Stream surrogateSecondary = sourceSecondary != null ? sourceSecondary.getStream() : null;
                // Managed mode, or having neither a primary source nor a secondary stream, selects
                // the stream-less converter.
                if (managedMode || !(sourcePrimary != null || surrogateSecondary != null)) {
                    converter = new Format5Converter();
                } else {
                    // Here managedMode is false, so the checked primary and the configured
                    // secondary are used, with the default secondary when none is configured.
                    primarySource = surrogatePrimary != null && !managedMode
                            ? surrogatePrimary
                            : primaryFallback;

                    secondarySource = surrogateSecondary != null && !managedMode
                            ? surrogateSecondary
                            : secondaryFallback;
                    converter = new Format5StreamConverter();
                }
            } else if (sourceFormat.getPixelFormat() == 4) {
                // Format code 4 always takes streams: the configured ones, unless managed mode or
                // their absence forces the defaults.
                primarySource = sourcePrimary != null && !managedMode
                        ? sourcePrimary.getStream()
                        : primaryFallback;
                secondarySource = sourceSecondary != null && !managedMode
                        ? sourceSecondary.getStream()
                        : secondaryFallback;
                converter = new Format4StreamConverter();
            } else if (PixelFormat.areEqual(sourceFormat, PixelFormat.getPresetFormat())
                    && targetFormat.supportsPresetConversion()) {
                converter = new PresetFormatConverter();
            } else {
                // Other format pairs go to the factory; the result is initialized again below with
                // the same arguments.
                converter = ConverterFactory.create(targetRect.getWidth(), targetRect.getHeight(),
                        targetRect.getWidth() * sourcePixelSize, null,
                        sourceFormat, sourceRect.copy(), target.getPalette(),
                        targetFormat, targetRowSize, 0, null, null, 0,
                        tag, offset);
            }
        } else {
            // Matching formats need no conversion.
            converter = new PassThroughConverter();
        }
        // The source row stride is the target width times the source bytes per pixel.
        converter.initialize(targetRect.getWidth(), targetRect.getHeight(),
                targetRect.getWidth() * sourcePixelSize, null,
                sourceFormat, sourceRect.copy(), target.getPalette(),
                targetFormat, targetRowSize, 0, null, null, 0,
                tag, offset);
        // Only the format 4 and 5 stream branches set both streams, so other converters never
        // receive them here.
        if (primarySource != null && secondarySource != null
                && converter instanceof StreamAwareConverter) {
            ((StreamAwareConverter) converter).setStreams(
                    primarySource,
                    secondarySource,
                    roundHalfUp,
                    clampOutput);
        }
        // The adapter gets the target pixel size and the shared one-byte buffer.
        return new PixelConverterAdapter(converter, targetPixelSize,
                defaultBytes);
    }
}
