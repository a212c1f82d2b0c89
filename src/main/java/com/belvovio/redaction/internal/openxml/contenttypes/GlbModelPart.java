/*
 * Narrows the image part type to binary glTF models by overriding the extension, content type,
 * inline flag and relationship type.
 */
package com.belvovio.redaction.internal.openxml.contenttypes;

/// Defines the Glb 3D model image part.
/// 
/// Content type: model/gltf.binary
/// Relationship type: http://schemas.microsoft.com/office/2017/06/relationships/model3d
/// 
public class GlbModelPart extends ImagePart {
	private static final String extension = "glb";
	private static final String contentType = "model/gltf.binary";
	
	@Override
	public String getExtension() {
		return GlbModelPart.extension;
	}
	
	@Override
	public String getContentType() {
		return GlbModelPart.contentType;
	}
	
	@Override
	public boolean isInline() {
		return false;
	}

	/**
	 * Unlike the other part types, this builds a new RelationshipType on each call instead of
	 * returning a static field.
	 */
	@Override
	public RelationshipType getRelationshipType() {
		return new RelationshipType("http://schemas.microsoft.com/office/2017/06/relationships/model3d");
	}
}
