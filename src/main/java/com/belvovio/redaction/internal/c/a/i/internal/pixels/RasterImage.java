package com.belvovio.redaction.internal.c.a.i.internal.pixels;

import com.belvovio.redaction.internal.imaging.ColorPalette;
import com.belvovio.redaction.internal.imaging.PixelFormat;
import com.belvovio.redaction.internal.imaging.PixelRowWriter;
import com.belvovio.redaction.internal.imaging.RasterImage3;
import com.belvovio.redaction.internal.imaging.RawDataSettings;
import com.belvovio.redaction.internal.core.api.imaging.RawPixelHandler;
import com.belvovio.redaction.internal.imaging.Rectangle2;
import com.belvovio.redaction.internal.core.api.imaging.internal.providers.BufferProvider;
import com.belvovio.redaction.internal.core.api.imaging.internal.buffers.RasterSurface;
import com.belvovio.redaction.internal.core.api.imaging.internal.buffers.RegionProcessor;
import com.belvovio.redaction.internal.core.api.imaging.internal.buffers.RenderWriter;
import com.belvovio.redaction.internal.core.api.imaging.internal.regions.RegionHandler;
import com.belvovio.redaction.internal.core.api.imaging.internal.runtime.SourceFactory;
import com.belvovio.redaction.internal.core.api.imaging.system.Disposable;

/**
 * Raster surface backed by a pixel buffer.
 *
 * @param <T> The pixel value type.
 */
public abstract class RasterImage<T extends Number> implements BufferProvider<T>, RasterSurface, Disposable {
    
    /**
     * The pixel buffer
     */
    protected final PixelBuffer<T> pixelSource;

    /**
     * Holder of the source image.
     */
    private final SourceFactory factory;
    
    /**
     * The bitsPerPixel (initial provider)
     */
    private int bitsPerPixel;
    
    // Constructors
    /**
     * Initializes a new instance of the {@code RasterImage} class.
     * @param pixelSource The pixel source.
     * @param image The source image.
     */
    public RasterImage(PixelBuffer<T> pixelSource, RasterImage3 image) {
        this.pixelSource = pixelSource;
        // The factory keeps the source image for readRawPixels and for the region handler in
        // processPixels.
        this.factory = new SourceFactory(image);
        
        RasterImage3 initImage = image;
        RasterImage self = this;
        try {
            // With no source image, the surface reports 32 bits per pixel.
            if (initImage == null) {
                self.bitsPerPixel = 32;
            }
            else {
                self.bitsPerPixel = initImage.getBitsPerPixel();
                // Depths under 32 are raised to 32, so bitsPerPixel is never below 32.
                if (self.bitsPerPixel < 32) {
                    self.bitsPerPixel = 32;
                }
            }
        }
        catch (RuntimeException runtimeException) {
            // Any runtime exception while reading the depth falls back to 32 instead of failing
            // construction.
            self.bitsPerPixel = 32;
        }
    }

    // Methods
    /**
     * Sets the palette.
     * @param palette The palette.
     */
    @Override
    public final void setPalette(ColorPalette palette) {
        pixelSource.setPalette(palette);
    }

    /**
     * Tells whether the pixels can be evaluated directly.
     * @return True for a direct, contiguous 4-byte pixel buffer.
     */ 
    @Override
    public final boolean isReadyForEvaluation() {
        // Direct evaluation needs a direct, contiguous buffer of 4-byte pixels.
        return pixelSource.isDirect() && pixelSource.getPixelSize() == 4 && pixelSource.isContiguous();
    }

    /**
     * Creates the raw data settings of the buffer.
     * @return The settings.
     */
    @Override
    public final RawDataSettings createRawDataSettings()
    {
        RawDataSettings settings = new RawDataSettings();
        // The palette type is always ARGB32, whatever the pixel size.
        settings.setPaletteType(PixelFormat.getArgb32());
        // Row bytes include the whole stride. Example: stride 100 at 4 bytes gives 400.
        settings.setRowBytes(pixelSource.getStride() * pixelSource.bytesPerPixel);
        return settings;        
    }

    /**
     * PixelBuffer getter
     * @return The pixel buffer.
     */
    @Override
    public final PixelBuffer<T> getPixelBuffer() {
        return pixelSource;
    }
    
    /**
     * Reads the raw pixels from the source image.
     */
    @Override
    public final void readRawPixels(Rectangle2 value, RawDataSettings rawImageDataSettings,
        RawPixelHandler rawPixelDataHandler)
    {
        ((RasterImage3)factory.getSource()).readRawPixels(value, rawPixelDataHandler, rawImageDataSettings);
    }

    /**
     * Processes the pixels of the region.
     * @param region The region.
     * @param writer The pixel row writer.
     */
    @Override
    public final void processPixels(Rectangle2 region, PixelRowWriter writer) {
        // A new direct processor is made for every call.
        PixelProcessor<? extends Number> processor = createProcessor(true, pixelSource);

        // Create writer
        RenderWriter renderWriter = new RenderWriter(processor.createRenderer(), writer);

        // Process
        RegionProcessor.process(region, renderWriter, (RegionHandler) factory.getSource());
    }

    /**
     * Create PixelProcessor for current PixelsBuffer
     * @param direct If set to true direct access.
     * @param pixelSource The pixel buffer.
     * @return The processor.
     */
    protected abstract PixelProcessor<? extends Number> createProcessor(boolean direct, PixelBuffer<?> pixelSource);
       
    /**
     * Dispose RasterImage and its PixelsBuffer
     */
    @Override
    public void dispose() {
    	// Only the pixel buffer is closed here; the source image held by the factory is not
    	// disposed.
    	if (pixelSource != null) {
    		pixelSource.close();
    	}
    }           
}
