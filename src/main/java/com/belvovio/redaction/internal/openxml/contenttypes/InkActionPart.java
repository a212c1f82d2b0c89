package com.belvovio.redaction.internal.openxml.contenttypes;

import com.belvovio.redaction.internal.core.office.slides.internal.schema.SchemaSet;

/**
 * Represents an ink action part within a document part
 */
public class InkActionPart extends PartTypeBase
{
    /// Gets schema files to read InkActionPartType.
    protected static final String[] schemaFileNames = new String[]{
        "InkAction.xsd"
    };
    /**
     * Built once at class load from schemaFileNames, which must stay declared above this line so
     * the array is filled first.
     */
    protected static final SchemaSet inkActionSchemaSet = createSchemaSet(schemaFileNames);
    protected static final RelationshipType inkActionRelationship = new RelationshipType("http://schemas.microsoft.com/office/2011/relationships/inkAction");

    /// Gets the content type of the part.
    @Override
    public String getContentType()
    {
        return "application/vnd.ms-office.inkAction+xml";
    }

    @Override
    public RelationshipType getRelationshipType()
    {
        return inkActionRelationship;
    }

    @Override
    public SchemaSet getSchema()
    {
        return inkActionSchemaSet;
    }
}
