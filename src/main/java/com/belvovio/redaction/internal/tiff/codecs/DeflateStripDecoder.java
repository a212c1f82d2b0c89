/*
 * Decodes Deflate-compressed TIFF strips by wrapping each strip's byte range in a decompressing
 * stream and pulling decoded bytes from it on demand. initialize must run before decodeStrip,
 * because decodeStrip reads from the stream that initialize builds, and each initialize call
 * replaces that stream.
 */
package com.belvovio.redaction.internal.tiff.codecs;

import com.belvovio.redaction.internal.core.media.imaging.PixelSource;
import com.belvovio.redaction.internal.imageoptions.TiffOptions;
import com.belvovio.redaction.internal.core.media.imaging.internal.compression.CompressionUtils;
import com.belvovio.redaction.internal.c.a.i.internal.buffers.DecodeResult;
import com.belvovio.redaction.internal.core.media.imaging.internal.streams.StreamView;
import com.belvovio.redaction.internal.core.media.imaging.internal.strips.StripData;
import com.belvovio.redaction.internal.core.media.imaging.internal.substreams.StreamSegment;
import com.belvovio.redaction.internal.core.media.imaging.system.io.Stream;

public class DeflateStripDecoder extends StripDecoderBase
{
    /**
     * Decompressor over the current strip; null until the first initialize call.
     */
    private Stream deflateStream;

    public DeflateStripDecoder( TiffOptions image, int frameIdx, int padWidth, PixelSource pxSource )
    {
        super( image, frameIdx, padWidth, pxSource );
    }

    @Override
    public void initialize( StripData stream )
    {
        // Disposes the previous strip's decompressor before replacing it, so switching strips does
        // not leave it open.
        if ( deflateStream != null )
            deflateStream.dispose();
        deflateStream = CompressionUtils.createDecompressor( new StreamView( getFrameInfo().getStreamContainer(), new StreamSegment( stream.getSource().getStream(), stream.getOffset(), stream.getLength() ) ), 1, true );
    }

    @Override
    public DecodeResult decodeStrip( byte[] buffer, int bufferSize )
    {
        DecodeResult sr = new DecodeResult();
        sr.setLength( CompressionUtils.read( deflateStream, buffer, 0, bufferSize ) );
        // A read that yields no bytes is reported as a failure, which lets callers stop at the end
        // of the strip's data.
        sr.setSuccess( sr.getLength() > 0 );

        return sr;
    }
}
