/*
 * Picks the pointer class from the runtime type of data. Byte, short, int and long arrays get
 * their own classes, and other objects get ObjectPointer.
 */
package com.belvovio.redaction.internal.c.a.h.internal.ms.core.memory;

class PointerFactory {
    public static MemoryPointer create(Object data, int id, int offset) {
        // Invalid input becomes a sentinel instead of reaching constructors that throw.
        if (data == null || id < 0 || offset < 0)
            return new SentinelPointer(id, offset);

        if (data instanceof byte[])
            return new BytePointer((byte[]) data, id, offset);

        if (data instanceof short[])
            return new ShortPointer((short[]) data, id, offset);

        if (data instanceof int[])
            return new IntPointer((int[]) data, id, offset);

        if (data instanceof long[])
            return new LongPointer((long[]) data, id, offset);

        return new ObjectPointer<>(data, id, offset);
    }
}
