/*
 * Exception for font format errors that passes an optional message on to FontException.
 */
package com.belvovio.redaction.internal.font.eot.table;

public class FontFormatException extends FontException
{
	public FontFormatException()
	{
		super();
	}
	
    public FontFormatException(String message)
    {
        super(message);
    }

}
