package com.belvovio.redaction.internal.c.a.markdown;

import java.util.logging.Logger;

class MemoryThrottle {


    private static final Logger logger =
            Logger.getLogger(MemoryThrottle.class.getName());

    /** Returns how many 20 MB chunks fit into the given byte count after reserving 20 MB. */
    static int computeBufferChunks(long maxBufferSizeBytes) {
        // For example, 100 MB gives 100 - 20 = 80, and 80 / 20 = 4 chunks. Anything under 40 MB
        // yields 0.
        long maxBufferSizeMB = (maxBufferSizeBytes / 1024L / 1024L) - 20L;
        if (maxBufferSizeMB < 0) maxBufferSizeMB = 0;
        final int defaultChunkSizeMB = 20;

        return (int) (maxBufferSizeMB / defaultChunkSizeMB);
    }

}
