package com.belvovio.redaction.internal.document;

/** 
 Provides the options for data importing to the DocumentBuilder.
*/
public class DocumentBuilderOptions
{
	/**
	 * Context table formatting starts enabled and design mode starts disabled. This class defines
	 * only getters.
	 */
	private boolean contextTableFormatting = true;
	private boolean designMode;

	/** 
	 Specifies whether the context table formatting is used. Default is true.
	*/
	public boolean getContextTableFormatting()
	{
		return contextTableFormatting;
	}

	/** 
	 Specifies whether the design mode is on. Default is false.
	*/
	public boolean getDesignMode()
	{
		return designMode;
	}
}
