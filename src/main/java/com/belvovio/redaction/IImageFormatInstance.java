/*
 * Implemented by image formats that can edit a region starting at a top-left point.
 */
package com.belvovio.redaction;

import java.awt.Point;

public interface IImageFormatInstance
{
    RedactionResult editArea(Point topLeft, RegionReplacementOptions options);
}
