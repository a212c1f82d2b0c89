package com.belvovio.redaction.internal.svgconverters;

import com.belvovio.redaction.internal.c.a.pd.internal.html.dom.svg.paths.SimpleYSegment;
import com.belvovio.redaction.internal.c.a.pd.internal.formatting.FormatOptions;
import com.belvovio.redaction.internal.c.a.pd.internal.formatting.FormatUtils;
import com.belvovio.redaction.internal.c.a.pd.internal.formatting.ValueFormatter;
import com.belvovio.redaction.internal.c.a.pd.internal.lang.StringFormatter;

/**
 * Writes the segment as its command letter followed directly by the formatted Y value.
 */
public class PathSimpleYConverter extends ValueFormatter<SimpleYSegment> {
    @Override
    public String format(SimpleYSegment value, FormatOptions options) {
        // The value read here is getY, and no separator is placed after the command.
        return StringFormatter.format("{0}{1}", value.getCommand(), FormatUtils.format(Float.class.getName(), value.getY()));
    }
}
