/*
 * Formats one element of a LongPair through FormatUtils under the Long class name. The options
 * decide whether the first or the second element is written.
 */
package com.belvovio.redaction.internal.svgconverters;

import com.belvovio.redaction.internal.c.a.pd.internal.html.dom.svg.datatypes.LongPair;
import com.belvovio.redaction.internal.c.a.pd.internal.formatting.FormatOptions;
import com.belvovio.redaction.internal.c.a.pd.internal.formatting.FormatUtils;
import com.belvovio.redaction.internal.c.a.pd.internal.formatting.ValueFormatter;

public class LongValueConverter extends ValueFormatter<LongPair> {
    @Override
    public String format(LongPair value, FormatOptions options) {
        // Options must be non-null here, because isUseFirst is read from them to pick getFirst or
        // getSecond.
        return FormatUtils.format(Long.class.getName(), options.isUseFirst() ? value.getFirst() : value.getSecond());
    }
}
