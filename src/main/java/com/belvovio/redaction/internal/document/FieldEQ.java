/*
 * Turns the code of an equation field into an equation node tree. FieldCodeCollector first
 * flattens the field code into a sequence of formatted characters. That sequence includes nested
 * fields, the results of some other fields, and shapes written as \shape(n) placeholders.
 * buildNodesFromRuns then scans the sequence once, splitting it into backslash command tokens and
 * parenthesised argument lists. buildFunction dispatches on the first token to a builder, and each
 * builder creates OfficeMath nodes and parses every argument again through buildNodesFromRuns. Two
 * fields are shared across the whole pass. mathFormat holds the format given to new nodes, and
 * fieldCodeReader holds the shapes that \shape arguments refer to by index.
 */
package com.belvovio.redaction.internal.document;

import java.util.ArrayList;

import com.belvovio.redaction.internal.chart.axis.internal.zz82;
import com.belvovio.redaction.internal.chart.axis.internal.zzVT3;
import com.belvovio.redaction.internal.chart.axis.internal.zzWk4;
import com.belvovio.redaction.internal.chart.axis.internal.zzXTc;
import com.belvovio.redaction.internal.chart.axis.internal.zzXuJ;
import com.belvovio.redaction.internal.chart.axis.internal.zzXvK;
import com.belvovio.redaction.internal.chart.axis.internal.zzZ6h;
import com.belvovio.redaction.internal.chart.axis.internal.zzZLc;
import com.belvovio.redaction.internal.chart.axis.internal.zzZiH;
import com.belvovio.redaction.internal.chart.axis.internal.zzbF;

public class FieldEQ extends Field {
	/**
	 * Parses the field code into one node, attaches it to a fresh host paragraph, and returns a
	 * range that starts and ends at that node.
	 */
	@Override
	final zzZiB zzYWH() throws Exception {
		final Node node = buildEquation();
		Paragraph paragraph;
		(paragraph = createHostParagraph()).appendChild(node);
		return new zzZiB(node, node);
	}
	/**
	 * Builds the paragraph that will hold the equation, using the formatting of the paragraph that
	 * contains the field start.
	 */
	private Paragraph createHostParagraph()
	{
		Paragraph result = new Paragraph(getStart().getDocument(), (zzXTJ)getStart().getParentParagraph().zzY5j().zzWUu(), new zz1j());
		Cell cell;
		// When the field is not inside a table cell, the paragraph is returned on its own with no
		// table around it.
		if (null == (cell = getStart().getParentParagraph().zzaQ())) return result;
		// Inside a cell, the paragraph is nested in a new table, row and cell built from the
		// current cell's data, so it sits in a cell context like the field.
		Table table;
		Row row;
		(table = new Table(getStart().getDocument())).appendChild((row = new Row(getStart().getDocument())));
		(cell = new Cell(getStart().getDocument(), cell.zzm7())).appendChild(result);
		row.appendChild(cell);
		return result;
	}
	/**
	 * Format passed to every OfficeMath node created during the parse. It is set from the field
	 * start in buildEquation and replaced by copyUnderline whenever an underlined character is
	 * read, so later nodes take that underline.
	 */
	private zz1j mathFormat;
	private Node buildEquation() throws Exception
	{
		// Kept in a field because buildShapeReference looks up the shapes this collector gathers
		// while walking the code.
		this.fieldCodeReader = new FieldCodeCollector(this);
		zzx7 runs = this.fieldCodeReader.collect();
		try
		{
			runs = runs.zzaI();
			// Field code with no characters gives an empty run instead of an equation.
			if (runs.getLength() <= 0) return new Run(getStart().getDocument());
			mathFormat = (zz1j)getStart().zzYYH().zzWUu();
			// The root wraps a single formula child, and all parsed top-level nodes are appended
			// to that child.
			OfficeMath root = new OfficeMath(getStart().getDocument(), new zzXfJ(), mathFormat);
			OfficeMath formula = new OfficeMath(getStart().getDocument(), new zzW3Z(), mathFormat);
			root.zzWvl(true);
			root.appendChild(formula);
			appendAll(formula, buildNodesFromRuns(runs));
			return root;
		}
		catch (Exception e)
		{
			// Any exception thrown while parsing gives a bold "Error!" run. Examples are an
			// unknown command, too few arguments, or a bad shape index. The collect call above
			// sits outside the try, so its exceptions still propagate.
			Run run;
			(run = new Run(getStart().getDocument(), "Error!")).zzZWq((zz1j)getStart().zzYYH().zzWUu());
			run.getFont().setBold(true);
			return run;
		}
	}
	private FieldEQ.FieldCodeCollector fieldCodeReader;
	/**
	 * Single-pass scanner over the characters. tokenCharBuffer builds the current command, and
	 * tokenBuffer holds finished commands. parenStack tracks open parentheses, subRunBuffer builds
	 * the current argument, and subRunsBuffer holds finished arguments. Example "\f(a,b)": "\" and
	 * "f" build "\f", which "(" moves to tokenBuffer. "a" is buffered, "," ends argument "a", and
	 * "b" is buffered. ")" ends argument "b" and calls buildFunction with two arguments.
	 */
	private ArrayList<Node> buildNodesFromRuns(zzx7 runs)
	{
		ArrayList<Node> results = new ArrayList<Node>();
		if (runs == null || runs.getLength() == 0) return results;
		StringBuilder tokenCharBuffer = new StringBuilder();
		zzZfK subRunBuffer = new zzZfK();
		ArrayList<String> tokenBuffer = new ArrayList<String>();
		ArrayList<zzx7> subRunsBuffer = new ArrayList<zzx7>();
		ArrayList<zzX78> parenStack = new ArrayList<zzX78>();
		for (int i = 0; i < runs.getLength(); i++)
		{
			zzX78 ch = runs.zzYmW(i);
			copyUnderline(ch);
			// A backslash starts a new command only at top level. Inside parentheses it is kept as
			// argument text, so the recursive parse of that argument sees it.
			if (isEscape(ch.getCharacter()) && parenStack.size() == 0)
				appendPlainChar(ch, tokenCharBuffer, tokenBuffer);
			else if (isOpenParen(ch.getCharacter()))
				collectGroupChar(ch, tokenCharBuffer, tokenBuffer, parenStack, subRunBuffer);
			else if (isCloseParen(ch.getCharacter()))
			{
				// \ba and \fo take the character after the closing parenthesis as an extra argument
				if (tokenBuffer.size() > 0 && isBarOrFraction(tokenBuffer.get(tokenBuffer.size() - 1)) && parenStack.size() == 1 && i < runs.getLength() - 1)
				{
					// The next character is added as one more argument, and i is advanced so the
					// loop does not also read it as text.
					zzXvK.zzls(subRunsBuffer, (Object)runs.zzYmW(i + 1).zzZy1());
					i++;
				}
				finishGroup(ch, tokenCharBuffer, tokenBuffer, parenStack, subRunBuffer, subRunsBuffer, results);
			}
			else if (isSeparator(ch.getCharacter()))
				handleSeparator(ch, parenStack, subRunBuffer, subRunsBuffer);
			else
				appendOrEmit(ch, tokenCharBuffer, parenStack, subRunBuffer, results);
		}
		return results;
	}
	/**
	 * Matches \ba or \fo with an ordinal comparison.
	 */
	private static boolean isBarOrFraction(String token)
	{
		if (zzWk4.zzzF(token, "\\ba", zzXuJ.ORDINAL) || zzWk4.zzzF(token, "\\fo", zzXuJ.ORDINAL))
			return true;
		return false;
	}
	/**
	 * Characters without underline leave mathFormat unchanged. An underlined one replaces it with
	 * its own format plus its underline settings.
	 */
	private void copyUnderline(zzX78 ch)
	{
		if (ch.zzYYH().getUnderline() == 0) return;
		mathFormat = (zz1j)ch.zzYYH().zzWUu();
		mathFormat.setUnderline(ch.zzYYH().getUnderline());
		mathFormat.zzWJA(ch.zzYYH().zzWmP());
	}
	/**
	 * A backslash at top level closes any pending command into tokenBuffer and then begins a new
	 * one.
	 */
	private static void appendPlainChar(zzX78 ch, StringBuilder tokenCharBuffer, ArrayList<String> tokenBuffer)
	{
		if (tokenCharBuffer.length() != 0)
		{
			zzXvK.zzls(tokenBuffer, zzWk4.zzXCc(tokenCharBuffer.toString()));
			tokenCharBuffer.setLength(0);
		}
		tokenCharBuffer.append(ch.getCharacter());
	}
	private static void collectGroupChar(zzX78 ch, StringBuilder tokenCharBuffer, ArrayList<String> tokenBuffer, ArrayList<zzX78> parenStack, zzZfK subRunBuffer)
	{
		// A lone backslash before "(" escapes it, so "\(" becomes part of the command text and no
		// group is opened.
		if (tokenCharBuffer.length() == 1)
		{
			tokenCharBuffer.append(ch.getCharacter());
			return;
		}
		// A pending command is flushed only at top level. Deeper levels never fill
		// tokenCharBuffer.
		if (tokenCharBuffer.length() != 0 && parenStack.size() == 0)
		{
			zzXvK.zzls(tokenBuffer, zzWk4.zzXCc(tokenCharBuffer.toString()));
			tokenCharBuffer.setLength(0);
		}
		// Only nested parentheses are copied into the argument text. The outermost one just opens
		// the group.
		if (parenStack.size() > 0) subRunBuffer.zzZWq(ch);
		zzXvK.zzls(parenStack, ch);
	}
	private void finishGroup(zzX78 ch, StringBuilder tokenCharBuffer, ArrayList<String> tokenBuffer, ArrayList<zzX78> parenStack, zzZfK subRunBuffer, ArrayList<zzx7> subRunsBuffer, ArrayList<Node> results)
	{
		// A lone backslash before ")" escapes it in the same way, and the stack is left unchanged.
		if (tokenCharBuffer.length() == 1)
		{
			tokenCharBuffer.append(ch.getCharacter());
			return;
		}
		// Closing the outermost group finishes the last argument and emits the whole construct.
		// With no top-level ")" open, the remove below is called with -1 and throws, which
		// buildEquation turns into the Error! run.
		if (parenStack.size() == 1)
		{
			zzXvK.zzls(subRunsBuffer, (Object)subRunBuffer.zzZy1());
			subRunBuffer.clear();
			tokenCharBuffer.setLength(0);
			// With commands pending, the group is a function call. Without them it is a plain
			// bracketed group whose text is emitted as is.
			if (tokenBuffer.size() != 0)
			{
				zzXvK.zzls(results, (Object)buildFunction(tokenBuffer, subRunsBuffer));
			}
			else
			{
				zzZfK groupBody = new zzZfK();
				for (int k = 0; k < subRunsBuffer.size(); k++)
				{
					// Puts back the separators that were removed when the arguments were split,
					// using the closing parenthesis's format.
					if (k > 0) groupBody.zzYcY(getSeparatorChar(), ch.zzYYH());
					groupBody.zzWB1(subRunsBuffer.get(k));
				}
				this.addGroupNodes(parenStack.get(0), groupBody.zzZy1(), ch, results);
			}
			tokenBuffer.clear();
			subRunsBuffer.clear();
		}
		parenStack.remove(parenStack.size() - 1);
		// A nested ")" belongs to the enclosing argument's text, so it is copied there after the
		// pop.
		if (parenStack.size() > 0) subRunBuffer.zzZWq(ch);
	}
	private static void handleSeparator(zzX78 ch, ArrayList<zzX78> parenStack, zzZfK subRunBuffer, ArrayList<zzx7> subRunsBuffer)
	{
		// A separator at depth one ends the current argument. At any other depth it is kept as
		// text.
		if (parenStack.size() == 1)
		{
			zzXvK.zzls(subRunsBuffer, (Object)subRunBuffer.zzZy1());
			subRunBuffer.clear();
			return;
		}
		subRunBuffer.zzZWq(ch);
	}
	/**
	 * Inside a group the character goes into the argument. After a top-level backslash it extends
	 * the command name. Otherwise it becomes its own run.
	 */
	private void appendOrEmit(zzX78 ch, StringBuilder tokenCharBuffer, ArrayList<zzX78> parenStack, zzZfK subRunBuffer, ArrayList<Node> results)
	{
		if (parenStack.size() > 0)
		{
			subRunBuffer.zzZWq(ch);
			return;
		}
		if (tokenCharBuffer.length() != 0)
		{
			tokenCharBuffer.append(ch.getCharacter());
			return;
		}
		addCharRun(ch, results);
	}
	private void addCharRun(zzX78 ch, ArrayList<Node> results)
	{
		Run run;
		(run = new Run(getStart().getDocument(), Character.toString(ch.getCharacter()))).zzZWq(ch.zzYYH());
		zzXvK.zzls(results, run);
	}
	/**
	 * Writes the group literally, with one run per character and the parentheses included.
	 */
	private void addGroupNodes(zzX78 startChar, zzx7 body, zzX78 endChar, ArrayList<Node> results)
	{
		addCharRun(startChar, results);
		for (int i = 0; i < body.getLength(); i++)
			addCharRun(body.zzYmW(i), results);
		addCharRun(endChar, results);
	}
	/**
	 * The first token is the command. The case numbers line up with positions in KNOWN_TOKENS, so
	 * 0 is \a, 3 is \f and 10 is \shape. An unknown command throws.
	 */
	private OfficeMath buildFunction(ArrayList<String> tokens, ArrayList<zzx7> args)
	{
		String command = tokens.get(0);
		switch (KNOWN_TOKENS.zzYWO(zzWk4.zzUE(command)))
		{
		case 0:
			return buildMatrix(tokens, args);
		case 1:
			return buildDelimiter(tokens, args);
		case 2:
			return buildHorizontalShift(tokens, args);
		case 3:
			return buildFraction(args);
		case 4:
			return buildNary(tokens, args);
		case 5:
			return buildDelimitedGroups(args);
		case 6:
			return buildEqArray(tokens, args);
		case 7:
			return buildPairOrSingle(args);
		case 8:
			return buildUpDownLimit(tokens, args);
		case 9:
			return buildFontStyle(tokens, args);
		case 10:
			return buildShapeReference(args);
		}
		throw new IllegalArgumentException("Unexpected token.");
	}
	/**
	 * Tokens are split by tokenPattern into a name and an optional signed number. For example,
	 * "\co3" gives 3 columns and "\vs4" passes 4 to the spacing calls. The command token itself
	 * matches no case.
	 */
	private OfficeMath buildMatrix(ArrayList<String> tokens, ArrayList<zzx7> args)
	{
		zzX1b obj;
		(obj = new zzX1b()).zzS4(true);
		OfficeMath matrix = new OfficeMath(getStart().getDocument(), obj, mathFormat);
		zzVT3 clsMatch;
		zzX2t slideRRun = new zzX2t();
		int size = 1;
		for (String token : tokens)
		{
			clsMatch = tokenPattern.zzVT8(token);
			String function = zzWk4.zzXCc(clsMatch.zzYxJ().zzY3f(1).getValue());
			int val = zzXTc.zzVT2(clsMatch.zzYxJ().zzY3f(2).getValue()) ? zz82.zzWJ3(clsMatch.zzYxJ().zzY3f(2).getValue()) : 0;
			switch (KNOWN_TOKENS.zzYWO(function))
			{
			case 11:
				slideRRun.setHorizontalAlignment(1);
				break;
			case 12:
				slideRRun.setHorizontalAlignment(2);
				break;
			case 13:
				slideRRun.setHorizontalAlignment(3);
				break;
			case 14:
				// Never fewer than one column, so "\co0" or "\co-2" still yields one.
				size = Math.max(size, val);
				break;
			case 15:
				obj.zzZ4L(3);
				obj.zz9d(zzZLc.zzWFY((double)val));
				break;
			case 16:
				obj.zzZcQ(3);
				obj.zzZrX(zzZLc.zzWFY((double)val));
				break;
			}
		}
		// Adds one column entry per column, each carrying the chosen alignment.
		for (int i = 0; i < size; i++)
			obj.zzW1o().zzls(slideRRun.zzZ0v(), 1);
		obj.zzYr9(25);
		int i = 0;
		int rowcount = 0;
		OfficeMath pCol = null;
		// Arguments fill rows left to right. With 2 columns, 5 arguments form rows of 2, 2 and 1,
		// and rowcount ends at 3.
		for (zzx7 arg : args)
		{
			if (pCol == null || i == size)
			{
				pCol = FieldEQ.createSubMath(matrix, mathFormat, false);
				i = 0;
				rowcount += 1;
			}
			OfficeMath node = new OfficeMath(getStart().getDocument(), new zzYnn(8), mathFormat);
			appendAll(node, buildNodesFromRuns(arg));
			pCol.appendChild(node);
			i++;
		}
		// When obj.zzXIw() is still 0 and there are more than two rows, the same calls as \vs are
		// made with 2.5.
		if (obj.zzXIw() == 0 && rowcount > 2)
		{
			obj.zzZ4L(3);
			obj.zz9d(zzZLc.zzWFY(2.5));
		}
		return matrix;
	}
	/**
	 * \rc, \lc and \bc set the state, and the following token supplies the symbol from its second
	 * character. For example, "\bc\{" takes '{' for the opening side and '}' from matchingClose
	 * for the closing side.
	 */
	private OfficeMath buildDelimiter(ArrayList<String> tokens, ArrayList<zzx7> args)
	{
		zzYB3 delimiter = new zzYB3();
		String state = "";
		for (String token : tokens)
		{
			switch (KNOWN_TOKENS.zzYWO(token))
			{
			case 1:
				state = token;
				break;
			case 17:
			case 18:
			case 19:
				// When a side setting follows \b directly, both characters are cleared first, so
				// only the sides named afterwards are drawn.
				if ("\\b".equals(state))
				{
					delimiter.zzOv('\0');
					delimiter.zzX97('\0');
				}
				state = token;
				break;
			default:
				// A one-character token gives a space.
				char symbol = token.length() > 1 ? token.charAt(1) : ' ';
				switch (KNOWN_TOKENS.zzYWO(state))
				{
				case 17:
					delimiter.zzX97(symbol);
					break;
				case 18:
					delimiter.zzOv(symbol);
					break;
				case 19:
					delimiter.zzOv(symbol);
					delimiter.zzX97(matchingClose(symbol));
					break;
				}
				break;
			}
		}
		OfficeMath nlt4 = new OfficeMath(getStart().getDocument(), delimiter, mathFormat);
		OfficeMath node;
		// Only the first argument is used. An empty argument list throws and yields Error!.
		appendAll(node = new OfficeMath(getStart().getDocument(), new zzYnn(8), mathFormat), buildNodesFromRuns(args.get(0)));
		nlt4.appendChild(node);
		return nlt4;
	}
	/**
	 * \ba moves the content back by its number and \fo moves it forward. Without a number the step
	 * is 0.
	 */
	private OfficeMath buildHorizontalShift(ArrayList<String> tokens, ArrayList<zzx7> args)
	{
		OfficeMath conv = new OfficeMath(getStart().getDocument(), new zzX85(), mathFormat);
		OfficeMath node = new OfficeMath(getStart().getDocument(), new zzYnn(8), mathFormat);
		conv.appendChild(node);
		for (String token : tokens)
		{
			zzVT3 clsMatch;
			String function = zzWk4.zzUE(zzWk4.zzXCc((clsMatch = tokenPattern.zzVT8(token)).zzYxJ().zzY3f(1).getValue()));
			String val = clsMatch.zzYxJ().zzY3f(2).getValue();
			int step = zzXTc.zzVT2(val) ? zz82.zzWJ3(val) : 0;
			switch (KNOWN_TOKENS.zzYWO(function))
			{
			case 20:
				node.zzZRK(-step);
				break;
			case 21:
				node.zzZRK(step);
				break;
			}
		}
		if (args.size() > 0) FieldEQ.appendAll(node, buildNodesFromRuns(args.get(0)));
		return conv;
	}
	/**
	 * Needs two arguments, the numerator and the denominator. Fewer throw.
	 */
	private OfficeMath buildFraction(ArrayList<zzx7> args)
	{
		OfficeMath result = new OfficeMath(getStart().getDocument(), new zzZSC(), mathFormat);
		OfficeMath numerator = new OfficeMath(getStart().getDocument(), new zzYnn(12), mathFormat);
		OfficeMath denominator = new OfficeMath(getStart().getDocument(), new zzYnn(11), mathFormat);
		result.appendChild(numerator);
		result.appendChild(denominator);
		FieldEQ.appendAll(numerator, buildNodesFromRuns(args.get(0)));
		FieldEQ.appendAll(denominator, buildNodesFromRuns(args.get(1)));
		return result;
	}
	/**
	 * \su and \pr choose fixed symbols and \in calls zzZea(0). \fc and \vc take the symbol from
	 * the second character of the next token, with different zzZjS settings. Exactly three
	 * arguments are read, in this order: lower, upper and body.
	 */
	private OfficeMath buildNary(ArrayList<String> tokens, ArrayList<zzx7> args)
	{
		zzZwK sym;
		(sym = new zzZwK()).zzZea(1);
		String state = "";
		sym.zzZjS(true);
		for (String token : tokens)
		{
			switch (KNOWN_TOKENS.zzYWO(token))
			{
			case 23:
				sym.setCharacter('∑');
				break;
			case 24:
				sym.setCharacter('∏');
				break;
			case 25:
				sym.zzZea(0);
				break;
			case 26:
			case 27:
				state = token;
				break;
			default:
				switch (KNOWN_TOKENS.zzYWO(state))
				{
				case 26:
					sym.setCharacter(token.charAt(1));
					sym.zzZjS(false);
					break;
				case 27:
					sym.setCharacter(token.charAt(1));
					sym.zzZjS(true);
					break;
				}
				break;
			}
		}
		OfficeMath parsed = new OfficeMath(getStart().getDocument(), sym, mathFormat);
		OfficeMath lower = new OfficeMath(getStart().getDocument(), new zzYnn(24), mathFormat);
		OfficeMath upper = new OfficeMath(getStart().getDocument(), new zzYnn(25), mathFormat);
		OfficeMath content = new OfficeMath(getStart().getDocument(), new zzYnn(8), mathFormat);
		parsed.appendChild(lower);
		parsed.appendChild(upper);
		parsed.appendChild(content);
		FieldEQ.appendAll(lower, buildNodesFromRuns(args.get(0)));
		FieldEQ.appendAll(upper, buildNodesFromRuns(args.get(1)));
		FieldEQ.appendAll(content, buildNodesFromRuns(args.get(2)));
		return parsed;
	}
	/**
	 * Both bracket characters are cleared and the separator is set to the current separator
	 * character. Each argument becomes one child.
	 */
	private OfficeMath buildDelimitedGroups(ArrayList<zzx7> args)
	{
		zzYB3 delimiter;
		(delimiter = new zzYB3()).zzOv('\0');
		delimiter.zzX97('\0');
		delimiter.zzZG3(getSeparatorChar());
		OfficeMath conv = new OfficeMath(getStart().getDocument(), delimiter, mathFormat);
		for (zzx7 arg : args)
		{
			OfficeMath node = new OfficeMath(getStart().getDocument(), new zzYnn(8), mathFormat);
			conv.appendChild(node);
			FieldEQ.appendAll(node, buildNodesFromRuns(arg));
		}
		return conv;
	}
	/**
	 * Each argument becomes one aligned row in a single sub-math. One column entry, using the \al,
	 * \ac or \ar alignment, is added for each argument.
	 */
	private OfficeMath buildEqArray(ArrayList<String> tokens, ArrayList<zzx7> args)
	{
		zzX1b obj;
		(obj = new zzX1b()).zzXQF(0);
		OfficeMath nodar;
		OfficeMath table = FieldEQ.createSubMath(nodar = new OfficeMath(getStart().getDocument(), obj, mathFormat), mathFormat, true);
		zzX2t slideRRun = new zzX2t();
		for (String token : tokens)
		{
			switch (KNOWN_TOKENS.zzYWO(token))
			{
			case 11:
				slideRRun.setHorizontalAlignment(1);
				break;
			case 12:
				slideRRun.setHorizontalAlignment(2);
				break;
			case 13:
				slideRRun.setHorizontalAlignment(3);
				break;
			}
		}
		for (zzx7 arg : args)
		{
			OfficeMath rarg = new OfficeMath(getStart().getDocument(), new zzYnn(8), mathFormat);
			table.appendChild(rarg);
			obj.zzW1o().zzls(slideRRun.zzZ0v(), 1);
			appendAll(rarg, buildNodesFromRuns(arg));
		}
		return nodar;
	}
	private OfficeMath buildPairOrSingle(ArrayList<zzx7> args)
	{
		zzW5J obj = new zzW5J();
		OfficeMath solution = new OfficeMath(getStart().getDocument(), obj, mathFormat);
		// With one argument the first child is left empty and zzbQ(true) is set. Otherwise the
		// first two arguments fill the two children in order.
		if (args.size() == 1)
		{
			solution.appendChild(new OfficeMath(getStart().getDocument(), new zzYnn(7), mathFormat));
			OfficeMath argslv1;
			FieldEQ.appendAll(argslv1 = new OfficeMath(getStart().getDocument(), new zzYnn(8), mathFormat), buildNodesFromRuns(args.get(0)));
			solution.appendChild(argslv1);
			obj.zzbQ(true);
		}
		else
		{
			OfficeMath argslv0;
			FieldEQ.appendAll(argslv0 = new OfficeMath(getStart().getDocument(), new zzYnn(7), mathFormat), buildNodesFromRuns(args.get(0)));
			solution.appendChild(argslv0);
			OfficeMath argslv1;
			FieldEQ.appendAll(argslv1 = new OfficeMath(getStart().getDocument(), new zzYnn(8), mathFormat), buildNodesFromRuns(args.get(1)));
			solution.appendChild(argslv1);
		}
		return solution;
	}
	/**
	 * The argument text is a shape index written by FieldCodeCollector.visitShape. "\shape(0)"
	 * inserts the first collected shape, and non-numeric text inserts nothing.
	 */
	private OfficeMath buildShapeReference(ArrayList<zzx7> args)
	{
		OfficeMath nolv = new OfficeMath(getStart().getDocument(), new zzX85(), mathFormat);
		OfficeMath nolv0 = new OfficeMath(getStart().getDocument(), new zzYnn(8), mathFormat);
		nolv.appendChild(nolv0);
		String refid = args.get(0).zzVZE();
		int id = zzXTc.zzVT2(refid) ? zz82.zzWJ3(refid) : -1;
		if (id >= 0) nolv0.appendChild(this.fieldCodeReader.shapes.get(id).zzls(true, new zzXjc()));
		return nolv;
	}
	private OfficeMath buildUpDownLimit(ArrayList<String> tokens, ArrayList<zzx7> args)
	{
		zzX1b obj;
		(obj = new zzX1b()).zzZ4L(3);
		zzX2t mc = new zzX2t();
		obj.zzW1o().zzls(mc, 1);
		OfficeMath param;
		OfficeMath fmn = FieldEQ.createSubMath(param = new OfficeMath(getStart().getDocument(), obj, mathFormat), mathFormat, false);
		OfficeMath fmn1 = new OfficeMath(getStart().getDocument(), new zzYnn(8), mathFormat);
		fmn.appendChild(fmn1);
		OfficeMath fhn = FieldEQ.createSubMath(param, mathFormat, false);
		OfficeMath fhn1 = new OfficeMath(getStart().getDocument(), new zzYnn(8), mathFormat);
		fhn.appendChild(fhn1);
		String shift;
		zzVT3 clsMatch;
		for (String token : tokens)
		{
			String function = zzWk4.zzXCc((clsMatch = tokenPattern.zzVT8(token)).zzYxJ().zzY3f(1).getValue());
			shift = clsMatch.zzYxJ().zzY3f(2).getValue();
			// Other tokens, including \s itself, are ignored.
			if (!"\\up".equals(function) && !"\\do".equals(function)) continue;
			int val = zzXTc.zzVT2(shift) ? zz82.zzWJ3(shift) : 2;
			ArrayList<Node> cln = buildNodesFromRuns(args.get(0));
			boolean up = ("\\up".equals(function) && val < 0) || ("\\do".equals(function) && val >= 0);
			this.appendWithSeparator(up ? fhn1 : fmn1, up ? fmn1 : fhn1, cln);
			// Math.abs is used because the sign was already used to choose the slot.
			obj.zz9d(zzZLc.zzWFY((double)Math.abs(val)));
			obj.zzXQF(up ? 0 : 1);
		}
		return param;
	}
	/**
	 * The other slot is filled with nodes parsed from a one-character sequence of
	 * ControlChar.zzZYp, formatted like the filled slot.
	 */
	private void appendWithSeparator(OfficeMath above, OfficeMath below, ArrayList<Node> cln)
	{
		FieldEQ.appendAll(above, cln);
		zz1j format = FieldEQ.resolveRunFormat(above);
		FieldEQ.appendAll(below, buildNodesFromRuns(zzx7.zzzF(ControlChar.zzZYp, format)));
	}
	/**
	 * Returns the format of the first run found at any depth, or the node's own format when it
	 * contains no run.
	 */
	private static zz1j resolveRunFormat(OfficeMath shapeid)
	{
		Run like;
		// 21: run node
		if (null != (like = (Run)shapeid.getChild(21, 0, true))) return like.zzYYH();
		return shapeid.zzYYH();
	}
	/**
	 * Each of \to, \bo, \le and \ri calls its own setter with false. When none appear, zzXjI is
	 * switched back to false.
	 */
	private OfficeMath buildFontStyle(ArrayList<String> tokens, ArrayList<zzx7> args)
	{
		zzZY1 obj = new zzZY1();
		boolean includes = false;
		obj.zzXjI(true);
		for (String token : tokens)
		{
			switch (KNOWN_TOKENS.zzYWO(token))
			{
			case 28:
				obj.zz82(false);
				includes = true;
				break;
			case 29:
				obj.zzXMo(false);
				includes = true;
				break;
			case 30:
				obj.zzYu5(false);
				includes = true;
				break;
			case 31:
				obj.zzXsi(false);
				includes = true;
				break;
			}
		}
		if (!includes) obj.zzXjI(false);
		OfficeMath implement = new OfficeMath(getStart().getDocument(), obj, mathFormat);
		OfficeMath like;
		FieldEQ.appendAll(like = new OfficeMath(getStart().getDocument(), new zzYnn(8), mathFormat), buildNodesFromRuns(args.get(0)));
		implement.appendChild(like);
		return implement;
	}
	/**
	 * Creates the child with the given alignment flag, appends it to parent, and returns it so
	 * callers can fill it.
	 */
	private static OfficeMath createSubMath(OfficeMath parent, zz1j fmt, boolean align)
	{
		zzWta obj;
		(obj = new zzWta()).zzYOM(align);
		OfficeMath node = new OfficeMath(parent.getDocument(), obj, fmt);
		parent.appendChild(node);
		return node;
	}
	private static void appendAll(CompositeNode parent, ArrayList<Node> nodes)
	{
		for (Node node : nodes) parent.appendChild(node);
	}
	/**
	 * Only the four opening brackets are mapped. Any other symbol pairs with itself, so '|' closes
	 * with '|'.
	 */
	private static char matchingClose(char symbol)
	{
		switch (symbol)
		{
		case '(': return ')';
		case '<': return '>';
		case '[': return ']';
		case '{': return '}';
		}
		return symbol;
	}
	private static boolean isEscape(char ch)
	{
		if (ch == '\\') return true;
		return false;
	}
	private static boolean isOpenParen(char ch)
	{
		if (ch == '(') return true;
		return false;
	}
	private static boolean isCloseParen(char ch)
	{
		if (ch == ')') return true;
		return false;
	}
	private static boolean isSeparator(char ch)
	{
		if (ch == FieldEQ.getSeparatorChar()) return true;
		return false;
	}
	/**
	 * ';' is used when zz82.zzXwn() returns ',', so argument lists avoid that comma. Otherwise
	 * ','.
	 */
	private static char getSeparatorChar()
	{
		if (zz82.zzXwn() == ',') return ';';
		return ',';
	}

	private static zzZ6h tokenPattern = new zzZ6h("(\\\\[^\\d-]+)(-?\\d+)?", 0);
	/**
	 * The order is significant, because the switches in this class use positions in this list as
	 * case numbers.
	 */
	private static final zzZiH KNOWN_TOKENS = new zzZiH(
		"\\a", "\\b", "\\d", "\\f", "\\i", "\\l", "\\o", "\\r", "\\s", "\\x", "\\shape",
		"\\al", "\\ac", "\\ar", "\\co", "\\vs", "\\hs", "\\rc", "\\lc", "\\bc", "\\ba", "\\fo", "\\li", "\\su", "\\pr", "\\in", "\\fc", "\\vc", "\\to", "\\bo", "\\le", "\\ri"
	);
	/**
	 * Walks the nodes of a field's code and flattens them into one formatted character sequence
	 * for the parser.
	 */
	static final class FieldCodeCollector implements zzbF
	{
		/**
		 * Nested collectors receive the same shapes list, so shape indices count across all nested
		 * fields.
		 */
		private FieldCodeCollector(Field field, ArrayList<Shape> shapes)
		{
			fieldCode = field.zzYMx().zzWJy(0);
			walker = fieldCode == null ? null : new zzWoN(fieldCode.zzW32());
			fieldState = new zzXcI();
			this.shapes = shapes;
		}
		FieldCodeCollector(Field field) { this(field, new ArrayList<Shape>()); }
		/**
		 * Without field code this returns zzx7.zz4G. Otherwise each node the walker reaches
		 * updates fieldState before it is visited.
		 */
		final zzx7 collect() throws Exception
		{
			if (fieldCode == null) return zzx7.zz4G;
			zzZfK runBuilder = new zzZfK();
			while (walker.zzZuS(true, false))
			{
				fieldState.zzJl(walker.getCurrentNode());
				visitNode(runBuilder);
			}
			return runBuilder.zzZy1();
		}
		// node types: 18 shape, 21 run, 22 field start
		private void visitNode(zzZfK runBuilder) throws Exception
		{
			// While fieldState reports field code, only field starts are considered.
			if (fieldState.isInFieldCode() && walker.getCurrentNode().getNodeType() != 22) return;
			switch (walker.getCurrentNode().getNodeType())
			{
			case 21: visitRun(runBuilder); break;
			case 22: visitField(runBuilder); break;
			case 18: visitShape(runBuilder); break;
			}
		}
		private void visitField(zzZfK runBuilder) throws Exception
		{
			FieldStart start = (FieldStart)walker.getCurrentNode();
			// Acts only when fieldState.zzZUA() is 1. Type 49 is read recursively, and the other
			// listed types add the text of the range returned by their zzYWH.
			if (fieldState.zzZUA() != 1) return;
			switch (start.getFieldType())
			{
			case 49:
				FieldEQ.FieldCodeCollector reader = new FieldCodeCollector(start.getField(), shapes);
				runBuilder.zzWB1(reader.collect());
				break;
			case 50:
			case 51:
			case 52:
			case 53:
			case 54:
			case 57:
				FieldEQ.FieldCodeCollector.appendRuns(runBuilder, start.getField().zzYWH());
				break;
			}
		}
		private static void appendRuns(zzZfK runBuilder, zzZiB nodeRange)
		{
			if (nodeRange == null) return;
			for (Node node : nodeRange)
			{
				Run run = zzZLc.zzls(node, Run.class);
				if (run != null) runBuilder.zzWB1(run.getText(), run.zzYYH());
			}
		}
		private void visitRun(zzZfK runBuilder)
		{
			// The walker stops at each character of a run, so each visit adds the single character
			// at the current offset with the run's format.
			if (walker.zzWXb().zzYCx()) return;
			Run src = (Run)walker.getCurrentNode();
			runBuilder.zzYcY(src.getText().charAt(this.currentOffset()), src.zzYYH());
		}
		private int currentOffset() { return walker.zzWXb().getOffset(); }
		private void visitShape(zzZfK runBuilder)
		{
			if (walker.zzWXb().zzYCx()) return;
			// The placeholder is written before the shape is added, so n equals the shape's index
			// in the list.
			runBuilder.zzWB1("\\shape(" + Integer.toString(shapes.size()) + ")", new zz1j());
			zzXvK.zzls(shapes, (Object)(Shape)walker.getCurrentNode());
		}
		private zzXcI fieldState;
		private zzWGq fieldCode;
		private zzWoN walker;
		ArrayList<Shape> shapes;
		/**
		 * No resources are held, so there is nothing to release.
		 */
		@Override
		public final void dispose() { }
	}
}
