/*
 * Pointer over an int array; argument checks come from ObjectPointer.
 */
package com.belvovio.redaction.internal.c.a.h.internal.ms.core.memory;

class IntPointer extends ArrayPointerBase {
    public IntPointer(int[] data, int id, int offset) {
        super(data, id, offset);
    }
}
