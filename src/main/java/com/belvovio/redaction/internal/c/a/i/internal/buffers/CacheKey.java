/*
 * Key for cached pixel rows made of pixel bytes, row offset, row count, name and flags; equals
 * compares all five fields.
 */
package com.belvovio.redaction.internal.c.a.i.internal.buffers;

import java.util.Arrays;

import com.belvovio.redaction.internal.imaging.internal.objects.ObjectEquality;

public class CacheKey {
    public byte[] pixels;
    public int rowOffset;
    public int rowCount;
    public String name;
    public int flags;

    @Override
    public int hashCode() {
        // & binds tighter than ^, so the array hash, rowOffset, rowCount and name hash are ANDed
        // and flags is XORed last; name must be non-null here.
        return Arrays.hashCode(pixels) & rowOffset & rowCount & name.hashCode() ^ flags;
    }

    @Override
    public boolean equals(Object obj) {
        if(this == obj)
            return true;
        else if(!(obj instanceof CacheKey))
            return false;

        CacheKey other = (CacheKey) obj;
        return ObjectEquality.areEqual(other.pixels, this.pixels)
                && other.rowOffset == this.rowOffset
                && other.rowCount == this.rowCount
                && ObjectEquality.areEqual(other.name, this.name)
                && other.flags == this.flags;
    }
}
