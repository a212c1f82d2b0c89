/*
 * Base for notebook save settings: it holds a flatten flag, a deferred-saving flag and a
 * package-private file path, and leaves the save format and the per-document SaveOptions to
 * subclasses. fromFormat chooses the subclass from a format number.
 */
package com.belvovio.redaction.internal.c.a.n;

public abstract class NotebookSaveOptions {

    private String filePath;

    private boolean deferredSaving;

    private boolean flatten;

    protected NotebookSaveOptions() {
        setFlatten(false);
    }

    public abstract int getSaveFormat();

    public boolean getFlatten() {
        return flatten;
    }

    public void setFlatten(boolean value) {
        flatten = value;
    }

    public boolean getDeferredSaving() {
        return deferredSaving;
    }

    public void setDeferredSaving(boolean value) {
        deferredSaving = value;
    }

    String getFilePath() {
        return filePath;
    }

    void setFilePath(String value) {
        filePath = value;
    }


    public abstract SaveOptions getDocumentSaveOptionsInternal();

    /**
     * Format numbers 1 to 5 all yield image options that keep the number, so fromFormat(3) builds
     * ImageSaveOptions(3). 6 gives PDF options and 7 gives One options. Any other value, such as 0
     * or 8, throws with the number in the message.
     */
    static NotebookSaveOptions fromFormat(int saveFormat) {
        switch (saveFormat) {
            case 1:
            case 2:
            case 3:
            case 4:
            case 5:
                return new NotebookImageSaveOptions(saveFormat);
            case 6:
                return new NotebookPdfSaveOptions();
            case 7:
                return new NotebookOneSaveOptions();
            default:
                throw com.belvovio.redaction.internal.c.a.n.internal.b.aA.e(com.belvovio.redaction.internal.c.a.n.internal.aq.au.a(com.belvovio.redaction.internal.c.a.n.internal.ax.b.d(), "Unsupported save format: {0}.", new Object[]{com.belvovio.redaction.internal.c.a.n.internal.cz.e.a(Integer.valueOf(saveFormat))}));
        }
    }
}
