/*
 * Translates RTF control words for table row alignment and for positioned-table anchoring and
 * placement into integer codes and back. Each of five static token tables is filled once in its
 * own static block. Each parse method asks a table for the code of a word, and each format method
 * asks for the word of a code.
 */
package com.belvovio.redaction.internal.document;

final class TabStopTables
{
	// Maps row alignment keywords to codes.
	private static com.belvovio.redaction.internal.chart.axis.internal.TokenTable rowTabs = new com.belvovio.redaction.internal.chart.axis.internal.TokenTable();
	// Maps horizontal reference keywords.
	private static com.belvovio.redaction.internal.chart.axis.internal.TokenTable horizontalRelativeTabs = new com.belvovio.redaction.internal.chart.axis.internal.TokenTable();
	// Maps vertical reference keywords.
	private static com.belvovio.redaction.internal.chart.axis.internal.TokenTable verticalRelativeTabs = new com.belvovio.redaction.internal.chart.axis.internal.TokenTable();
	// Maps horizontal position keywords.
	private static com.belvovio.redaction.internal.chart.axis.internal.TokenTable horizontalPosTabs = new com.belvovio.redaction.internal.chart.axis.internal.TokenTable();
	// Maps vertical position keywords.
	private static com.belvovio.redaction.internal.chart.axis.internal.TokenTable verticalPosTabs = new com.belvovio.redaction.internal.chart.axis.internal.TokenTable();

	// Row alignment keywords.
	static
	{
		// Left is 0, center 1 and right 2; the words are registered alphabetically, not in code
		// order.
		rowTabs.register("\\trqc", 1);
		rowTabs.register("\\trql", 0);
		rowTabs.register("\\trqr", 2);
	}

	// Horizontal reference keywords.
	static
	{
		// Margin is 0, page 1 and column 2.
		horizontalRelativeTabs.register("\\tphcol", 2);
		horizontalRelativeTabs.register("\\tphmrg", 0);
		horizontalRelativeTabs.register("\\tphpg", 1);
	}

	// Vertical reference keywords.
	static
	{
		// Margin is 0, page 1 and paragraph 2.
		verticalRelativeTabs.register("\\tpvmrg", 0);
		verticalRelativeTabs.register("\\tpvpara", 2);
		verticalRelativeTabs.register("\\tpvpg", 1);
	}

	// Horizontal position keywords.
	static
	{
		// Left is 1, center 2, right 3, inside 4 and outside 5.
		horizontalPosTabs.register("\\tposxc", 2);
		horizontalPosTabs.register("\\tposxi", 4);
		horizontalPosTabs.register("\\tposxl", 1);
		horizontalPosTabs.register("\\tposxo", 5);
		horizontalPosTabs.register("\\tposxr", 3);
	}

	// Vertical position keywords.
	static
	{
		// Top is 1, center 2, bottom 3, inside 4 and outside 5.
		verticalPosTabs.register("\\tposyb", 3);
		verticalPosTabs.register("\\tposyc", 2);
		verticalPosTabs.register("\\tposyin", 4);
		verticalPosTabs.register("\\tposyout", 5);
		verticalPosTabs.register("\\tposyt", 1);
	}

	static int parseRowTab(String token)
	{
		return rowTabs.codeOf(token);
	}

	static String formatRowTab(int alignment)
	{
		return rowTabs.nameOf(alignment);
	}

	static int parseHorizontalRelativeTab(String token)
	{
		return horizontalRelativeTabs.codeOf(token);
	}

	static String formatHorizontalRelativeTab(int code)
	{
		// An unregistered code yields the column word, whose own code is 2.
		return horizontalRelativeTabs.nameOrDefault(code, "\\tphcol");
	}

	static int parseVerticalRelativeTab(String token)
	{
		return verticalRelativeTabs.codeOf(token);
	}

	static String formatVerticalRelativeTab(int code)
	{
		// An unregistered code yields the margin word, whose code is 0.
		return verticalRelativeTabs.nameOrDefault(code, "\\tpvmrg");
	}

	static int parseHorizontalPosTab(String token)
	{
		return horizontalPosTabs.codeOf(token);
	}

	static String formatHorizontalPosTab(int alignment)
	{
		return horizontalPosTabs.nameOf(alignment);
	}

	static int parseVerticalPosTab(String token)
	{
		return verticalPosTabs.codeOf(token);
	}

	static String formatVerticalPosTab(int alignment)
	{
		return verticalPosTabs.nameOf(alignment);
	}
}
