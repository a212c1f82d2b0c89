package com.belvovio.redaction.internal.c.a.markdown;

import java.io.OutputStream;

/**
 * Stands in for the PDF engine's PDF/A conversion options: a log, the level, what to do with
 * content that cannot be kept, and how to treat transparency. The one level there is (PDF/A-1)
 * and the transparency setting steer PdfAConverter; it removes nothing else and writes no log.
 */
public final class PdfAConversionOptions {
    private TransparencyAction transparency;

    public PdfAConversionOptions(OutputStream log, PdfALevel level, com.belvovio.redaction.internal.c.a.pd.ConversionErrorAction errorAction) {
    }

    public void setTransparencyAction(TransparencyAction transparency) {
        this.transparency = transparency;
    }

    TransparencyAction transparency() {
        return transparency;
    }
}
