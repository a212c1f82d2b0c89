package com.belvovio.redaction.internal.document;

import com.belvovio.redaction.internal.chart.axis.internal.ColorFormatter;
import com.belvovio.redaction.internal.chart.axis.internal.NameTable2;

public class FieldDate extends Field implements SwitchTypeResolver, CalendarField
{
	/**
	 * All four entries map to arity 1 in getSwitchType, so the order only matters if cases are
	 * later split.
	 */
	private static final NameTable2 SWITCHES = new NameTable2("\\h", "\\l", "\\s", "\\u");

	public FieldDate()
	{
	}

	@Override
	final FieldResult updateResult()
	{
		int localeId = CharUtils.getLocaleId(this);
		return new FieldValueResult(this, new DateFormatter2(getStart().getMainDocument().getLastSavedTime(), localeId));
	}

	@Override
	final String getDefaultFormat()
	{
		return ColorFormatter.getDefaultDateFormat();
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
		case 3:
			return 1; //name without arguments

		default:
			return 0; //invalid switch
		}
	}
}
