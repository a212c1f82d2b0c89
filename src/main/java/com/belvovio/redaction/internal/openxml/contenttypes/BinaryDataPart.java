/*
 * Describes a part type for binary content of unknown kind: the overrides return the
 * "application/binary" content type, a schema set built once when the class loads and shared by
 * every instance, and no relationship type at all.
 */
package com.belvovio.redaction.internal.openxml.contenttypes;

import com.belvovio.redaction.internal.core.office.slides.internal.schema.SchemaSet;

/**
 * Represents data of unknown (binary) type.
 */
public class BinaryDataPart extends PartTypeBase
{
    public static final String[] emptySchemaFileNames = new String[]{
        ""
    };

    public static final SchemaSet emptySchemaSet = createSchemaSet(emptySchemaFileNames);

    /// Gets the content type of the part.
    @Override
    public String getContentType()
    {
        return "application/binary";
    }

    @Override
    public RelationshipType getRelationshipType()
    {
        return null;
    }

    @Override
    public SchemaSet getSchema()
    {
        return emptySchemaSet;
    }
}
