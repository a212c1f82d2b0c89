/*
 * Fixed-index accessors into the color array from ColorTable.getColors(); each getter returns the
 * entry at the index in its name.
 */
package com.belvovio.redaction.internal.graphics.wmf.ms.System.Drawing;

public final class StockObjects {
    /**
     * Keeps no cached reference and asks ColorTable on every call; an index at or past the array's
     * length throws ArrayIndexOutOfBoundsException.
     */
    static Color2[] getStockObjects() {
        return ColorTable.getColors();
    }

    public static Color2 getStockItem3() {
        return getStockObjects()[3];
    }

    public static Color2 getStockItem5() {
        return getStockObjects()[5];
    }

    public static Color2 getStockItem6() {
        return getStockObjects()[6];
    }

    public static Color2 getStockItem7() {
        return getStockObjects()[7];
    }

    public static Color2 getStockItem8() {
        return getStockObjects()[8];
    }

    public static Color2 getStockItem9() {
        return getStockObjects()[9];
    }

    public static Color2 getStockItem10() {
        return getStockObjects()[10];
    }

    public static Color2 getStockItem11() {
        return getStockObjects()[11];
    }

    public static Color2 getStockItem19() {
        return getStockObjects()[19];
    }
}
