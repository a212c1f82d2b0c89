/*
 * Pointer over a byte array; argument checks come from ObjectPointer.
 */
package com.belvovio.redaction.internal.c.a.h.internal.ms.core.memory;

class BytePointer extends ArrayPointerBase {
    public BytePointer(byte[] data, int id, int offset) {
        super(data, id, offset);
    }
}
