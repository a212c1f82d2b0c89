package com.belvovio.redaction.internal.tiff.codecs;

import com.belvovio.redaction.internal.core.media.imaging.PixelSource;
import com.belvovio.redaction.internal.imageoptions.TiffOptions;
import com.belvovio.redaction.internal.core.media.imaging.internal.bitreaders.BitPackedStripReader;
import com.belvovio.redaction.internal.c.a.i.internal.buffers.DecodeResult;
import com.belvovio.redaction.internal.core.media.imaging.internal.strips.StripData;

/**
 * Decodes strip data through a bit-packed reader using 8 bits per sample.
 */
public class ByteStripDecoder extends StripDecoderBase
{
    /**
     * Number of bits used to represent each pixel sample.
     */
    private int bitsPerSample = 8;

    /**
     * Underlying reader responsible for reading the bit-packed strip data.
     */
    private BitPackedStripReader decoder;

    /**
     * Creates a new strip decoder for byte-packed pixel data.
     */
    public ByteStripDecoder( TiffOptions metadata, int currentFrame, int totalFrames, PixelSource sampleSource )
    {
        super( metadata, currentFrame, totalFrames, sampleSource );
    }

    /**
     * Prepares the decoder with the strip data stream.
     * Creates the bit-packed data reader and resets it.
     */
    @Override
    public void initialize( StripData stripData )
    {
        // A fresh reader is built for every strip, so no read position carries over from an
        // earlier strip. Samples are always read as 8 bits.
        decoder = new BitPackedStripReader( stripData, bitsPerSample );
        // The reader is reset right after creation, before decodeStrip can read from it.
        decoder.reset();
    }

    /**
     * Decodes strip data into the provided buffer.
     * Reads the strip using the underlying bit-packed data reader
     * and returns the decoding result.
     */
    @Override
    public DecodeResult decodeStrip( byte[] targetBuffer, int bufferLength )
    {
        // initialize must run first. Until then decoder is null and this call throws
        // NullPointerException.
        return decoder.read( targetBuffer, bufferLength );
    }


}
