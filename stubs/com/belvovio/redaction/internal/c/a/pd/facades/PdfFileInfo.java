package com.belvovio.redaction.internal.c.a.pd.facades;

import java.io.IOException;
import java.io.InputStream;
import java.io.UncheckedIOException;
import java.nio.charset.StandardCharsets;

/**
 * Stands in for the PDF engine's file check: a stream is a PDF when its first kilobyte holds the
 * PDF header.
 */
public final class PdfFileInfo {
    private final InputStream stream;

    public PdfFileInfo(InputStream stream) {
        this.stream = stream;
    }

    public boolean isPdfFile() {
        try {
            byte[] head = stream.readNBytes(1024);
            return new String(head, StandardCharsets.ISO_8859_1).contains("%PDF-");
        } catch (IOException ex) {
            throw new UncheckedIOException(ex);
        }
    }
}
