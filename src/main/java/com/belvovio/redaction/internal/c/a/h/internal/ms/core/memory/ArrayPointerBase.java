/*
 * Shared base for array pointers, passing data, id and offset straight to ObjectPointer.
 */
package com.belvovio.redaction.internal.c.a.h.internal.ms.core.memory;

public abstract class ArrayPointerBase extends ObjectPointer<Object> {
    protected ArrayPointerBase(Object data, int id, int offset) {
        super(data, id, offset);
    }
}
