package com.belvovio.redaction.integration;

/**
 * Entries may be EmbeddedImageEditor wrappers, which also implement the image redaction
 * interfaces.
 */
public interface IImageContainer
{
	/**
	 Gets the embedded image source objects from the instance loaded.
	*/
	IImageFormatInstance[] getImages() throws Exception;
}
