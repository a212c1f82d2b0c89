/*
 * Callback contract for objects that react to a LayoutEvent through handle.
 */
package com.belvovio.redaction.internal.codesets;

interface LayoutHandler
{
	void handle(LayoutEvent event);
}
