/*
 * Abstract main-document part type that fixes the relationship type and schema set for its
 * subclasses and leaves the content type to them.
 */
package com.belvovio.redaction.internal.openxml.contenttypes;

import com.belvovio.redaction.internal.shared.vendor.office.internal.schema.SchemaSet;

/// Defines the Office Document part.
/// 
/// Relationship type: http://schemas.openxmlformats.org/officeDocument/2006/relationships/officeDocument
/// 
public abstract class OfficeDocumentPart extends OpcPartBase {
	public static final RelationshipType relationshipType = new RelationshipType("http://schemas.openxmlformats.org/officeDocument/2006/relationships/officeDocument");
	public static final String[] schemaNames = new String[] { "sml-workbook.xsd" };
	public static final SchemaSet schema = loadSchema(schemaNames);
	
	@Override
	public RelationshipType getRelationshipType() {
		return relationshipType;
	}
	
	/**
	 * Final, so every subclass reports the schema set loaded from schemaNames, whatever its
	 * content type.
	 */
	@Override
	public final SchemaSet getSchema() {
		return schema;
	}
}
