package com.belvovio.redaction.integration.ocr;

import java.io.InputStream;

/**
 * Represents a connector to an OCR engine.
 * 
 */
public interface IOcrConnector
{
	/**
	 * Recognizes text in an image.
	 * 
	 * @param inputStream A stream containing the image.
	 * @return An instance of <see cref="RecognizedImage"/> class.
	 */
	RecognizedImage recognize(InputStream inputStream);
}
