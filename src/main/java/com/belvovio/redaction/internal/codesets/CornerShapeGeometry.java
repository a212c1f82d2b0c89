/*
 * Builds a fixed shape description on each call: a layout with no guide values, seven named
 * constraint records, four axis records, no row records, one grid record and two point records.
 */
package com.belvovio.redaction.internal.codesets;

class CornerShapeGeometry {
    public static DefaultLayout createGeometry() {
        // The guide array is passed empty while the row-record slot is passed as null. The first
        // four constraint records and the grid record pass 21600 where the other two shape files'
        // grid records pass 0, and only the last three constraint records set their final flag to
        // true.
        return new DefaultLayout(new GuideValue[]{},
                new ConstraintRecord[]{new ConstraintRecord("il", (byte) 0, -27273042329602L, 1018L, 21600L, false),
                        new ConstraintRecord("ir", (byte) 0, -27273042329602L, 20582L, 21600L, false),
                        new ConstraintRecord("it", (byte) 0, -27273042329603L, 3163L, 21600L, false),
                        new ConstraintRecord("ib", (byte) 0, -27273042329603L, 18437L, 21600L, false),
                        new ConstraintRecord("3cd4", (byte) 0, -27273042329601L, 3L, 4L, true),
                        new ConstraintRecord("cd2", (byte) 0, -27273042329601L, 1L, 2L, true),
                        new ConstraintRecord("cd4", (byte) 0, -27273042329601L, 1L, 4L, true)
                },
                new AxisRecord[]{new AxisRecord(-27273042329606L, -27273042329609L, -27273042329616L),
                        new AxisRecord(-27273042329608L, -27273042329607L, -27273042329617L),
                        new AxisRecord(-27273042329606L, -27273042329611L, -27273042329618L),
                        new AxisRecord(-27273042329610L, -27273042329607L, 0L),
                },
                null,
                new GridRecord[]{new GridRecord(new byte[]{1, 2, 3, 2, 3, 0}, new long[]{3475L, 0L, 18125L, 0L, 3475L, 10800L, -27273042329616L, -27273042329617L, 3475L, 21600L, 3475L, 10800L, -27273042329618L, -27273042329617L}, 21600L, 21600L, (byte) 1, true, true),
                },
                new PointRecord(-27273042329612L, -27273042329614L),
                new PointRecord(-27273042329613L, -27273042329615L));
    }
}
