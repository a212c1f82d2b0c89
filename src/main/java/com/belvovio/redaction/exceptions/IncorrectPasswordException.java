package com.belvovio.redaction.exceptions;

import com.belvovio.redaction.internal.c.a.ms.System.StringExtensions;

/**
 Thrown in case document in secured by password and incorrect password attempt was submitted
*/
public class IncorrectPasswordException extends BelvoVioRedactionException
{
	public IncorrectPasswordException()
	{
		// Shares its message with PasswordRequiredException; callers tell the two apart by type.
		super(StringExtensions.EMPTY);
	}
}
