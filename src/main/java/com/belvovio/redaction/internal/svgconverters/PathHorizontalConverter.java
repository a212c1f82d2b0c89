/*
 * Writes a horizontal segment as its command immediately followed by its X, formatted through
 * FormatUtils under the Float class name. No separator is inserted, so command H with X formatting
 * as 15 gives H15.
 */
package com.belvovio.redaction.internal.svgconverters;

import com.belvovio.redaction.internal.c.a.pd.internal.html.dom.svg.paths.HorizontalSegment;
import com.belvovio.redaction.internal.c.a.pd.internal.formatting.FormatOptions;
import com.belvovio.redaction.internal.c.a.pd.internal.formatting.FormatUtils;
import com.belvovio.redaction.internal.c.a.pd.internal.formatting.ValueFormatter;
import com.belvovio.redaction.internal.c.a.pd.internal.lang.StringFormatter;

public class PathHorizontalConverter extends ValueFormatter<HorizontalSegment> {
    @Override
    public String format(HorizontalSegment value, FormatOptions options) {
        return StringFormatter.format("{0}{1}", value.getCommand(), FormatUtils.format(Float.class.getName(), value.getX()));
    }
}
