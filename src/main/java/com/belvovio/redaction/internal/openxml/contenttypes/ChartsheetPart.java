/*
 * Describes the chart sheet part type by returning fixed values: its spreadsheet content type, the
 * chartsheet relationship URI, and a schema set built once, when the class loads, from
 * sml-sheet.xsd.
 */
package com.belvovio.redaction.internal.openxml.contenttypes;

import com.belvovio.redaction.internal.core.office.slides.internal.schema.SchemaSet;

/**
 * Represents part for chart sheet.
 */
public class ChartsheetPart extends OpcPartBase
{

    public static final RelationshipType chartsheetRelationship = new RelationshipType("http://schemas.openxmlformats.org/officeDocument/2006/relationships/chartsheet");
    public static final String[] sheetSchemaFileNames = new String[]{
        "sml-sheet.xsd"
    };

    public static final SchemaSet sheetSchemaSet = createSchemaSet(sheetSchemaFileNames);

    /// Gets the content type of the part.
    @Override
    public String getContentType()
    {
        return "application/vnd.openxmlformats-officedocument.spreadsheetml.chartsheet+xml";
    }

    /// Gets the relationship type of the part.
    @Override
    public RelationshipType getRelationshipType()
    {
        return ChartsheetPart.chartsheetRelationship;
    }

    /**
     * Final, so a subclass keeps this shared sheet schema set; every instance returns the same
     * object.
     */
    @Override
    public final SchemaSet getSchema()
    {
        return ChartsheetPart.sheetSchemaSet;
    }
}
