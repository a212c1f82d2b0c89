/*
 * Holds imported conditional formatting rules together with the ranges they cover, and turns them
 * into FormatCondition objects on a worksheet. apply adds one group per call, shares styleTable as
 * the group's areas and builds one condition per rule. Text conditions are parsed into an operator
 * code and up to two formula strings. Rule styles other than "Default" are copied from the
 * loader's style pool.
 */
package com.belvovio.redaction.internal.chart.series;

import com.belvovio.redaction.internal.cells.engine.core.runtime.collections.specialized.StringSwitchMap;
import com.belvovio.redaction.internal.cells.engine.core.runtime.lang.StringHelper;

import java.util.ArrayList;

class ConditionalFormatting
{

	ArrayList rules = new ArrayList();
	RangeList styleTable = new RangeList(4);

	private static final StringSwitchMap functionNames = new StringSwitchMap("cell-content", "cell-content-is-between", "cell-content-is-not-between");

	/**
	 * Equal only when both hold the same number of rules and each pair is isSameAs in the same
	 * order.
	 */
	boolean sameAs(ConditionalFormatting other)
	{
		if (this.rules.size() == other.rules.size())
		{
			for (int i = 0; i < this.rules.size(); i++)
			{
				if (!((ConditionRule) this.rules.get(i)).isSameAs((ConditionRule) other.rules.get(i)))
				{
					return false;
				}
			}
			return true;
		}
		return false;
	}

	void apply(LoadState state, WorksheetData hp)
	{
		int iSheet = hp.getWorksheet().getIndex();

		FormatConditionGroup group = hp.conditionalFormats.add(iSheet);
		// The group takes this object's RangeList reference itself.
		group.areas = this.styleTable;

		for (ConditionRule rule : (ArrayList<ConditionRule>) this.rules)
		{
			FormatCondition cfRule = new FormatCondition(group);
			group.addCondition(cfRule);

			cfRule.type = rule.type;
			// Type 2 passes the condition as a single formula, and type 1 parses it into an
			// operator and two arguments; other types get no formulas.
			switch (rule.type)
			{
				case 2:
					cfRule.setFormulas(rule.condition, null, state.baseCell);
					break;
				case 1:
				{
					String[] args = new String[2];
					int op = parseFormula(rule.condition, args);
					cfRule.setOperator(op);
					cfRule.setFormulas(args[0], args[1], state.baseCell);
				}
				break;
			}

			if (!com.belvovio.redaction.internal.cells.engine.core.common.text.TextCompare.isEqual(rule.styleName, "Default"))
			{
				int iXf = state.getStyleIndex(rule.styleName);

				CellStyle xf = state.workbook.getWorkbookModel().getStylePool().getStyle(iXf);
				cfRule.getStyle().copyFrom(xf, null);

				// The fill pattern flag and the pattern are set again on the rule's style after
				// copyFrom.
				if (xf.isModified(4194304))
				{
					cfRule.getStyle().setModified(4194304);
					cfRule.getStyle().setPattern(xf.getPattern());
				}
			}
		}
	}

	/**
	 * Copies a named style onto one rule the same way apply does; "Default" leaves the rule's
	 * style as it is.
	 */
	static void applyDefaultStyle(FormatCondition rule, String str, LoadState state)
	{
		if (com.belvovio.redaction.internal.cells.engine.core.common.text.TextCompare.isEqual(str, "Default"))
		{
			return;
		}

		int iXf = state.getStyleIndex(str);

		CellStyle xf = state.workbook.getWorkbookModel().getStylePool().getStyle(iXf);
		rule.getStyle().copyFrom(xf, null);

		if (xf.isModified(4194304))
		{
			rule.getStyle().setModified(4194304);
			rule.getStyle().setPattern(xf.getPattern());
		}
	}

	// Splits the comma separated arguments that follow the opening bracket at position i.
	static void parseArguments(String formula, int i, String[] args)
	{
		// Example: "cell-content-is-between(1,5)" with i at 23 gives "1" and, with the closing
		// bracket dropped, "5".
		int cPos = StringSearch.indexOf(',', formula, i + 1);
		if (cPos == (-1))
		{
			args[0] = formula.substring(i + 1);
		} else
		{
			args[0] = formula.substring(i + 1, i + 1 + (cPos - i - 1));

			args[1] = formula.substring(cPos + 1, cPos + 1 + (formula.length() - cPos - 1 - (i == (-1) ? 0 : 1)));
		}
	}

	/**
	 * Returns an operator code and fills args; a null or empty formula gives code 1 with an empty
	 * argument. For example, "of:cell-content()>=5" loses "of:", the name before "(" is
	 * cell-content, the position moves past "(" and parseOperator returns 3 with "5". The between
	 * and not-between forms return 0 and 7.
	 */
	static int parseFormula(String formula, String[] args)
	{
		if (StringHelper.isNullOrEmpty(formula))
		{
			args[0] = "";
			return 1;
		}

		if (formula.startsWith("of:") || formula.startsWith("OF:"))
		{
			formula = formula.substring(3);
		}

		int bPos = formula.indexOf('(');
		if (bPos != (-1))
		{
			String name = formula.substring(0, 0 + bPos);
			switch (functionNames.indexOf(name))
			{
				case 0:
					bPos++;
					break;

				case 1:
					parseArguments(formula, bPos, args);
					return 0;

				case 2:
					parseArguments(formula, bPos, args);
					return 7;
			}
		}
		return parseOperator(formula, bPos, args);
	}

	/**
	 * Starts at the character after i, so an i of -1 reads from the start, and spaces are skipped.
	 * "=" gives 1, ">" gives 2, ">=" 3, "<" 4, "<=" 5 and "!=" 8. A lone "!" gives 1 with the
	 * argument starting at the "!", and any other character gives 1 with the whole formula. For
	 * example, ">5" gives 2 and "5".
	 */
	static int parseOperator(String formula, int i, String[] args)
	{
		int op = 1;
		i++;
		char c = formula.charAt(i);
		while (c == ' ')
		{
			i++;
			c = formula.charAt(i);
		}
		switch (c)
		{
			case '=':
				args[0] = formula.substring(i + 1);
				op = 1;
				break;
			case '!':
				i++;
				if (i < formula.length() && formula.charAt(i) == '=')
				{
					op = 8;
					i++;
				} else
				{
					op = 1;
					i--;
				}
				args[0] = formula.substring(i);
				break;
			case '>':
				i++;
				if (i < formula.length() && formula.charAt(i) == '=')
				{
					op = 3;
					i++;
				} else
				{
					op = 2;
				}
				args[0] = formula.substring(i);
				break;
			case '<':
				i++;
				if (i < formula.length() && formula.charAt(i) == '=')
				{
					op = 5;
					i++;
				} else
				{
					op = 4;
				}
				args[0] = formula.substring(i);
				break;
			default:
				args[0] = formula;
				op = 1;
				break;
		}

		if (args[0] != null)
		{
			args[0] = args[0].trim();
		}

		return op;
	}
}
