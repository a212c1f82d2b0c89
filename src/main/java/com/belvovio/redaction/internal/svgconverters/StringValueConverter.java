/*
 * Passes the String class name to ClassNameConverter; the class adds nothing beyond that
 * constructor call.
 */
package com.belvovio.redaction.internal.svgconverters;

import com.belvovio.redaction.internal.c.a.pd.internal.html.dom.svg.datatypes.StringValue;

public class StringValueConverter extends ClassNameConverter<StringValue, String> {
    public StringValueConverter() {
        super(String.class.getName());
    }
}
