/*
 * Wraps a private GenericList of ChildElement that this class only appends to, and it exposes no
 * removal or read access of its own.
 */
package com.belvovio.redaction.internal.core.api.shapes.internal.geometry;

import com.belvovio.redaction.internal.core.api.shapes.Collections.Generic.GenericList;

final class ChildList {
    private final GenericList<ChildElement> children;

    ChildList() {
        this.children = new GenericList<>();
    }

    void add(ChildElement element) {
        this.children.addItem(element);
    }
}
