package com.belvovio.redaction.internal.document;

/**
 * Defines the CSS page-break-after property, with AUTO as its default and five listed keyword
 * values.
 */
final class PageBreakAfterProperty extends CssProperty {
	PageBreakAfterProperty() {
		super("page-break-after", false, ColorValue.AUTO, CssConstants.list(ColorValue.AUTO, ColorValue.ALWAYS,
				ColorValue.LEFT, ColorValue.RIGHT, ColorValue.AVOID));
	}
}
