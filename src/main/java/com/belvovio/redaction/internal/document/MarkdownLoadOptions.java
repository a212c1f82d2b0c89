package com.belvovio.redaction.internal.document;

/// Allows the user to specify additional options when importing a Markdown document into a Document object.
public class MarkdownLoadOptions extends LoadOptions
{
	private boolean preserveEmptyLines;
	private char softLineBreakCharacter;
	private boolean importUnderlineFormatting;

	public MarkdownLoadOptions()
	{
		softLineBreakCharacter = ' ';
		setLoadFormat(63);
	}

	/**
	 * The base constructor copies the shared options. The load format is then forced to 63,
	 * "Markdown", whatever the source's format was.
	 */
	MarkdownLoadOptions(LoadOptions loadOptions)
	{
		super(loadOptions);
		softLineBreakCharacter = ' ';
		setLoadFormat(63);
	}

	public boolean getPreserveEmptyLines()
	{
		return preserveEmptyLines;
	}

	public boolean getImportUnderlineFormatting()
	{
		return importUnderlineFormatting;
	}

	public char getSoftLineBreakCharacter()
	{
		return softLineBreakCharacter;
	}
}
