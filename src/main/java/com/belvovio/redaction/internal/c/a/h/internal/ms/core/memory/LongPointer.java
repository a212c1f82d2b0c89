/*
 * Pointer over a long array; argument checks come from ObjectPointer.
 */
package com.belvovio.redaction.internal.c.a.h.internal.ms.core.memory;

class LongPointer extends ArrayPointerBase {
    public LongPointer(long[] data, int id, int offset) {
        super(data, id, offset);
    }
}
