/*
 * Abstract delegate whose subclasses supply the work run by execute.
 */
package com.belvovio.redaction.internal.codesets;

abstract class BaseLayoutTask extends com.belvovio.redaction.internal.c.a.ms.System.Delegate
{
	public abstract void execute();
}
