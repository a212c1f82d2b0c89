package com.belvovio.redaction.internal.openxml.contenttypes;

/**
 * Represents main binary document part with macro enabled
 */
public class SpreadsheetMacroBinaryPart extends DocumentPart
{
    /// Gets the content type of the part.
    @Override
    public String getContentType()
    {
        // This binary content type has no "+xml" suffix.
        return "application/vnd.ms-excel.sheet.binary.macroEnabled.12";
    }
}
