/*
 * Writes a vertical segment as its command immediately followed by its Y, formatted through
 * FormatUtils under the Float class name. No separator is added, so command V with Y formatting as
 * 30 gives V30.
 */
package com.belvovio.redaction.internal.svgconverters;

import com.belvovio.redaction.internal.c.a.pd.internal.html.dom.svg.paths.VerticalSegment;
import com.belvovio.redaction.internal.c.a.pd.internal.formatting.FormatOptions;
import com.belvovio.redaction.internal.c.a.pd.internal.formatting.FormatUtils;
import com.belvovio.redaction.internal.c.a.pd.internal.formatting.ValueFormatter;
import com.belvovio.redaction.internal.c.a.pd.internal.lang.StringFormatter;

public class PathVerticalConverter extends ValueFormatter<VerticalSegment> {
    @Override
    public String format(VerticalSegment value, FormatOptions options) {
        return StringFormatter.format("{0}{1}", value.getCommand(), FormatUtils.format(Float.class.getName(), value.getY()));
    }
}
