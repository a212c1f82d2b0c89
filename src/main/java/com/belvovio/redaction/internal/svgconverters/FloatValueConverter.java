/*
 * Formats a Float by handing it to FloatFormatter with the shared NumberFormatSettings.DEFAULT.
 * The FormatOptions argument is ignored, so every call uses the same number settings whatever
 * options the caller passes.
 */
package com.belvovio.redaction.internal.svgconverters;

import com.belvovio.redaction.internal.c.a.pd.internal.formatting.FormatOptions;
import com.belvovio.redaction.internal.c.a.pd.internal.formatting.ValueFormatter;
import com.belvovio.redaction.internal.c.a.pd.internal.numbers.NumberFormatSettings;
import com.belvovio.redaction.internal.c.a.pd.internal.lang.FloatFormatter;

public class FloatValueConverter extends ValueFormatter<Float> {

    @Override
    public String format(Float value, FormatOptions options) {
        return FloatFormatter.format(value, NumberFormatSettings.DEFAULT);
    }
}
