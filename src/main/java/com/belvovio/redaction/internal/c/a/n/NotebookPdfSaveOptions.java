/*
 * Notebook save options whose per-document settings are a new PdfSaveOptions.
 */
package com.belvovio.redaction.internal.c.a.n;

public class NotebookPdfSaveOptions
        extends NotebookSaveOptionsGeneric<PdfSaveOptions> {

    public NotebookPdfSaveOptions() {
        setDocumentSaveOptions(new PdfSaveOptions());
    }
}
