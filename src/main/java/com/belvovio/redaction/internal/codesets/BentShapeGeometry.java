/*
 * Supplies a fixed shape description: its single static factory builds a new DefaultLayout from
 * literal tables. These are guide values, named constraint records, axis records, row records, one
 * grid record and two point records, passed in the constructor's positional order. Nothing is
 * cached or shared between calls, and the meaning of each table is left to DefaultLayout and the
 * record types.
 */
package com.belvovio.redaction.internal.codesets;

/**
 * Package-private and holding no state; its one static method is the whole interface.
 */
class BentShapeGeometry {
    /**
     * Takes no input and returns a newly built layout on every call, because the literal arrays
     * and records are created afresh each time.
     */
    public static DefaultLayout createGeometry() {
        // Arguments in order: two guide values both defaulting to 25000, and eighteen constraint
        // records of which only the last five pass true as their final flag. Then come four axis
        // records, two row records whose fifth to seventh arguments are Long.MAX_VALUE, one grid
        // record and two point records.
        return new DefaultLayout(
                new GuideValue[]{new GuideValue("adj1", 25000L, 2), new GuideValue("adj2", 25000L, 3),},
                new ConstraintRecord[]{new ConstraintRecord("maxAdj", (byte) 0, 50000L, -27273042329602L, -27273042329604L, false),
                        new ConstraintRecord("a1", (byte) 11, 0L, 27273042316901L, -27273042329612L, false),
                        new ConstraintRecord("a2", (byte) 11, 0L, 27273042316902L, -27273042329612L, false),
                        new ConstraintRecord("x1", (byte) 0, -27273042329604L, -27273042329613L, 200000L, false),
                        new ConstraintRecord("x2", (byte) 0, -27273042329604L, -27273042329613L, 100000L, false),
                        new ConstraintRecord("dx3", (byte) 0, -27273042329604L, -27273042329614L, 100000L, false),
                        new ConstraintRecord("x3", (byte) 1, -27273042329610L, 0L, -27273042329617L, false),
                        new ConstraintRecord("x4", (byte) 2, -27273042329610L, -27273042329618L, 2L, false),
                        new ConstraintRecord("il", (byte) 0, -27273042329625L, -27273042329613L, -27273042329612L, false),
                        new ConstraintRecord("adjm", (byte) 8, -27273042329613L, -27273042329614L, 0L, false),
                        new ConstraintRecord("it", (byte) 0, -27273042329626L, -27273042329621L, -27273042329612L, false),
                        new ConstraintRecord("irt", (byte) 0, -27273042329625L, -27273042329614L, -27273042329612L, false),
                        new ConstraintRecord("ir", (byte) 1, -27273042329610L, 0L, -27273042329623L, false),
                        new ConstraintRecord("wd3", (byte) 0, -27273042329602L, 1L, 3L, true),
                        new ConstraintRecord("hd3", (byte) 0, -27273042329603L, 1L, 3L, true),
                        new ConstraintRecord("cd4", (byte) 0, -27273042329601L, 1L, 4L, true),
                        new ConstraintRecord("cd2", (byte) 0, -27273042329601L, 1L, 2L, true),
                        new ConstraintRecord("3cd4", (byte) 0, -27273042329601L, 3L, 4L, true)
                },
                new AxisRecord[]{new AxisRecord(-27273042329619L, -27273042329607L, 0L),
                        new AxisRecord(-27273042329606L, -27273042329611L, -27273042329627L),
                        new AxisRecord(-27273042329615L, -27273042329607L, -27273042329628L),
                        new AxisRecord(-27273042329606L, -27273042329609L, -27273042329629L),
                },
                new RowRecord2[]{new RowRecord2(false, 27273042316901L, 0L, -27273042329612L, Long.MAX_VALUE, Long.MAX_VALUE, Long.MAX_VALUE, -27273042329616L, -27273042329609L),
                        new RowRecord2(false, 27273042316902L, 0L, -27273042329612L, Long.MAX_VALUE, Long.MAX_VALUE, Long.MAX_VALUE, -27273042329618L, -27273042329609L),
                },
                new GridRecord[]{new GridRecord(new byte[]{1, 2, 2, 2, 0}, new long[]{-27273042329608L, -27273042329611L, -27273042329616L, -27273042329609L, -27273042329618L, -27273042329609L, -27273042329610L, -27273042329611L}, 0L, 0L, (byte) 1, true, true),
                },
                new PointRecord(-27273042329620L, -27273042329622L),
                new PointRecord(-27273042329624L, -27273042329611L));
    }
}
