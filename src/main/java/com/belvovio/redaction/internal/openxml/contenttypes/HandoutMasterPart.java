package com.belvovio.redaction.internal.openxml.contenttypes;

/**
 * Represent a handout master document part.
 */
public class HandoutMasterPart extends RelationshipPart
{

    
    /**
     * One shared instance, built once at class load, is returned by every handout master part from
     * getRelationshipType.
     */
    public static final RelationshipType handoutMasterRelationship =
        new RelationshipType("http://schemas.openxmlformats.org/officeDocument/2006/relationships/handoutMaster");

    /// Gets the content type of the part.
    @Override
    public String getContentType()
    {
        return "application/vnd.openxmlformats-officedocument.presentationml.handoutMaster+xml";
    }

    /// Gets the relationship type of the part.
    @Override
    public RelationshipType getRelationshipType()
    {
        return HandoutMasterPart.handoutMasterRelationship;
    }
}
