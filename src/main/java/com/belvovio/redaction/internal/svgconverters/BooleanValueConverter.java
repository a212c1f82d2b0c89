/*
 * Writes a Boolean as the text true or false and ignores the options; a null value throws a
 * NullPointerException when it is unboxed.
 */
package com.belvovio.redaction.internal.svgconverters;

import com.belvovio.redaction.internal.c.a.pd.internal.formatting.FormatOptions;
import com.belvovio.redaction.internal.c.a.pd.internal.formatting.ValueFormatter;

public class BooleanValueConverter extends ValueFormatter<Boolean> {
    @Override
    public String format(Boolean value, FormatOptions options) {
        return value ? "true" : "false";
    }
}
