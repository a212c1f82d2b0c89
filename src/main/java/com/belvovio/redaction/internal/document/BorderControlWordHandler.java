/*
 * Applies RTF border control words to every border held in the shared state; both methods return
 * false when the state has no borders, so the caller can handle the word elsewhere.
 */
package com.belvovio.redaction.internal.document;

import com.belvovio.redaction.internal.chart.axis.internal.NameTable2;

import java.util.ArrayList;

final class BorderControlWordHandler extends ControlWordHandler
{
	/**
	 * The position in this table selects the switch case below, so reordering entries changes
	 * which setter each word reaches.
	 */
	private static final NameTable2 BORDER_CONTROL_WORDS = new NameTable2("\\brdrw", "\\brdrcf", "\\brsp", "\\brdrframe", "\\brdrsh", "\\brdrart");

	BorderControlWordHandler(ControlWordContext context)
	{
		super(context);
	}
	
	@Override
	protected final boolean applyBorderControlWord(ControlWord word) throws Exception
	{
		ArrayList<Border> borders = getState().getBorders();
		if (borders.size() == 0)
		{
			return false;
		}

		boolean clear = true;

		String word1 = word.getName();
		for (Border border : borders)
		{
			switch (BORDER_CONTROL_WORDS.indexOf(word1))
			{
				case 0:
					// A width that is already set is kept; without the custom unit the value is
					// divided by 20, so 40 gives 2.0.
					if (!border.isWidthSet())
					{
						int rtfValue = word.getIntValue();
						double val = border.isCustomUnit() ? BorderUnits.fromEighths(rtfValue) : rtfValue / 20.0;
						border.setWidth(val);
					}

					break;

				case 1:
					border.setColor(getState().getConverter().toColor(word.getIntValue()));
					break;

				case 2:
					border.setSpacing(word.getIntValue() / 20.0);
					break;

				case 3:
					border.setFrame(true);
					break;

				case 4:
					border.setShadow(true);
					break;

				case 5:
					int value = word.getIntValue();
					// Values above 164 clear each border's formatting and then empty the whole
					// border list after the loop.
					if (value > 164)
					{
						border.clearFormatting();
						clear = false;
					}
					else
					{
						border.setStyle(BorderUnits.fromCode(value));
					}

					break;

				default:
					// An unknown word stops at the first border and reports that it was not
					// handled.
					return false;
			}
		}

		if (!clear)
		{
			borders.clear();
		}

		return true;
	}

	@Override
	protected final boolean applyBorderFlagWord(ControlWord word) throws Exception
	{
		if (getState().getBorders().size() == 0)
		{
			return false;
		}

		String word1 = word.getName();
		boolean modified = false;

		for (Border border : getState().getBorders())
		{
			if ("\\brdrnone".equals(word1))
			{
				border.setNone(true);
				modified = true;
			}
			else
			{
				int code = BorderKeywords.lookup(word1);
				if (code != Integer.MIN_VALUE)
				{
					// Code 2 from the keyword lookup is stored as style 1.
					if (code == 2)
					{
						code = 1;
					}

					border.setStyle(code);
					modified = true;
				}
			}
		}

		return modified;
	}
}
