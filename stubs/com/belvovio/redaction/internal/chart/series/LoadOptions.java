// Stand-in for the spreadsheet engine's load options: the load format the handler detected and
// the password.
package com.belvovio.redaction.internal.chart.series;

public class LoadOptions {
    final int loadFormat;
    String password;

    public LoadOptions(int loadFormat) {
        this.loadFormat = loadFormat;
    }

    /** The handler passes false; the flag has no counterpart here. */
    public void k(boolean value) {
    }

    public void setPassword(String password) {
        this.password = password;
    }
}
