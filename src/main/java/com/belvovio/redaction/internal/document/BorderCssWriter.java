/*
 * Turns border objects into CSS declarations on a CssStyleSink. A visible border writes the
 * standard border-*-style, width and color properties, and padding when asked. Optionally it also
 * writes "-aw-" prefixed properties that describe a separate first-page border with word-style
 * names. The public read overloads build a BorderWriteOptions, where the first-page flag turns on
 * "-aw-" output and duplicate skipping. They visit sides in the order top, right, bottom, left.
 * Each side number indexes the static name arrays directly, or after a left/right swap for
 * right-to-left layout. getBorderState decides which properties, if any, each border produces.
 */
package com.belvovio.redaction.internal.document;

import com.belvovio.redaction.internal.chart.axis.internal.ColorValue;
import com.belvovio.redaction.internal.chart.axis.internal.MathUtil;

/**
 * Stateless helper: every member is static, so calls share nothing but the constant property-name
 * arrays.
 */
final class BorderCssWriter
{
	// Indexed by border side: 0 = bottom, 1 = left, 2 = right, 3 = top.
	private static String[] htmlBorderStyleNames = { "border-bottom-style", "border-left-style", "border-right-style", "border-top-style" };
	private static String[] htmlBorderWidthNames = { "border-bottom-width", "border-left-width", "border-right-width", "border-top-width" };
	private static String[] htmlBorderColorNames = { "border-bottom-color", "border-left-color", "border-right-color", "border-top-color" };
	private static String[] htmlPaddingNames = { "padding-bottom", "padding-left", "padding-right", "padding-top" };
	/**
	 * The "-aw-" arrays use the same side order as the standard ones but receive toWordBorderStyle
	 * names and raw line widths instead of CSS keywords and rendered widths.
	 */
	private static String[] awBorderStyleNames = { "-aw-border-bottom-style", "-aw-border-left-style", "-aw-border-right-style", "-aw-border-top-style" };
	private static String[] awBorderWidthNames = { "-aw-border-bottom-width", "-aw-border-left-width", "-aw-border-right-width", "-aw-border-top-width" };
	private static String[] awBorderColorNames = { "-aw-border-bottom-color", "-aw-border-left-color", "-aw-border-right-color", "-aw-border-top-color" };


	/**
	 * Each side of the collection serves as both the in-page and the first-page border, with
	 * left-to-right layout and no emboss reversal. The result is true when at least one side wrote
	 * standard properties.
	 */
	static boolean read(CssStyleSink sink, BorderCollection border, boolean isFirstPage) throws Exception
	{
		BorderWriteOptions options = new BorderWriteOptions();
		if (isFirstPage)
		{
			options.setWriteAwBorders(true);
			options.setSkipDuplicateAwBorders(true);
		}

		return read(sink, border.getTop(), border.getLeft(), border.getBottom(),
				border.getRight(), border.getTop(), border.getLeft(), border.getBottom(), border.getRight(), false, options, false);
	}

	static boolean read(CssStyleSink sink, Border top, Border left, Border bottom, Border right,
			Border firstTop, Border firstLeft, Border firstBottom, Border firstRight, boolean isRtl, BorderWriteOptions options, boolean resetWebSettingsOverrideBorders)
	{
		// Each later side still runs when an earlier one already returned true, because the call
		// sits on the right of the |= operator.
		boolean result = read(sink, top, firstTop, 3, false, isRtl, options, resetWebSettingsOverrideBorders);
		result |= read(sink, right, firstRight, 2, false, isRtl, options, resetWebSettingsOverrideBorders);
		result |= read(sink, bottom, firstBottom, 0, false, isRtl, options, resetWebSettingsOverrideBorders);
		result |= read(sink, left, firstLeft, 1, false, isRtl, options, resetWebSettingsOverrideBorders);

		return result;
	}

	/**
	 * Writes one side, using the same border as its first-page border. Padding is written only
	 * when emitPadding is true.
	 */
	static boolean read(CssStyleSink sink, Border border, int borderId, boolean emitPadding, boolean isRtl, boolean isFirstPage, boolean resetWebSettingsOverrideBorders)
	{
		BorderWriteOptions options = new BorderWriteOptions();
		if (isFirstPage)
		{
			options.setWriteAwBorders(true);
			options.setSkipDuplicateAwBorders(true);
		}

		return read(sink, border, border, borderId, emitPadding, isRtl, options, resetWebSettingsOverrideBorders);
	}

	private static boolean read(CssStyleSink sink, Border border, Border firstPageBorder, int borderId, boolean emitPadding,
			boolean isRtl, BorderWriteOptions options, boolean resetWebSettingsOverrideBorders)
	{
		// For example, borderId 1 with isRtl set becomes index 2, so a left border is written
		// under border-right-* and padding-right; top (3) and bottom (0) keep their index.
		int borderIndex = borderId;
		if (isRtl)
		{
			// Left and right sides swap in right-to-left layout.
			switch (borderId)
			{
				case 1:
					borderIndex = 2;
					break;

				case 2:
					borderIndex = 1;
					break;
			}
		}

		boolean result = read(sink, border, firstPageBorder, borderIndex, options, resetWebSettingsOverrideBorders);
		// Padding needs a written standard border and a positive distance from text, so a nil,
		// missing or style-0 border never gets padding.
		if (result && emitPadding && border.getDistanceFromText() > 0.0)
			sink.addLengthProperty(htmlPaddingNames[borderIndex], border.getDistanceFromText(), 4);

		return result;
	}

	/**
	 * The same border is written on all four sides. The result comes from getBorderState, which
	 * here agrees with whether any side wrote standard properties.
	 */
	static boolean read(CssStyleSink sink, Border border, boolean isFirstPage)
	{
		BorderWriteOptions options = new BorderWriteOptions();
		if (isFirstPage)
		{
			options.setWriteAwBorders(true);
			options.setSkipDuplicateAwBorders(true);
		}

		read(sink, border, border, 3, options, false);
		read(sink, border, border, 2, options, false);
		read(sink, border, border, 0, options, false);
		read(sink, border, border, 1, options, false);

		return (getBorderState(border) == 0);
	}

	/**
	 * True only for the twelve listed style numbers; 0, 4, 10 to 21, 26, 27 and any other value
	 * return false.
	 */
	static boolean isDrawableLineStyle(int lineStyle)
	{
		switch (lineStyle)
		{
			case 1:
			case 2:
			case 3:
			case 5:
			case 6:
			case 7:
			case 8:
			case 9:
			case 22:
			case 23:
			case 24:
			case 25:
				return true;

			default:
				return false;
		}
	}

	/**
	 * Positive widths are raised to at least 0.75: 0.25 gives 0.75 and 1.5 stays 1.5. Zero or
	 * negative widths give 0.
	 */
	static float getRenderedBorderWidth(Border border)
	{
		if (border.getBorderWidth() > 0.0f)
			return Math.max(border.getBorderWidth(), 0.75f);

		return 0.0f;
	}

	/**
	 * Only ids 4 and 5 produce output, under the insideh and insidev names; any other id returns
	 * with nothing written. The border's state rules from the name-based read apply.
	 */
	static void read(CssStyleSink sink, Border border, int borderId, BorderWriteOptions options)
	{
		String styleId = null;
		String widthId = null;
		String colorId = null;
		switch (borderId)
		{
			case 4:
				styleId = "-aw-border-insideh-style";
				widthId = "-aw-border-insideh-width";
				colorId = "-aw-border-insideh-color";
				break;

			case 5:
				styleId = "-aw-border-insidev-style";
				widthId = "-aw-border-insidev-width";
				colorId = "-aw-border-insidev-color";
				break;

			default:
				return;
		}

		read(sink, border, styleId, widthId, colorId, options);
	}

	/**
	 * Returns whether standard properties were written for this side. The "-aw-" output, when
	 * enabled, describes firstPageBorder rather than border.
	 */
	private static boolean read(CssStyleSink sink, Border border, Border firstPageBorder, int borderId, BorderWriteOptions options, boolean resetWebSettingsOverrideBorders)
	{
		boolean result = false;
		// Standard properties are written only for a visible border (state 0). The width is the
		// clamped rendered width, so a 0.5 line width is written as 0.75.
		if (getBorderState(border) == 0)
		{
			sink.addProperty(htmlBorderStyleNames[borderId], toCssBorderStyle(border.getLineStyle(), resetWebSettingsOverrideBorders));
			sink.addLengthProperty(htmlBorderWidthNames[borderId], getRenderedBorderWidth(border), 4);
			sink.addColorProperty(htmlBorderColorNames[borderId], resolveBorderColor(border.getColorValue(), border.getLineStyle()));
			result = true;
		}

		// Without the "-aw-" option, only the standard result matters and firstPageBorder is
		// ignored.
		if (!options.getWriteAwBorders())
			return result;

		// Duplicate skipping applies only after a standard border was written and when the
		// first-page border is present, not nil and not style 0. Matching compares line width,
		// while the collapsible check uses border width.
		if (options.getSkipDuplicateAwBorders() && result && firstPageBorder != null && !firstPageBorder.isNil() && firstPageBorder.getLineStyle() != 0)
		{
			// Skip border, it is the same as in-page border.
			if ((firstPageBorder.getLineStyle() == border.getLineStyle())
					&& (firstPageBorder.getLineWidth() == border.getLineWidth())
					&& (ColorValue.areEqual(firstPageBorder.getColorValue(), border.getColorValue())))
			{
				// Returning here leaves the "-aw-" properties unwritten but still reports the
				// standard border as written.
				if (isCollapsibleBorder(firstPageBorder))
					return true;
			}
		}

		// A null firstPageBorder reaches this call as state 1, so it writes "null" only when that
		// option is set.
		read(sink, firstPageBorder, awBorderStyleNames[borderId], awBorderWidthNames[borderId], awBorderColorNames[borderId], options);
		return result;
	}

	private static void read(CssStyleSink sink, Border border, String styleName, String widthName, String colorName, BorderWriteOptions options)
	{
		// Only a visible border writes all three properties. The other states write at most the
		// style property, each gated by its own option flag.
		switch (getBorderState(border))
		{
			case 0:
				sink.addProperty(styleName, toWordBorderStyle(border.getLineStyle()));
				// Unlike the standard width, the raw line width is written here without the 0.75
				// minimum.
				sink.addLengthProperty(widthName, border.getLineWidth(), 4);
				sink.addColorProperty(colorName, resolveBorderColor(border.getColorValue(), border.getLineStyle()));
				break;

			case 1:
				if (options.getWriteNullBorders())
					sink.addProperty(styleName, "null");
				break;

			case 2:
				if (options.getWriteNilBorders())
					sink.addProperty(styleName, "nil");
				break;

			case 3:
				if (options.getWriteNoneBorders())
					sink.addProperty(styleName, toWordBorderStyle(border.getLineStyle()));
				break;
		}
	}

	/**
	 * A non-empty color is returned unchanged. An empty color becomes RGB 238,238,238 for styles
	 * 26 and 27, and ColorValue.DEFAULT otherwise.
	 */
	private static ColorValue resolveBorderColor(ColorValue color, int lineStyle)
	{
		if (!color.isEmpty())
			return color;

		switch (lineStyle)
		{
			case 26:
			case 27:
				return ColorValue.fromRgb(238, 238, 238);

			default:
				return ColorValue.DEFAULT;
		}
	}

	/**
	 * Callers pass resetWebSettingsOverrideBorders as reverseEmbossStyle; when it is true, styles
	 * 26 and 27 swap outset and inset. Unlisted styles such as 1, 2, 4, 5 and 11 to 20 fall back
	 * to solid.
	 */
	private static String toCssBorderStyle(int lineStyle, boolean reverseEmbossStyle)
	{
		switch (lineStyle)
		{
			case 0:
				return "none";

			case 3:
			case 10:
			case 21:
				return "double";

			case 6:
			case 8:
			case 9:
				return "dotted";

			case 7:
			case 22:
			case 23:
				return "dashed";

			case 24:
				return "groove";

			case 25:
				return "ridge";

			case 26:
			{
				if (reverseEmbossStyle)
					return "inset";

				return "outset";
			}

			case 27:
			{
				if (reverseEmbossStyle)
					return "outset";

				return "inset";
			}

			default:
				return "solid";
		}
	}

	/**
	 * Every style from 0 to 27 except 4 has its own name; 4 and any out-of-range value give
	 * "none", the same as 0.
	 */
	private static String toWordBorderStyle(int lineStyle)
	{
		switch (lineStyle)
		{
			case 0:
				return "none";

			case 1:
				return "single";

			case 2:
				return "thick";

			case 3:
				return "double";

			case 5:
				return "hairline";

			case 6:
				return "dot";

			case 7:
				return "dash-large-gap";

			case 8:
				return "dot-dash";

			case 9:
				return "dot-dot-dash";

			case 10:
				return "triple";

			case 11:
				return "thin-thick-small-gap";

			case 12:
				return "thick-thin-small-gap";

			case 13:
				return "thin-thick-thin-small-gap";

			case 14:
				return "thin-thick-medium-gap";

			case 15:
				return "thick-thin-medium-gap";

			case 16:
				return "thin-thick-thin-medium-gap";

			case 17:
				return "thin-thick-large-gap";

			case 18:
				return "thick-thin-large-gap";

			case 19:
				return "thin-thick-thin-large-gap";

			case 20:
				return "wave";

			case 21:
				return "double-wave";

			case 22:
				return "dash-small-gap";

			case 23:
				return "dash-dot-stroker";

			case 24:
				return "emboss3d";

			case 25:
				return "engrave3d";

			case 26:
				return "outset";

			case 27:
				return "inset";

			default:
				return "none";
		}
	}

	// 0 = visible border, 1 = missing, 2 = nil, 3 = line style none.
	private static int getBorderState(Border border)
	{
		// Null is checked first so that isNil and getLineStyle are never called on a missing
		// border, and nil takes precedence over a style-0 line.
		if (border == null)
			return 1;
		else if (border.isNil())
			return 2;
		else if (border.getLineStyle() == 0)
			return 3;

		return 0;
	}

	private static boolean isCollapsibleBorder(Border border)
	{
		// Needs a border width near 0.75 or above, a border that is not nil, and one of the eight
		// listed line styles. For example, width 0.5 with style 1 returns false.
		return (MathUtil.areClose(0.75f, border.getBorderWidth()) || (border.getBorderWidth() > 0.75f))
				&& !border.isNil()
				&& ((border.getLineStyle() == 22)
				|| (border.getLineStyle() == 6) || (border.getLineStyle() == 3)
				|| (border.getLineStyle() == 24) || (border.getLineStyle() == 25)
				|| (border.getLineStyle() == 1) || (border.getLineStyle() == 27) || (border.getLineStyle() == 26));
	}
}
