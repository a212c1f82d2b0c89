package com.belvovio.redaction.internal.document;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

/**
 * Stands in for the word-processing engine's DocumentPropertyCollection: properties by name
 * (case-insensitive), in the order the document gives them.
 */
public abstract class DocumentPropertyCollection implements Iterable<DocumentProperty> {

    final List<DocumentProperty> properties = new ArrayList<>();

    public DocumentProperty get(String name) {
        for (DocumentProperty property : properties) {
            if (property.getName().equalsIgnoreCase(name)) {
                return property;
            }
        }
        return null;
    }

    @Override
    public Iterator<DocumentProperty> iterator() {
        return new ArrayList<>(properties).iterator();
    }
}
