/*
 * Registers line cap names and values with EnumRegistry on class initialization, and swaps square
 * and round caps through mirrorCap.
 */
package com.belvovio.redaction.internal.drawing.System.Drawing.Drawing2D;

import com.belvovio.redaction.internal.drawing.common.ms.System.EnumRegistry;

/**
 * Specifies the style of line caps used to start and end lines that make up
 * a <see cref="System.Drawing.Pen"/> object.
 */
public final class LineCap {
    static {
        EnumRegistry.register(new EnumRegistry.SimpleEnum(LineCap.class, Integer.class) {
            {
                this.addConstant("AnchorMask", 240L);
                this.addConstant("ArrowAnchor", 20L);
                this.addConstant("Custom", 255L);
                this.addConstant("DiamondAnchor", 19L);
                this.addConstant("Flat", 0L);
                this.addConstant("NoAnchor", 16L);
                this.addConstant("Round", 2L);
                this.addConstant("RoundAnchor", 18L);
                this.addConstant("Square", 1L);
                this.addConstant("SquareAnchor", 17L);
                this.addConstant("Triangle", 3L);
            }
        });
    }

    /**
     * Square (1) and SquareAnchor (0x11, which is 17) give Round (2). Round and RoundAnchor (0x12,
     * which is 18) give Square (1). Every other cap, including Flat and Triangle, gives 0.
     */
    public static int mirrorCap(int lineCap) {
        switch (lineCap) {
            case 1:
            case 0x11:
                return 2;

            case 2:
            case 0x12:
                return 1;
        }
        return 0;
    }
}
