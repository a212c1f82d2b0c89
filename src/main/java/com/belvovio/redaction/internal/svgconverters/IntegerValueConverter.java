/*
 * Formats an Integer by handing it to IntegerFormatter with the shared
 * NumberFormatSettings.DEFAULT. The FormatOptions argument is never read, so the output depends
 * only on the value and those default settings.
 */
package com.belvovio.redaction.internal.svgconverters;

import com.belvovio.redaction.internal.c.a.pd.internal.formatting.FormatOptions;
import com.belvovio.redaction.internal.c.a.pd.internal.formatting.ValueFormatter;
import com.belvovio.redaction.internal.c.a.pd.internal.numbers.NumberFormatSettings;
import com.belvovio.redaction.internal.c.a.pd.internal.lang.IntegerFormatter;

public class IntegerValueConverter extends ValueFormatter<Integer> {

    @Override
    public String format(Integer value, FormatOptions options) {
        return IntegerFormatter.format(value, NumberFormatSettings.DEFAULT);
    }
}
