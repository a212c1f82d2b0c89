package com.belvovio.redaction.internal.openxml.contenttypes;

/**
 * Represents a digital signature origin part within a document part
 */
public class DigitalSignatureOriginPart extends SignaturePartBase
{
    /**
     * One shared instance, built at class load, is returned by every signature origin part from
     * getRelationshipType.
     */
    public static final RelationshipType digitalSignatureOriginRelationship =
        new RelationshipType("http://schemas.openxmlformats.org/package/2006/relationships/digital-signature/origin");

    /// Gets the content type of the part.
    @Override
    public String getContentType()
    {
        return "application/vnd.openxmlformats-package.digital-signature-origin";
    }

    /// Gets the relationship type of the part.
    @Override
    public RelationshipType getRelationshipType()
    {
        return DigitalSignatureOriginPart.digitalSignatureOriginRelationship;
    }
}
