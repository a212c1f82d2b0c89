/*
 * Contract for a GIF block that can serialize itself to a stream.
 */
package com.belvovio.redaction.internal.fileformats.gif;

import com.belvovio.redaction.internal.c.a.ms.System.IO.Stream;

public interface GifBlockWritable {

    void write(Stream stream);
}
