/*
 * Describes the presentation comments part type. It supplies only the content type and
 * relationship type and takes everything else, including any schema, from PresentationBase.
 */
package com.belvovio.redaction.internal.openxml.contenttypes;

/// Defines the Comments part.
/// 
/// Content type: application/vnd.openxmlformats-officedocument.presentationml.comments+xml
/// Relationship type: http://schemas.openxmlformats.org/officeDocument/2006/relationships/comments
/// 
public class CommentsPart extends PresentationBase {
	/**
	 * One instance is shared by all comments parts and returned unchanged by getRelationshipType.
	 */
	public static final RelationshipType relationshipType = new RelationshipType("http://schemas.openxmlformats.org/officeDocument/2006/relationships/comments");
	
	@Override
	public String getContentType() {
		return "application/vnd.openxmlformats-officedocument.presentationml.comments+xml";
	}
	
	@Override
	public RelationshipType getRelationshipType() {
		return relationshipType;
	}
}
