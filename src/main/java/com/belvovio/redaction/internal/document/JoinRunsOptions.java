/*
 * Bundles three boolean flags, each with a plain getter, and the class assigns none of them, so
 * each holds Java's default of false.
 */
package com.belvovio.redaction.internal.document;

public class JoinRunsOptions {

    private boolean ignoreSpacing;
    private boolean ignoreRedundant;
    private boolean ignoreInsignificant;

    public boolean getIgnoreSpacing() {
        return this.ignoreSpacing;
    }

    public boolean getIgnoreRedundant() {
        return this.ignoreRedundant;
    }
    public boolean getIgnoreInsignificant() {
        return this.ignoreInsignificant;
    }

}
