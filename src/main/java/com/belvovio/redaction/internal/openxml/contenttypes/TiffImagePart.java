/*
 * Narrows the image part type to TIFF by overriding its extension, content type and inline flag;
 * the relationship type is inherited.
 */
package com.belvovio.redaction.internal.openxml.contenttypes;

/// Defines the TIFF Image part.
/// 
/// Content type:
/// 
///     image/tiff 
/// 
public class TiffImagePart extends ImagePart {
	private static final String extension = "tiff";
	
	private static final String contentType = "image/tiff";
	
	@Override
	public String getExtension() {
		return TiffImagePart.extension;
	}
	
	@Override
	public String getContentType() {
		return TiffImagePart.contentType;
	}
	
	@Override
	public boolean isInline() {
		return false;
	}
}
