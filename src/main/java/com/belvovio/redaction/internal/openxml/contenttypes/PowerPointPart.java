package com.belvovio.redaction.internal.openxml.contenttypes;

/**
 * Represents main binary document part
 */
public class PowerPointPart extends LegacyPart
{

    /// Gets the content type of the part.
    @Override
    public String getContentType()
    {
        // This legacy binary content type has no "+xml" suffix.
        return "application/vnd.ms-powerpoint";
    }
}
