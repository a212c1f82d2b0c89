package com.belvovio.redaction.internal.document;

/**
 * The caption is stored as given and may be null. The other strings start empty.
 */
final class DrawingObjectInfo
{
	// The caption.
	private String caption;
	
	// The description.
	private String description = ""; // empty
	
	// The name.
	private String name = ""; // empty

	// The tag.
	private String tag = ""; // empty

	// The symbol.
	private char symbol;

	// The "Enabled" flag.
	private boolean enabledFlag = true;

	// The "Visible" flag.
	private boolean visibleFlag = true;

	// Creates a new instance of a <see cref="DrawingObjectInfo"/> class.
	// <param name="caption">The caption text</param>
	DrawingObjectInfo(final String caption)
	{
		this.caption = caption;
	}

	/// <summary>
	/// Gets or sets the caption.
	/// </summary>
	/// <value>
	/// The caption.
	/// </value>
	final String getCaption()
	{
		return caption;
	}
	final void setCaption(String value)
	{
		caption = value;
	}
	
	/// <summary>
	/// Gets or sets the description.
	/// </summary>
	/// <value>
	/// The description.
	/// </value>
	final String getDescription()
	{
		return description;
	}
	final void setDescription(String description)
	{
		this.description = description;
	}
	
	/// <summary>
	/// Gets or sets the name.
	/// </summary>
	/// <value>
	/// The name.
	/// </value>
	final String getName()
	{
		return name;
	}
	final void setName(String value)
	{
		name = value;
	}

	// <summary>
	// Gets or sets the tag.
	// </summary>
	// <value>
	// The tag.
	// </value>
	final String getTag()
	{
		return tag;
	}
	final void setTag(String value)
	{
		tag = value;
	}

	// <summary>
	// Gets or sets the symbol.
	// </summary>
	// <value>
	// The symbol.
	// </value>
	final char getSymbol()
	{
		return symbol;
	}
	final void setSymbol(char symbol)
	{
		this.symbol = symbol;
	}

	// <summary>
	// Gets or sets the "Enabled" and "Visible" flags.
	// </summary>
	// <value>
	// The "Enabled" and "Visible" flags.
	// </value>
	final int getFlags()
	{
		// Bit 0x0001 is enabled and bit 0x0002 is visible. Both default to true, so this returns 3
		// until changed.
		return (enabledFlag ? 0x0001 : 0) | (visibleFlag ? 0x0002 : 0);
	}
	final void setFlags(int value)
	{
		// Only the two low bits are kept: setFlags(0xFF) followed by getFlags() gives 3.
		enabledFlag = (value & 0x0001) != 0;
		visibleFlag = (value & 0x0002) != 0;
	}
}
