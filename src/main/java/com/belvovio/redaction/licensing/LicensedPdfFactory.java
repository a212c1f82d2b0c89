/*
 * Provides three entry points to the PDF engine: opening without a password, opening with a
 * password, and creating a blank document. All three pass straight to PdfDocuments.
 */
package com.belvovio.redaction.licensing;

import com.belvovio.redaction.internal.c.a.markdown.PdfDocuments;
import com.belvovio.redaction.internal.c.a.markdown.PdfDocument;

import java.io.IOException;
import java.io.InputStream;

/**
 * Opens and creates the PDF documents the handlers work on.
 */
public final class LicensedPdfFactory
{
    private LicensedPdfFactory()
    {
    }

    /**
     * Opens a PDF that needs no password.
     */
    public static PdfDocument open(InputStream stream) throws IOException
    {
        // A null password goes to the same open call that openWithPassword uses, so both methods
        // share one code path.
        return PdfDocuments.open(stream, null);
    }

    /**
     * Opens a PDF protected by a password.
     */
    public static PdfDocument openWithPassword(InputStream stream, String password) throws IOException
    {
        // The password is passed as given; this method adds no check of its own.
        return PdfDocuments.open(stream, password);
    }

    /**
     * Creates an empty PDF.
     */
    public static PdfDocument create()
    {
        return PdfDocuments.create();
    }
}
