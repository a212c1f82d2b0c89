/*
 * Treats the whole input as an encoded image file: every byte is copied into an in-memory stream,
 * loaded with BitmapFactory, and the bitmap's bytes are handed to the output.
 */
package com.belvovio.redaction.internal.filters;

import com.belvovio.redaction.internal.core.engine.imaging.internal.bitmaps.Bitmap;
import com.belvovio.redaction.internal.core.engine.imaging.internal.bitmaps.BitmapFactory;
import com.belvovio.redaction.internal.c.a.i.internal.postscript.PostScriptLexer;
import com.belvovio.redaction.internal.core.engine.imaging.internal.memory.InMemoryStream;
import com.belvovio.redaction.internal.core.engine.imaging.internal.writers.BinaryStreamWriter;

public class LzwFilter extends Filter {
    @Override
    public boolean decode(com.belvovio.redaction.internal.core.engine.imaging.internal.buffers.FilterOutput output) {
        try {
            return this.lzwDecode(this.getStream(), output);
        } catch (RuntimeException err) {
            // Only these two exact error messages become an empty result with false; any other
            // runtime error, including one with different wording, propagates.
            if ("A generic error occurred in GDI+.".equals(err.getMessage()) || "Parameter is not valid.".equals(err.getMessage())) {
                // Send empty buffer and continue
                output.clear();
                return false;
            } else
                throw err;
        }
    }

    private boolean lzwDecode(PostScriptLexer inputStream, com.belvovio.redaction.internal.core.engine.imaging.internal.buffers.FilterOutput output) {
        InMemoryStream memStr = new InMemoryStream();
        BinaryStreamWriter memStrRW = new BinaryStreamWriter(memStr);

        int max = 0;
        int b;

        while ((b = inputStream.readByte()) >= 0) {
            if (++max == 709480)
                max = 0;

            memStrRW.write((byte)b);
        }

        // The writer is flushed before loading so that every written byte is in memStr when
        // BitmapFactory reads it.
        memStrRW.flush();
        Bitmap bmp = (Bitmap) BitmapFactory.load(memStr);

        if (bmp == null) {
            output.clear();
            return false;
        }

        // The finally block disposes the bitmap even if the conversion throws, and the output is
        // set only after a conversion succeeds.
        try {
            output.setBytes(com.belvovio.redaction.internal.core.engine.imaging.internal.converters.BitmapBytes.toByteArray(bmp));
        } finally {
            bmp.dispose();
        }

        return true;
    }
}
