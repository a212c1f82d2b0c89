// Stand-in for the spreadsheet engine's built-in and custom document property collections.
package com.belvovio.redaction.internal.chart.series;

import java.util.Iterator;
import java.util.List;

public class PropertyCollection implements Iterable<DocumentProperty> {
    private final List<DocumentProperty> properties;

    PropertyCollection(List<DocumentProperty> properties) {
        this.properties = properties;
    }

    @Override
    public Iterator<DocumentProperty> iterator() {
        return properties.iterator();
    }

    /** The property with the name. */
    public DocumentProperty get(String name) {
        for (DocumentProperty property : properties) {
            if (property.getName().equals(name)) {
                return property;
            }
        }
        throw new IllegalArgumentException("The workbook has no document property named " + name);
    }
}
