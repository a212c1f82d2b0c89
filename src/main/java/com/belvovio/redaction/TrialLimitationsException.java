package com.belvovio.redaction;

import com.belvovio.redaction.internal.c.a.ms.d.c_2;

/** 
 Exception that is raised when a trial mode limitation is hit.
*/
public class TrialLimitationsException extends c_2
{
	/** 
	 @param message The message that describes the error.
	*/
	public TrialLimitationsException(String message)
	{
		// The message is handed unchanged to the base exception type.
		super(message);
	}
}
