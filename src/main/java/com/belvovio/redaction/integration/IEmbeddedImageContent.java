package com.belvovio.redaction.integration;

import com.belvovio.redaction.RedactionResult;

import java.awt.Color;
import java.awt.Rectangle;
import java.io.InputStream;

/**
 * In EmbeddedImageEditor, redactRegions reports failures through the returned RedactionResult
 * instead of throwing.
 */
public interface IEmbeddedImageContent
{
	/**
	 Gets a copy of embedded image stream data.
	*/
	InputStream openStream();

	/**
	 Applies the image area redaction for set of regions specified with rectangles.
	*/
	RedactionResult redactRegions(Rectangle[] areas, Color fillColor);
}
