/*
 * Parses crop into one of four results: inherit, the auto keyword, a RectValue from a type-38
 * function term, or an InsetRectValue from a type-41 term whose text is "inset-rect(". Both
 * function forms read four components from the argument chain. The components must alternate with
 * type-0 separator terms, and parseRectComponent turns each one into a length. Any break in that
 * shape throws invalidFunction("rect"), and other term types throw unexpectedTerm.
 */
package com.belvovio.redaction.internal.pd.internal.imaging.internal.css;

import com.belvovio.redaction.internal.shaded.core.pd.internal.imaging.internal.handlers.SingleValueHandler;
import com.belvovio.redaction.internal.shaded.core.pd.internal.imaging.internal.model.PropertyId;
import com.belvovio.redaction.internal.shaded.core.pd.internal.imaging.internal.parser.CssTerm;
import com.belvovio.redaction.internal.shaded.core.pd.internal.imaging.internal.primitives.InsetRectValue;
import com.belvovio.redaction.internal.shaded.core.pd.internal.imaging.internal.primitives.RectValue;
import com.belvovio.redaction.internal.shaded.core.pd.internal.imaging.internal.styling.StyleContext;
import com.belvovio.redaction.internal.shaded.core.pd.internal.imaging.internal.util.StringUtil;
import com.belvovio.redaction.internal.shaded.core.pd.internal.imaging.internal.values.CssLengthValue;
import com.belvovio.redaction.internal.shaded.core.pd.internal.imaging.internal.values.CssValue;
import com.belvovio.redaction.internal.shaded.core.pd.internal.imaging.internal.values.CssValues;

public class CropHandler extends SingleValueHandler
{

	@Override
	public String propertyName()
	{
		return "crop";
	}

	@Override
	public PropertyId category()
	{
		return PropertyId.CROP;
	}

	@Override
	public CssValue parse(CssTerm token, StyleContext loader)
	{
		switch (token.getType())
		{
			case 12:
				return CssValues.Keywords.INHERIT;
			case 35:
				// An identifier other than auto throws invalidKeyword rather than falling through.
				if (StringUtil.areEqual(token.getIdentifier(), CssValues.Keywords.AUTO.getName(), (short)3))
					return CssValues.Keywords.AUTO;
				throw invalidKeyword(token.getIdentifier());
			case 38:
			{
				// four components, each separated by a type-0 term
				CssTerm top = token.getFirstArgument();
				// The argument chain must be exactly component, separator, component, separator,
				// component, separator, component, which is seven terms. A missing term or a
				// separator of the wrong type fails at its own check.
				if (top == null)
					throw invalidFunction("rect");
				CssLengthValue top1 = parseRectComponent(top, loader);
				CssTerm separator1 = top.getNext();
				if (separator1 == null || separator1.getType() != 0)
					throw invalidFunction("rect");
				CssTerm front = separator1.getNext();
				if (front == null)
					throw invalidFunction("rect");
				CssLengthValue right = parseRectComponent(front, loader);
				CssTerm separator2 = front.getNext();
				if (separator2 == null || separator2.getType() != 0)
					throw invalidFunction("rect");
				CssTerm back = separator2.getNext();
				if (back == null)
					throw invalidFunction("rect");
				CssLengthValue bottom = parseRectComponent(back, loader);
				CssTerm separator3 = back.getNext();
				if (separator3 == null || separator3.getType() != 0)
					throw invalidFunction("rect");
				CssTerm left = separator3.getNext();
				if (left == null)
					throw invalidFunction("rect");
				CssLengthValue left1 = parseRectComponent(left, loader);
				// Anything after the fourth component makes the function invalid, so a fifth
				// argument is rejected.
				if (left.getNext() != null)
					throw invalidFunction("rect");
				return new RectValue(top1, right, bottom, left1);
			}
			case 41:
			{
				// A type-41 term is accepted only with this exact text. Other functions of that
				// type throw unexpectedTerm before their arguments are read.
				if (!StringUtil.areEqual(token.getText(), "inset-rect(", (short)3))
					throw unexpectedTerm(token);
				CssTerm top = token.getFirstArgument();
				if (top == null)
					throw invalidFunction("rect");
				CssLengthValue top1 = parseRectComponent(top, loader);
				CssTerm separator1 = top.getNext();
				if (separator1 == null || separator1.getType() != 0)
					throw invalidFunction("rect");
				CssTerm front = separator1.getNext();
				if (front == null)
					throw invalidFunction("rect");
				CssLengthValue right = parseRectComponent(front, loader);
				CssTerm separator2 = front.getNext();
				if (separator2 == null || separator2.getType() != 0)
					throw invalidFunction("rect");
				CssTerm back = separator2.getNext();
				if (back == null)
					throw invalidFunction("rect");
				CssLengthValue bottom = parseRectComponent(back, loader);
				CssTerm separator3 = back.getNext();
				if (separator3 == null || separator3.getType() != 0)
					throw invalidFunction("rect");
				CssTerm left = separator3.getNext();
				if (left == null)
					throw invalidFunction("rect");
				CssLengthValue left1 = parseRectComponent(left, loader);
				// The error names "rect" even for inset-rect, since both branches share the same
				// messages.
				if (left.getNext() != null)
					throw invalidFunction("rect");
				return new InsetRectValue(top1, right, bottom, left1);
			}
			default:
				throw unexpectedTerm(token);
		}
	}

	/**
	 * Accepts auto for one component. Any other identifier throws invalidKeyword, and
	 * non-identifiers go to the superclass's single-value parse. That result is cast to
	 * CssLengthValue, so a non-length value there raises ClassCastException.
	 */
	CssLengthValue parseRectComponent(CssTerm token, StyleContext loader)
	{
		if (token.getType() == 35)
		{
			if (StringUtil.areEqual(token.getIdentifier(), CssValues.Keywords.AUTO.getName(), (short)3))
				return CssValues.Keywords.AUTO;
			throw invalidKeyword(token.getIdentifier());
		}
		return (CssLengthValue) super.parse(token, loader);
	}
}
