/*
 * Describes the spreadsheet user names part type with a fixed content type, a shared relationship
 * type and a schema set loaded once from the single name in schemaNames. The getters return the
 * same static values to all instances.
 */
package com.belvovio.redaction.internal.openxml.contenttypes;

import com.belvovio.redaction.internal.shared.vendor.office.internal.schema.SchemaSet;

/// Defines the User Names part.
/// 
/// Content type: application/vnd.openxmlformats-officedocument.spreadsheetml.userNames+xml
/// Relationship type: http://schemas.openxmlformats.org/officeDocument/2006/relationships/usernames
/// 
public class UserNamesPart extends OpcPartBase {
	public static final RelationshipType relationshipType = new RelationshipType("http://schemas.openxmlformats.org/officeDocument/2006/relationships/usernames");
	public static final String[] schemaNames = new String[] { "sml-sharedWorkbookUserNames.xsd" };
	public static final SchemaSet schema = loadSchema(schemaNames);
	
	@Override
	public String getContentType() {
		return "application/vnd.openxmlformats-officedocument.spreadsheetml.userNames+xml";
	}
	
	@Override
	public RelationshipType getRelationshipType() {
		return relationshipType;
	}
	
	/**
	 * Final, so subclasses cannot swap the schema set even if they change the content type.
	 */
	@Override
	public final SchemaSet getSchema() {
		return schema;
	}
}
