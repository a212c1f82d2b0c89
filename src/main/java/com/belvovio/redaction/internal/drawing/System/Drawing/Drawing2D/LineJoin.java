package com.belvovio.redaction.internal.drawing.System.Drawing.Drawing2D;

import com.belvovio.redaction.internal.drawing.common.ms.System.EnumRegistry;

/**
 * Specifies the points at which two lines meet when they are joined at the same endpoint.
 */
public final class LineJoin {
    static {
        EnumRegistry.register(new EnumRegistry.SimpleEnum(LineJoin.class, Integer.class) {
            {
                this.addConstant("Miter", 0L);
                this.addConstant("Bevel", 1L);
                this.addConstant("Round", 2L);
                this.addConstant("MiterClipped", 3L);
            }
        });
    }

    /**
     * Swaps Round (2) and Bevel (1). Miter, MiterClipped and any unknown value give Miter (0).
     */
    public static int mirrorJoin(int lineJoin) {
        switch (lineJoin) {
            case 2:
                return 1;
            case 1:
                return 2;
        }
        return 0;
    }
}
