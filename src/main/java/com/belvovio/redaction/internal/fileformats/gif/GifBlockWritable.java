package com.belvovio.redaction.internal.fileformats.gif;

import com.belvovio.redaction.internal.vendor.bundle.imaging.system.io.Stream;

public interface GifBlockWritable {

    /**
     * Writes the whole block to the stream, including its introducer bytes.
     */
    void write(Stream stream);
}
