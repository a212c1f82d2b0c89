/*
 * Parses counter-reset by following the term chain with getNext. Identifier and number terms are
 * appended to a CssValueList in chain order. Meeting inherit, or an identifier matching the static
 * table's "none", returns that shared keyword value in place of the list.
 */
package com.belvovio.redaction.internal.pd.internal.imaging.internal.css;

import com.belvovio.redaction.internal.shaded.core.pd.internal.imaging.internal.collections.KeywordTable;
import com.belvovio.redaction.internal.shaded.core.pd.internal.imaging.internal.handlers.ValueListHandler;
import com.belvovio.redaction.internal.shaded.core.pd.internal.imaging.internal.model.PropertyId;
import com.belvovio.redaction.internal.shaded.core.pd.internal.imaging.internal.parser.CssErrors;
import com.belvovio.redaction.internal.shaded.core.pd.internal.imaging.internal.parser.CssTerm;
import com.belvovio.redaction.internal.shaded.core.pd.internal.imaging.internal.primitives.IdentifierValue;
import com.belvovio.redaction.internal.shaded.core.pd.internal.imaging.internal.primitives.NumberValue;
import com.belvovio.redaction.internal.shaded.core.pd.internal.imaging.internal.styling.StyleContext;
import com.belvovio.redaction.internal.shaded.core.pd.internal.imaging.internal.values.CssValue;
import com.belvovio.redaction.internal.shaded.core.pd.internal.imaging.internal.values.CssValueList;
import com.belvovio.redaction.internal.shaded.core.pd.internal.imaging.internal.values.CssValues;

public class CounterResetHandler extends ValueListHandler
{
	/**
	 * Static and shared across instances. Its single entry "none" is what parse checks identifiers
	 * against.
	 */
	private static KeywordTable<CssValue> keywords = new KeywordTable<CssValue>();

	static
	{
		keywords.add("none", CssValues.Keywords.NONE);
	}

	@Override
	public String propertyName()
	{
		return "counter-reset";
	}

	@Override
	public PropertyId category()
	{
		return PropertyId.COUNTER_RESET;
	}

	@Override
	public KeywordTable<CssValue> keywords()
	{
		return keywords;
	}

	@Override
	public CssValue parse(CssTerm token, StyleContext loader)
	{
		CssValueList result = new CssValueList();
		// An empty chain (null token) produces an empty list. Type 12 or "none" anywhere returns
		// at once, discarding earlier entries. Unlisted types throw unexpectedType.
		while (token != null)
		{
			switch (token.getType())
			{
				case 12:
					return CssValues.Keywords.INHERIT;
				case 35:
					if (keywords.lookup(token.getIdentifier()) != null)
						return CssValues.Keywords.NONE;
					// For example, "x y 3" gives three entries, x, y and 3, kept in the order they
					// appear.
					result.add(IdentifierValue.of(token.getIdentifier()));
					break;
				case 13:
					result.add(new NumberValue(token.getNumber(), (short)1));
					break;
				default:
					throw CssErrors.unexpectedType(token.getType());
			}
			token = token.getNext();
		}
		return result;
	}
}
