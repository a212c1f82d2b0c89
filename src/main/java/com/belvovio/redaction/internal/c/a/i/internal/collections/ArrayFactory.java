/*
 * Creates one-dimensional arrays from a long length, refusing lengths beyond the int range that
 * Java arrays allow. Object arrays go through ArrayBuilder. Raw arrays resolve the class first and
 * use reflection, returned as whatever type the caller expects.
 */
package com.belvovio.redaction.internal.c.a.i.internal.collections;

import com.belvovio.redaction.internal.imaging.internal.Exceptions.NotSupportedException;
import com.belvovio.redaction.internal.imaging.internal.arrays.ArrayBuilder;
import com.belvovio.redaction.internal.imaging.internal.reflection.TypeResolver;

import java.lang.reflect.Array;

public class ArrayFactory implements ArrayCreator {

    @Override
    public final <T> T[] newArray(Class<T> clazz, long length) {
        // A length such as 2^31 cannot index a Java array, so it is reported as OutOfMemoryError
        // rather than being wrapped by the int cast.
        if (length > Integer.MAX_VALUE)
            throw new OutOfMemoryError();
        return (T[]) (Object[]) ArrayBuilder.create(clazz, new int[] { (int) length });
    }

    @Override
    public <T> T newRawArray(Class clazz, long length) {
        if (length > Integer.MAX_VALUE)
            throw new OutOfMemoryError();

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
