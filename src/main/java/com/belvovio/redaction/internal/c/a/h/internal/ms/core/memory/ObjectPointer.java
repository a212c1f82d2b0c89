/*
 * Pointer to any non-null object. Java runs the super call first, so the fields are set before
 * null data, a negative id or a negative offset is rejected with an argument exception.
 */
package com.belvovio.redaction.internal.c.a.h.internal.ms.core.memory;

import com.belvovio.redaction.internal.shared.lib.runtime.internal.ms.System.ArgumentException;
import com.belvovio.redaction.internal.shared.lib.runtime.internal.ms.System.ArgumentNullException;

class ObjectPointer<T> extends MemoryPointer {
    public ObjectPointer(T data, int id, int offset) {
        super(data, id, offset);

        if (data == null)
            throw new ArgumentNullException("data");

        if (id < 0)
            throw new ArgumentException("key should be positive");

        if (offset < 0)
            throw new ArgumentException("offset should be positive");
    }
}
