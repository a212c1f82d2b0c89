/*
 * Holds the four side borders of one formatted element and answers questions about them as a set.
 * Calls to setBorder fill the sides before any query runs. A side counts as empty when it is null,
 * equal to Border.EMPTY or inherited, and it counts as drawn only when it is also visible.
 */
package com.belvovio.redaction.internal.document;

import com.belvovio.redaction.internal.chart.axis.internal.NameTable2;
import com.belvovio.redaction.internal.chart.axis.internal.StringFormatter;

final class BorderSet2
{
    private Border topBorder;
    private Border leftBorder;
    private Border bottomBorder;
    private Border rightBorder;
    /**
     * The order here gives the index 0 to 3 that getBorder switches on, so it must stay top, left,
     * bottom, right.
     */
    private static final NameTable2 sideNames = new NameTable2("top",
            "left",
            "bottom",
            "right");

    /**
     * Each side answers to four attribute ids; for example, 1350, 2130, 3110 and 4106 all set the
     * top. Any other id returns false and leaves every side unchanged, and a value that is not a
     * Border fails the cast.
     */
    final boolean setBorder(int attribute, Object value)
    {
        switch (attribute)
        {
            case 1350:
            case 2130:
            case 3110:
            case 4106:
                this.topBorder = ((Border)value);
                break;
            case 1360:
            case 2140:
            case 3120:
            case 4107:
                this.leftBorder = ((Border)value);
                break;
            case 1370:
            case 2150:
            case 3130:
            case 4108:
                this.bottomBorder = ((Border)value);
                break;
            case 1380:
            case 2160:
            case 3140:
            case 4109:
                this.rightBorder = ((Border)value);
                break;
            default:
                return false;
        }
        return true;
    }

    final float getMaxShadowWidth()
    {
        // Starts at -Float.MAX_VALUE, so that value, not zero, comes back when no side is both
        // visible and shadowed. With a shadowed top of width 1.5 and a shadowed right of width 3,
        // the result is 3.
        float shadowWidth = -Float.MAX_VALUE;
        if ((isBorderVisible(this.topBorder)) && (this.topBorder.getShadow()))
        {
            shadowWidth = Math.max(shadowWidth, this.topBorder.getBorderWidth());
        }
        if ((isBorderVisible(this.leftBorder)) && (this.leftBorder.getShadow()))
        {
            shadowWidth = Math.max(shadowWidth, this.leftBorder.getBorderWidth());
        }
        if ((isBorderVisible(this.bottomBorder)) && (this.bottomBorder.getShadow()))
        {
            shadowWidth = Math.max(shadowWidth, this.bottomBorder.getBorderWidth());
        }
        if ((isBorderVisible(this.rightBorder)) && (this.rightBorder.getShadow()))
        {
            shadowWidth = Math.max(shadowWidth, this.rightBorder.getBorderWidth());
        }
        return shadowWidth;
    }

    static boolean isBorderVisible(Border border)
    {
        // The empty check runs first, so a null border never reaches isVisible.
        return (!isBorderEmpty(border)) && (border.isVisible());
    }

    static boolean isBorderEmpty(Border border)
    {
        return (border == null) || (border.equals(Border.EMPTY)) || (border.isInherited());
    }

    final Border getBorder(String border)
    {
        switch (sideNames.indexOf(border))
        {
            case 0:
                return this.topBorder;
            case 1:
                return this.leftBorder;
            case 2:
                return this.bottomBorder;
            case 3:
                return this.rightBorder;
        }
        throw new IllegalStateException(StringFormatter.format("Unexpected side value '{0}'",border));
    }

    final boolean allBordersMatch()
    {
        // Neighbours are compared in pairs; since the keys are ints, three equal pairs mean all
        // four keys are equal.
        return (sameBorderStyle(this.topBorder, this.leftBorder)) &&
                (sameBorderStyle(this.leftBorder, this.bottomBorder)) && (
                sameBorderStyle(this.bottomBorder, this.rightBorder));
    }

    private static boolean sameBorderStyle(Border b1, Border b2)
    {
        // A missing side counts as key 0, so a null side matches a border whose style key is 0.
        int k1 = b1 == null ? 0 : b1.getStyleKey();
        int k2 = b2 == null ? 0 : b2.getStyleKey();
        return k1 == k2;
    }

    final Border getFirstBorder()
    {
        // Checks top, left, bottom, right in that order and ignores visibility and emptiness, so
        // the result is null only when all four are null.
        if (this.topBorder != null)
        {
            return this.topBorder;
        }
        if (this.leftBorder != null)
        {
            return this.leftBorder;
        }
        if (this.bottomBorder != null)
        {
            return this.bottomBorder;
        }
        if (this.rightBorder != null)
        {
            return this.rightBorder;
        }
        return null;
    }
}
