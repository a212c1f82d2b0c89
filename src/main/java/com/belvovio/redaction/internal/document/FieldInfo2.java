/*
 * Read-only holder of a Field with its position, locked flag and level. EMPTY holds a null field,
 * zero position and level, and an unlocked flag.
 */
package com.belvovio.redaction.internal.document;

final class FieldInfo2 {
    
    private Field field;
    private int position;
    private boolean locked;
    private int level;

    static FieldInfo2 EMPTY = new FieldInfo2(null, 0, false, 0);

    FieldInfo2(Field field, int position, boolean locked, int level) {
        this.field = field;
        this.position = position;
        this.locked = locked;
        this.level = level;
    }

    final Field getField() {
        return field;
    }

    final int getPosition() {
        return position;
    }

    final boolean isLocked() {
        return locked;
    }

    final int getLevel() {
        return level;
    }
}
