package com.belvovio.redaction.licensing;

import com.belvovio.redaction.internal.c.a.markdown.aH;

/**
 * Creates the PDF that image frames are drawn into; hands on to LicensedPdfFactory.
 */
public final class PdfLicensing
{
    private PdfLicensing()
    {
    }

    public static aH createDocument()
    {
        return LicensedPdfFactory.create();
    }
}
