/*
 * Pointer over a short array; argument checks come from ObjectPointer.
 */
package com.belvovio.redaction.internal.c.a.h.internal.ms.core.memory;

class ShortPointer extends ArrayPointerBase {
    public ShortPointer(short[] data, int id, int offset) {
        super(data, id, offset);
    }
}
