package com.belvovio.redaction.exceptions;

import com.belvovio.redaction.internal.c.a.ms.System.StringExtensions;

/**
 Thrown in case document in secured by password and no password was submitted
 
 Creates an instance
*/

public class PasswordRequiredException extends BelvoVioRedactionException
{
	public PasswordRequiredException()
	{
		// Same message as IncorrectPasswordException; only the exception type differs.
		super(StringExtensions.EMPTY);
	}
}
