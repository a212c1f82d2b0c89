/*
 * Loads pixels or raw data from strip-organised TIFF frames by choosing a whole-image or strip
 * loader, both built from the frame's strip settings, and running it over the requested rectangle
 * with PixelDataProcessor. Both paths take the lock handle from the TIFF image, so a TIFF image
 * must be present when they are called.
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
import com.belvovio.redaction.internal.c.a.i.internal.collections.HandleHolder;
import com.belvovio.redaction.internal.core.media.imaging.internal.pixelio.PixelDataProcessor;
import com.belvovio.redaction.internal.core.media.imaging.internal.pixelio.StripLoader;
import com.belvovio.redaction.internal.core.media.imaging.internal.striploaders.FullImageStripPixelLoader;
import com.belvovio.redaction.internal.core.media.imaging.internal.striploaders.FullImageStripRawDataLoader;
import com.belvovio.redaction.internal.core.media.imaging.internal.striploaders.StripPixelLoader;
import com.belvovio.redaction.internal.core.media.imaging.internal.striploaders.StripRawDataLoader;
import com.belvovio.redaction.internal.core.media.imaging.internal.typeutils.TypeHelper;

/**
 * Renders strip based TIFF content in raster form.
 */
public class StripRasterRenderer extends TiffCodecBase
{
    public StripRasterRenderer( TiffOptions options, int width, int height, PixelSource pixelSource )
    {
        super( options, width, height, pixelSource );
    }

    @Override
    public void loadPixels( TiffStream stream, Rectangle destRect, PartialPixelLoader payload )
    {
        // requiresFullImage decides between the whole-image loader and the strip-by-strip one;
        // neither receives the rectangle, which goes only to the processor.
        StripLoader stripLoader = requiresFullImage()
                ? new FullImageStripPixelLoader( this, stream, payload, getFrameInfo().getStripSettings() )
                : new StripPixelLoader( this, stream, payload, getFrameInfo().getStripSettings() );

        // Only loaders that implement HandleHolder receive the lock handle, so other StripLoader
        // types can be used without one.
        if ( TypeHelper.isInstanceOf( stripLoader, HandleHolder.class ) )
        {
            ( ( HandleHolder ) stripLoader ).setHandle( getTiffImage().getLockHandle() );
        }
        PixelDataProcessor.process( destRect, stripLoader, getProcessingContext() );
    }

    @Override
    public void loadRawData( TiffStream stream, Rectangle destRect, RawDataSettings decoder, PartialRawDataLoader pixelFormat )
    {
        // The raw path passes the lock handle straight to the loader constructor, and for the
        // whole-image loader it also passes the image bounds, instead of setting them afterwards.
        PixelDataProcessor.process( destRect, requiresFullImage()
                ? new FullImageStripRawDataLoader( this, stream, getFrameInfo().getStripSettings(), getImageBounds(), decoder, pixelFormat, getTiffImage().getLockHandle() )
                : new StripRawDataLoader( this, stream, getFrameInfo().getStripSettings(), decoder, pixelFormat, getTiffImage().getLockHandle() ), getProcessingContext() );
    }
}
