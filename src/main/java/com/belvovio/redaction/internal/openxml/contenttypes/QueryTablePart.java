/*
 * Describes the spreadsheet query table part type with its content type, its relationship type and
 * a schema set loaded once from the single schema file in schemaNames. The getters return these
 * static values for every instance.
 */
package com.belvovio.redaction.internal.openxml.contenttypes;

import com.belvovio.redaction.internal.shared.vendor.office.internal.schema.SchemaSet;

/// Defines the Query Table part.
/// 
/// Content type: application/vnd.openxmlformats-officedocument.spreadsheetml.queryTable+xml
/// Relationship type: http://schemas.openxmlformats.org/officeDocument/2006/relationships/queryTable
/// 
public class QueryTablePart extends OpcPartBase {
	public static final RelationshipType relationshipType = new RelationshipType("http://schemas.openxmlformats.org/officeDocument/2006/relationships/queryTable");
	public static final String[] schemaNames = new String[] { "sml-queryTable.xsd" };
	public static final SchemaSet schema = loadSchema(schemaNames);
	
	@Override
	public String getContentType() {
		return "application/vnd.openxmlformats-officedocument.spreadsheetml.queryTable+xml";
	}
	
	@Override
	public RelationshipType getRelationshipType() {
		return relationshipType;
	}
	
	/**
	 * Final, so no subclass can report a different schema set.
	 */
	@Override
	public final SchemaSet getSchema() {
		return schema;
	}
}
