// Stands in for the ported System.Drawing.Color value type (Color2), over an ARGB int.
package com.belvovio.redaction.internal.core.ported.ms.System.Drawing;

public class Color2 {

    private int argb;

    /**
     * Color.Empty: all channels zero.
     */
    public Color2() {
    }

    private Color2(int argb) {
        this.argb = argb;
    }

    /**
     * A null color gives the empty color.
     */
    public static Color2 fromColor(java.awt.Color color) {
        return color == null ? new Color2() : new Color2(color.getRGB());
    }

    public static java.awt.Color toColor(Color2 color) {
        return color == null ? null : new java.awt.Color(color.argb, true);
    }

    public Color2 deepClone() {
        return new Color2(argb);
    }
}
