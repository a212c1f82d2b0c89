/*
 * Notebook save options whose per-document settings are a new OneSaveOptions.
 */
package com.belvovio.redaction.internal.c.a.n;

public class NotebookOneSaveOptions
        extends NotebookSaveOptionsGeneric<OneSaveOptions> {

    public NotebookOneSaveOptions() {
        setDocumentSaveOptions(new OneSaveOptions());
    }
}
