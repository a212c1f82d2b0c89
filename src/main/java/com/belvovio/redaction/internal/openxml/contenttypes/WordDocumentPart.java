package com.belvovio.redaction.internal.openxml.contenttypes;

/**
 * Represent a Word document.
 */
public class WordDocumentPart extends DocumentPart
{

    /// Gets the content type of the part.
    @Override
    public String getContentType()
    {
        // The content type has no "+xml" suffix.
        return "application/vnd.openxmlformats-officedocument.wordprocessingml.document";
    }
}
