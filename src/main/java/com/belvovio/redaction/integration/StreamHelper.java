package com.belvovio.redaction.integration;

import com.belvovio.redaction.internal.c.a.ms.System.IO.MemoryStream;
import com.belvovio.redaction.internal.c.a.ms.System.IO.Stream;
import com.belvovio.redaction.internal.c.a.ms.System.IO.StreamReader;
import com.belvovio.redaction.internal.c.a.ms.System.Text.Encoding;

final class StreamHelper
{
    /**
     * Rewind stream to position 0
     */
    static void rewindStream(Stream stream)
    {
        if (stream != null && stream.canSeek())
        {
            stream.seek(0L, 0);
        }
    }

    /**
     * Copy stream content to byte array
     */
    static byte[] readAllBytes(Stream stream)
    {
        // Rewinding first reads the whole content, not just what follows the caller's position.
        StreamHelper.rewindStream(stream);

        // Use the stream length as buffer size when known
        byte[] buffer = new byte[(int)((stream.getLength() > 0) ? stream.getLength() : 64 * 1024)];
        // Collect the data in a memory stream
        MemoryStream memoryStream = new MemoryStream();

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
    static MemoryStream copyToMemory(Stream stream)
    {
        MemoryStream memoryStream = new MemoryStream(StreamHelper.readAllBytes(stream));
        // The source is rewound again so callers can reread it, and the copy so reading starts at
        // its beginning.
        StreamHelper.rewindStream(stream);
        StreamHelper.rewindStream(memoryStream);

        return memoryStream;
    }

    /**
     * Extract inner text from stream
     */
    static String extractText(Stream stream, Encoding[] encoding)
    {
        MemoryStream memory = StreamHelper.copyToMemory(stream);

        try
        {
            // Read the text and remember the detected encoding
            StreamReader reader = new StreamReader(memory, true);
            try
            {
                // The encoding array is an out parameter: element 0 receives the detected
                // encoding.
                encoding[0] = reader.getCurrentEncoding();
                return reader.readToEnd();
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
