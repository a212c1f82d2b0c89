package com.belvovio.redaction.exceptions;

/**
 Normally thrown when there was an attempt to load a corrupted file, a file with unsupported format or extension, a file in format that does not correspond to its extension
*/
public class  DocumentFormatException extends BelvoVioRedactionException
{
	/**
	 Creates an instance
	
	@param message The message that describes the error.
	*/
	public  DocumentFormatException(final String message)
	{
		// Checked, so callers must catch or declare it, like every BelvoVioRedactionException.
		super(message);
	}
}
