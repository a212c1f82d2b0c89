/*
 * Holds a list name with an optional normalized value and extra text, and renders them as an @list
 * directive.
 */
package com.belvovio.redaction.internal.document;

import com.belvovio.redaction.internal.chart.axis.internal.ObjectUtils;
import com.belvovio.redaction.internal.chart.axis.internal.StringFormatter;
import com.belvovio.redaction.internal.chart.axis.internal.StringUtils;

final class ListReference {
    private String name;
    private String value;
    private String extra;
    private int kind;

    ListReference(String name, String value, String extra) {
        StringUtils.isNotEmpty(name);

        this.name = name;
        this.value = StringFormatter.normalize(value);
        this.extra = extra;

        boolean hasValue = StringUtils.isNotEmpty(this.value);
        // kind records which optional parts are present: 0 none, 1 value only, 2 extra only, 3
        // both.
        kind = StringUtils.isNotEmpty(this.extra)
                ? (hasValue ? 3 : 2)
                : (hasValue ? 1 : 0);
    }

    final String toDirective() {
        StringBuilder sb = new StringBuilder();

        ObjectUtils.append(sb, "@list ");
        ObjectUtils.append(sb, name);

        if (StringUtils.isNotEmpty(value)) {
            sb.append(':');
            ObjectUtils.append(sb, value);
        }

        if (StringUtils.isNotEmpty(extra)) {
            sb.append(' ');
            ObjectUtils.append(sb, extra);
        }

        return sb.toString();
    }
}
