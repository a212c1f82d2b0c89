package com.belvovio.redaction.internal.document;

class DelimiterProperties extends MathObjectProperties
{
	@Override
	final int getMathObjectType()
	{
		return 6;
	}

	/**
	 * Open delimiter Character.
	 */
	final char getOpenChar()
	{
		return (Character)(Object)this.getProperty(15180);
	}

	final void setOpenChar(char value)
	{
		this.setProperty(15180, value, value != '(');
	}

	/**
	 * Close delimiter Character.
	 */
	final char getCloseChar()
	{
		return (Character)(Object)this.getProperty(15190);
	}

	final void setCloseChar(char value)
	{
		this.setProperty(15190, value, value != ')');
	}

	/**
	 * Separator Character.
	 */
	final char getSeparatorChar()
	{
		return (Character)(Object)this.getProperty(15200);
	}

	final void setSeparatorChar(char value)
	{
		this.setProperty(15200, value, value != '\u2502');
	}

	/**
	 * Delimiter Growth control.
	 */
	final boolean isGrowing()
	{
		// An absent property reads as true, the value for which setGrowing passes false as its
		// third argument.
		if (findProperty(15210) == null)
			return true;

		return (Boolean)this.getProperty(15210);
	}

	final void setGrowing(boolean value)
	{
		this.setProperty(15210, value, !value);
	}

	/**
	 * Delimiter spacing.
	 */
	final void setSpacing(int value)
	{
		this.setProperty(15220, value, value != 0);
	}
}
