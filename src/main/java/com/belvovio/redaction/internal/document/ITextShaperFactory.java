/*
 * Returns an ITextShaper for a font name and lcid, optionally given raw font bytes.
 */
package com.belvovio.redaction.internal.document;

public interface ITextShaperFactory
{
    ITextShaper getTextShaper(String fontName, int lcid);

    ITextShaper getTextShaper(String fontName, byte[] fontData, int lcid);
}
