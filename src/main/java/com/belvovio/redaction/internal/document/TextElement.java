/*
 * Text node that dispatches to the visitor's visitHeader and keeps a selection flag set by
 * markSelected. It is blank when its content is empty. It has content only if it is not a marker
 * and its text starts with a nonzero character or its flags are nonzero.
 */
package com.belvovio.redaction.internal.document;

final class TextElement extends TextNode3
{
	private boolean selected;

	TextElement(DocumentContext context) throws Exception
	{
		super(context);
	}

	TextElement(DocumentContext context, String text) throws Exception
	{
		super(context, text);
	}

	@Override
	final void accept(DocumentVisitor2 visitor) throws Exception
	{
		visitor.visitHeader(this);
	}

	@Override
	final boolean isBlank()
	{
		return getContent().isEmpty();
	}

	@Override
	final boolean hasContent() throws Exception
	{
		if (getContent().isMarker())
			return false;

		if (getContent().getText().length() != 0 && getContent().getText().charAt(0) != 0 || getContent().getFlags() != 0)
			return true;

		return false;
	}

	@Override
	final boolean isSelected()
	{
		return this.selected;
	}

	@Override
	final void markSelected(boolean select)
	{
		this.selected = select;
	}
}
