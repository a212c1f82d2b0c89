/*
 * Expands PackBits run-length data: each decode call reads one header byte and writes one run to
 * the output, returning false at end of stream or on the 0x80 marker.
 */
package com.belvovio.redaction.internal.filters;

import com.belvovio.redaction.internal.core.engine.imaging.internal.buffers.FilterOutput;
import com.belvovio.redaction.internal.c.a.i.internal.postscript.PostScriptLexer;

import java.util.Arrays;

public class PackBitsDecoder extends Filter
{
    @Override
    public boolean decode(FilterOutput output)
    {
        output.reset();
        int readByte = getStream().readByte();
        
        // 0x80 marks the end of data
        if (readByte < 0 || readByte == 0x80)
            return false;
            
        int header = readByte & 0xFF;
        if (header <= 0x7F)
        {
            // Headers 0x00 to 0x7F copy header+1 literal bytes, so a header of 0x02 copies the
            // next 3 bytes.
            int count = header + 1;
            if (output.length() != count)
                output.setLength(count);
                
            PostScriptLexer stream = getStream();
            int index = 0;
            while (index < count)
            {
                int nextByte = stream.readByte();
                // A stream that ends mid-run returns false, leaving the output only partly filled.
                if (nextByte < 0)
                    return false;
                output.set(index, (byte)nextByte);
                index++;
            }
            return true;
        }
        
        int nextByte = getStream().readByte();
        if (nextByte < 0)
            return false;
            
        // Headers 0x81 to 0xFF repeat one byte 257-header times, so 0xFE gives 3 copies and 0x81
        // gives 128.
        int count = 257 - (header & 0xFF);
        output.setLength(count);
        Arrays.fill(output.getData(), (byte)nextByte);
        return true;
    }
}
