package com.belvovio.redaction.internal.document;

import com.belvovio.redaction.internal.chart.axis.internal.MathUtil;

final class ListLabelLayout extends ListLabelBase
{
	/**
	 * Initializes a new instance of the {@link ListLabelLayout} class
	 * 
	 * @param par The paragraph.
	 * @param prefix The prefix.
	 * @param delimiter The delimiter.
	 * @param prefixArg The prefix arg.
	 * @param suffix The suffix.
	 * @param visible if set to {@c true} then label is visible.
	 * @param includeDelimiter if set to {@c true} then label includes delimiter.
	 */
	ListLabelLayout(Paragraph par, TextSpan prefix, TextSpan delimiter, TextSpan prefixArg,
					  TextSpan suffix, boolean visible, boolean includeDelimiter)
	{
		super(par, prefix, delimiter, prefixArg, suffix, visible, includeDelimiter);
	}

	@Override
	final TextSpan buildLabel(TextSpan numberFrom, TextSpan numberTo, ListLevel listLevel)
	{
		// With a prefix and a list level, a label is built only when the trailing character is 0.
		// A prefixed label with a null level falls through to the check below.
		if (this.isPrefixed() && listLevel != null)
		{
			if (listLevel.getTrailingCharacter() == 0)
			{
				return TextSpan.concat(
							TextSpan.concat(
										TextSpan.concat(this.getPrefix(), numberFrom),
										this.getSuffix()),
							numberTo);
			}
		}
		else if (!MathUtil.isZero(numberTo.getValue()))
		{
			// numberTo must be non-null here; a zero value produces no label.
			return TextSpan.concat(
						TextSpan.concat(this.getPrefix(), numberFrom),
						numberTo);
		}
		// Null means no label is shown.
		return null;
	}
}
