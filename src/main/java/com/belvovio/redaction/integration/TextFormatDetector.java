/*
 * Classifies a stream into an integer code by sampling its start. The constructor first asks the
 * image loader whether the stream is an image. If it is not, the constructor buffers up to three
 * lines of text, and in both cases it restores the stream position afterward. detect then checks,
 * in order, for a binary stream, an empty sample, the first-line prefix test, an RTF header and a
 * leading delimiter, and returns 0 when none of them yields a code.
 */
package com.belvovio.redaction.integration;

import com.belvovio.redaction.internal.c.a.ms.System.StringExtensions;

class TextFormatDetector
{
	/**
	 * Holds at most three lines read by the constructor; it stays empty when the stream is an
	 * image or has no text.
	 */
	private com.belvovio.redaction.internal.c.a.ms.System.Collections.Generic.GenericList<String> headLines;
	
	protected final com.belvovio.redaction.internal.c.a.ms.System.Collections.Generic.GenericList<String> getHeadLines()
	{
		return headLines;
	}
	
	protected final void setHeadLines(com.belvovio.redaction.internal.c.a.ms.System.Collections.Generic.GenericList<String> value)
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
	
	private final com.belvovio.redaction.internal.c.a.ms.System.Text.RegularExpressions.Regex delimiterLinePattern = new com.belvovio.redaction.internal.c.a.ms.System.Text.RegularExpressions.Regex("", 66);
	private final com.belvovio.redaction.internal.c.a.ms.System.Text.RegularExpressions.Regex rtfHeaderPattern = new com.belvovio.redaction.internal.c.a.ms.System.Text.RegularExpressions.Regex("^\\{\\\\rtf1(\\\\[^\\\\]+)*\\\\deflang", 66);
	/**
	 * Maps each delimiter to its position (comma 0, semicolon 1, tab 2), which detectDelimiter's
	 * switch relies on.
	 */
	private static final com.belvovio.redaction.internal.c.a.ms.lang.StringSwitch delimiters = new com.belvovio.redaction.internal.c.a.ms.lang.StringSwitch(",", ";", "\t");
	
	public TextFormatDetector(com.belvovio.redaction.internal.c.a.ms.System.IO.Stream stream)
	{
		setHeadLines(new com.belvovio.redaction.internal.c.a.ms.System.Collections.Generic.GenericList<String>());
		
		// The start position is kept so that both the text read and the caller see the stream from
		// where it was handed in.
		final long bookmark = stream.getPosition();
		try
		{
			setBinary(com.belvovio.redaction.internal.imaging.Image.canLoad(stream.toInputStream()));
			if (isBinary())
			{
				return;
			}
			
			// The image probe has already consumed bytes, so the stream is rewound before text is
			// read.
			stream.seek(bookmark, 0);
			
			// Read at most the first three lines of text
			final com.belvovio.redaction.internal.c.a.ms.System.IO.StreamReader reader = new com.belvovio.redaction.internal.c.a.ms.System.IO.StreamReader(stream);
			while (!reader.isEndOfStream() && getHeadLines().size() < 3)
			{
				getHeadLines().addItem(reader.readLine());
			}
		}
		finally
		{
			// This also runs after the early return for images, leaving the stream at its starting
			// position for whoever reads it next.
			if (stream.canSeek())
			{
				stream.seek(bookmark, 0);
			}
		}
	}
	
	public final int detect()
	{
		// The size check must come first, because the later tests all read item 0 of the list.
		if (!isBinary() && getHeadLines().size() > 0 && !isNumbersFile())
		{
			final int headFormat = isRtfHeader();
			// An RTF match returns 1 directly; otherwise the first line decides among 2, 3 and 0.
			return (headFormat == 1) ? headFormat : detectDelimiter();
		}
		return 0;
	}
	
	private int detectDelimiter()
	{
		final String firstLine = getHeadLines().getItem(0);
		com.belvovio.redaction.internal.c.a.ms.System.Text.RegularExpressions.Match match = this.delimiterLinePattern.match(firstLine);
		if (match != null && match.isSuccess())
		{
			// Group 3 carries the delimiter: a comma gives index 0 and so 2, a tab gives index 2
			// and so 3, and any other text falls through to 0.
			final String delimiter = match.getGroups().getItem(3).getValue();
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
		return this.rtfHeaderPattern.isMatch(getHeadLines().getItem(0)) ? 1 : 0;
	}
	
	private boolean isNumbersFile()
	{
		final String firstLine = getHeadLines().getItem(0);
		if (!StringExtensions.isNullOrEmpty(firstLine))
		{
			// True only when the line lacks ".numbers" and begins with either prefix; a null or
			// empty first line yields false.
			return !StringExtensions.contains(firstLine, ".numbers") &&
					(StringExtensions.startsWith(firstLine, "") || StringExtensions.startsWith(firstLine, ""));
		}
		
		return false;
	}
}
