/*
 * Converts lengths between points, pixels and millimetres; two of the methods hand off to
 * ObjectUtils.
 */
package com.belvovio.redaction.internal.document;

import com.belvovio.redaction.internal.chart.axis.internal.ObjectUtils;

public class ConvertUtil {
	public static double pointToPixel(double points) {
		return ObjectUtils.pointToPixel(points);
	}
	
	public static double pixelToPoint(double pixels) {
		return ObjectUtils.pixelToPoint(pixels);
	}

	public static double pixelToPoint(double pixels, double resolution) {
		// There are 72 points per inch, so 96 pixels at 96 dpi gives 72.0 points. A resolution of
		// zero gives infinity or NaN, not an exception.
		return (pixels / resolution) * 72.0;
	}
	public static double millimeterToPoint(double millimeters) {
		// The factor is 72/25.4 points per millimetre, so 25.4 mm gives 72 points.
		return millimeters * 2.834645669291339;
	}
}
