/*
 * Registers the hatch pattern names and their integer values with EnumRegistry when the class is
 * initialized; the class has no other members, so the registry is the only place this mapping is
 * kept.
 */
package com.belvovio.redaction.internal.drawing.System.Drawing.Drawing2D;

import com.belvovio.redaction.internal.drawing.common.ms.System.EnumRegistry;

/**
 * Specifies the different patterns available for <b>HatchBrush objects</b>.
 */
public final class HatchStyle {
    static {
        // Integer is the underlying type. The constants are added in the anonymous subclass's
        // instance initializer, which finishes before register receives the object.
        EnumRegistry.register(new EnumRegistry.SimpleEnum(HatchStyle.class, Integer.class) {
            {
                // Names are listed alphabetically rather than by value. Together the values cover
                // 0 through 52 without gaps.
                this.addConstant("BackwardDiagonal", 3L);
                this.addConstant("Cross", 4L);
                this.addConstant("DarkDownwardDiagonal", 20L);
                this.addConstant("DarkHorizontal", 29L);
                this.addConstant("DarkUpwardDiagonal", 21L);
                this.addConstant("DarkVertical", 28L);
                this.addConstant("DashedDownwardDiagonal", 30L);
                this.addConstant("DashedHorizontal", 32L);
                this.addConstant("DashedUpwardDiagonal", 31L);
                this.addConstant("DashedVertical", 33L);
                this.addConstant("DiagonalBrick", 38L);
                this.addConstant("DiagonalCross", 5L);
                this.addConstant("Divot", 42L);
                this.addConstant("DottedDiamond", 44L);
                this.addConstant("DottedGrid", 43L);
                this.addConstant("ForwardDiagonal", 2L);
                this.addConstant("Horizontal", 0L);
                this.addConstant("HorizontalBrick", 39L);
                this.addConstant("LargeCheckerBoard", 50L);
                this.addConstant("LargeConfetti", 35L);
                // LargeGrid shares the value 4 with Cross and Max, and Min shares 0 with
                // Horizontal. The values 4 and 0 therefore each belong to more than one name.
                this.addConstant("LargeGrid", 4L);
                this.addConstant("LightDownwardDiagonal", 18L);
                this.addConstant("LightHorizontal", 25L);
                this.addConstant("LightUpwardDiagonal", 19L);
                this.addConstant("LightVertical", 24L);
                this.addConstant("Max", 4L);
                this.addConstant("Min", 0L);
                this.addConstant("NarrowHorizontal", 27L);
                this.addConstant("NarrowVertical", 26L);
                this.addConstant("OutlinedDiamond", 51L);
                // Percent05 through Percent90 take the consecutive values 6 to 17, in the order
                // they are listed.
                this.addConstant("Percent05", 6L);
                this.addConstant("Percent10", 7L);
                this.addConstant("Percent20", 8L);
                this.addConstant("Percent25", 9L);
                this.addConstant("Percent30", 10L);
                this.addConstant("Percent40", 11L);
                this.addConstant("Percent50", 12L);
                this.addConstant("Percent60", 13L);
                this.addConstant("Percent70", 14L);
                this.addConstant("Percent75", 15L);
                this.addConstant("Percent80", 16L);
                this.addConstant("Percent90", 17L);
                this.addConstant("Plaid", 41L);
                this.addConstant("Shingle", 45L);
                this.addConstant("SmallCheckerBoard", 49L);
                this.addConstant("SmallConfetti", 34L);
                this.addConstant("SmallGrid", 48L);
                this.addConstant("SolidDiamond", 52L);
                this.addConstant("Sphere", 47L);
                this.addConstant("Trellis", 46L);
                this.addConstant("Vertical", 1L);
                this.addConstant("Wave", 37L);
                this.addConstant("Weave", 40L);
                this.addConstant("WideDownwardDiagonal", 22L);
                this.addConstant("WideUpwardDiagonal", 23L);
                this.addConstant("ZigZag", 36L);
            }
        });
    }
}
