/*
 * Contract for making one-dimensional arrays of a given element class, taking the length as a
 * long.
 */
package com.belvovio.redaction.internal.c.a.i.internal.collections;

public interface ArrayCreator {

    <T> T[] newArray(Class<T> clazz, long length);

    <T> T newRawArray(Class clazz, long length);

    <T> IndexedValue newRectangularArray(Class<T> clazz, int length, int width);

    boolean isValidLength(long length);
}
