// Stand-in for the spreadsheet engine's exception. The handler turns one whose message holds
// "Invalid password" into a password exception and wraps any other.
package com.belvovio.redaction.internal.chart.series;

public class SpreadsheetException extends RuntimeException {
    public SpreadsheetException(String message) {
        super(message);
    }

    public SpreadsheetException(String message, Throwable cause) {
        super(message, cause);
    }
}
