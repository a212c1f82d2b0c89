package com.belvovio.redaction.internal.document;

import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.TimeZone;
import java.util.function.Consumer;
import java.util.function.Supplier;

/**
 * Stands in for the word-processing engine's DocumentProperty: one named property read from and
 * written to the underlying document. Types: 0 boolean, 1 date, 2 double, 3 int, 4 string.
 */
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

    public Object getValue() {
        return getter.get();
    }

    public void setValue(Object value) {
        setter.accept(value);
    }

    /** The value as text; dates in UTC as yyyy-MM-dd'T'HH:mm:ss'Z', no value as "". */
    @Override
    public String toString() {
        Object value = getValue();
        if (value == null) {
            return "";
        }
        if (value instanceof Date) {
            SimpleDateFormat format = new SimpleDateFormat("yyyy-MM-dd'T'HH:mm:ss'Z'");
            format.setTimeZone(TimeZone.getTimeZone("UTC"));
            return format.format((Date) value);
        }
        return value.toString();
    }
}
