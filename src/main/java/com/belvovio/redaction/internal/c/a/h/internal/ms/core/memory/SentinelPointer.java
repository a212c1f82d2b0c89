/*
 * Pointer without a real target; all instances share one private object, so equal offsets compare
 * equal.
 */
package com.belvovio.redaction.internal.c.a.h.internal.ms.core.memory;

class SentinelPointer extends MemoryPointer {
    private static final Object SENTINEL = new Object();

    public SentinelPointer(int id, int offset) {
        super(SENTINEL, id, offset);
    }
}
