/*
 * Contract for a GIF block reader: matches tests for its block, and createBlock builds it using a
 * working palette.
 */
package com.belvovio.redaction.internal.fileformats.gif;

import com.belvovio.redaction.internal.imaging.BinaryWriter;
import com.belvovio.redaction.internal.imaging.ColorPalette;

public interface GifBlockHandler {

    boolean matches(BinaryWriter reader);

    GifBlockWritable createBlock(BinaryWriter reader, ColorPalette workingPalette);
}
