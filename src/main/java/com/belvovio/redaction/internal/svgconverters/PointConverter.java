/*
 * Writes the X and Y of a TransformValues as a comma-separated pair with no command letter. Both
 * numbers are formatted through FormatUtils under the Float class name.
 */
package com.belvovio.redaction.internal.svgconverters;

import com.belvovio.redaction.internal.c.a.pd.internal.html.dom.svg.datatypes.TransformValues;
import com.belvovio.redaction.internal.c.a.pd.internal.formatting.FormatOptions;
import com.belvovio.redaction.internal.c.a.pd.internal.formatting.FormatUtils;
import com.belvovio.redaction.internal.c.a.pd.internal.formatting.ValueFormatter;
import com.belvovio.redaction.internal.c.a.pd.internal.lang.StringFormatter;

public class PointConverter extends ValueFormatter<TransformValues> {
    @Override
    public String format(TransformValues value, FormatOptions options) {
        // Argument 0 is the comma, so X 2 and Y 3 formatting as such give 2,3, with no spaces.
        return StringFormatter.format("{1}{0}{2}", ',', FormatUtils.format(Float.class.getName(), value.getX()), FormatUtils.format(Float.class.getName(), value.getY()));
    }
}
