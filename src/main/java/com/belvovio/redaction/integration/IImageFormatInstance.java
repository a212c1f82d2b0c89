package com.belvovio.redaction.integration;

import com.belvovio.redaction.RedactionResult;
import com.belvovio.redaction.redactions.RegionReplacementOptions;

import java.awt.Point;

/**
 * Allows to discover area on page
 */
public interface IImageFormatInstance
{
	/**
	 * Replaces the area using the specified corner and options
	 *
	 * @param editPoint   The corner to start from
	 * @param replacement The replacement options
	 */
	RedactionResult editArea(Point editPoint, RegionReplacementOptions replacement);
}
