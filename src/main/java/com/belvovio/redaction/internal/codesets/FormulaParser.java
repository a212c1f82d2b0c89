/*
 * Recursive-descent parser over a Tokenizer's tokens: parse primes a token, reads one or more
 * items, then expects kind 0. An item starts with a token of kind 2 to 6, then needs kind 7, one
 * or more kind 1 value tokens depending on the item, and kind 8, and its values go to the matching
 * FormulaHandler callback, so setHandler must be called before parse. Errors are written to the
 * FormulaWriter, and state, which rises with each accepted token, holds back a further report
 * until two tokens have been taken since the last error.
 */
package com.belvovio.redaction.internal.codesets;

class FormulaParser
{
	Tokenizer tokenizer;
	FormulaWriter writer;
	FormulaToken previousToken;
	FormulaToken currentToken;
	/**
	 * Counts tokens taken since the last error; starting at 2 lets the very first error be
	 * reported.
	 */
	private int state = 2;
	private FormulaHandler handler;
	/**
	 * Only row 1 is consulted, through isAllowed(1), and it is true just for kinds 2 to 6, the
	 * kinds that open an item.
	 */
	private static final boolean[][] validTransitions = {
		{ true, false, false, false, false, false, false, false, false, false, false, false }, 
		{ false, false, true, true, true, true, true, false, false, false, false, false },
		};

	public final void setHandler(FormulaHandler value)
	{
		handler = value;
	}

	public FormulaParser(Tokenizer tok)
	{
		tokenizer = tok;
		writer = new FormulaWriter();
	}

	private void reportError(int expectedKind)
	{
		if (state >= 2)
		{
			writer.reportSyntaxError(currentToken.line, currentToken.col, expectedKind);
		}

		state = 0;
	}


	/**
	 * A token above kind 10 is dropped by restoring currentToken, and the next pass copies that
	 * restored token into previousToken, so previousToken still holds the last accepted token.
	 */
	private void advanceToken()
	{
		do
		{
			previousToken = currentToken;
			currentToken = tokenizer.scan();
			if (currentToken.kind <= 10)
			{
				++state;
				break;
			}
			// tokens above kind 10 are skipped
			currentToken = previousToken;
		}
		while (true);
	}

	private void expectToken(int expectedKind)
	{
		// On a mismatch the token is not consumed, so the caller carries on from the same token.
		if (currentToken.kind == expectedKind)
		{
			advanceToken();
		}
		else
		{
			reportError(expectedKind);
		}
	}

	private boolean isAllowed(int nonterminal)
	{
		return validTransitions[nonterminal][currentToken.kind];
	}

	private void expectKind2()
	{
		expectToken(2);
	}

	private void expectKind3()
	{
		expectToken(3);
	}

	private void expectKind4()
	{
		expectToken(4);
	}

	private void expectKind5()
	{
		expectToken(5);
	}

	private void expectKind6()
	{
		expectToken(6);
	}

	private void expectKind7()
	{
		expectToken(7);
	}

	private void expectKind8()
	{
		expectToken(8);
	}

	private void readOpenValue(String[] startCol)
	{
		expectKind2();
		{
			expectKind7();
			{
				expectToken(1);
			}
			startCol[0] = previousToken.val;
			expectKind8();
		}
	}

	private void readPairValues(String[] startCol, String[] endCol)
	{
		expectKind3();
		{
			expectKind7();
			{
				expectToken(1);
			}
			startCol[0] = previousToken.val;
			endCol[0] = startCol[0];
			// Each kind 9 followed by a kind 1 replaces endCol, so 3 7 A 9 B 9 C 8 gives ("A",
			// "C") and without any kind 9 both values are "A".
			while (currentToken.kind == 9)
			{
				advanceToken();
				{
					expectToken(1);
				}
				endCol[0] = previousToken.val;
			}
			expectKind8();
		}
	}

	private void readValueFour(String[] newCol)
	{
		expectKind4();
		{
			expectKind7();
			{
				expectToken(1);
			}
			newCol[0] = previousToken.val;
			expectKind8();
		}
	}

	private void readValueFive(String[] newCol)
	{
		expectKind5();
		{
			expectKind7();
			{
				expectToken(1);
			}
			newCol[0] = previousToken.val;
			expectKind8();
		}
	}

	private void readSequence(String[] newCol, String[] newRow)
	{
		expectKind6();
		{
			expectKind7();
			{
				expectToken(1);
			}
			newRow[0] = "0";
			newCol[0] = previousToken.val;
			// Each further kind 1 token overwrites newRow, so the last one wins, and "0" stays
			// when there is none.
			while (currentToken.kind == 1)
			{
				advanceToken();
				newRow[0] = previousToken.val;
			}
			expectKind8();
		}
	}
	private void parseItem()
	{
		String startCol, newRow;
		String endCol;
		String newCol;
		startCol = null;
		endCol = startCol;
		newCol = startCol;
		newRow = startCol;
		if (currentToken.kind == 2)
		{

			{
				String[] tempVar = { startCol };
				readOpenValue(tempVar);
				startCol = tempVar[0];
			}
			this.handler.onOpenValue(startCol);
		}
		else if (currentToken.kind == 3)
		{

			String[] tempVar2 = { startCol };
			String[] tempVar3 = { endCol };
			readPairValues(tempVar2, tempVar3);
			startCol = tempVar2[0];
			endCol = tempVar3[0];
			this.handler.onPairValues(startCol, endCol);
		}
		else if (currentToken.kind == 4)
		{

			String[] tempVar4 = { newCol };
			readValueFour(tempVar4);
			newCol = tempVar4[0];
			this.handler.onValueFour(newCol);
		}
		else if (currentToken.kind == 5)
		{

			String[] tempVar5 = { newCol };
			readValueFive(tempVar5);
			newCol = tempVar5[0];
			this.handler.onValueFive(newCol);
		}
		else if (currentToken.kind == 6)
		{

			// The first buffer receives readSequence's first value and the second buffer its last
			// extra value: tokens 6 7 a b c 8 call onSequence("a", "c"), and 6 7 a 8 calls
			// onSequence("a", "0").
			String[] tempVar6 = { newRow };
			String[] tempVar7 = { newCol };
			readSequence(tempVar6, tempVar7);
			newRow = tempVar6[0];
			newCol = tempVar7[0];
			this.handler.onSequence(newRow, newCol);
		}
		else
		{
			// No token is consumed here; parseItems then stops, since isAllowed(1) is false for a
			// token that opens no item.
			reportError(11);
		}
	}

	private void parseItems()
	{
		parseItem();
		while (isAllowed(1))
		{
			parseItem();
		}
	}

	public final void parse()
	{
		// A placeholder token with an empty val comes first so previousToken is non-null after the
		// first advanceToken.
		this.currentToken = new FormulaToken();
		this.currentToken.val = "";
		advanceToken();
		parseItems();
		expectToken(0);
	}
}
