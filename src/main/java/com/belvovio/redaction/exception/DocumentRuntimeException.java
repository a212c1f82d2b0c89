package com.belvovio.redaction.exception;

/**
 This exception is thrown when a critical error occurs with some Document.
*/
public class  DocumentRuntimeException extends BelvoVioRuntimeException
{
	/**
	 Initializes a new instance of the [DocumentRuntimeException] class.
	*/
	public  DocumentRuntimeException()
	{
		// Unchecked, so callers need not declare it; catching BelvoVioRuntimeException also
		// catches it.
		super();
	}

	/**
	 Initializes a new instance of the [DocumentRuntimeException] class with specified exception message.
	@param message A message which describes an exception.
	*/
	public  DocumentRuntimeException(String message)
	{
		super(message);
	}
}
