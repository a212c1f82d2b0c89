/*
 * Builds a fixed shape description from four adjustable guide values, seven constraint records,
 * four axis records, two row records and three grid records, returning a new DefaultLayout on each
 * call. Unlike the two-guide and guide-free shape files, its guide defaults include negative
 * values and a value above 100000.
 */
package com.belvovio.redaction.internal.codesets;

class FlowchartShapeGeometry {
    /**
     * Both row records pass -2147483647 and 2147483647, Integer.MAX_VALUE and its negation, in
     * their third, fourth, sixth and seventh slots, where the bent shape uses Long.MAX_VALUE. All
     * three grid records pass false as their last flag, only the first passes 1 in its byte slot,
     * and the third one's code array lacks the trailing 0 the other two carry.
     */
    public static DefaultLayout createGeometry() {
        // Guide defaults are 18750, -8333, 112500 and -38333. The constraint records y1, x1, y2
        // and x2 each pass 100000 as their last numeric argument, and the remaining three are the
        // only records with the final flag true.
        return new DefaultLayout(new GuideValue[]{
                new GuideValue("adj1", 18750L, 17),
                new GuideValue("adj2", -8333L, 16),
                new GuideValue("adj3", 112500L, 24),
                new GuideValue("adj4", -38333L, 25),
        },
                new ConstraintRecord[]{new ConstraintRecord("y1", (byte) 0, -27273042329603L, 27273042316901L, 100000L, false),
                        new ConstraintRecord("x1", (byte) 0, -27273042329602L, 27273042316902L, 100000L, false),
                        new ConstraintRecord("y2", (byte) 0, -27273042329603L, 27273042316903L, 100000L, false),
                        new ConstraintRecord("x2", (byte) 0, -27273042329602L, 27273042316904L, 100000L, false),
                        new ConstraintRecord("cd4", (byte) 0, -27273042329601L, 1L, 4L, true),
                        new ConstraintRecord("cd2", (byte) 0, -27273042329601L, 1L, 2L, true),
                        new ConstraintRecord("3cd4", (byte) 0, -27273042329601L, 3L, 4L, true)
                },
                new AxisRecord[]{new AxisRecord(-27273042329610L, -27273042329607L, 0L),
                        new AxisRecord(-27273042329606L, -27273042329611L, -27273042329616L),
                        new AxisRecord(-27273042329608L, -27273042329607L, -27273042329617L),
                        new AxisRecord(-27273042329606L, -27273042329609L, -27273042329618L),
                },
                new RowRecord2[]{
                        new RowRecord2(false, 27273042316902L, -2147483647L, 2147483647L, 27273042316901L, -2147483647L, 2147483647L, -27273042329613L, -27273042329612L),
                        new RowRecord2(false, 27273042316904L, -2147483647L, 2147483647L, 27273042316903L, -2147483647L, 2147483647L, -27273042329615L, -27273042329614L),
                },
                new GridRecord[]{new GridRecord(new byte[]{1, 2, 2, 2, 0}, new long[]{-27273042329608L, -27273042329609L, -27273042329610L, -27273042329609L, -27273042329610L, -27273042329611L, -27273042329608L, -27273042329611L}, 0L, 0L, (byte) 1, true, false),
                        new GridRecord(new byte[]{1, 2, 0}, new long[]{-27273042329613L, -27273042329609L, -27273042329613L, -27273042329611L}, 0L, 0L, (byte) 0, true, false),
                        new GridRecord(new byte[]{1, 2}, new long[]{-27273042329613L, -27273042329612L, -27273042329615L, -27273042329614L}, 0L, 0L, (byte) 0, true, false),
                },
                new PointRecord(-27273042329608L, -27273042329609L),
                new PointRecord(-27273042329610L, -27273042329611L));
    }
}
