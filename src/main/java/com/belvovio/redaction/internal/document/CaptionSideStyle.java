/*
 * Sets an element up as a centred table caption and picks which side it sits on from its
 * normalized align attribute.
 */
package com.belvovio.redaction.internal.document;

import com.belvovio.redaction.internal.chart.axis.internal.NameTable2;
import com.belvovio.redaction.internal.chart.axis.internal.StringFormatter;

final class CaptionSideStyle extends StyleRuleBase
{
	private static final NameTable2 sides = new NameTable2("top", "left", "right", "bottom");

	@Override
	protected final void applyStyle(ParagraphFlagsProvider element, StyleCollection styles)
	{
		styles.put(new StyleProperty("display", ColorValue.TABLE_CAPTION));
		styles.put(new StyleProperty("text-align", ColorValue.CENTER));
		// The values top, left and right all map to a top caption, and bottom maps to a bottom
		// caption. Any other align value, which matches none of the four cases, adds no
		// caption-side property at all.
		switch (sides.indexOf(StringFormatter.normalize(element.getAttributeValue("align", ""))))
		{
		case 0:
		case 1:
		case 2:
			styles.put(new StyleProperty("caption-side", ColorValue.TOP));
			break;

		case 3:
			styles.put(new StyleProperty("caption-side", ColorValue.BOTTOM));
			break;
		}
	}
}
