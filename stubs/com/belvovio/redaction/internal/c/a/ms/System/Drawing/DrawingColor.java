// Stands in for the shaded System.Drawing.Color value type, over an ARGB int and an optional name.
package com.belvovio.redaction.internal.c.a.ms.System.Drawing;

import java.util.Locale;

public class DrawingColor {

    // The named web colors (KnownColor names) and their RGB values; all are opaque.
    private static final String[] NAMES = {
            "AliceBlue", "AntiqueWhite", "Aqua", "Aquamarine", "Azure", "Beige", "Bisque", "Black",
            "BlanchedAlmond", "Blue", "BlueViolet", "Brown", "BurlyWood", "CadetBlue", "Chartreuse",
            "Chocolate", "Coral", "CornflowerBlue", "Cornsilk", "Crimson", "Cyan", "DarkBlue",
            "DarkCyan", "DarkGoldenrod", "DarkGray", "DarkGreen", "DarkKhaki", "DarkMagenta",
            "DarkOliveGreen", "DarkOrange", "DarkOrchid", "DarkRed", "DarkSalmon", "DarkSeaGreen",
            "DarkSlateBlue", "DarkSlateGray", "DarkTurquoise", "DarkViolet", "DeepPink", "DeepSkyBlue",
            "DimGray", "DodgerBlue", "Firebrick", "FloralWhite", "ForestGreen", "Fuchsia", "Gainsboro",
            "GhostWhite", "Gold", "Goldenrod", "Gray", "Green", "GreenYellow", "Honeydew", "HotPink",
            "IndianRed", "Indigo", "Ivory", "Khaki", "Lavender", "LavenderBlush", "LawnGreen",
            "LemonChiffon", "LightBlue", "LightCoral", "LightCyan", "LightGoldenrodYellow", "LightGray",
            "LightGreen", "LightPink", "LightSalmon", "LightSeaGreen", "LightSkyBlue", "LightSlateGray",
            "LightSteelBlue", "LightYellow", "Lime", "LimeGreen", "Linen", "Magenta", "Maroon",
            "MediumAquamarine", "MediumBlue", "MediumOrchid", "MediumPurple", "MediumSeaGreen",
            "MediumSlateBlue", "MediumSpringGreen", "MediumTurquoise", "MediumVioletRed", "MidnightBlue",
            "MintCream", "MistyRose", "Moccasin", "NavajoWhite", "Navy", "OldLace", "Olive", "OliveDrab",
            "Orange", "OrangeRed", "Orchid", "PaleGoldenrod", "PaleGreen", "PaleTurquoise",
            "PaleVioletRed", "PapayaWhip", "PeachPuff", "Peru", "Pink", "Plum", "PowderBlue", "Purple",
            "Red", "RosyBrown", "RoyalBlue", "SaddleBrown", "Salmon", "SandyBrown", "SeaGreen",
            "SeaShell", "Sienna", "Silver", "SkyBlue", "SlateBlue", "SlateGray", "Snow", "SpringGreen",
            "SteelBlue", "Tan", "Teal", "Thistle", "Tomato", "Turquoise", "Violet", "Wheat", "White",
            "WhiteSmoke", "Yellow", "YellowGreen"};
    private static final int[] RGB = {
            0xF0F8FF, 0xFAEBD7, 0x00FFFF, 0x7FFFD4, 0xF0FFFF, 0xF5F5DC, 0xFFE4C4, 0x000000,
            0xFFEBCD, 0x0000FF, 0x8A2BE2, 0xA52A2A, 0xDEB887, 0x5F9EA0, 0x7FFF00,
            0xD2691E, 0xFF7F50, 0x6495ED, 0xFFF8DC, 0xDC143C, 0x00FFFF, 0x00008B,
            0x008B8B, 0xB8860B, 0xA9A9A9, 0x006400, 0xBDB76B, 0x8B008B,
            0x556B2F, 0xFF8C00, 0x9932CC, 0x8B0000, 0xE9967A, 0x8FBC8B,
            0x483D8B, 0x2F4F4F, 0x00CED1, 0x9400D3, 0xFF1493, 0x00BFFF,
            0x696969, 0x1E90FF, 0xB22222, 0xFFFAF0, 0x228B22, 0xFF00FF, 0xDCDCDC,
            0xF8F8FF, 0xFFD700, 0xDAA520, 0x808080, 0x008000, 0xADFF2F, 0xF0FFF0, 0xFF69B4,
            0xCD5C5C, 0x4B0082, 0xFFFFF0, 0xF0E68C, 0xE6E6FA, 0xFFF0F5, 0x7CFC00,
            0xFFFACD, 0xADD8E6, 0xF08080, 0xE0FFFF, 0xFAFAD2, 0xD3D3D3,
            0x90EE90, 0xFFB6C1, 0xFFA07A, 0x20B2AA, 0x87CEFA, 0x778899,
            0xB0C4DE, 0xFFFFE0, 0x00FF00, 0x32CD32, 0xFAF0E6, 0xFF00FF, 0x800000,
            0x66CDAA, 0x0000CD, 0xBA55D3, 0x9370DB, 0x3CB371,
            0x7B68EE, 0x00FA9A, 0x48D1CC, 0xC71585, 0x191970,
            0xF5FFFA, 0xFFE4E1, 0xFFE4B5, 0xFFDEAD, 0x000080, 0xFDF5E6, 0x808000, 0x6B8E23,
            0xFFA500, 0xFF4500, 0xDA70D6, 0xEEE8AA, 0x98FB98, 0xAFEEEE,
            0xDB7093, 0xFFEFD5, 0xFFDAB9, 0xCD853F, 0xFFC0CB, 0xDDA0DD, 0xB0E0E6, 0x800080,
            0xFF0000, 0xBC8F8F, 0x4169E1, 0x8B4513, 0xFA8072, 0xF4A460, 0x2E8B57,
            0xFFF5EE, 0xA0522D, 0xC0C0C0, 0x87CEEB, 0x6A5ACD, 0x708090, 0xFFFAFA, 0x00FF7F,
            0x4682B4, 0xD2B48C, 0x008080, 0xD8BFD8, 0xFF6347, 0x40E0D0, 0xEE82EE, 0xF5DEB3, 0xFFFFFF,
            0xF5F5F5, 0xFFFF00, 0x9ACD32};

    private int argb;
    // Null for a color made from ARGB values; set for a color made from a name.
    private String name;
    private boolean empty;

    private DrawingColor(int argb, String name, boolean empty) {
        this.argb = argb;
        this.name = name;
        this.empty = empty;
    }

    static DrawingColor empty() {
        return new DrawingColor(0, null, true);
    }

    static DrawingColor fromArgb(int argb) {
        return new DrawingColor(argb, null, false);
    }

    /**
     * A null color gives the empty color.
     */
    public static DrawingColor fromAwtColor(java.awt.Color color) {
        return color == null ? empty() : fromArgb(color.getRGB());
    }

    /**
     * Known names are matched ignoring case and get their canonical spelling; an unknown name
     * gives a named color with all channels zero.
     */
    public static DrawingColor fromName(String name) {
        if ("Transparent".equalsIgnoreCase(name))
            return new DrawingColor(0x00FFFFFF, "Transparent", false);
        // System color names such as "Control" or "WindowText" are not in the table. They fall
        // through to a named color with all channels zero, where .NET's FromName resolves them to
        // their system colors.
        for (int i = 0; i < NAMES.length; i++) {
            if (NAMES[i].equalsIgnoreCase(name))
                return new DrawingColor(0xFF000000 | RGB[i], NAMES[i], false);
        }
        return new DrawingColor(0, name, false);
    }

    public java.awt.Color toAwtColor() {
        return new java.awt.Color(argb, true);
    }

    public boolean isNamedColor() {
        return name != null;
    }

    boolean isEmpty() {
        return empty;
    }

    /**
     * Unnamed colors are named by their ARGB value in lower-case hex, e.g. "ff102030".
     */
    public String getName() {
        if (name != null)
            return name;
        return empty ? "0" : Integer.toHexString(argb).toLowerCase(Locale.ROOT);
    }

    public DrawingColor copy() {
        return new DrawingColor(argb, name, empty);
    }

    public byte getA() {
        // Java's byte is signed, so a channel of 0xFF reads as -1 here. .NET's byte gives 255, so
        // callers must mask with 0xFF.
        return (byte) (argb >>> 24);
    }

    public byte getR() {
        return (byte) (argb >>> 16);
    }

    public byte getG() {
        return (byte) (argb >>> 8);
    }

    public byte getB() {
        return (byte) argb;
    }

    int toArgb() {
        return argb;
    }
}
