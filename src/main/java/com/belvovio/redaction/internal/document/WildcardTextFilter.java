/*
 * Container that never matches text itself; matches adopts each given node as a child and always
 * succeeds.
 */
package com.belvovio.redaction.internal.document;

import com.belvovio.redaction.internal.chart.axis.internal.StringFormatter;

final class WildcardTextFilter extends NodeContainer
{
	@Override
	final boolean matchesText(String text, int index)
	{
		return false;
	}

	@Override
	final boolean matches(ParseNode node)
	{
		this.isActive();
		this.addChild(node);
		return true;
	}

	@Override
	final byte getKind()
	{
		return 3;
	}

	@Override
	final int getPriority()
	{
		return 1;
	}

	@Override
	final String getText()
	{
		// Wraps the inherited text in asterisks, so text ab becomes *ab*.
		return StringFormatter.format("{0}{1}{2}", "*", super.getText(), "*");
	}
}
