package com.belvovio.redaction.internal.document;

class BooleanValue2 extends FieldValue
{
	private boolean value;

	BooleanValue2(boolean value)
	{
		this.value = value;
	}

	@Override
	final double toDouble()
	{
		// True gives 1 and false gives 0, matching toText.
		if (value)
		{
			return 1;
		}
		return 0;
	}

	@Override
	final boolean getBoolean()
	{
		return value;
	}

	@Override
	final String toText()
	{
		if (value)
		{
			return "1";
		}
		return "0";
	}

	@Override
	final int getType()
	{
		return 4;
	}
}
