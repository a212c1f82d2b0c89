/*
 * Reads attributes of a text-field control. current-value is stored on the field, the four other
 * known names only raise warning 256, and any other name returns false.
 */
package com.belvovio.redaction.internal.document;

import com.belvovio.redaction.internal.chart.axis.internal.NameTable2;

final class ValueAttributeParser extends AttributeParser
{
	private static final NameTable2 ATTRIBUTE_NAMES = new NameTable2("current-value", "convert-empty-to-null", "max-length", "readonly", "value");

	private static boolean parseAttribute(ImportContext context, TextFieldInfo field, String text)
	{
        ControlReader reader;
        reader = context.getReader();
		// Returning true means the attribute was consumed, even when only a warning was raised.
		// Returning false reports the name as unrecognised.
		switch (ValueAttributeParser.ATTRIBUTE_NAMES.indexOf(reader.getLocalName()))
		{
			case 0:
				field.setCurrentValue(reader.getValue());
				return true;
			case 1:
			case 2:
			case 3:
			case 4:
				context.warn(256, false, text);
				return true;
		}
		return false;
	}

	@Override
	protected final boolean parseAttribute(ImportContext context, ControlInfo control, String text)
	{
		// The cast holds for controls made by createValue, which always returns a TextFieldInfo.
		return ValueAttributeParser.parseAttribute(context, (TextFieldInfo)(control), text);
	}

	@Override
	protected final ControlInfo createValue()
	{
		return new TextFieldInfo();
	}
}
