// Stand-in for the spreadsheet engine's date value of a document property. Bo is the empty date.
package com.belvovio.redaction.internal.chart.series;

import java.util.Date;

public class bh {
    public static final bh Bo = new bh(null);

    final Date date;

    private bh(Date date) {
        this.date = date;
    }

    /** @param time milliseconds since 1970-01-01 UTC, as the handler's date parser gives them */
    public static bh l(long time) {
        return new bh(new Date(time));
    }
}
