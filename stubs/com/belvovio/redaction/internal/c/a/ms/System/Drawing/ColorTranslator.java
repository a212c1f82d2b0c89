// Stands in for the shaded System.Drawing.ColorTranslator: HTML colour text to and from a Color.
package com.belvovio.redaction.internal.c.a.ms.System.Drawing;

import java.util.Locale;

public final class ColorTranslator {

    private ColorTranslator() {
    }

    /**
     * "#RRGGBB" and "#RGB" give an opaque unnamed color; any other text is taken as a color name.
     * Null or empty text gives the empty color.
     */
    public static DrawingColor fromHtml(String html) {
        if (html == null || html.length() == 0)
            return DrawingColor.empty();
        if (html.charAt(0) == '#' && (html.length() == 7 || html.length() == 4)) {
            String hex = html.substring(1);
            if (hex.length() == 3)
                hex = "" + hex.charAt(0) + hex.charAt(0) + hex.charAt(1) + hex.charAt(1) + hex.charAt(2) + hex.charAt(2);
            return DrawingColor.fromArgb(0xFF000000 | Integer.parseInt(hex, 16));
        }
        if ("LightGrey".equalsIgnoreCase(html))
            return DrawingColor.fromName("LightGray");
        return DrawingColor.fromName(html);
    }

    /**
     * Named colors give their name, other colors "#RRGGBB" (alpha dropped), the empty color "".
     */
    public static String toHtml(DrawingColor color) {
        if (color.isEmpty())
            return "";
        if (color.isNamedColor())
            return "LightGray".equals(color.getName()) ? "LightGrey" : color.getName();
        return "#" + String.format(Locale.ROOT, "%06X", color.toArgb() & 0xFFFFFF);
    }
}
