/*
 * Writes a NamedValue as exactly the text its getText returns, with no further formatting and the
 * options unused. A null value throws a NullPointerException.
 */
package com.belvovio.redaction.internal.svgconverters;

import com.belvovio.redaction.internal.c.a.pd.internal.html.dom.svg.datatypes.NamedValue;
import com.belvovio.redaction.internal.c.a.pd.internal.formatting.FormatOptions;
import com.belvovio.redaction.internal.c.a.pd.internal.formatting.ValueFormatter;

public class NamedValueConverter extends ValueFormatter<NamedValue> {
    @Override
    public String format(NamedValue value, FormatOptions options) {
        return value.getText();
    }
}
