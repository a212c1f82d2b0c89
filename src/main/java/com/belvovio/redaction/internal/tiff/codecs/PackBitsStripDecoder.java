package com.belvovio.redaction.internal.tiff.codecs;

import com.belvovio.redaction.internal.core.media.imaging.PixelSource;
import com.belvovio.redaction.internal.imageoptions.TiffOptions;
import com.belvovio.redaction.internal.c.a.i.internal.buffers.DecodeResult;
import com.belvovio.redaction.internal.core.media.imaging.internal.pixelio.StripChunk;
import com.belvovio.redaction.internal.core.media.imaging.internal.pixelio.StripChunkSource;
import com.belvovio.redaction.internal.core.media.imaging.internal.strips.StripData;

/**
 * Decodes compressed strip data for the PackBits compressed TIFF format.
 */
public class PackBitsStripDecoder extends StripDecoderBase
{
    /**
     * PackBits strip decoder instance responsible for decompressing
     * PackBits RLE-compressed strip data.
     */
    private PackBitsReader reader;

    /**
     * Creates a new instance.
     */
    public PackBitsStripDecoder( TiffOptions image, int strip, int totalStrips, PixelSource source )
    {
        super( image, strip, totalStrips, source );
    }

    /**
     * Prepares the PackBits stream reader with the initial stream.
     */
    @Override
    public void initialize( StripData stream )
    {
        // A new reader per strip starts with state 0 and no chunk, so no run carries over between
        // strips.
        reader = new PackBitsReader( stream );
    }

    /**
     * Decompresses up to the requested number of bytes from the current PackBits stream position.
     */
    @Override
    public DecodeResult decodeStrip( byte[] destination, int count )
    {
        return reader.decodeInto( destination, count );
    }


    /**
     * RLE state machine: state 0 reads a header byte, state 1 copies literal bytes, state 2
     * repeats one byte. The state survives between decodeInto calls, so a run cut off by count
     * resumes on the next call.
     */
    private static class PackBitsReader
    {
        /**
         * Input data stream for reading compressed input bytes.
         */
        private final StripChunkSource source;

        /**
         * Compressed data of the current chunk.
         */
        private byte[] stripData = null;

        /**
         * Length of the current chunk.
         */
        private int stripLength;

        /**
         * Current read position within the chunk data buffer.
         */
        private int bufferPos;

        /**
         * Current state of the RLE decoder.
         */
        private int state = 0;

        /**
         * Number of bytes already written in the current run.
         */
        private int copiedCount;

        /**
         * Current run length for literal or repeated data.
         */
        private int runLength;

        /**
         * Initializes the reader with the given stream.
         */
        public PackBitsReader( StripChunkSource source )
        {
            this.source = source;
        }

        /**
         * Decompresses up to the requested number of bytes from the current PackBits stream position.
         */
        public final DecodeResult decodeInto( byte[] destination, int count )
        {
            int produced = 0;

            while ( produced < count )
            {
                // A new chunk is fetched when none is loaded yet or bufferPos has reached
                // stripLength.
                if ( stripData == null || bufferPos > stripLength - 1 )
                {
                    StripChunk cacheKey = source.readNextChunk();

                    // rowCount 1 breaks out and returns success with the bytes produced so far.
                    // rowCount 2 returns a failure carrying the chunk's name, with no length set.
                    if ( cacheKey.rowCount == 1 )
                    {
                        // End of data
                        break;
                    }
                    else if ( cacheKey.rowCount == 2 )
                    {
                        DecodeResult result = new DecodeResult();
                        result.setSuccess( false );
                        result.setErrorMessage( cacheKey.name );
                        return result;
                    }

                    stripData = cacheKey.data;
                    // clipX, not data.length, bounds the valid bytes of the chunk.
                    stripLength = cacheKey.clipX;
                    bufferPos = 0;
                }

                // Run-Length Encoding Decompression
                if ( state == 0 )
                {
                    byte code = stripData[ bufferPos++ ];

                    // Header 0..127 means copy the next n+1 bytes as they are, e.g. 2 gives 3
                    // bytes. Header -1..-127 means repeat the next byte -n+1 times, e.g. -3 gives
                    // 4 copies. Header -128 is a no-op; the next byte is read as a new header.
                    if ( code >= 0 )
                    {
                        state = 1;
                        runLength = code + 1;
                        copiedCount = 0;
                    }
                    else if ( code >= -127 )
                    {
                        state = 2;
                        runLength = -code + 1;
                        copiedCount = 0;
                    }
                }
                else if ( state == 1 )
                {
                    // loop for literal byte write
                    while ( copiedCount < runLength && bufferPos < stripLength && produced < count )
                    {
                        destination[ produced++ ] = stripData[ bufferPos++ ];
                        copiedCount++;
                    }

                    if ( copiedCount == runLength )
                        state = 0;
                }
                else if ( state == 2 )
                {
                    // The repeated byte is read without advancing. The position moves past it only
                    // after the whole run is written, so a run split across calls repeats the same
                    // byte.
                    byte value = stripData[ bufferPos ];

                    // reproduce the byte
                    while ( copiedCount < runLength && produced < count )
                    {
                        destination[ produced++ ] = value;
                        copiedCount++;
                    }

                    if ( copiedCount == runLength )
                    {
                        bufferPos++;
                        state = 0;
                    }
                }
            }
            DecodeResult result = new DecodeResult();
            result.setSuccess( true );
            result.setLength( produced );
            return result;

        }
    }

}
