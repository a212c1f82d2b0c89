package com.belvovio.redaction.redactions;

/**
 * Instance of redaction operation where the user applies custom replacement logic.
 * Redact method used for providing your custom logic for redactions.
 * The method must be implemented with one input argument and one result output.
 * Instance of {@link CustomRedactionContext} class specifies input for the user defined method.
 * The user defined method must return an instance of the {@link CustomRedactionResult} class.
 */
public interface ICustomRedactionHandler
{
    /**
     * User defined method to handle custom redaction.
     *
     * @param context Custom redaction context.
     * @return result for redaction operation.
     */
    CustomRedactionResult redact(CustomRedactionContext context);
}
