/*
 * Splits the border-radius shorthand's terms into two groups at a type-4 separator term, expands
 * each group with the inherited expandBoxValues, then writes the four corner longhands. If the
 * second group is empty, each corner gets only the value at its index in the first group.
 * Otherwise each corner gets two values, joined from the same index in both groups. Every longhand
 * carries the shorthand's important flag.
 */
package com.belvovio.redaction.internal.pd.internal.imaging.internal.css;

import com.belvovio.redaction.internal.shaded.core.pd.internal.collections.ArrayItemList;
import com.belvovio.redaction.internal.shaded.core.pd.internal.collections.ItemList;
import com.belvovio.redaction.internal.shaded.core.pd.internal.imaging.internal.handlers.ShorthandHandler;
import com.belvovio.redaction.internal.shaded.core.pd.internal.imaging.internal.model.PropertyId;
import com.belvovio.redaction.internal.shaded.core.pd.internal.imaging.internal.parser.CssDeclarations;
import com.belvovio.redaction.internal.shaded.core.pd.internal.imaging.internal.parser.CssTerm;
import com.belvovio.redaction.internal.shaded.core.pd.internal.imaging.internal.parser.TermLists;
import com.belvovio.redaction.internal.shaded.core.pd.internal.imaging.internal.styling.StyleContext;
import com.belvovio.redaction.internal.shaded.core.pd.internal.imaging.internal.util.Terms;

import java.util.Iterator;

public class BorderRadiusHandler extends ShorthandHandler
{

	@Override
	public String propertyName()
	{
		return "border-radius";
	}

	@Override
	public PropertyId category()
	{
		return PropertyId.BORDER_RADIUS;
	}

	@Override
	public void apply(StyleContext loader, CssDeclarations style, CssTerm token, boolean important)
	{

		ItemList top = new ArrayItemList<>();
		ItemList bottom = new ArrayItemList<>();
		{
			// terms after the separator term (type 4) go to the second list
			ItemList current = top;
			Iterator values = TermLists.toList(token).iterate();
			while (values.hasNext())
			{
				CssTerm value = (CssTerm) values.next();
				// A type-4 term switches collection to the second list. A second such term throws,
				// so there are never more than two groups. A separator followed by nothing leaves
				// the second list empty, which leads to the single-value branch below.
				if (value.getType() == 4)
				{
					if (current == bottom)
						throw unexpectedTermType(value.getType());
					current = bottom;
				}
				else
				{
					current.addItem(value);
				}
			}
		}

		ItemList topValues = expandBoxValues(top, CssTerm.class);
		// The second list is expanded only when it has terms. An empty list stays empty, so the
		// size check that follows picks the one-value branch.
		if (bottom.size() != 0)
			bottom = expandBoxValues(bottom, CssTerm.class);
		if (bottom.size() != 0)
		{
			// Index i of the first group pairs with index i of the second. For example, items
			// A0..A3 and B0..B3 give top-left "A0 B0" and bottom-left "A3 B3".
			setLonghand(style, "border-top-left-radius", Terms.join(new CssTerm[] { (CssTerm) topValues.getItem(0), (CssTerm) bottom.getItem(0) }), important);
			setLonghand(style, "border-top-right-radius", Terms.join(new CssTerm[] { (CssTerm) topValues.getItem(1), (CssTerm) bottom.getItem(1) }), important);
			setLonghand(style, "border-bottom-right-radius", Terms.join(new CssTerm[] { (CssTerm) topValues.getItem(2), (CssTerm) bottom.getItem(2) }), important);
			setLonghand(style, "border-bottom-left-radius", Terms.join(new CssTerm[] { (CssTerm) topValues.getItem(3), (CssTerm) bottom.getItem(3) }), important);
		}
		else
		{
			// Indexes 0 to 3 map in order to top-left, top-right, bottom-right and bottom-left, in
			// both branches.
			setLonghand(style, "border-top-left-radius", Terms.join(new CssTerm[] { (CssTerm) topValues.getItem(0) }), important);
			setLonghand(style, "border-top-right-radius", Terms.join(new CssTerm[] { (CssTerm) topValues.getItem(1) }), important);
			setLonghand(style, "border-bottom-right-radius", Terms.join(new CssTerm[] { (CssTerm) topValues.getItem(2) }), important);
			setLonghand(style, "border-bottom-left-radius", Terms.join(new CssTerm[] { (CssTerm) topValues.getItem(3) }), important);
		}
	}
}
