/*
 * Contract for objects with a fill: a whole FillSettings, fill and fore colors, visibility,
 * transparency, image bytes and a ThemeProvider.
 */
package com.belvovio.redaction.internal.document;

import java.awt.Color;

interface Fillable {

	void setFill(FillSettings fill);

	Color getFilledColor();

	void setFilledColor(Color color);

	byte[] getFillableImageBytes() throws Exception;

	Color getFillableForeColor();

	void setFillableForeColor(Color color);

	boolean getFillableVisible();

	void setFillableVisible(boolean value);

	void setFillableTransparency(double value);

	ThemeProvider getFillableThemeProvider();
}
