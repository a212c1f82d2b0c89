// Stands in for the engine-core System.Collections.Generic.List<T> (List2), over a java.util.ArrayList.
package com.belvovio.redaction.internal.engine.core.ms.System.Collections.Generic;

import com.belvovio.redaction.internal.engine.core.ms.System.Collections.IEnumerable;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Iterator;

public class List2<T> implements IEnumerable {

    private final ArrayList<T> items = new ArrayList<>();

    public List2() {
    }

    /**
     * AddRange: the items are added in array order.
     */
    public void addRange(T[] values) {
        // A null array throws NullPointerException here, not .NET's ArgumentNullException.
        items.addAll(Arrays.asList(values));
    }

    public <A> A[] toArray(A[] array) {
        return items.toArray(array);
    }

    @Override
    public Iterator<T> getEnumerator() {
        return items.iterator();
    }
}
