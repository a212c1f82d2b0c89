/*
 * Describes the classification-labels part type with its content type, its relationship type and a
 * schema set loaded once from one schema file.
 */
package com.belvovio.redaction.internal.openxml.contenttypes;

import com.belvovio.redaction.internal.shared.vendor.office.internal.schema.SchemaSet;

/// Defines the Classification Labels part.
/// 
public class ClassificationLabelsPart extends PartTypeBase {
	public static final RelationshipType relationshipType = new RelationshipType("http://schemas.microsoft.com/office/2020/02/relationships/classificationlabels");
	protected static final String[] schemaNames = new String[] { "mipLabelMetadata.xsd" };
	public static final SchemaSet schema = loadSchema(schemaNames);
	
	@Override
	public String getContentType() {
		return "application/vnd.ms-office.classificationlabels+xml";
	}
	
	@Override
	public RelationshipType getRelationshipType() {
		return relationshipType;
	}
	
	/**
	 * Final, so subclasses keep this schema set even if they change the content type or
	 * relationship type.
	 */
	@Override
	public final SchemaSet getSchema() {
		return schema;
	}
}
