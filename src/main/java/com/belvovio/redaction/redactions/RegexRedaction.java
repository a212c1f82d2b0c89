package com.belvovio.redaction;

import java.util.regex.Pattern;

/**
 * Redaction driven by a regular expression. The expression is held in the internal type and
 * converted to a Pattern whenever it is read.
 */
public class RegexRedaction extends TextRedaction
{
	private com.belvovio.redaction.internal.c.a.ms.d.i.a.e _regex;
	
	public final Pattern getRegularExpression()
	{
		return com.belvovio.redaction.internal.c.a.ms.d.i.a.e.h(getRegexInternal());
	}
	
	final com.belvovio.redaction.internal.c.a.ms.d.i.a.e getRegexInternal()
	{
		return _regex;
	}
	
	private void setRegexInternal(com.belvovio.redaction.internal.c.a.ms.d.i.a.e value)
	{
		_regex = value;
	}

	public RegexRedaction(String regex, ReplacementOptions actionOptions)
	{
		this(new com.belvovio.redaction.internal.c.a.ms.d.i.a.e(regex), actionOptions);
	}
	
	public RegexRedaction(Pattern regex, ReplacementOptions actionOptions)
	{
		this(com.belvovio.redaction.internal.c.a.ms.d.i.a.e.a(regex), actionOptions);
	}
	
	RegexRedaction(com.belvovio.redaction.internal.c.a.ms.d.i.a.e regex, ReplacementOptions actionOptions)
	{
		super(actionOptions);
		setRegexInternal(regex);
	}
	
	@Override
	public RedactionLogEntry applyTo(DocumentFormatInstance format)
	{
		// Formats without text support do not throw. They are logged as skipped with a reason, so
		// one redaction can run over mixed document types.
		ITextualFormatInstance textInstance = com.belvovio.redaction.internal.c.a.ms.c.c.as(format, ITextualFormatInstance.class);
		return textInstance != null ? new RedactionLogEntry(this, textInstance.replaceText(com.belvovio.redaction.internal.c.a.ms.d.i.a.e.h(getRegexInternal()), getActionOptions())) : new RedactionLogEntry(this, RedactionResult.skipped("This format does not support text processing"));
	}
}
