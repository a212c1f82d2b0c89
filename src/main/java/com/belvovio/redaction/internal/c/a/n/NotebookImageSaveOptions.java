/*
 * Notebook save options whose per-document settings are an ImageSaveOptions for the given format
 * number.
 */
package com.belvovio.redaction.internal.c.a.n;

public class NotebookImageSaveOptions
        extends NotebookSaveOptionsGeneric<ImageSaveOptions> {

    public NotebookImageSaveOptions(int saveFormat) {
        setDocumentSaveOptions(new ImageSaveOptions(saveFormat));
    }
}
