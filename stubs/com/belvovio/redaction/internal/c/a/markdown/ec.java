package com.belvovio.redaction.internal.c.a.markdown;

import java.io.OutputStream;

/**
 * Stands in for the PDF engine's PDF/A conversion options: a log, the level, what to do with
 * content that cannot be kept, and how to treat transparency. The one level there is (PDF/A-1)
 * and the transparency setting steer PdfAConverter; it removes nothing else and writes no log.
 */
public final class ec {
    private ar transparency;

    public ec(OutputStream log, eb level, com.belvovio.redaction.internal.c.a.pd.ap errorAction) {
    }

    public void a(ar transparency) {
        this.transparency = transparency;
    }

    ar transparency() {
        return transparency;
    }
}
