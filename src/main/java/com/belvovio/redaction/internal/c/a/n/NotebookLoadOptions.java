/*
 * Load options with one stored flag; deferred loading is its negation, so the two accessors always
 * report opposite values.
 */
package com.belvovio.redaction.internal.c.a.n;

public class NotebookLoadOptions {

    private boolean instantLoading;

    public NotebookLoadOptions() {
        setInstantLoading(false);
        // Both setters write the same field, so this call leaves instant loading false.
        setDeferredLoading(false);
    }

    public boolean getInstantLoading() {
        return instantLoading;
    }

    public void setInstantLoading(boolean value) {
        instantLoading = value;
    }

    public final boolean getDeferredLoading() {
        return !getInstantLoading();
    }

    public final void setDeferredLoading(boolean value) {
        setInstantLoading(!value);
    }
}
