package com.belvovio.redaction.internal.openxml.contenttypes;

/**
 * Represents main document part of presentation document.
 */
public class PresentationMainPart extends PresentationPart
{

    /// Gets the content type of the part.
    @Override
    public String getContentType()
    {
        // This is the only member overridden here; the content type ends in ".main+xml".
        return "application/vnd.openxmlformats-officedocument.presentationml.presentation.main+xml";
    }
}
