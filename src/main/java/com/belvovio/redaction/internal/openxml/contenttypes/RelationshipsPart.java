/*
 * Describes the package relationships part type with its content type and a schema set loaded once
 * from schemaNames.
 */
package com.belvovio.redaction.internal.openxml.contenttypes;

import com.belvovio.redaction.internal.shared.vendor.office.exceptions.InvalidOperationException;
import com.belvovio.redaction.internal.shared.vendor.office.internal.schema.SchemaSet;

/// Defines the Relationships part.
/// 
/// Content type: application/vnd.openxmlformats-package.relationships+xml
/// 
public class RelationshipsPart extends PackagePartBase {
	public static final String[] schemaNames = new String[] { "opc-relationships.xsd" };
	public static final SchemaSet schema = loadSchema(schemaNames);
	
	@Override
	public String getContentType() {
		return "application/vnd.openxmlformats-package.relationships+xml";
	}
	
	/**
	 * Throws on every call, so code that asks parts for their relationship type must not ask this
	 * one.
	 */
	@Override
	public RelationshipType getRelationshipType() {
		throw new InvalidOperationException("not applicable");
	}
	
	@Override
	public SchemaSet getSchema() {
		return schema;
	}
}
