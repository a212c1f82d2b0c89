// Stand-in for the spreadsheet engine's built-in and custom document property collections.
package com.belvovio.redaction.internal.chart.series;

import java.util.Iterator;
import java.util.List;

public class PropertyCollection implements Iterable<bs> {
    private final List<bs> properties;

    PropertyCollection(List<bs> properties) {
        this.properties = properties;
    }

    @Override
    public Iterator<bs> iterator() {
        return properties.iterator();
    }

    /** The property with the name. */
    public bs x(String name) {
        for (bs property : properties) {
            if (property.getName().equals(name)) {
                return property;
            }
        }
        throw new IllegalArgumentException("The workbook has no document property named " + name);
    }
}
