package com.belvovio.redaction.internal.tiff.codecs;

import com.belvovio.redaction.internal.core.media.imaging.PixelSource;
import com.belvovio.redaction.internal.imageoptions.TiffOptions;
import com.belvovio.redaction.internal.core.media.imaging.internal.Exceptions.IndexOutOfRangeException;
import com.belvovio.redaction.internal.core.media.imaging.internal.Exceptions.NullArgumentException;
import com.belvovio.redaction.internal.c.a.i.internal.buffers.DecodeResult;
import com.belvovio.redaction.internal.core.media.imaging.internal.strips.StripData;

/**
 * Strip decoder that copies strip bytes unchanged from the source.
 */
public class RawStripDecoder extends StripDecoderBase {

    /**
     * The strip data source stream.
     */
    private StripData stripSource;

    /**
     * Number of bytes already read from the strip source.
     */
    private long bytesRead;

    /**
     * Initializes a new raw strip decoder instance.
     */
    public RawStripDecoder( TiffOptions image, int frameId, int totalFrames, PixelSource dataSource ) {
        super( image, frameId, totalFrames, dataSource );
    }

    /**
     * Reads raw strip data directly from the underlying source stream
     * starting at the current read position.
     */
    @Override
    public DecodeResult decodeStrip( byte[] buffer, int maxBytes ) {
        // decodeStrip is valid only after initialize has supplied a strip.
        if( stripSource == null ) throw new NullArgumentException();

        // A zero request returns an empty result without reading. A negative request throws.
        if( maxBytes <= 0 ) {
            if( maxBytes == 0 ) return new DecodeResult();
            throw new IndexOutOfRangeException( "bufferLength" );
        }

        RawStripDecoder self = this;
        // The absolute read position is the strip offset plus the bytes already consumed, e.g.
        // offset 1000 with 300 read gives 1300.
        long bytesToRead = self.stripSource.getOffset() + self.bytesRead;
        // The request is clamped to the bytes left in the strip. Once the strip is used up,
        // remaining is 0 and a zero-byte read is reported as a failure.
        long remaining = Math.min( self.stripSource.getLength() - self.bytesRead, maxBytes );
        long bytesReadNow = self.stripSource.getSource().read( buffer, 0, bytesToRead, remaining );

        self.bytesRead += bytesReadNow;

        boolean success = bytesReadNow > 0;
        DecodeResult result = new DecodeResult();
        result.setLength(( int ) bytesReadNow);
        result.setSuccess(success);

        result.setErrorMessage(success ? null : "Invalid or insufficient strip data.");

        return result;
    }

    /**
     * Initializes the decoder with the provided source stream and resets
     * its internal read position to start reading from the beginning of the stream.
     */
    @Override
    public void initialize( StripData stripSource ) {
        // The counter is reset so reading starts at the new strip's first byte.
        this.stripSource = stripSource;
        this.bytesRead = 0;
    }
}
