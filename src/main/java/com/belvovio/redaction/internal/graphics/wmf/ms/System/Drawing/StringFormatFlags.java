/*
 * Declares no members; its static block registers the flag names and values with EnumRegistry,
 * using Integer as the underlying type, once, when the class is first initialized.
 */
package com.belvovio.redaction.internal.graphics.wmf.ms.System.Drawing;

import com.belvovio.redaction.internal.graphics.wmf.ms.System.EnumRegistry;

public final class StringFormatFlags {

    static {
        // Each value is a distinct power of two, so flags can be ORed together, e.g.
        // DirectionRightToLeft | NoWrap = 1 | 4096 = 4097.
        EnumRegistry.register(new EnumRegistry.EnumType(StringFormatFlags.class, Integer.class) {{
            addMember("DirectionRightToLeft", (long) 1);
            addMember("DirectionVertical", (long) 2);
            addMember("DisplayFormatControl", (long) 32);
            addMember("FitBlackBox", (long) 4);
            addMember("LineLimit", (long) 8192);
            addMember("MeasureTrailingSpaces", (long) 2048);
            addMember("NoClip", (long) 16384);
            addMember("NoFontFallback", (long) 1024);
            addMember("NoWrap", (long) 4096);
        }});
    }
}
