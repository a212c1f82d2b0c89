/*
 * Loads pixels or raw data from tiled TIFF frames by choosing a whole-image or region tile loader
 * and running it through PixelDataProcessor over the requested rectangle. When requiresFullImage
 * is true, the loader covers the whole frame from the origin while processing still targets the
 * caller's rectangle; otherwise both use the caller's rectangle.
 */
package com.belvovio.redaction.internal.tiff.codecs;

import com.belvovio.redaction.internal.core.media.imaging.PartialPixelLoader;
import com.belvovio.redaction.internal.core.media.imaging.PartialRawDataLoader;
import com.belvovio.redaction.internal.core.media.imaging.PixelSource;
import com.belvovio.redaction.internal.imaging.RawDataSettings;
import com.belvovio.redaction.internal.core.media.imaging.Rectangle;
import com.belvovio.redaction.internal.core.media.imaging.fileformats.tiff.filemanagement.TiffStream;
import com.belvovio.redaction.internal.imageoptions.TiffOptions;
import com.belvovio.redaction.internal.core.media.imaging.internal.codecbase.TiffCodecBase;
import com.belvovio.redaction.internal.core.media.imaging.internal.loaderbase.RawDataLoader;
import com.belvovio.redaction.internal.core.media.imaging.internal.pixelio.PixelDataProcessor;
import com.belvovio.redaction.internal.core.media.imaging.internal.pixelio.RegionLoader;
import com.belvovio.redaction.internal.core.media.imaging.internal.rawtileloaders.FullImageRawTileLoader;
import com.belvovio.redaction.internal.core.media.imaging.internal.rawtileloaders.RegionRawTileLoader;
import com.belvovio.redaction.internal.core.media.imaging.internal.tileloaders.FullImageTileLoader;
import com.belvovio.redaction.internal.core.media.imaging.internal.tileloaders.RegionTileLoader;

/**
 * Loads TIFF content in raster form through region based loaders.
 */
public class TiledRasterRenderer extends TiffCodecBase
{
    public TiledRasterRenderer( TiffOptions options, int width, int height, PixelSource pixelSource )
    {
        super( options, width, height, pixelSource );
    }

    @Override
    public void loadPixels( TiffStream stream, Rectangle destRect, PartialPixelLoader payload )
    {
        // Determine the active render region.
        Rectangle activeRegion = requiresFullImage()
                ? new Rectangle( 0, 0, getWidth(), getHeight() )
                : destRect;

        // Select the loader depending on whether the full image is required.
        RegionLoader tileLoader = requiresFullImage()
                ? new FullImageTileLoader( this, stream, payload, activeRegion )
                : new RegionTileLoader( this, stream, payload, destRect );

        // The lock handle comes from the TIFF image, so one must be present; it is set after
        // construction and before processing.
        tileLoader.setLockHandle( getTiffImage().getLockHandle() );

        // The processor always receives destRect: for an 800x600 frame that needs the full image,
        // a request for 100x50 at (10,20) builds a loader over 0,0,800,600 but processes only the
        // requested area.
        PixelDataProcessor.process( destRect, tileLoader, getProcessingContext() );
    }

    /**
     * Both raw loaders receive activeRegion, which equals destRect unless the full image is
     * required.
     */
    @Override
    public void loadRawData( TiffStream stream, Rectangle destRect, RawDataSettings decoder, PartialRawDataLoader pixelFormat )
    {
        // Determine the active render region.
        Rectangle activeRegion = requiresFullImage()
                ? new Rectangle( 0, 0, getWidth(), getHeight() )
                : destRect;

        // Select the raw loader depending on whether the full image is required.
        RawDataLoader tileLoader = requiresFullImage()
                ? new FullImageRawTileLoader( this, stream, decoder, pixelFormat, activeRegion )
                : new RegionRawTileLoader( this, stream, decoder, pixelFormat, activeRegion );

        // The finally block closes the raw loader even if processing throws.
        try
        {
            PixelDataProcessor.process( destRect, tileLoader, getProcessingContext() );
        }
        finally
        {
            tileLoader.close();
        }
    }
}
