/*
 * Decides, cell by cell, whether a stored cell satisfies a find request built from a search value
 * and FindCriteria. The constructor turns the value into a TextMatcher and, where the value has a
 * recognised type, a typed ValueFilter. When the criteria carry a style, it also enables a
 * per-style result cache. isMatch is then called for each cell: it reads the cell into the shared
 * scratch cellValue (or takes the store's own object in currentValue), applies the style check,
 * then the look-in specific test. Style indexes are resolved lazily by resolveValue, and the inner
 * filters read currentValue and cellValue directly, so they only give meaningful results during an
 * isMatch call.
 */
package com.belvovio.redaction.internal.chart.series;

import com.belvovio.redaction.internal.cells.engine.core.runtime.lang.StringHelper;

import java.util.HashMap;
import java.util.Iterator;

class ConditionEvaluator implements CellMatcher
{
	/**
	 * Created on the first formula evaluation by createEvalContext and reused for every later
	 * cell.
	 */
	private WriteContext evalContext;

	/**
	 * Scratch cell reused for every read; its styleIndex stays -1 until resolved for the current
	 * cell.
	 */
	private final CellValue cellValue;
	/**
	 * Value under test for the current cell: either cellValue itself or an object returned by the
	 * store.
	 */
	private CellValue currentValue;
	private final WorkbookData workbook;
	private final FindCriteria criteria;
	private final TextMatcher matcher;
	private final StylePool formats;
	private final ValueFilter valueFilter;

	/**
	 * Last sheet seen by resolveValue, paired with its index in sheetIndex, so SheetLocator is
	 * consulted only when the sheet changes.
	 */
	private CellStore lastSheet;
	private int sheetIndex;
	private final StyleCollection styles;

	/**
	 * True only when the criteria carry a style and the look-in code is not 3; resultCache then
	 * maps a style index to a Boolean result.
	 */
	private final boolean hasCache;
	private final HashMap resultCache;

	ConditionEvaluator(WorkbookData workbook, Object value, FindCriteria criteria)
	{
		this.workbook = workbook;
		this.styles = workbook.getStyles();
		this.criteria = criteria;
		cellValue = new CellValue();
		currentValue = cellValue;

		TextMatcher m = null;
		ValueFilter filter = null;
		if (value != null)
		{
			// For look-in codes 3 and 6 the value is only matched as text, so no typed filter is
			// built.
			if (criteria.getLookIn() == 3 || criteria.getLookIn() == 6)
			{
				m = createMatcher(com.belvovio.redaction.internal.cells.engine.core.runtime.lang.StringConverter.valueOf(value));
			} else if (cellValue.trySetValue(TypeCodeHelper.getTypeCode(value.getClass()), value, false))
			{
				// When the value fits a typed cell, a text matcher is still built unless an exact
				// match is asked for; look-in codes 0 and 4 always get one.
				if (!criteria.isExactValueMatch() || criteria.getLookIn() == 0 || criteria.getLookIn() == 4)
				{
					m = createMatcher(com.belvovio.redaction.internal.cells.engine.core.runtime.lang.StringConverter.valueOf(value));
				}
				// The filter follows the stored type code: 3 compares as a Byte, 2 as a Boolean,
				// and 6 and 1 as a double, with the Integer case widened first. Other codes get no
				// filter.
				switch (cellValue.type)
				{
					case 3:
						filter = new ByteValueFilter((Byte) cellValue.value);
						break;
					case 2:
						filter = new BooleanValueFilter((Boolean) cellValue.value);
						break;
					case 6:
						filter = new DoubleValueFilter(NumberConverter.toDouble((Integer) cellValue.value));
						break;
					case 1:
						filter = new DoubleValueFilter((Double) cellValue.value);
						break;
				}
			} else
			{
				// With trySetValue rejected, the code looks at the type it left behind; for type 4
				// the value is cast to String.
				if (cellValue.type == 4)
				{
					m = createMatcher(com.belvovio.redaction.internal.cells.engine.core.runtime.lang.StringConverter.valueOf(value));
					// An exact match keeps only the ErrorValueFilter. Otherwise the text is parsed
					// with the workbook's parse culture, so that, for example, a numeric string
					// can also match numeric cells.
					if (criteria.isExactValueMatch())
					{
						filter = new ErrorValueFilter();
					} else
					{
						ParsedValue lv = ValueParser.parse((String) value, workbook.getModel().getFormatSettings().getRegionalSettings().getParseCulture());
						if (lv != null)
						{
							// A parsed type 2 becomes a plain number filter, and a parsed type 4
							// becomes a date filter whose serial uses the workbook's 1904 setting.
							// Any other result leaves only the text matcher.
							if (lv.getType() == 2)
							{
								filter = new DoubleValueFilter((Double) lv.getValue());
							} else if (lv.getType() == 4)
							{
								boolean l = workbook.getModel().getFormatSettings().getRegionalSettings().isDate1904();
								filter = new DoubleTextFilter(DateSerial.toSerial((DateTimeValue) lv.getValue(), l), l);
							}
						}
					}
				} else
				{
					// Type 1 here is read as a DateTimeValue and converted to a serial under the
					// 1904 setting.
					if (cellValue.type == 1)
					{
						m = createMatcher(com.belvovio.redaction.internal.cells.engine.core.runtime.lang.StringConverter.valueOf(value));
						boolean l = workbook.getModel().getFormatSettings().getRegionalSettings().isDate1904();
						filter = new DoubleTextFilter(DateSerial.toSerial((DateTimeValue) cellValue.value, l), l);
					} else
					{
						m = createMatcher(com.belvovio.redaction.internal.cells.engine.core.runtime.lang.StringConverter.valueOf(value));
					}
				}
			}
			// Clears the scratch cell after its use as a conversion buffer, so the first isMatch
			// starts from an empty value.
			cellValue.reset(0);
		}
		this.matcher = m;
		this.valueFilter = filter;
		this.formats = workbook.getModel().getStylePool();

		if (criteria.getLookIn() != 3 && criteria.getStyle() != null)
		{
			hasCache = true;

			// The criteria style is attached to this workbook's model when it has no owner, before
			// any comparison against pool styles.
			if (criteria.getStyle().getOwner() == null)
			{
				criteria.getStyle().attach(workbook.getModel());
			}

			resultCache = new HashMap();
		} else
		{
			hasCache = false;
			resultCache = null;
		}
	}

	@Override
	public boolean isMatch(CellStore sheet, int index)
	{
		// Resets the style index so that an index resolved for the previous cell is never reused.
		cellValue.styleIndex = -1;

		// With a style criterion, the style test runs first on a mode-3 read, and a mismatch
		// rejects the cell at once.
		if (hasCache)
		{
			currentValue = sheet.getValue(index, cellValue, 3);
			if (!matchesCached(sheet))
			{
				return false;
			}
			// If neither a value filter nor a matcher exists, the style test alone decides;
			// otherwise the look-in test below must also pass.
			if (valueFilter != null || matcher != null)
			{
			} else
			{
				return true;
			}
		}

		switch (criteria.getLookIn())
		{
			case 4:
				// Look-in 4 handles only cells of type 5, whose formula is evaluated to text; any
				// other cell falls through to false. Without a matcher, every such cell matches.
				if (sheet.getCellType(index) == 5)
				{
					if (matcher == null)
					{
						return true;
					}
					if (evalContext == null)
					{
						createEvalContext();
					}
					Formula f = (Formula) sheet.getFormula(index);
					return matcher.matches(f.evaluateToText(evalContext, true));
				}
				break;
			// Look-in 5 reads with mode 5 and goes straight to the value test.
			case 5:
				currentValue = sheet.getValue(index, cellValue, 5);
				return matchesValue(sheet);
			case 1:
				currentValue = sheet.getRawValue(index, cellValue);
				// Type 0 values never match under look-in 1.
				if (currentValue.type == 0)
				{
					return false;
				}
				// When the raw read filled the scratch cell and the cache path is off, the cell is
				// read again with mode 3 before testing.
				if (currentValue == cellValue && !hasCache)
				{
					currentValue = sheet.getValue(index, cellValue, 3);
				}
				return matchesValue(sheet);
			case 0:
				currentValue = sheet.getRawValue(index, cellValue);
				if (currentValue.type == 0)
				{
					return false;
				}
				// Under look-in 0, a type 5 value is evaluated to text as under look-in 4; other
				// values go through the value test.
				if (currentValue.type == 5)
				{
					if (matcher == null)
					{
						return true;
					}
					if (evalContext == null)
					{
						createEvalContext();
					}
					Formula f = (Formula) currentValue.value;
					return matcher.matches(f.evaluateToText(evalContext, true));
				}
				if (currentValue == cellValue && !hasCache)
				{
					currentValue = sheet.getValue(index, cellValue, 3);
				}
				return matchesValue(sheet);
			case 3:
			{
				// Look-in 3 searches the cell's comment, found by sheet index and cell index. A
				// cell without a comment never matches, and any commented cell matches when there
				// is no matcher.
				CellComment note = workbook.worksheets.comments.find(sheet.getSheetIndex(), sheet.getCellIndex(index));
				if (note == null)
				{
					return false;
				}
				if (matcher == null)
				{
					return true;
				}
				// When the comment has runs, the cell matches if any single run's text matches,
				// and the whole note text is not tested; without runs, the note text is matched.
				if (note.runs != null && note.runs.getCount() > 0)
				{
					for (Iterator iterator = note.runs.iterator(); iterator.hasNext();)
					{
						CommentRun run = (CommentRun) iterator.next();
						if (matcher.matches(run.text))
						{
							return true;
						}
					}
					return false;
				}
				return matcher.matches(note.getNote());
			}
			case 2:
			{
				int t = sheet.getCellType(index);
				// Cells of type 5 or 0 are rejected before the mode-7 read.
				if (t == 5 || t == 0)
				{
					return false;
				}
				currentValue = sheet.getValue(index, cellValue, 7);
				return matchesValue(sheet);
			}
			case 6:
				currentValue = sheet.getValue(index, cellValue, 7);
				return matchesValue(sheet);
		}
		return false;
	}

	/**
	 * Sets cellValue.styleIndex for the current cell. It prefers an index already set, then the
	 * index carried by currentValue, and only then looks one up through CellFormatter from the
	 * sheet index and the value's location.
	 */
	void resolveValue(CellStore sheet)
	{
		if (cellValue.styleIndex > -1)
		{
			return;
		}
		if (currentValue.styleIndex > -1)
		{
			cellValue.styleIndex = currentValue.styleIndex;
			return;
		}
		if (sheet != lastSheet)
		{
			sheetIndex = SheetLocator.indexOf(sheet);
			lastSheet = sheet;
		}
		cellValue.styleIndex = CellFormatter.getStyleIndex(workbook, sheetIndex, currentValue.location);
	}

	/**
	 * Under an exact match, the result rests only on the filter, and a missing filter accepts
	 * every cell. Otherwise a passing filter wins and a missing matcher accepts; failing both, the
	 * matcher decides on text. Look-in 5 and 0 use the value's own text under the regional
	 * settings, while other codes use the text formatted with the cell's style.
	 */
	private boolean matchesValue(CellStore sheet)
	{
		if (criteria.isExactValueMatch())
		{
			return valueFilter == null || valueFilter.accept(sheet);
		}
		if (valueFilter != null && valueFilter.accept(sheet))
		{
			return true;
		}
		if (matcher == null)
		{
			return true;
		}

		if (criteria.getLookIn() == 5 || criteria.getLookIn() == 0)
		{
			return matcher.matches(currentValue.toText(true, workbook.getModel().getFormatSettings().getRegionalSettings()));
		} else
		{
			if (cellValue.styleIndex < 0)
			{
				resolveValue(sheet);
			}
			return matcher.matches(CellFormatter.format(workbook, formats.getStyle(cellValue.styleIndex), currentValue));
		}
	}

	/**
	 * Looks up the comparison result by the resolved style index, so each distinct style is
	 * compared with the criteria only once per evaluator. The index is boxed as the map key and
	 * the result is stored as a Boolean.
	 */
	private boolean matchesCached(CellStore sheet)
	{
		Object result;

		if (cellValue.styleIndex < 0)
		{
			resolveValue(sheet);
		}

		result = resultCache.get(cellValue.styleIndex);

		if (result != null)
		{
			return (Boolean) result;
		} else
		{
			boolean v = stylesMatch(formats.getStyle(cellValue.styleIndex), criteria.getStyle());
			resultCache.put(cellValue.styleIndex, v);
			return v;
		}
	}

	/**
	 * Compares cell style a with criteria style b, checking only what b marks as modified. Each
	 * outer isModified test gates a group of related checks, and the first difference returns
	 * false.
	 */
	private boolean stylesMatch(CellStyle a, CellStyle b)
	{
		if (b.isModified(31))
		{
			if (b.isModified(2) && !StringHelper.areEqual(a.getFont().getName(), b.getFont().getName()))
			{
				return false;
			}
			if (b.isModified(1) && a.getFont().getSize() != b.getFont().getSize())
			{
				return false;
			}
			if (b.isModified(3) && a.getFont().getColor().differsFrom(b.getFont().getColor()))
			{
				return false;
			}
			if (b.isModified(5) && a.getFont().isItalic() != b.getFont().isItalic())
			{
				return false;
			}
			if (b.isModified(4) && a.getFont().isBold() != b.getFont().isBold())
			{
				return false;
			}
			if (b.isModified(6) && a.getFont().getUnderline() != b.getFont().getUnderline())
			{
				return false;
			}
			if (b.isModified(8) && a.getFont().isStrikeout() != b.getFont().isStrikeout())
			{
				return false;
			}
			if (b.isModified(7) && a.getFont().getScriptOffset() != b.getFont().getScriptOffset())
			{
				return false;
			}
		}
		if (b.isModified(16224))
		{
			if (b.isModified(256) && !a.getBorders().getBorder(1).isSameAs(b.getBorders().getBorder(1)))
			{
				return false;
			}
			if (b.isModified(512) && !a.getBorders().getBorder(2).isSameAs(b.getBorders().getBorder(2)))
			{
				return false;
			}
			if (b.isModified(1024) && !a.getBorders().getBorder(4).isSameAs(b.getBorders().getBorder(4)))
			{
				return false;
			}
			if (b.isModified(2048) && !a.getBorders().getBorder(8).isSameAs(b.getBorders().getBorder(8)))
			{
				return false;
			}
			if (b.isModified(8192) && !a.getBorders().getBorder(32).isSameAs(b.getBorders().getBorder(32)))
			{
				return false;
			}
			if (b.isModified(4096) && !a.getBorders().getBorder(16).isSameAs(b.getBorders().getBorder(16)))
			{
				return false;
			}
		}
		if (b.isModified(29360128))
		{
			if (b.isModified(4194304) && a.getPatternType() != b.getPatternType())
			{
				return false;
			}
			if (b.isModified(8388608) && a.foregroundColor.differsFrom(b.foregroundColor))
			{
				return false;
			}
			if (b.isModified(16777216) && a.backgroundColor.differsFrom(b.backgroundColor))
			{
				return false;
			}
		}
		// A foreground colour on b is compared whenever b has one, regardless of any modified
		// flag.
		if (b.hasForegroundColor() && a.foregroundColor.differsFrom(b.foregroundColor))
		{
			return false;
		}
		// Under flag 32768, the gradient is compared by reference, and both colours must also
		// match.
		if (b.isModified(32768))
		{
			if (a.gradient != b.gradient)
			{
				return false;
			}
			if (a.foregroundColor.differsFrom(b.foregroundColor))
			{
				return false;
			}
			if (a.backgroundColor.differsFrom(b.backgroundColor))
			{
				return false;
			}
		}
		if (b.isModified(65536) && a.getVerticalAlignment() != b.getVerticalAlignment())
		{
			return false;
		}
		if (b.isModified(262144) && a.getHorizontalAlignment() != b.getHorizontalAlignment())
		{
			return false;
		}
		if (b.isModified(131072) && a.getIndentLevel() != b.getIndentLevel())
		{
			return false;
		}
		// Under flag 16384, both the number format code and the custom format string must be
		// equal.
		if (b.isModified(16384))
		{
			if (a.getNumber() != b.getNumber())
			{
				return false;
			}
			if (!StringHelper.areEqual(a.getCustomFormat(), b.getCustomFormat()))
			{
				return false;
			}
		}
		if (b.isModified(524288) && a.getTextDirection() != b.getTextDirection())
		{
			return false;
		}
		return true;
	}

	/**
	 * Builds the matcher for a search string according to the look-at code. In regex mode, the
	 * pattern is wrapped with ".*" on its open sides; for example, look-at 1 with "ab" gives
	 * "ab.*", and any code above 2 uses the pattern unchanged. Otherwise the string is read as a
	 * wildcard pattern.
	 */
	private TextMatcher createMatcher(String value)
	{
		switch (criteria.getLookAt())
		{
			case 0:
				if (criteria.isRegex())
				{
					return new RegexMatcher(".*" + value + ".*", criteria.getCaseSensitive());
				}
				break;
			case 1:
				if (criteria.isRegex())
				{
					return new RegexMatcher(value + ".*", criteria.getCaseSensitive());
				}
				break;
			case 2:
				if (criteria.isRegex())
				{
					return new RegexMatcher(".*" + value, criteria.getCaseSensitive());
				}
				break;
			default:
				if (criteria.isRegex())
				{
					return new RegexMatcher(value, criteria.getCaseSensitive());
				}
				break;
		}
		// An empty pattern never matches. A single character gets a dedicated matcher without the
		// wildcard factory: "?" needs at least one character (exactly one when look-at is 3), "*"
		// matches anything, "~" matches nothing, and any other character gets a plain string
		// matcher.
		if (value.length() < 1)
		{
			return new ConstantMatcher(false);
		} else if (value.length() == 1)
		{
			switch (value.charAt(0))
			{
				case '?':
					if (criteria.getLookAt() == 3)
					{
						return new ExactLengthMatcher(1);
					} else
					{
						return new MinLengthMatcher(1);
					}
				case '*':
					return new ConstantMatcher(true);
				case '~':
					return new ConstantMatcher(false);
				default:
					return createStringMatcher(value);
			}
		} else
		{
			// Wildcards are added around the text according to the look-at type.
			switch (criteria.getLookAt())
			{
				case 0:
					value = "*" + value + "*";
					break;
				case 1:
					value = value + "*";
					break;
				case 2:
					value = "*" + value;
					break;
				default:
					break;
			}
			// With look-at 0, "ab" has become "*ab*" before reaching the factory, which also
			// receives the case flag, mode 2 and the settings' culture.
			return WildcardMatcherFactory.create(value, criteria.getCaseSensitive(), 2, workbook.worksheets.getSettings().globalization.getCulture());
		}
	}

	/**
	 * Maps look-at 0, 1 and 2 to contains, starts-with and ends-with matchers; any other code
	 * needs the whole text to equal the value. All of them use the criteria's case flag and the
	 * settings' culture.
	 */
	private TextMatcher createStringMatcher(String value)
	{
		switch (criteria.getLookAt())
		{
			case 0:
				return new ContainsMatcher(value, criteria.getCaseSensitive(), workbook.worksheets.getSettings().globalization.getCulture());
			case 1:
				return new StartsWithMatcher(value, criteria.getCaseSensitive(), workbook.worksheets.getSettings().globalization.getCulture());
			case 2:
				return new EndsWithMatcher(value, criteria.getCaseSensitive(), workbook.worksheets.getSettings().globalization.getCulture());
			default:
				return new EqualsMatcher(value, criteria.getCaseSensitive(), workbook.worksheets.getSettings().globalization.getCulture());
		}
	}

	/**
	 * Builds a non-strict write context over the worksheets and initializes it before storing it
	 * for reuse.
	 */
	private void createEvalContext()
	{
		evalContext = new WriteContext(workbook.worksheets, 0, false);
		evalContext.strict = false;
		evalContext.initialize();
	}

	/**
	 * Built only for exact matches of a string value, where the matcher is always created first.
	 * Under look-in 5 it matches the text of a type 4 value or the string result of a type 4
	 * formula. Other look-in codes need value kind 8 and match its style-formatted text.
	 */
	private class ErrorValueFilter implements ValueFilter
	{
		@Override
		public boolean accept(CellStore sheet)
		{
			if (ConditionEvaluator.this.criteria.getLookIn() == 5)
			{
				if (ConditionEvaluator.this.currentValue.type == 4)
				{
					return ConditionEvaluator.this.matcher.matches(((ErrorValue) ConditionEvaluator.this.currentValue.value).text);
				} else if (ConditionEvaluator.this.currentValue.type == 5)
				{
					Formula f = (Formula) ConditionEvaluator.this.currentValue.value;
					if (f.type == 4)
					{
						return ConditionEvaluator.this.matcher.matches((String) f.value);
					}
				}
				return false;
			} else
			{
				if (ConditionEvaluator.this.currentValue.getValueKind() != 8)
				{
					return false;
				}
				if (ConditionEvaluator.this.cellValue.styleIndex < 0)
				{
					ConditionEvaluator.this.resolveValue(sheet);
				}
				return ConditionEvaluator.this.matcher.matches(CellFormatter.format(workbook, ConditionEvaluator.this.formats.getStyle(ConditionEvaluator.this.cellValue.styleIndex), ConditionEvaluator.this.currentValue));
			}
		}
	}

	/**
	 * Accepts a type 2 value, or a type 5 formula whose result type is 2, when it equals the
	 * expected Boolean.
	 */
	private class BooleanValueFilter implements ValueFilter
	{
		private final boolean expected;

		public BooleanValueFilter(boolean expected)
		{
			this.expected = expected;
		}

		@Override
		public boolean accept(CellStore sheet)
		{
			if (ConditionEvaluator.this.currentValue.type == 2)
			{
				return (Boolean) ConditionEvaluator.this.currentValue.value == this.expected;
			}
			if (ConditionEvaluator.this.currentValue.type == 5)
			{
				Formula f = (Formula) ConditionEvaluator.this.currentValue.value;
				if (f.type == 2)
				{
					return (Boolean) f.value == this.expected;
				}
			}
			return false;
		}
	}

	/**
	 * Works like the Boolean filter, for type code 3 and a Byte.
	 */
	private class ByteValueFilter implements ValueFilter
	{
		private final byte expected;

		public ByteValueFilter(byte expected)
		{
			this.expected = expected;
		}

		@Override
		public boolean accept(CellStore sheet)
		{
			if (ConditionEvaluator.this.currentValue.type == 3)
			{
				return (Byte) ConditionEvaluator.this.currentValue.value == this.expected;
			}
			if (ConditionEvaluator.this.currentValue.type == 5)
			{
				Formula f = (Formula) ConditionEvaluator.this.currentValue.value;
				if (f.type == 3)
				{
					return (Byte) f.value == this.expected;
				}
			}
			return false;
		}
	}

	/**
	 * Matches numeric cells whose resolved style is a date-time format. An equal serial passes;
	 * otherwise the serial is turned back into a date-time using the 1904 flag held in roundTrip,
	 * formatted by ValueParser and handed to the matcher.
	 */
	private class DoubleTextFilter implements ValueFilter
	{
		private final double target;
		private final boolean roundTrip;

		public DoubleTextFilter(double target, boolean roundTrip)
		{
			this.target = target;
			this.roundTrip = roundTrip;
		}

		@Override
		public boolean accept(CellStore sheet)
		{
			if (ConditionEvaluator.this.currentValue.isNumeric())
			{
				if (ConditionEvaluator.this.cellValue.styleIndex < 0)
				{
					ConditionEvaluator.this.resolveValue(sheet);
				}
				if (ConditionEvaluator.this.formats.getStyle(ConditionEvaluator.this.cellValue.styleIndex).isDateTime())
				{
					double value = ConditionEvaluator.this.currentValue.getDouble();
					// The tolerance is Double.MIN_VALUE, so in practice only an equal serial
					// passes here.
					if (Math.abs(value - this.target) <= Double.MIN_VALUE)
					{
						return true;
					}

					StringBuilder sb = new StringBuilder();
					ValueParser.format(SerialDate.toDateTime(value, roundTrip), sb);
					return ConditionEvaluator.this.matcher.matches(com.belvovio.redaction.internal.cells.engine.core.runtime.lang.StringConverter.valueOf(sb));
				}
			}
			return false;
		}
	}

	/**
	 * Accepts numeric values whose double equals the target within Double.MIN_VALUE; the cell's
	 * formatting is not consulted.
	 */
	private class DoubleValueFilter implements ValueFilter
	{
		private final double target;

		public DoubleValueFilter(double target)
		{
			this.target = target;
		}

		@Override
		public boolean accept(CellStore sheet)
		{
			return ConditionEvaluator.this.currentValue.isNumeric() && Math.abs(ConditionEvaluator.this.currentValue.getDouble() - this.target) <= Double.MIN_VALUE;
		}
	}

	/**
	 * Tests the current cell through ConditionEvaluator's shared state; the sheet is passed in for
	 * style resolution.
	 */
	private interface ValueFilter
	{
		boolean accept(CellStore sheet);
	}
}
