/*
 * Redacts text that matches a regular expression, which is stored as a RegexWrapper whichever
 * constructor is used. applyTo first runs applyRegex over the document. Only when an OCR connector
 * is set does it then pass that result to OcrRedactionHelper, together with a Regex rebuilt from
 * getRegularExpression, and return what the helper gives back.
 */
package com.belvovio.redaction.redactions;

import com.belvovio.redaction.RedactorLogEntry;
import com.belvovio.redaction.integration.DocumentFormatInstance;
import com.belvovio.redaction.internal.c.a.ms.System.Text.RegularExpressions.Regex;
import com.belvovio.redaction.internal.core.ported.ms.System.Text.RegularExpressions.RegexWrapper;

import java.util.regex.Pattern;

public class RegexRedaction extends TextRedaction
{
	private RegexWrapper _regex;
	
	public final Pattern getRegularExpression()
	{
		return RegexWrapper.toPattern(getRegexInternal());
	}
	
	final RegexWrapper getRegexInternal()
	{
		return _regex;
	}
	
	private void setRegexInternal(RegexWrapper value)
	{
		_regex = value;
	}

	public RegexRedaction(String regex, ReplacementOptions actionOptions)
	{
		this(new RegexWrapper(regex), actionOptions);
	}
	
	public RegexRedaction(Pattern regex, ReplacementOptions actionOptions)
	{
		this(RegexWrapper.fromPattern(regex), actionOptions);
	}
	
	/**
	 * Both public constructors chain here, so a String and a Pattern end up in the same wrapper
	 * field.
	 */
	RegexRedaction(RegexWrapper regex, ReplacementOptions actionOptions)
	{
		super(actionOptions);
		setRegexInternal(regex);
	}
	
	@Override
	public RedactorLogEntry applyTo(DocumentFormatInstance format) throws Exception
	{
		// The text pass always runs; its log entry is the result unless the OCR pass replaces it.
		RedactorLogEntry result = applyRegex(format, getRegexInternal());
		// Images, and documents holding images, are recognized when the settings carry an OCR
		// connector.
		if (getOcrConnector() != null)
			result = OcrRedactionHelper.redactDocument(format, this, Regex.fromPattern(getRegularExpression()), result);
		return result;
	}
}
