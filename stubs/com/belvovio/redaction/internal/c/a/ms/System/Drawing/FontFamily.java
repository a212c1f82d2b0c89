// Stands in for the shaded System.Drawing.FontFamily: a font family name.
package com.belvovio.redaction.internal.c.a.ms.System.Drawing;

public class FontFamily {

    private final String name;

    public FontFamily(String name) {
        // Any name is taken; .NET throws for uninstalled families.
        this.name = name;
    }

    public String getName() {
        return name;
    }
}
