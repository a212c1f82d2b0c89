/*
 * Registers a two-entry value table with EnumBase, mapping the names Binary and Interchange to 0
 * and 1, stored as Short.
 */
package com.belvovio.redaction.internal.fileformats.eps.consts;

import com.belvovio.redaction.internal.vendor.bundle.imaging.system.EnumBase;

public final class EpsEncodingType extends EnumBase {
    private EpsEncodingType() {
    }

    static {
        EnumBase.register(new ValueTable());
    }

    private static final class ValueTable extends EnumBase.ValueMap {
        ValueTable() {
            super(EpsEncodingType.class, Short.class);
            addValue("Binary", 0L);
            addValue("Interchange", 1L);
        }
    }
}
