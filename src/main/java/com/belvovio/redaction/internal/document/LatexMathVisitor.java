/*
 * Converts office math nodes into LaTeX during a document walk. Start and end callbacks for each
 * math object append LaTeX fragments to a private buffer, and runs met while mathDepth is nonzero
 * go there instead of to the shared output. When a type 0 object ends, the buffer is copied to the
 * output, optionally regrouped by joinWords, and then cleared. Types 0 and 1 also get delimiters
 * from LatexSymbols. Boolean flags carry context from a parent's start to its children, and an
 * unhandled object type throws IllegalArgumentException.
 */
package com.belvovio.redaction.internal.document;

import com.belvovio.redaction.internal.chart.axis.internal.ListUtil;
import com.belvovio.redaction.internal.chart.axis.internal.ObjectUtils;
import com.belvovio.redaction.internal.chart.axis.internal.StringUtils;
import java.util.ArrayList;
import java.util.Iterator;

final class LatexMathVisitor extends TextExportVisitor
{
	private StringBuilder latexBuffer;
	/**
	 * Raised at every start and lowered at every end, so isInMath is true only between a start and
	 * its matching end.
	 */
	private int mathDepth;
	/**
	 * Set while a type 14 object is open. It moves the subscript opener from the type 17 start to
	 * a type 16 child under a type 17 parent.
	 */
	private boolean escapeNext;
	/**
	 * Together with inOverset, suppresses runs in an overset body, whose text extractNestedText
	 * already wrote.
	 */
	private boolean inOversetBody;
	private boolean inOverset;
	/**
	 * Set by a type 17 start and cleared by a type 13 end; while it is set, a type 8 child of a
	 * type 13 parent gets no braces.
	 */
	private boolean inSubscript;

	LatexMathVisitor()
	{
		this.latexBuffer = new StringBuilder();
	}

	@Override
	public final int visitOfficeMathStart(OfficeMath mathObject)
	{
		this.mathDepth++;

		switch (mathObject.getMathObjectType())
		{
			case 0:
				// A parent of node type 35 suppresses this opening delimiter, and the end callback
				// makes the same test for the closing one.
				if (mathObject.getParentNode().getNodeType() != 35)
					ObjectUtils.append(getOutput(), LatexSymbols.getStartDelimiter(mathObject.getDisplayType(), (LatexOptions) getOptions()));

				return 0;
			case 1:
				ObjectUtils.append(getOutput(), LatexSymbols.getStartDelimiter(mathObject.getDisplayType(), (LatexOptions) getOptions()));

				return 0;
			case 10:
				MathFraction fraction = (MathFraction) mathObject.getMathObject();
				// Fraction type 2 becomes \genfrac with a 0pt rule, which draws no fraction line;
				// every other type becomes \frac.
				ObjectUtils.append(this.latexBuffer, fraction.getFractionType() == 2
					? "\\genfrac{}{}{0pt}{}"
					: "\\frac");

				return 0;
			case 21:
				MathSymbol symbol = (MathSymbol) mathObject.getMathObject();
				this.latexBuffer.append(symbol.getCharacter());

				return 0;
			case 15:
				MathOperator operator = (MathOperator) mathObject.getMathObject();
				this.latexBuffer.append(operator.getCharacter());

				return 0;
			case 22:
				return 0;
			case 6:
			{
				ObjectUtils.append(this.latexBuffer, "\\left");

				DelimiterProperties properties = (DelimiterProperties) mathObject.getMathObject();
				ObjectUtils.append(this.latexBuffer, LatexSymbols.escapeDelimiter(properties.getOpenChar()));
			}

				return 0;
			case 7:
				if (mathObject.hasChildNodes())
					this.latexBuffer.append('[');

				return 0;
			case 8:
			{
				// Type 8 is wrapped in braces only under parent types 23, 2, 15 and 18, or under
				// 13 when outside a subscript.
				OfficeMath mathParent = (OfficeMath) mathObject.getParentNode();

				if (mathParent.getMathObjectType() == 23 ||
					mathParent.getMathObjectType() == 2 ||
					mathParent.getMathObjectType() == 15 ||
					mathParent.getMathObjectType() == 18 ||
					(mathParent.getMathObjectType() == 13 && !this.inSubscript))
				{
					this.latexBuffer.append('{');
				}

				return 0;
			}
			case 25:
				ObjectUtils.append(this.latexBuffer, "^{");

				return 0;
			case 24:
				ObjectUtils.append(this.latexBuffer, "_{");

				return 0;
			case 23:
				ObjectUtils.append(this.latexBuffer, "\\sqrt");

				return 0;
			case 18:
				this.inOverset = true;
				ObjectUtils.append(this.latexBuffer, "\\overset");
				// The type 16 children's text is written at once as the \overset decoration, and
				// visitRun then skips the same runs.
				String decoration = LatexMathVisitor.extractNestedText(mathObject, 16);
				this.latexBuffer.append('{');
				ObjectUtils.append(this.latexBuffer, decoration);
				this.latexBuffer.append('}');

				return 0;
			case 16:
				this.inOversetBody = true;

				// Under escapeNext the subscript opener is written here rather than at the type 17
				// start, after the backslash from the type 14 start.
				if (this.escapeNext && ((OfficeMath) mathObject.getParentNode()).getMathObjectType() == 17)
					ObjectUtils.append(this.latexBuffer, "_{");

				return 0;
			case 29:
			case 28:
				return 0;
			case 9:
				return 0;
			case 17:
				this.inSubscript = true;

				if (!this.escapeNext)
					ObjectUtils.append(this.latexBuffer, "_{");

				return 0;
			case 4:
			case 13:
			case 26:
			case 3:
			case 5:
			case 20:
			case 27:
				return 0;
			case 11:
			case 12:
				this.latexBuffer.append('{');

				return 0;
			case 2:
				MathCharacter accent = (MathCharacter) mathObject.getMathObject();
				this.latexBuffer.append(accent.getCharacter());

				return 0;
			case 19:
				ObjectUtils.append(this.latexBuffer, "\\begin{matrix}");

				return 0;
			case 14:
				// The backslash prefixes the text that follows, and escapeNext stays set until the
				// matching end.
				this.escapeNext = true;
				this.latexBuffer.append('\\');

				return 0;
		}

		throw new IllegalArgumentException();
	}

	@Override
	public final int visitOfficeMathEnd(OfficeMath mathObject)
	{
		this.mathDepth--;

		switch (mathObject.getMathObjectType())
		{
			case 0:
			{
				// Flush point: buffered LaTeX goes to the output and the buffer is cleared so the
				// next equation starts empty.
				StringBuilder output = ((LatexOptions) getOptions()).shouldJoinWords()
					? joinWords(this.latexBuffer)
					: this.latexBuffer;
				ObjectUtils.appendBuilder(getOutput(), output);
				this.latexBuffer.setLength(0);

				if (mathObject.getParentNode().getNodeType() != 35)
					ObjectUtils.append(getOutput(), LatexSymbols.getEndDelimiter(mathObject.getDisplayType(), (LatexOptions) getOptions()));

				return 0;
			}
			case 1:
				ObjectUtils.append(getOutput(), LatexSymbols.getEndDelimiter(mathObject.getDisplayType(), (LatexOptions) getOptions()));

				return 0;
			case 10:
			case 15:
			case 22:
			case 21:
				return 0;
			case 6:
			{
				ObjectUtils.append(this.latexBuffer, "\\right");

				DelimiterProperties properties = (DelimiterProperties) mathObject.getMathObject();
				ObjectUtils.append(this.latexBuffer, LatexSymbols.escapeDelimiter(properties.getCloseChar()));
			}

				return 0;
			case 7:
				if (mathObject.hasChildNodes())
					this.latexBuffer.append(']');

				return 0;
			case 8:
			{
				OfficeMath mathParent = (OfficeMath) mathObject.getParentNode();

				if (mathParent.getMathObjectType() == 20)
				{
					// In a type 20 row every item except the last is followed by a column
					// separator, and every row except the last is followed by a line break.
					if (!mathObject.isLastRowItem())
						ObjectUtils.append(this.latexBuffer, " & ");

					break;
				}

				if (mathParent.getMathObjectType() == 23 ||
					mathParent.getMathObjectType() == 2 ||
					mathParent.getMathObjectType() == 15 ||
					(mathParent.getMathObjectType() == 13 && !this.inSubscript))
				{
					this.latexBuffer.append('}');
				}

				break;
			}
			case 24:
			case 25:
				this.latexBuffer.append('}');

				break;
			case 18:
				this.inOverset = false;

				break;
			case 16:
				this.latexBuffer.append('}');
				this.inOversetBody = false;

				break;
			case 29:
			case 28:
				break;
			case 23:
			case 9:
				break;
			case 13:
				this.inSubscript = false;

				break;
			case 19:
				ObjectUtils.append(this.latexBuffer, "\\end{matrix}");

				return 0;
			case 17:
			case 26:
				break;
			case 3:
			case 4:
				return 0;
			case 14:
				this.escapeNext = false;

				break;
			case 5:
				return 0;
			case 20:
				if (!mathObject.isLastRowItem())
					ObjectUtils.append(this.latexBuffer, "\\\\");

				break;
			case 11:
			case 12:
				this.latexBuffer.append('}');

				break;
			case 2:
				MathCharacter character = (MathCharacter) mathObject.getMathObject();

				if (character.getCharacter() == 831)
					this.latexBuffer.append('}');

				break;
			case 27:
				return 0;
			default:
				throw new IllegalArgumentException();
		}

		return 0;
	}

	@Override
	public final int visitRun(Run run)
	{
		// Overset body text was already emitted with the decoration, so writing it here would
		// duplicate it.
		if (this.inOverset && this.inOversetBody)
			return 0;

		StringBuilder targetBuffer = isInMath() ? this.latexBuffer : getOutput();

		ObjectUtils.append(targetBuffer, run.getText());

		return 0;
	}

	private StringBuilder joinWords(StringBuilder input)
	{
		StringBuilder result = new StringBuilder();

		// Empty or null input yields an empty builder.
		if (input == null || input.length() == 0)
			return result;

		LatexOptions options = (LatexOptions) getOptions();
		boolean spaceWords = options.spaceWords;
		ArrayList<String> wordBuffer = new ArrayList<String>();

		// Primes the lookahead with the first character's symbol and word flag.
		String nextSymbol = LatexSymbols.symbolFor(input.charAt(0));
		boolean nextIsWord = LatexSymbols.isWordSymbol(nextSymbol);

		for (int position = 0; position < input.length(); position++)
		{
			char currentChar = input.charAt(position);
			char nextChar = (position < input.length() - 1)
				? input.charAt(position + 1)
				: 0;

			// The lookahead of the previous step describes the current character
			String currentSymbol = nextSymbol;
			nextSymbol = nextChar != 0
				? LatexSymbols.symbolFor(nextChar)
				: null;

			boolean currentIsWord = nextIsWord;
			nextIsWord = LatexSymbols.isWordSymbol(nextSymbol);

			// Character 8289 becomes a single space and, unlike other characters, does not flush
			// pending symbols.
			if (currentChar == 8289)
				result.append(' ');
			else if (StringUtils.hasText(currentSymbol) && !currentIsWord)
				ListUtil.add(wordBuffer, currentSymbol);
			else
			{
				if (wordBuffer.size() > 0)
				{
					// position minus the group size is 0 only when the group began at the first
					// character, and then no leading space is added. For example, two symbols at
					// positions 0 and 1 flushed at position 2 give 2 minus 2, which is 0.
					if (spaceWords && (position - wordBuffer.size() != 0))
						result.append(' ');

					appendWords(wordBuffer, result);

					if (spaceWords && nextChar != 0)
						result.append(' ');
				}

				if (currentIsWord)
				{
					if (spaceWords && result.length() > 0)
						result.append(' ');

					ObjectUtils.append(result, currentSymbol);

					// A function name gets no trailing space, so what comes next follows it
					// directly; the last character gets no trailing space either.
					if (spaceWords && nextChar != 0 && !LatexSymbols.isFunctionName(currentSymbol))
						result.append(' ');
				}
				else
					result.append(currentChar);
			}
		}

		// Flushes a group that reached the end of the input; only a leading space is possible
		// because nothing follows.
		if (wordBuffer.size() > 0)
		{
			if (spaceWords && (input.length() - wordBuffer.size() != 0))
				result.append(' ');

			appendWords(wordBuffer, result);
		}

		return result;
	}

	private void appendWords(ArrayList<String> buffer, StringBuilder result)
	{
		if (buffer.size() == 0)
			return;

		boolean spaceWords = ((LatexOptions) getOptions()).spaceWords;

		ObjectUtils.append(result, buffer.get(0));

		for (int i = 1; i < buffer.size(); i++)
		{
			if (spaceWords)
				result.append(' ');

			ObjectUtils.append(result, buffer.get(i));
		}

		// Clearing lets joinWords reuse the same list for the next group.
		buffer.clear();
	}

	/**
	 * Collects, in child order, the text of node type 21 grandchildren under each type 16 child;
	 * other children are skipped, and the result is empty when nothing matches.
	 */
	private static String extractNestedText(OfficeMath mathObject, int type)
	{
		StringBuilder result = new StringBuilder();

		Iterator children = mathObject.iterator();

		while (children.hasNext())
		{
			Node child = (Node) children.next();
			OfficeMath nested = ObjectUtils.cast(child, OfficeMath.class);

			if (nested == null || nested.getMathObjectType() != 16)
				continue;

			Iterator grandChildren = nested.iterator();

			while (grandChildren.hasNext())
			{
				Node grandChild = (Node) grandChildren.next();

				if (grandChild.getNodeType() == 21)
					ObjectUtils.append(result, grandChild.getText());
			}
		}

		return result.toString();
	}

	private boolean isInMath()
	{
		if (this.mathDepth != 0)
			return true;

		return false;
	}
}
