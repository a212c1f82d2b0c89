// Stands in for the shaded System.Drawing.FontFamily: a font family name.
package com.belvovio.redaction.internal.c.a.ms.System.Drawing;

public class i {

    private final String name;

    public i(String name) {
        this.name = name;
    }

    public String getName() {
        return name;
    }
}
