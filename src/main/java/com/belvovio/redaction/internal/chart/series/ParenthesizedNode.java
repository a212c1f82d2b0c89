/*
 * Wraps an operand formula node in parentheses with token type 0x15, and carries an int tokenKey
 * split into a low 16-bit value and a high value. These two are reserved, emitted and printed
 * around the operand.
 */
package com.belvovio.redaction.internal.chart.series;

/*
 * Represents a parenthesized formula node.
 */
class ParenthesizedNode extends FormulaNode
{

	@Override
	public byte getTokenType()
	{
		return 0x15;
	}

	@Override
	public int getLength()
	{
		// The length is the operand's alone; the parenthesis adds nothing here.
		return (operand.getLength());
	}

	@Override
	protected FunctionSet getFunctionSet()
	{
		return FunctionSet.getDefault();
	}

	@Override
	public String getSuffix()
	{ return "()"; }

	void setTokenKey(final int priority)
	{ this.tokenKey = priority; }

	/**
	 * This ORs into the upper half, so it must follow setTokenKey, which overwrites the whole key.
	 */
	void setExtraBits(final int value)
	{ this.tokenKey |= value << 16; }

	private int getLowBits()
	{ return (this.tokenKey & 0x0000ffff); }

	/**
	 * Bit 31 of a negative key comes back as 0x8000 without sign extension; for example, key
	 * 0x80050003 gives high 0x8005 and low 3.
	 */
	private int getHighBits()
	{ return ((this.tokenKey >= 0) ? ((this.tokenKey & 0x7fff0000) >> 16) : (0x8000 | ((this.tokenKey & 0x7fff0000) >> 16))); }

	@Override
	public Token compile(final char[] formula, final ParseState parseState, final WriteState writeState)
	{
		//Compile token value expression.
		if ((operand = operand.compile(formula, parseState, writeState)) == null)
			return null;

		// compile only reserves space for the nonzero extras and counts one byte for the token;
		// emit must write the same parts in the same order.
		int val = this.getLowBits();
		if (val != 0)
			ByteWriter.reserve(val, writeState);

		val = this.getHighBits();
		if (val != 0)
			ByteWriter.reserve(val, writeState);

		writeState.position++;
		return this;
	}

	@Override
	public Token emit(final char[] formula, final ParseState parseState, final WriteState writeState)
	{
		//Emit token value expression.
		if ((operand = operand.emit(formula, parseState, writeState)) == null)
			return null;

		if (this.getLowBits() != 0)
			ByteWriter.write(this.tokenKey, writeState, 2);

		final int val = this.getHighBits();
		if (val != 0)
			ByteWriter.write(val, writeState, 4);

		// The token byte comes after the operand and the extras, in postfix order.
		writeState.buffer[writeState.position++] = 0x15;

		return this;
	}

	@Override
	public void appendTo(char[] formula, ParseState parseState,
			StringBuilder sb)
	{
		// The low value is printed before the opening parenthesis, and the high value just before
		// the closing one.
		final int low = this.getLowBits();
		if (low != 0)
			ByteWriter.append(low, sb);

		sb.append("(");

		if (operand != null)
			operand.appendTo(formula, parseState, sb);

		final int high = this.getHighBits();
		if (high != 0)
			ByteWriter.append(high, sb);

		sb.append(")");
	}



	@Override
	public void appendRaw(final StringBuilder sb)
	{
		// Uses the same layout as appendTo, but the operand is printed without the formula text or
		// parse state.
		if (this.getLowBits() != 0)
			ByteWriter.append(this.getLowBits(), sb);

		sb.append("(");

		if (operand != null)
			operand.appendRaw(sb);

		final int high = this.getHighBits();
		if (high != 0)
			ByteWriter.append(high, sb);

		sb.append(")");
	}
}
