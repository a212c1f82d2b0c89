/*
 * Abstract Comparator base whose getDefault returns one shared ObjectComparer instance for every
 * type argument.
 */
package com.belvovio.redaction.internal.codesets.Collections.Generic;

import com.belvovio.redaction.internal.codesets.ms.System.TypeAttribute;

import java.util.Comparator;

@TypeAttribute
public abstract class GenericComparer<T> implements Comparator<T> {
    static GenericComparer defaultComparer = new ObjectComparer<>();
    @SuppressWarnings("unchecked")
    public static <T> GenericComparer<T> getDefault()
    {
        // The raw stored instance is returned unchecked as GenericComparer<T>, whatever T is.
        return defaultComparer;
    }
}
