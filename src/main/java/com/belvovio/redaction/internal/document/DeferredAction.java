/*
 * Contract for work run later through execute, reporting the type it targets.
 */
package com.belvovio.redaction.internal.document;

interface DeferredAction
{
	void execute() throws Exception;
	Class getTargetType();
}
