/*
 * Maps CSS page and section styles onto a section's properties and page setup.
 * applySectionDefaults first keeps the section start, wipes all attributes and then writes a fixed
 * set of defaults. applySectionAttributes reads the mso-* margins, page size, orientation and
 * facing pages, then hands the mso-columns and mso-column-separator declarations to applyColumns.
 * Column values are read by position from the declaration: the count, an even or not-even keyword,
 * then either a spacing or alternating widths and spaces. applyDirection only turns bidi on, and
 * only when a page declaration exists.
 */
package com.belvovio.redaction.internal.document;

import com.belvovio.redaction.internal.chart.axis.internal.MathUtil;
import com.belvovio.redaction.internal.chart.axis.internal.NameTable2;
import com.belvovio.redaction.internal.chart.axis.internal.ObjectUtils;
import com.belvovio.redaction.internal.chart.axis.internal.StringFormatter;
import com.belvovio.redaction.internal.chart.axis.internal.StringUtils;

final class PageSetupConverter extends SectionConverterBase
{
	/**
	 * Indexes 0 and 1 serve the even keyword and indexes 2 and 3 the separator style in
	 * applyColumns.
	 */
	private static final NameTable2 COLUMN_OPTIONS = new NameTable2("even", "not-even", "none", "solid");

	PageSetupConverter(Document document , StyleContext styleContext)
	{
		super(document, styleContext);
	}

	@Override
	final void applySectionDefaults(Section section)
	{
		SectionProperties sectopr = section.getSectionProperties();
		// Resetting runs before clearAll because it must read the section start attribute before
		// the attributes are wiped.
		resetSectionAttributes(sectopr);
		sectopr.clearAll();

		if (section.isFirstSection())
		{
			sectopr.set(2170, 360);
		}

		for (int key : new int[] { 2330, 2320, 2312, 2370, 2300, 2290, 2310, 2280 })
		{
			sectopr.set(key, SectionProperties.getDefaultValue(key));
		}				
	}
	
	@Override
	protected final void applySectionAttributes(Section section, CssStyleSheet style)
	{
		SectionProperties sectopr = section.getSectionProperties();

		if (style.hasValue("mso-title-page", "yes"))
		{
			sectopr.setDifferentFirstPageHeaderFooter(true);
		}

		double margin = style.getDouble("mso-header-margin");
		if (!MathUtil.isNaN(margin))
		{
			// Each margin is clamped to 0..1080 before conversion to twips, so a value of 2000 is
			// stored as the twips for 1080.
			sectopr.setHeaderMargin(ObjectUtils.toTwips(MathUtil.clamp(margin, 0, 1080)));
		}

		margin = style.getDouble("mso-footer-margin");
		if (!MathUtil.isNaN(margin))
		{
			sectopr.setFooterMargin(ObjectUtils.toTwips(MathUtil.clamp(margin, 0, 1080)));
		}

		margin = style.getDouble("mso-gutter-margin");
		if (!MathUtil.isNaN(margin))
		{
			sectopr.setGutterMargin(ObjectUtils.toTwips(MathUtil.clamp(margin, 0, 1080)));
		}

		PageSetup pgSetup = section.getPageSetup();
		// This is set on every call, so a style without mso-facing-pages yes turns the option off.
		pgSetup.setOddAndEvenPagesHeaderFooter(style.hasValue("mso-facing-pages", "yes"));


		CssDeclaration declaration = style.getDeclaration("size");
		if (declaration != null)
		{
			if (declaration.getValue().getCount() == 1)
			{
				CssValue value = declaration.getValue().getFirst();
				// A single numeric size makes a square page, since parsePageDimension returns at
				// least 144 for any numeric value; non-numeric or NaN values fall through to the
				// landscape keyword check.
				int pageDim = parsePageDimension(value);
				if (pageDim > 0)
				{
					sectopr.setPageHeight(pageDim);
					sectopr.setPageWidth(pageDim);
				}
				else if (value.isKeyword(new CssKeywordValue("landscape")))
				{
					sectopr.setOrientation(2); // landscape
					// Swap page width and height
					int tmp = sectopr.getPageWidth();
					sectopr.setPageWidth(sectopr.getPageHeight());
					sectopr.setPageHeight(tmp);
				}
			}
			else if (declaration.getValue().getCount() == 2)
			{
				int width = parsePageDimension(declaration.getValue().getAt(0));
				int height = parsePageDimension(declaration.getValue().getAt(1));
				// Both dimensions must parse, otherwise the current page size is left unchanged.
				if (width > 0 && height > 0)
				{
					sectopr.setPageWidth(width);
					sectopr.setPageHeight(height);
				}
			}
		}

		if (style.hasValue("mso-page-orientation", "landscape"))
		{
			// Unlike the landscape size keyword, this orientation setting does not swap width and
			// height.
			sectopr.setOrientation(2); // landscape
		}

		applyColumns(section.getPageSetup().getTextColumns(), style);
	}

	private static void applyColumns(TextColumnCollection columns, CssStyleSheet style)
	{
		CssDeclaration declaration = style.getDeclaration("mso-columns");
		if (declaration == null)
		{
			return;
		}

		int count = parseColumnCount(declaration);
		// A non-numeric count returns before any column setting is changed.
		if (count == Integer.MIN_VALUE)
		{
			return;
		}

		columns.setCount(count);

		String evenValue = parseEvenKeyword(declaration);
		if (!StringUtils.hasText(evenValue))
		{
			return;
		}

		evenValue = StringFormatter.normalize(evenValue);
		// Anything other than the two keywords leaves only the count applied.
		if (!"even".equals(evenValue) && !"not-even".equals(evenValue))
		{
			return;
		}

		switch (COLUMN_OPTIONS.indexOf(evenValue))
		{
			case 0:
				columns.setEvenlySpaced(true);
				break;
			case 1:
				columns.setEvenlySpaced(false);
				break;
			default:
				return;
		}

		if (columns.getEvenlySpaced())
		{
			double space = getColumnSpace(declaration, 2);
			if (MathUtil.isNaN(space))
			{
				return;
			}

			columns.setSpacing(space);
		}
		else
		{
			// Uneven columns read width, space, width, space and so on from index 2; for 3 columns
			// the values run w0 s0 w1 s1 w2 at indexes 2 to 6, with no space after the last
			// column.
			int declValueIndex = 2;

			for (int i = 0; i < columns.getCount(); i++)
			{
				TextColumn column = columns.get(i);

				double width = getColumnWidth(declaration, declValueIndex);
				if (MathUtil.isNaN(width))
				{
					// A missing or non-numeric value stops here and keeps the widths and spaces
					// already set.
					return;
				}

				column.setWidth(width);
				declValueIndex++;

				if (i < count - 1)
				{
					double spaceAfter = getColumnSpace(declaration, declValueIndex);
					if (MathUtil.isNaN(spaceAfter))
					{
						return;
					}

					column.setSpaceAfter(spaceAfter);
					declValueIndex++;
				}
			}
		}

		for (int i = 0; columns.getEvenlySpaced() && i < columns.getCount() - 2; i++)
		{
			columns.get(i).setSpaceAfterTwips(-1);
		}
		
		declaration = style.getDeclaration("mso-column-separator");
		if (declaration == null)
		{
			return;
		}

		String columnSeparator = parseSeparatorStyle(declaration);
		if (!StringUtils.hasText(evenValue))
		{
			return;
		}

		columnSeparator = StringFormatter.normalize(columnSeparator);
		if (!"none".equals(columnSeparator) && !"solid".equals(columnSeparator))
		{
			return;
		}

		// Only solid turns on the line between columns; none leaves the current setting untouched.
		switch (COLUMN_OPTIONS.indexOf(columnSeparator))
		{
			case 2:
				return;
			case 3:
				columns.setLineBetween(true);
				break;
			default:
				return;
		}
	}
	
	@Override
	protected final void applyDirection(Section section)
	{
		CssDeclaration declaration = getStyleContext().getStyleSheet().getDeclaration("page");
		if (declaration == null)
		{
			return;
		}

		if (getStyleContext().getStyleSheet().hasValue("direction", "rtl"))
		{
			section.getSectionProperties().setBidi(true);
		}
	}

	private static void resetSectionAttributes(SectionProperties sectopr)
	{
		// The value of attribute 2030 is captured before clearing and written back as the section
		// start unless it equals 2.
		Object current = sectopr.getDirectSectionAttr(2030);
		sectopr.clearSectionAttrs();

		if (current != null && ((Integer)current).intValue() != 2)
		{
			sectopr.setSectionStart(((Integer)current).intValue());
		}
	}

	private static int parsePageDimension(CssValue value)
	{
		if (!value.isNumeric(true))
		{
			return 0;
		}

		double pt = UnitConverter.toPoints(value);
		if (MathUtil.isNaN(pt))
		{
			return 0;
		}

		int twips = ObjectUtils.toTwips(pt);
		// Any numeric value becomes twips clamped to 144..31680, so a size that converts to 100
		// twips yields 144; 0 signals a non-numeric or NaN value.
		return MathUtil.clamp(twips, 144, 31680);
	}

	private static int parseColumnCount(CssDeclaration declaration)
	{
		if (declaration.getValue().getCount() <= 0)
		{
			return -1;
		}

		CssValue value = declaration.getValue().getAt(0);
		// Only a type 3 value, a DoubleValue, is accepted as the count; it is then rounded to an
		// int.
		if (value.getValueType() != 3)
		{
			return Integer.MIN_VALUE;
		}

		DoubleValue dval = (DoubleValue)value;
		if (MathUtil.isNaN(dval.getDoubleValue()))
		{
			return Integer.MIN_VALUE;
		}

		return MathUtil.roundToInt(dval.getDoubleValue());
	}

	private static String parseEvenKeyword(CssDeclaration declaration)
	{
		if (declaration.getValue().getCount() < 2)
		{
			return "";
		}

		CssValue value = declaration.getValue().getAt(1);
		// The second value must be a keyword, type 0; otherwise the empty string makes the caller
		// stop.
		if (value.getValueType() != 0)
		{
			return "";
		}

		return ((CssKeywordValue)value).getValue();
	}

	/**
	 * Returns NaN when the index is past the end or the value is not of type 4.
	 */
	private static double getColumnWidth(CssDeclaration declaration, int index)
	{
		if (declaration.getValue().getCount() < index + 1)
		{
			return Double.NaN;
		}

		CssValue value = declaration.getValue().getAt(index);
		if (value.getValueType() != 4)
		{
			return Double.NaN;
		}

		NumericValue nm = (NumericValue)value;

		return nm.getDouble(4);
	}

	/**
	 * Same checks as getColumnWidth; NaN tells applyColumns to stop filling columns.
	 */
	private static double getColumnSpace(CssDeclaration declaration, int index)
	{
		if (declaration.getValue().getCount() < index + 1)
		{
			return Double.NaN;
		}

		CssValue value = declaration.getValue().getAt(index);
		if (value.getValueType() != 4)
		{
			return Double.NaN;
		}

		NumericValue nm = (NumericValue)value;

		return nm.getDouble(4);
	}

	private static String parseSeparatorStyle(CssDeclaration declaration)
	{
		// Only a declaration with exactly one keyword value yields a style name.
		if (!declaration.hasSingleValueOfType(0)) // CssKeywordValue
		{
			return "";
		}

		return ((CssKeywordValue)declaration.getValue().getFirst()).getValue();
	}
}
