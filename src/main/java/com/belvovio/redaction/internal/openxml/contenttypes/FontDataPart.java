/*
 * Describes the font data part as a binary part type with its own content type and relationship
 * type.
 */
package com.belvovio.redaction.internal.openxml.contenttypes;

/// Defines the Font part.
/// 
/// Content type: application/x-fontdata
/// Relationship type: http://schemas.openxmlformats.org/officeDocument/2006/relationships/font
/// 
public class FontDataPart extends BinaryPartBase {
	public static final RelationshipType relationshipType = new RelationshipType("http://schemas.openxmlformats.org/officeDocument/2006/relationships/font");
	
	@Override
	public String getContentType() {
		return "application/x-fontdata";
	}
	
	@Override
	public RelationshipType getRelationshipType() {
		return relationshipType;
	}
	
	/**
	 * Returns false on every call, replacing whatever BinaryPartBase would report.
	 */
	@Override
	public boolean isInline() {
		return false;
	}
}
