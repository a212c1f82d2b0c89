/*
 * Creates a blank PDF by calling LicensedPdfFactory.create() and returns the result unchanged.
 */
package com.belvovio.redaction.licensing;

import com.belvovio.redaction.internal.c.a.markdown.PdfDocument;

/**
 * Creates the PDF that image frames are drawn into; hands on to LicensedPdfFactory.
 */
public final class PdfLicensing
{
    private PdfLicensing()
    {
    }

    public static PdfDocument createDocument()
    {
        return LicensedPdfFactory.create();
    }
}
