/*
 * Ties a notebook save-options class to one typed per-document SaveOptions, which the subclass
 * constructors set.
 */
package com.belvovio.redaction.internal.c.a.n;

public abstract class NotebookSaveOptionsGeneric<TDocumentSaveOptions extends SaveOptions>
        extends NotebookSaveOptions {

    private TDocumentSaveOptions documentSaveOptions;

    public TDocumentSaveOptions getDocumentSaveOptions() {
        return documentSaveOptions;
    }

    protected void setDocumentSaveOptions(TDocumentSaveOptions value) {
        documentSaveOptions = value;
    }

    @Override
    public int getSaveFormat() {
        // Reports whatever format the per-document options hold, so subclasses do not store it a
        // second time.
        return getDocumentSaveOptions().getSaveFormat();
    }

    @Override
    public SaveOptions getDocumentSaveOptionsInternal() {
        return getDocumentSaveOptions();
    }
}
