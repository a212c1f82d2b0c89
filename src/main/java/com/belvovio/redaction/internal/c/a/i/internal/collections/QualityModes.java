/*
 * Registers with EnumBase, when the class is first initialized, a table mapping four mode names to
 * Integer values 0 to 3; the class itself cannot be instantiated.
 */
package com.belvovio.redaction.internal.c.a.i.internal.collections;

import com.belvovio.redaction.internal.imaging.system.EnumBase;

public final class QualityModes extends EnumBase {

    static {
        EnumBase.register(new ModeTable());
    }

    private QualityModes() {
    }

    private static final class ModeTable extends EnumBase.ValueMap {

        ModeTable() {
            super(QualityModes.class, Integer.class);
            addValue("Standard", 0L);
            addValue("Exact", 1L);
            addValue("ExactMaxAllowed", 2L);
            addValue("SmallObject", 3L);
        }
    }
}
