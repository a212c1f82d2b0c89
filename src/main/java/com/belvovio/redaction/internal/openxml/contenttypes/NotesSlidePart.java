/*
 * Describes the notes slide part type, supplying only its content type and a shared relationship
 * type; everything else comes from RelationshipPart.
 */
package com.belvovio.redaction.internal.openxml.contenttypes;

/// Defines the Notes Slide part.
/// 
/// Content type: application/vnd.openxmlformats-officedocument.presentationml.notesSlide+xml
/// Relationship type: http://schemas.openxmlformats.org/officeDocument/2006/relationships/notesSlide
/// 
public class NotesSlidePart extends RelationshipPart {
	/**
	 * One instance is shared by all notes slide parts and returned by getRelationshipType.
	 */
	public static final RelationshipType relationshipType = new RelationshipType("http://schemas.openxmlformats.org/officeDocument/2006/relationships/notesSlide");
	
	@Override
	public String getContentType() {
		return "application/vnd.openxmlformats-officedocument.presentationml.notesSlide+xml";
	}
	
	@Override
	public RelationshipType getRelationshipType() {
		return relationshipType;
	}
}
