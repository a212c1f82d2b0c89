// Stand-in for the spreadsheet engine's date value of a document property. EMPTY is the empty date.
package com.belvovio.redaction.internal.chart.series;

import java.util.Date;

public class DateTimeValue {
    public static final DateTimeValue EMPTY = new DateTimeValue(null);

    final Date date;

    private DateTimeValue(Date date) {
        this.date = date;
    }

    /** @param time milliseconds since 1970-01-01 UTC, as the handler's date parser gives them */
    public static DateTimeValue fromMillis(long time) {
        return new DateTimeValue(new Date(time));
    }
}
