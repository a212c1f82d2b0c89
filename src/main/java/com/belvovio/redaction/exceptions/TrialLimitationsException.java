package com.belvovio.redaction.exceptions;

/**
 This exception is thrown when the limits of the trial mode are exceeded.
*/
public class  TrialLimitationsException extends BelvoVioRedactionException
{
	/**
	 Creates an instance
	@param message The message that describes the error.
	*/
	public TrialLimitationsException(String message)
	{
		// Checked; loadDocument throws it when the trial counter refuses another document.
		super(message);
	}
}
