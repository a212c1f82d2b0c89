/*
 * Loads JPEG-compressed TIFF frames whose JPEG stream is located through tags. The first load call
 * scans the frame's tags once and caches the width, rows per strip, JPEG stream offset, length,
 * restart interval and table arrays. Both load paths then build a whole-image or region JPEG
 * loader from the cached offset, passing this object, whose getters expose the other cached
 * values. They run the loader through PixelDataProcessor and dispose it afterwards.
 */
package com.belvovio.redaction.internal.tiff.codecs;

import com.belvovio.redaction.internal.core.media.imaging.PartialPixelLoader;
import com.belvovio.redaction.internal.core.media.imaging.PartialRawDataLoader;
import com.belvovio.redaction.internal.core.media.imaging.PixelSource;
import com.belvovio.redaction.internal.imaging.RawDataSettings;
import com.belvovio.redaction.internal.core.media.imaging.Rectangle;
import com.belvovio.redaction.internal.fileformats.tiff.TiffTag;
import com.belvovio.redaction.internal.core.media.imaging.fileformats.tiff.filemanagement.TiffStream;
import com.belvovio.redaction.internal.imageoptions.TiffOptions;
import com.belvovio.redaction.internal.core.media.imaging.internal.codecbase.TiffCodecBase;
import com.belvovio.redaction.internal.core.media.imaging.internal.jpegloaders.FullImageJpegPixelLoader;
import com.belvovio.redaction.internal.core.media.imaging.internal.jpegloaders.FullImageJpegRawDataLoader;
import com.belvovio.redaction.internal.core.media.imaging.internal.jpegloaders.JpegDataLoader;
import com.belvovio.redaction.internal.core.media.imaging.internal.jpegloaders.JpegPixelLoader;
import com.belvovio.redaction.internal.core.media.imaging.internal.jpegloaders.JpegRawDataLoader;
import com.belvovio.redaction.internal.core.media.imaging.internal.pixelio.PixelDataProcessor;
import com.belvovio.redaction.internal.core.media.imaging.system.DisposableObject;

public class TiffTagRenderer extends TiffCodecBase
{
    /**
     * These fields stay at 0 or null until readTiffTags runs, and also for any tag that is absent
     * or has an unexpected value type.
     */
    private long jpegOffset;
    private long[] jpegQTables;
    private long[] jpegDcTables;
    private long[] jpegAcTables;
    private int jpegLength;
    private int jpegRestartInterval;
    private int imageWidth;
    private int imageHeight;
    private int rowsPerStrip;
    /**
     * Set only after the full tag scan, so a scan that throws is retried on the next load call.
     */
    private boolean tagsParsed;

    public TiffTagRenderer( TiffOptions options, int width, int height, PixelSource pixelSource )
    {
        super( options, width, height, pixelSource );
    }

    public final int getImageWidth()
    {
        return imageWidth;
    }

    public final int getRowsPerStrip()
    {
        return rowsPerStrip;
    }

    public final int getJpegLength()
    {
        return jpegLength;
    }

    /**
     * Narrows the stored 32-bit unsigned offset to int, so offsets of 2^31 or more come out
     * negative here; the loaders in this class receive the long field instead.
     */
    public final int getJpegOffset()
    {
        return ( int ) jpegOffset;
    }

    public final int getJpegRestartInterval()
    {
        return jpegRestartInterval;
    }

    /**
     * Returns the cached array itself, not a copy.
     */
    public final long[] getJpegAcTables()
    {
        return jpegAcTables;
    }

    public final long[] getJpegDcTables()
    {
        return jpegDcTables;
    }

    public final long[] getJpegQTables()
    {
        return jpegQTables;
    }

    @Override
    public void loadPixels( TiffStream stream, Rectangle destRect, PartialPixelLoader payload )
    {
        // Tags must be parsed before the loader is built, because jpegOffset is passed by value
        // into its constructor; in the other order the loader would get 0.
        this.readTiffTags();
        JpegDataLoader jpegLoader = requiresFullImage()
                ? new FullImageJpegPixelLoader( stream, payload, jpegOffset, this )
                : new JpegPixelLoader( stream, payload, jpegOffset, this );
        // The finally block disposes the loader even if processing throws; the cast requires every
        // JpegDataLoader used here to be a DisposableObject.
        try
        {
            PixelDataProcessor.process( destRect, jpegLoader, getProcessingContext() );
        }
        finally
        {
            ( ( DisposableObject ) jpegLoader ).dispose();
        }
    }

    @Override
    public void loadRawData( TiffStream stream, Rectangle destRect, RawDataSettings decoder, PartialRawDataLoader pixelFormat )
    {
        // Same order as loadPixels: tags are parsed first so the raw loader gets the real offset.
        this.readTiffTags();
        JpegDataLoader imageReader = requiresFullImage()
                ? new FullImageJpegRawDataLoader( stream, jpegOffset, this, decoder, pixelFormat )
                : new JpegRawDataLoader( stream, jpegOffset, this, decoder, pixelFormat );
        try
        {
            PixelDataProcessor.process( destRect, imageReader, getProcessingContext() );
        }
        finally
        {
            ( ( DisposableObject ) imageReader ).dispose();
        }
    }

    private void readTiffTags()
    {
        // Parsing happens once per instance, and later calls return at once.
        if ( tagsParsed )
        {
            return;
        }
        // Tag values are read as objects, so each case checks the value type first
        for ( TiffTag tag : getFrameInfo().getTags() )
        {
            switch ( tag.getId() )
            {
                case 256: // ImageWidth
                    // Only the first array element is used, masked to its low 16 bits, so a stored
                    // -1 reads as 65535.
                    if ( tag.getValue() instanceof int[] )
                        imageWidth = ( ( int[] ) tag.getValue() )[ 0 ] & 0xffff;
                    break;
                case 257: // ImageLength
                    if ( tag.getValue() instanceof int[] )
                        imageHeight = ( ( int[] ) tag.getValue() )[ 0 ] & 0xffff;
                    break;
                case 278: // RowsPerStrip
                    if ( tag.getValue() instanceof int[] )
                        rowsPerStrip = ( ( int[] ) tag.getValue() )[ 0 ] & 0xffff;
                    break;
                case 513: // JPEG interchange format offset
                    // Masking with 0xffffffffL keeps the low 32 bits as an unsigned value, so -1
                    // becomes 4294967295.
                    if ( tag.getValue() instanceof long[] )
                        jpegOffset = ( ( long[] ) tag.getValue() )[ 0 ] & 0xffffffffL;
                    break;
                case 514: // JPEG interchange format length
                    // The length is narrowed to int directly, without masking.
                    if ( tag.getValue() instanceof long[] )
                        jpegLength = ( int ) ( ( ( long[] ) tag.getValue() )[ 0 ] );
                    break;
                case 515: // JPEG restart interval
                    if ( tag.getValue() instanceof long[] )
                        jpegRestartInterval = ( ( int ) ( ( ( long[] ) tag.getValue() )[ 0 ] ) );
                    break;
                case 519: // JPEG quantization tables
                    // The tables are cloned so the cached copy does not change if the tag's array
                    // is modified later.
                    if ( tag.getValue() instanceof long[] )
                        jpegQTables = ( long[] ) ( ( ( long[] ) tag.getValue() ).clone() );
                    break;
                case 520: // JPEG DC tables
                    if ( tag.getValue() instanceof long[] )
                        jpegDcTables = ( long[] ) ( ( ( long[] ) tag.getValue() ).clone() );
                    break;
                case 521: // JPEG AC tables
                    if ( tag.getValue() instanceof long[] )
                        jpegAcTables = ( long[] ) ( ( ( long[] ) tag.getValue() ).clone() );
                    break;
            }
        }
        this.tagsParsed = true;
    }
}
