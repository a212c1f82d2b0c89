// Stands in for the shaded System.Drawing.Font: family, size in points and style, over java.awt.Font.
package com.belvovio.redaction.internal.c.a.ms.System.Drawing;

import java.awt.Font;
import java.awt.font.TextAttribute;
import java.util.HashMap;
import java.util.Locale;
import java.util.Map;

public class DrawingFont {

    // FontStyle flags.
    private static final int BOLD = 1;
    private static final int ITALIC = 2;
    private static final int UNDERLINE = 4;
    private static final int STRIKEOUT = 8;

    private final String familyName;
    private final float size;
    private final int style;

    public DrawingFont(String familyName, float emSize) {
        this.familyName = familyName;
        // A size of zero or less is accepted here, where the .NET Font constructor throws
        // ArgumentException.
        this.size = emSize;
        this.style = 0;
    }

    /**
     * The style is given by name: "Regular", "Bold", "Italic", "Underline" or "Strikeout", or
     * several of them separated by commas.
     */
    public DrawingFont(String familyName, float emSize, String style) {
        this.familyName = familyName;
        this.size = emSize;
        int flags = 0;
        if (style != null) {
            for (String part : style.split(",")) {
                String s = part.trim().toLowerCase(Locale.ROOT);
                if (s.equals("bold"))
                    flags |= BOLD;
                else if (s.equals("italic"))
                    flags |= ITALIC;
                else if (s.equals("underline"))
                    flags |= UNDERLINE;
                else if (s.equals("strikeout"))
                    flags |= STRIKEOUT;
            }
        }
        this.style = flags;
    }

    public FontFamily getFontFamily() {
        return new FontFamily(familyName);
    }

    public float getSize() {
        return size;
    }

    public int getStyle() {
        return style;
    }

    /**
     * The Java font for drawing at the given resolution: the size in points becomes pixels.
     */
    Font toAwtFont(float dpi) {
        Map<TextAttribute, Object> attributes = new HashMap<>();
        attributes.put(TextAttribute.FAMILY, familyName);
        attributes.put(TextAttribute.SIZE, size * dpi / 72f);
        if ((style & BOLD) != 0)
            attributes.put(TextAttribute.WEIGHT, TextAttribute.WEIGHT_BOLD);
        if ((style & ITALIC) != 0)
            attributes.put(TextAttribute.POSTURE, TextAttribute.POSTURE_OBLIQUE);
        if ((style & UNDERLINE) != 0)
            attributes.put(TextAttribute.UNDERLINE, TextAttribute.UNDERLINE_ON);
        if ((style & STRIKEOUT) != 0)
            attributes.put(TextAttribute.STRIKETHROUGH, TextAttribute.STRIKETHROUGH_ON);
        return new Font(attributes);
    }
}
