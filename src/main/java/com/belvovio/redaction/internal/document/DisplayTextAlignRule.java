/*
 * Style rule that, whatever the provider's flags, replaces the display and text-align declarations
 * with fixed values from ColorValue.
 */
package com.belvovio.redaction.internal.document;

final class DisplayTextAlignRule extends CssStyleRule
{
	@Override
	protected final void applyStyles(ParagraphFlagsProvider provider, StyleCollection styles)
	{
		styles.replace(new CssDeclaration("display", ColorValue.DISPLAY_VALUE));
		styles.replace(new CssDeclaration("text-align", ColorValue.TEXT_ALIGN_VALUE));
	}
}
