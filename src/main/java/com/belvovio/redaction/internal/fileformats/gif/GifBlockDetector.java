/*
 * Finds the handler for the GIF block at a stream's current position. The five readers are
 * registered once, in a static initializer. detectBlock wraps the stream in a BinaryWriter and
 * asks each reader's matches in turn. It returns the first reader that matches, or null. The
 * reader is reset before each probe and once more after the loop, so a returned handler's
 * createBlock is given a reset stream.
 */
package com.belvovio.redaction.internal.fileformats.gif;

import com.belvovio.redaction.internal.imaging.BinaryWriter;
import com.belvovio.redaction.internal.core.lib.imaging.internal.gifreaders.GifApplicationExtensionReader;
import com.belvovio.redaction.internal.core.lib.imaging.internal.gifreaders.GifCommentExtensionReader;
import com.belvovio.redaction.internal.core.lib.imaging.internal.gifreaders.GifGraphicControlReader;
import com.belvovio.redaction.internal.core.lib.imaging.internal.gifreaders.GifImageDescriptorReader;
import com.belvovio.redaction.internal.core.lib.imaging.internal.gifreaders.GifPlainTextExtensionReader;
import com.belvovio.redaction.internal.vendor.bundle.imaging.system.collections.Generic.GenericList;
import com.belvovio.redaction.internal.vendor.bundle.imaging.system.io.Stream;

public final class GifBlockDetector {
    private static final GenericList<GifBlockHandler> readers = new GenericList<GifBlockHandler>();

    static {
        readers.addItem(new GifImageDescriptorReader());
        readers.addItem(new GifApplicationExtensionReader());
        readers.addItem(new GifCommentExtensionReader());
        readers.addItem(new GifGraphicControlReader());
        readers.addItem(new GifPlainTextExtensionReader());
    }

    public static GifBlockHandler detectBlock(Stream stream) {
        GifBlockHandler handler = null;
        try (BinaryWriter binaryWriter = new BinaryWriter(stream)) {
            // Readers are tried in reverse order of registration
            for (int i = readers.size() - 1; i >= 0; i--) {
                final GifBlockHandler currentHandler = readers.getItem(i);
                // Every probe starts from a reset reader, so whatever an earlier matches call
                // consumed does not shift the next one.
                binaryWriter.reset();
                if (currentHandler.matches(binaryWriter)) {
                    handler = currentHandler;
                    break;
                }
            }
            binaryWriter.reset();
        }

        // Null when no reader matched; because the loop runs backwards, the plain-text reader is
        // tried first and the image-descriptor reader last.
        return handler;
    }
}
