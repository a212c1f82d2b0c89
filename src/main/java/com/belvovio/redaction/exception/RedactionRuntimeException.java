package com.belvovio.redaction.exception;

/**
 This exception is thrown when a critical error occurs during any Redaction operation.
*/
public class  RedactionRuntimeException extends BelvoVioRuntimeException
{
	/**
	 Initializes a new instance of the [RedactionRuntimeException] class.
	*/
	public  RedactionRuntimeException()
	{
		// Unchecked sibling of DocumentRuntimeException; a catch of BelvoVioRuntimeException
		// covers both.
		super();
	}

	/**
	 Initializes a new instance of the [RedactionRuntimeException] class with specified exception message.
	@param message A message which describes an exception.
	*/
	public  RedactionRuntimeException(String message)
	{
		super(message);
	}
}
