/*
 * Copies a Stream's content into another Stream or into a java.io OutputStream, one buffer at a
 * time; the two-argument overloads use an 81920-byte buffer.
 */
package com.belvovio.redaction.internal.c.a.pd.internal.engine.metered.billing.internals;

import java.io.IOException;
import java.io.OutputStream;

public class StreamCopier {
    public static void copyStream(com.belvovio.redaction.internal.c.a.ms.System.IO.Stream source, com.belvovio.redaction.internal.c.a.ms.System.IO.Stream destination) {
        copyStream(source, destination, 81920);
    }

    public static void copyStream(com.belvovio.redaction.internal.c.a.ms.System.IO.Stream source, com.belvovio.redaction.internal.c.a.ms.System.IO.Stream destination, int bufferSize) {
        // Seekable sources are flushed and rewound to 0, so the whole content is copied and not
        // just what follows the current position.
        if (source.canSeek()) {
            source.flush();
            source.setPosition(0L);
        }

        byte[] buffer = new byte[bufferSize];
        int Length;
        // The loop ends when read returns 0, and each write passes only the Length bytes just
        // read.
        while ((Length = source.read(buffer, 0, buffer.length)) != 0) {
            destination.write(buffer, 0, Length);
        }
    }

    public static void writeTo(com.belvovio.redaction.internal.c.a.ms.System.IO.Stream source, OutputStream stream) throws IOException {
        writeTo(source, stream, 81920);
    }

    public static void writeTo(com.belvovio.redaction.internal.c.a.ms.System.IO.Stream source, OutputStream stream, int bufferSize) throws IOException {
        if (source.canSeek()) {
            source.flush();
            source.setPosition(0L);
        }

        byte[] buffer = new byte[bufferSize];
        int Length;
        while ((Length = source.read(buffer, 0, buffer.length)) != 0) {
            stream.write(buffer, 0, Length);
        }
    }
}
