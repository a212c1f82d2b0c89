/*
 * Static helpers for GIF frames: a flag test on a packed byte, assigning one bounds rectangle to
 * every frame block of an image, and rebuilding a frame whose frame rectangle differs from its
 * bounds.
 */
package com.belvovio.redaction.internal.c.a.i.internal.gif;

import com.belvovio.redaction.internal.imaging.Rectangle2;
import com.belvovio.redaction.internal.fileformats.gif.GifImage;
import com.belvovio.redaction.internal.fileformats.gif.blocks.GifFrame;

public final class GifFrameUtils {
    public static boolean isInterlaced(byte packerFields) {
        // Masks to an unsigned byte, then tests bit 0x40; for example 0x47 has that bit set and
        // yields true.
        return ((packerFields & 0xff) & 0x40) != 0;
    }

    public static void applyToAllBlocks(GifImage image, Rectangle2 frameRectangle) {
        for (GifFrame frame : image.getImageBlocks()) {
            frame.setBounds(frameRectangle);
        }
    }

    public static void normalizeFrame(GifFrame frame) {
        final Rectangle2 bounds = frame.getBounds();
        final Rectangle2 frameRectangle = frame.getFrameRectangle();
        // Only when the two rectangles differ is a new frame built at the bounds size, with width
        // and height cut to 16 bits. It is filled from the old frame at the old rectangle's origin
        // and swapped in using the bounds' disposal. The frame rectangle is then set to the
        // bounds.
        if (Rectangle2.isDifferent(frameRectangle, bounds)) {
            GifFrame normalized = new GifFrame(bounds.getWidth() & 0xffff, bounds.getHeight() & 0xffff);
            normalized.copyFrom(frameRectangle.getOrigin(), frame);

            frame.replaceWith(normalized, bounds.getDisposal());
            frame.setFrameRectangle(bounds);
        }
    }

}
