// Stand-in for the spreadsheet engine's exception. The handler turns one whose message holds
// "Invalid password" into a password exception and wraps any other.
package com.belvovio.redaction.internal.chart.series;

public class Q extends RuntimeException {
    public Q(String message) {
        super(message);
    }

    public Q(String message, Throwable cause) {
        super(message, cause);
    }
}
