/*
 * Supplies the shared loading logic for strip codecs: subclasses only define how to start on a
 * strip and how to pull decoded bytes from it. loadPixels and loadRawData pick a loader by image
 * layout, hand this decoder to it, and run it through PixelDataProcessor. Both paths choose the
 * same way: a full-image loader when requiresFullImage is true, otherwise a contiguous or planar
 * loader by the PlanarConfiguration value. Each loader is released once processing ends, even if
 * processing throws.
 */
package com.belvovio.redaction.internal.tiff.codecs;

import com.belvovio.redaction.internal.core.media.imaging.PartialPixelLoader;
import com.belvovio.redaction.internal.core.media.imaging.PartialRawDataLoader;
import com.belvovio.redaction.internal.core.media.imaging.PixelSource;
import com.belvovio.redaction.internal.imaging.RawDataSettings;
import com.belvovio.redaction.internal.core.media.imaging.Rectangle;
import com.belvovio.redaction.internal.fileformats.tiff.TiffRasterImage;
import com.belvovio.redaction.internal.core.media.imaging.fileformats.tiff.filemanagement.TiffStream;
import com.belvovio.redaction.internal.imageoptions.TiffOptions;
import com.belvovio.redaction.internal.core.media.imaging.internal.codecbase.TiffCodecBase;
import com.belvovio.redaction.internal.c.a.i.internal.tiffstrip.ContiguousStripLoader;
import com.belvovio.redaction.internal.core.media.imaging.internal.decodedstrips.FullImageRawStripLoader;
import com.belvovio.redaction.internal.core.media.imaging.internal.decodedstrips.FullImageStripLoader;
import com.belvovio.redaction.internal.core.media.imaging.internal.decodedstrips.PlanarRawStripLoader;
import com.belvovio.redaction.internal.c.a.i.internal.tiffstrip.PlanarStripLoader;
import com.belvovio.redaction.internal.c.a.i.internal.tiffstrip.RawStripLoader;
import com.belvovio.redaction.internal.core.media.imaging.internal.loaderbase.DataLoader;
import com.belvovio.redaction.internal.core.media.imaging.internal.locking.LockHandle;
import com.belvovio.redaction.internal.c.a.i.internal.buffers.DecodeResult;
import com.belvovio.redaction.internal.core.media.imaging.internal.pixelio.PixelDataProcessor;
import com.belvovio.redaction.internal.core.media.imaging.internal.strips.StripData;

public abstract class StripDecoderBase extends TiffCodecBase {
    protected StripDecoderBase( TiffOptions options, int frameNumber, int documentId, PixelSource dataStream ) {
        super( options, frameNumber, documentId, dataStream );
    }

    @Override
    public void loadPixels( TiffStream outputStream, Rectangle strip, PartialPixelLoader dams ) {
        int planeNumber = getFrameInfo().getPlanarConfiguration();
        TiffRasterImage tiffRasterImage = getTiffImage();
        // With no TIFF raster image, the loaders receive a null lock handle.
        LockHandle cacheToLock = tiffRasterImage != null ? tiffRasterImage.getLockHandle() : null;

        DataLoader defamsProcessor;
        // The full-image check comes first, so it wins over the planar setting; in TIFF, value 1
        // means chunky (interleaved samples), and any other value takes the planar loader.
        if ( requiresFullImage() ) {
            defamsProcessor = new FullImageStripLoader( this, outputStream, dams, strip, cacheToLock );
        } else if ( planeNumber == 1 ) {
            defamsProcessor = new ContiguousStripLoader(
                this,
                outputStream,
                dams,
                strip,
                cacheToLock );
        } else {
            defamsProcessor = new PlanarStripLoader(
                this,
                outputStream,
                dams,
                strip,
                cacheToLock );
        }

        // The finally block disposes the loader whether processing completes or throws.
        try {
            PixelDataProcessor.process( strip, defamsProcessor, getProcessingContext() );
        } finally {
            defamsProcessor.dispose();
        }
    }

    @Override
    public void loadRawData( TiffStream outputStream, Rectangle strip, RawDataSettings decodingCallback, PartialRawDataLoader grayscaleConverter ) {
        DataLoader defamsProcessor;
        // Unlike the strip-based raw loaders, the full-image raw loader is not given the requested
        // rectangle.
        if ( requiresFullImage() )
            defamsProcessor = new FullImageRawStripLoader( this, outputStream, decodingCallback, grayscaleConverter );
        else if ( getFrameInfo().getPlanarConfiguration() == 1 )
            defamsProcessor = new RawStripLoader(
                this,
                outputStream,
                decodingCallback,
                grayscaleConverter,
                strip );
        else
            defamsProcessor = new PlanarRawStripLoader(
                this,
                outputStream,
                decodingCallback,
                grayscaleConverter,
                strip );

        // try-with-resources closes the loader on every exit path, matching the dispose in
        // loadPixels.
        try ( DataLoader tileProcessor = defamsProcessor ) {
            PixelDataProcessor.process( strip, tileProcessor, getProcessingContext() );
        }
    }

    /**
     * Contract for subclasses: set up reading of one strip's data; it must be called before
     * decodeStrip, and in the subclasses shown each call restarts reading at the new strip.
     */
    public abstract void initialize( StripData data );

    /**
     * Contract for subclasses: fill buffer with at most length decoded bytes and report the count
     * and success in the returned result.
     */
    public abstract DecodeResult decodeStrip( byte[] buffer, int length );
}
