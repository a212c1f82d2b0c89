/*
 * Styles an element as a bold block whose font size depends on the emphasized flag fixed in the
 * constructor.
 */
package com.belvovio.redaction.internal.document;

final class HeadingStyle extends StyleRuleBase{
	private boolean emphasized;

	HeadingStyle(boolean emphasized)
	{
		this.emphasized = emphasized;
	}

	@Override
	protected final void applyStyle(ParagraphFlagsProvider element, StyleCollection styles)
	{
		styles.put(new StyleProperty("display", ColorValue.BLOCK));
		applyStyleInternal(element, styles, false);
	}

	@Override
	protected final void applyFontStyle(ParagraphFlagsProvider element, StyleCollection styles)
	{
		// Both LengthValue arguments are passed through exactly as written here; only the choice
		// between the two values depends on the emphasized flag.
		LengthValue fontSize = emphasized ? new LengthValue(12D, 4) : new LengthValue(1.0D, 7);
		styles.put(new StyleProperty("font-size", fontSize));
		styles.put(new StyleProperty("font-weight", ColorValue.BOLD));
	}
}
