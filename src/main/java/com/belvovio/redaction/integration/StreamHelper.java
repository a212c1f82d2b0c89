package com.belvovio.redaction.integration;

import com.belvovio.redaction.internal.c.a.ms.System.IO.m;
import com.belvovio.redaction.internal.c.a.ms.System.IO.p;
import com.belvovio.redaction.internal.c.a.ms.System.IO.q;
import com.belvovio.redaction.internal.c.a.ms.System.Text.r;

final class StreamHelper
{
    /**
     * Rewind stream to position 0
     */
    static void rewindStream(p stream)
    {
        if (stream != null && stream.aMu())
        {
            stream.i(0L, 0);
        }
    }

    /**
     * Copy stream content to byte array
     */
    static byte[] readAllBytes(p stream)
    {
        // Rewinding first reads the whole content, not just what follows the caller's position.
        StreamHelper.rewindStream(stream);

        // Use the stream length as buffer size when known
        byte[] buffer = new byte[(int)((stream.getLength() > 0) ? stream.getLength() : 64 * 1024)];
        // Collect the data in a memory stream
        m memoryStream = new m();

        try
        {
            // Read entire document
            int read;
            // The buffer is the stream length when positive, else 64 KB; reading repeats until a
            // read returns nothing.
            while ((read = stream.read(buffer, 0, buffer.length)) > 0)
            {
                memoryStream.write(buffer, 0, read);
            }

            return memoryStream.toArray();
        }
        finally
        {
            memoryStream.dispose();
        }
    }

    /**
     * Copy stream content to a new memory stream
     */
    static m copyToMemory(p stream)
    {
        m memoryStream = new m(StreamHelper.readAllBytes(stream));
        // The source is rewound again so callers can reread it, and the copy so reading starts at
        // its beginning.
        StreamHelper.rewindStream(stream);
        StreamHelper.rewindStream(memoryStream);

        return memoryStream;
    }

    /**
     * Extract inner text from stream
     */
    static String extractText(p stream, r[] encoding)
    {
        m memory = StreamHelper.copyToMemory(stream);

        try
        {
            // Read the text and remember the detected encoding
            q reader = new q(memory, true);
            try
            {
                // The encoding array is an out parameter: element 0 receives the detected
                // encoding.
                encoding[0] = reader.cJf();
                return reader.cil();
            }
            finally
            {
                reader.dispose();
            }
        }
        finally
        {
            memory.dispose();
        }
    }
}
