// Stand-in for the spreadsheet engine's document property: a name, a value type (0 boolean,
// 1 date, 2 double, 3 integer, 4 text) and the POI getter and setter behind it.
package com.belvovio.redaction.internal.chart.series;

import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.function.Consumer;
import java.util.function.Supplier;

public class DocumentProperty {
    private final String name;
    private final int type;
    private final Supplier<Object> getter;
    private final Consumer<Object> setter;

    DocumentProperty(String name, int type, Supplier<Object> getter, Consumer<Object> setter) {
        this.name = name;
        this.type = type;
        this.getter = getter;
        this.setter = setter;
    }

    public String getName() {
        return name;
    }

    public int getType() {
        return type;
    }

    /**
     * Takes a Boolean, DateTimeValue, Double, Integer or String as the type says. Empty text and the empty
     * date clear a built-in property.
     */
    public void setValue(Object value) {
        setter.accept(value instanceof DateTimeValue ? ((DateTimeValue) value).date : value);
    }

    /** The value as text; dates as yyyy-MM-dd HH:mm:ss in local time, an unset value as empty text. */
    @Override
    public String toString() {
        Object value = getter.get();
        if (value == null) {
            return "";
        }
        if (value instanceof Date) {
            return new SimpleDateFormat("yyyy-MM-dd HH:mm:ss").format((Date) value);
        }
        return value.toString();
    }
}
