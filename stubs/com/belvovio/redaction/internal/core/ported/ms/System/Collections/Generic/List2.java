// Stands in for the ported System.Collections.Generic.List<T> (List2), over a java.util.ArrayList.
package com.belvovio.redaction.internal.core.ported.ms.System.Collections.Generic;

import java.util.ArrayList;

public class List2<T> {

    private final ArrayList<T> items = new ArrayList<>();

    public List2() {
    }

    public void addItem(T item) {
        items.add(item);
    }

    public T get(int index) {
        return items.get(index);
    }

    public int size() {
        return items.size();
    }

    public <A> A[] toArray(A[] array) {
        return items.toArray(array);
    }
}
