// Stand-in for the spreadsheet engine's find options. The handler always asks for a regular
// expression (setRegex true), "contains" matching (setLookAt 0) and looks in values (setLookIn 1)
// or formulas (setLookIn 4).
// Match case is not among the options the handler sets, so the search ignores case; the handler's
// own expression then decides what is replaced.
package com.belvovio.redaction.internal.chart.series;

public class FindOptions {
    boolean regex;
    int lookAt;
    int lookIn = 1;

    public void setRegex(boolean regex) {
        this.regex = regex;
    }

    public void setLookAt(int lookAt) {
        this.lookAt = lookAt;
    }

    public void setLookIn(int lookIn) {
        this.lookIn = lookIn;
    }

    /** The handler passes true; the flag has no counterpart here. */
    public void aP(boolean value) {
    }
}
