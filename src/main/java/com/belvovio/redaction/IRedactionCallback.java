/*
 * Decides whether a proposed redaction, given by its RedactionDescription, is accepted.
 */
package com.belvovio.redaction;

public interface IRedactionCallback
{
    boolean acceptRedaction(RedactionDescription description);
}
