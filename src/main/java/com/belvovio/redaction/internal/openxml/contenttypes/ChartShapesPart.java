/*
 * Describes the chart user-shapes part type with a fixed content type, a shared relationship type
 * and a schema set built from schemaNames. All three getters return the same static values to
 * every instance.
 */
package com.belvovio.redaction.internal.openxml.contenttypes;

import com.belvovio.redaction.internal.shared.vendor.office.internal.schema.SchemaSet;

/// Defines the Chart Shapes part.
/// 
/// Content type: application/vnd.openxmlformats-officedocument.drawingml.chartshapes+xml
/// Relationship type: http://schemas.openxmlformats.org/officeDocument/2006/relationships/chartUserShapes
/// 
public class ChartShapesPart extends ChartPartBase {
	public static final RelationshipType relationshipType = new RelationshipType("http://schemas.openxmlformats.org/officeDocument/2006/relationships/chartUserShapes");
	public static final String[] schemaNames = new String[] { "" };
	/**
	 * Declared after schemaNames because static fields initialize in text order; placed earlier,
	 * loadSchema would receive null.
	 */
	public static final SchemaSet schema = loadSchema(schemaNames);
	
	@Override
	public String getContentType() {
		return "application/vnd.openxmlformats-officedocument.drawingml.chartshapes+xml";
	}
	
	@Override
	public RelationshipType getRelationshipType() {
		return relationshipType;
	}
	
	@Override
	public SchemaSet getSchema() {
		return schema;
	}
}
