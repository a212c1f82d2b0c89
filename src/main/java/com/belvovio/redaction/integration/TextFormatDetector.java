package com.belvovio.redaction.integration;

import com.belvovio.redaction.internal.c.a.ms.System.StringExtensions;

class TextFormatDetector
{
	private com.belvovio.redaction.internal.c.a.ms.System.Collections.Generic.l<String> headLines;
	
	protected final com.belvovio.redaction.internal.c.a.ms.System.Collections.Generic.l<String> getHeadLines()
	{
		return headLines;
	}
	
	protected final void setHeadLines(com.belvovio.redaction.internal.c.a.ms.System.Collections.Generic.l<String> value)
	{
		headLines = value;
	}
	
	private boolean isBinary;
	
	protected final boolean isBinary()
	{
		return isBinary;
	}
	
	protected final void setBinary(boolean value)
	{
		isBinary = value;
	}
	
	private final com.belvovio.redaction.internal.c.a.ms.System.Text.RegularExpressions.f delimiterLinePattern = new com.belvovio.redaction.internal.c.a.ms.System.Text.RegularExpressions.f("", 66);
	private final com.belvovio.redaction.internal.c.a.ms.System.Text.RegularExpressions.f rtfHeaderPattern = new com.belvovio.redaction.internal.c.a.ms.System.Text.RegularExpressions.f("^\\{\\\\rtf1(\\\\[^\\\\]+)*\\\\deflang", 66);
	private static final com.belvovio.redaction.internal.c.a.ms.lang.StringSwitch delimiters = new com.belvovio.redaction.internal.c.a.ms.lang.StringSwitch(",", ";", "\t");
	
	public TextFormatDetector(com.belvovio.redaction.internal.c.a.ms.System.IO.p stream)
	{
		setHeadLines(new com.belvovio.redaction.internal.c.a.ms.System.Collections.Generic.l<String>());
		
		final long bookmark = stream.getPosition();
		try
		{
			setBinary(com.belvovio.redaction.internal.imaging.V.n(stream.auG()));
			if (isBinary())
			{
				return;
			}
			
			stream.i(bookmark, 0);
			
			// Read at most the first three lines of text
			final com.belvovio.redaction.internal.c.a.ms.System.IO.q reader = new com.belvovio.redaction.internal.c.a.ms.System.IO.q(stream);
			while (!reader.cCB() && getHeadLines().size() < 3)
			{
				getHeadLines().addItem(reader.readLine());
			}
		}
		finally
		{
			if (stream.aMu())
			{
				stream.i(bookmark, 0);
			}
		}
	}
	
	public final int detect()
	{
		if (!isBinary() && getHeadLines().size() > 0 && !isNumbersFile())
		{
			final int headFormat = isRtfHeader();
			return (headFormat == 1) ? headFormat : detectDelimiter();
		}
		return 0;
	}
	
	private int detectDelimiter()
	{
		final String firstLine = getHeadLines().oH(0);
		com.belvovio.redaction.internal.c.a.ms.System.Text.RegularExpressions.d match = this.delimiterLinePattern.pd(firstLine);
		if (match != null && match.cLc())
		{
			final String delimiter = match.cLf().Eb(3).getValue();
			switch (delimiters.indexOf(delimiter))
			{
				case 0:
				case 1:
					return 2;
				case 2:
					return 3;
			}
		}
		return 0;
	}
	
	private int isRtfHeader()
	{
		return this.rtfHeaderPattern.pf(getHeadLines().oH(0)) ? 1 : 0;
	}
	
	private boolean isNumbersFile()
	{
		final String firstLine = getHeadLines().oH(0);
		if (!StringExtensions.isNullOrEmpty(firstLine))
		{
			return !StringExtensions.contains(firstLine, ".numbers") &&
					(StringExtensions.startsWith(firstLine, "") || StringExtensions.startsWith(firstLine, ""));
		}
		
		return false;
	}
}
