package com.belvovio.redaction.exception;

/**
 Represents an exceptions thrown by BelvoVio infrastructure
*/
public class  BelvoVioRuntimeException extends RuntimeException
{
	/**
	 Initializes a new instance of the [BelvoVioRuntimeException] class.
	*/
	public  BelvoVioRuntimeException()
	{
		// Root of the unchecked exceptions. Unlike BelvoVioRedactionException, it extends
		// RuntimeException, so methods need no throws clause for it.
		super();
	}

	/**
	 Initializes a new instance of the [BelvoVioRuntimeException] class with specified exception message.
	@param message A message which describes an exception.
	*/
	public  BelvoVioRuntimeException(String message)
	{
		super(message);
	}

	/**
	 Initializes a new instance of the [BelvoVioRuntimeException] class with a specified error message and a reference to the inner exception that is the cause of this exception.
	@param message A message which describes an exception.
	@param cause A error which is the cause of current exception.
	*/
	public  BelvoVioRuntimeException(String message, Throwable cause)
	{
		// Keeps the cause so its stack trace is reported along with this one.
		super(message, cause);
	}

	/**
	 Initializes a new instance of the [BelvoVioRuntimeException] class with a specified error which is the cause of current exception.
	*/
	public BelvoVioRuntimeException(Throwable cause)
	{
		super(cause);
	}
}
