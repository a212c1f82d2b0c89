package com.belvovio.redaction.internal.document;

/** 
 Allows to save document into the Docling file format.
*/
public class DoclingSaveOptions extends SaveOptions
{
	/** 
	 Gets the format in which the document will be saved in this SaveOptions object.
	*/
	@Override
	public int getSaveFormat()
	{
		// The format is always 81, and no field can change it.
		return 81;
	}

	public boolean getRenderNonImageShapes()
	{
		return renderNonImageShapes;
	}

	private boolean renderNonImageShapes;
}
