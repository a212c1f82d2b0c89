package com.belvovio.redaction.integration;

import java.awt.Dimension;
import java.awt.Rectangle;

/**
 * Bounds place the image in the host document; size is the bitmap's own dimensions, which need not
 * equal the bounds.
 */
public interface IImageGeometry
{
	/**
	 Gets the transparency flag of the image pixel data.
	*/
	boolean isTransparent();

	/**
	 Gets the area occupied by the image within the host document.
	*/
	Rectangle getBounds();

	/**
	 Gets the size of the image bitmap.
	*/
	Dimension getSize();
}
