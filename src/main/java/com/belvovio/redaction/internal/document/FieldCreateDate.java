package com.belvovio.redaction.internal.document;

import com.belvovio.redaction.internal.chart.axis.internal.NameTable2;
import com.belvovio.redaction.internal.chart.axis.internal.PropertyValueFormatter;

public class FieldCreateDate extends Field implements SwitchTypeResolver, CalendarField
{
	static ResultFactory factory = new CreateDateFactory();

	/**
	 * Indices 0 to 2 are all argument-free in getSwitchType, so a new switch with an argument
	 * needs its own case there.
	 */
	private static final NameTable2 SWITCHES = new NameTable2("\\h", "\\s", "\\u");

	static final class CreateDateFactory implements ResultFactory
	{

		@Override
		public final FieldValue create(Document document, FieldArguments d)
		{
			return createFormatter(document, 0);
		}

		private CreateDateFactory()
		{
		}
	}

	public FieldCreateDate()
	{
	}

	@Override
	final FieldResult updateResult()
	{
		DateFormatter2 formatter = createFormatter(getStart().getMainDocument(), CharUtils.getLocaleId(this));
		return new FieldValueResult(this, formatter);
	}

	private static DateFormatter2 createFormatter(Document document, int preferredLocaleId)
	{
		return new DateFormatter2(PropertyValueFormatter.toDate(document.getBuiltInDocumentProperties().getCreatedTimeValue()), preferredLocaleId);
	}

	@Override
	public boolean getUseLunarCalendar()
	{
		return getFieldArguments().hasSwitch("\\h");
	}

	@Override
	public boolean getUseSakaEraCalendar()
	{
		return getFieldArguments().hasSwitch("\\s");
	}

	@Override
	public boolean getUseUmAlQuraCalendar()
	{
		return getFieldArguments().hasSwitch("\\u");
	}

	@Override
	@Deprecated
	public int getSwitchType(String switchName)
	{
		switch (SWITCHES.indexOf(switchName))
		{
		case 0:
		case 1:
		case 2:
			return 1; //name without arguments

		default:
			return 0; //invalid switch
		}
	}
}
