/*
 * Wraps one int as a field value that can be read as a number, a double, a boolean or decimal
 * text, and reports type code 1.
 */
package com.belvovio.redaction.internal.document;

import com.belvovio.redaction.internal.shaded.engine.document.ref.RefDouble;

final class IntegerVariant extends FieldValue
{

	IntegerVariant(int value)
	{
		m_value = value;
	}


	@Override
	final FieldResult createFieldValue(TextRun4 context, Field field)
	{
		return NumericValue.create(m_value, context, field);
	}

	@Override
	final boolean storeTo(RefDouble value)
	{
		// This always reports success, because every int fits exactly in a double.
		value.set(m_value);
		return true;
	}

	@Override
	final double asDouble()
	{
		return m_value;
	}

	@Override
	final boolean toBoolean()
	{
		// Only zero is false; for example, -3 gives true.
		return m_value != 0;
	}

	@Override
	final String toText()
	{
		return Integer.toString(m_value);
	}

	@Override
	final int getTypeCode()
	{
		return 1;
	}

	private int m_value;
}
