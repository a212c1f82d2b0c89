/*
 * Describes the chart part type: each override returns a static value shared by all instances,
 * namely the chart content type, the chart relationship URI, a schema set built once from
 * chartSchemaFileNames, and a namespace prefix map.
 */
package com.belvovio.redaction.internal.openxml.contenttypes;

import com.belvovio.redaction.internal.core.office.slides.Collections.Generic.Dictionary;
import com.belvovio.redaction.internal.core.office.slides.internal.schema.SchemaSet;

/**
 * Represents chart document part of the document.
 */
public class ChartPart extends ChartPartBase
{
    /// Gets schema files to read ChartPart.
    public static final String[] chartSchemaFileNames = new String[]{
        ""
    };

    public static final SchemaSet chartSchemaSet = createSchemaSet(chartSchemaFileNames);
    public static final RelationshipType chartRelationship = new RelationshipType("http://schemas.openxmlformats.org/officeDocument/2006/relationships/chart");

    private static final Dictionary<String, String> chartNamespacePrefixes;
    /**
     * The static block fills the prefix map when the class loads, so getNamespacePrefixes never
     * returns it before the c14 entry is present; the one map is handed to every caller, so an
     * entry added through the returned map shows up for all chart parts.
     */
    static
    {
        chartNamespacePrefixes = new Dictionary<>();
        chartNamespacePrefixes.set("c14", "http://schemas.microsoft.com/office/drawing/2007/8/2/chart");
    }

    @Override
    public Dictionary<String, String> getNamespacePrefixes()
    {
        return chartNamespacePrefixes;
    }

    /// Gets the content type of the part.
    @Override
    public String getContentType()
    {
        return "application/vnd.openxmlformats-officedocument.drawingml.chart+xml";
    }

    /// Gets the relationship type of the part.
    @Override
    public RelationshipType getRelationshipType()
    {
        return ChartPart.chartRelationship;
    }

    @Override
    public SchemaSet getSchema()
    {
        return ChartPart.chartSchemaSet;
    }
}
