/*
 * Writes an arc segment as its command followed by its X and Y coordinates. Each coordinate is
 * formatted through FormatUtils under the Float class name.
 */
package com.belvovio.redaction.internal.svgconverters;

import com.belvovio.redaction.internal.c.a.pd.internal.html.dom.svg.paths.ArcSegment;
import com.belvovio.redaction.internal.c.a.pd.internal.formatting.FormatOptions;
import com.belvovio.redaction.internal.c.a.pd.internal.formatting.FormatUtils;
import com.belvovio.redaction.internal.c.a.pd.internal.formatting.ValueFormatter;
import com.belvovio.redaction.internal.c.a.pd.internal.lang.StringFormatter;

public class PathArcXYConverter extends ValueFormatter<ArcSegment> {
    @Override
    public String format(ArcSegment value, FormatOptions options) {
        // Argument 0 is the comma, so the pattern gives command, X, comma, Y. For example, command
        // A with X and Y formatting as 10 and 20 gives A10,20.
        return StringFormatter.format("{1}{2}{0}{3}", ',', value.getCommand(), FormatUtils.format(Float.class.getName(), value.getX()), FormatUtils.format(Float.class.getName(), value.getY()));
    }
}
