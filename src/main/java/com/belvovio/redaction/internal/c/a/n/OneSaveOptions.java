/*
 * Save options that pass 7 to the SaveOptions constructor and carry a document password, which
 * stays null until set.
 */
package com.belvovio.redaction.internal.c.a.n;

public final class OneSaveOptions extends SaveOptions {

    public OneSaveOptions() {
        super(7);
    }

    private String documentPassword;

    public String getDocumentPassword() {
        return this.documentPassword;
    }

    public void setDocumentPassword(String value) {
        this.documentPassword = value;
    }

}
