/*
 * Creates one-dimensional arrays as the plain factory does but also checks the lower bound, so
 * each length is validated on both sides before the int cast.
 */
package com.belvovio.redaction.internal.c.a.i.internal.collections;

import com.belvovio.redaction.internal.imaging.internal.Exceptions.ArgumentOutOfRangeException;
import com.belvovio.redaction.internal.imaging.internal.Exceptions.NotSupportedException;
import com.belvovio.redaction.internal.imaging.internal.arrays.ArrayBuilder;
import com.belvovio.redaction.internal.imaging.internal.reflection.TypeResolver;

import java.lang.reflect.Array;

public class SafeArrayFactory implements ArrayCreator {

    @Override
    public final <T> T[] newArray(Class<T> clazz, long length) {
        // A negative length such as -1 throws ArgumentOutOfRangeException; zero passes both
        // checks.
        if (length < 0)
            throw new ArgumentOutOfRangeException("requestedCount", "Expected positive number of elements.");
        // Above Integer.MAX_VALUE the int cast would wrap, for example 2^31 to a negative number,
        // so the call fails with OutOfMemoryError instead.
        if (length > Integer.MAX_VALUE)
            throw new OutOfMemoryError();
        return (T[]) (Object[]) ArrayBuilder.create(clazz, new int[] { (int) length });
    }

    @Override
    public <T> T newRawArray(Class clazz, long length) {
        if (length < 0)
            throw new ArgumentOutOfRangeException("requestedCount", "Expected positive number of elements.");
        if (length > Integer.MAX_VALUE)
            throw new OutOfMemoryError();

        // TypeResolver picks the component type before reflection builds the array, which is
        // returned under whatever type the caller expects.
        return (T) Array.newInstance(TypeResolver.resolveType(clazz), (int) length);
    }

    @Override
    public final <T> IndexedValue newRectangularArray(Class<T> clazz, int length, int width) {
        throw new NotSupportedException();
    }

    @Override
    public final boolean isValidLength(long length) {
        throw new NotSupportedException();
    }
}
