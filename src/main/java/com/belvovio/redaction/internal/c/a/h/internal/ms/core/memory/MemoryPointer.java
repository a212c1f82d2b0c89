/*
 * Represents a pointer as a target object plus an integer key and offset. It can be packed into
 * one long and unpacked again by resolving the key through ObjectIdRegistry. The static factories
 * build instances through PointerFactory, which picks the subclass.
 */
package com.belvovio.redaction.internal.c.a.h.internal.ms.core.memory;

public abstract class MemoryPointer {
    /**
     * A null target gets key 0 and becomes a SentinelPointer.
     */
    public static final MemoryPointer NULL_POINTER = forObject(null);

    private Object target;
    private final int key;
    private final int offset;

    protected MemoryPointer(Object target, int key, int offset) {
        this.target = target;
        this.key = key;
        this.offset = offset;
    }

    public int getKey() {
        return key;
    }

    public int getOffset() {
        return offset;
    }

    public long getPointer() {
        return packPointer(getKey(), getOffset());
    }

    @Override
    public boolean equals(Object o) {
        if (this == o) return true;
        if (o == null || getClass() != o.getClass()) return false;
        MemoryPointer that = (MemoryPointer) o;
        // The key is ignored and targets compare by identity, so pointers to equal but distinct
        // arrays differ.
        return offset == that.offset && (target == null
                ? that.target == null
                : target == that.target);
    }

    @Override
    public int hashCode() {
        return 31 * System.identityHashCode(target) + offset;
    }

    // key in the high 32 bits, offset in the low 32 bits
    public static long packPointer(int key, int offset) {
        // The offset is masked to its low 32 bits, so a negative offset leaves the key bits intact;
        // key 2, offset 5 gives 0x0000000200000005.
        return (long) key << 32 | (offset & 0xFFFFFFFFL);
    }

    public static MemoryPointer unpackPointer(long pointer) {
        int id = (int) (pointer >> 32);
        // (int) pointer keeps the low 32 bits. A key whose object was collected resolves to null
        // and yields a SentinelPointer.
        return PointerFactory.create(ObjectIdRegistry.resolve(id), id, (int) pointer);
    }

    public static MemoryPointer forObject(Object target) {
        return forObjectAt(target, 0);
    }

    public static MemoryPointer forObjectAt(Object target, int offset) {
        // Each call registers the target again, so one object gets a new key per call.
        return PointerFactory.create(target, target == null ? 0 : ObjectIdRegistry.register(target), offset);
    }
}
