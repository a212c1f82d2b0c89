package com.belvovio.redaction.exceptions;

/**
 Represents an exceptions thrown by BelvoVio.Redaction infrastructure
*/
public class  BelvoVioRedactionException extends Exception
{
	/**
	 Creates an instance
	 
	 @param message The message that describes the error.
	*/
	public  BelvoVioRedactionException(final String message)
	{
		// Checked base with only a message constructor, so no cause is kept.
		super(message);
	}
}
