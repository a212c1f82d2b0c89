/*
 * Maps a file name and index to a font key, or to a face at a given size.
 */
package com.belvovio.redaction.internal.c.a.s.internal.fonttables;

import com.belvovio.redaction.internal.c.a.s.internal.fonts.FontFace;

public interface FontProvider {
    FontKey getFontKey(String filename, int index);

    FontFace createFace(String filename, float size, int index);
}
