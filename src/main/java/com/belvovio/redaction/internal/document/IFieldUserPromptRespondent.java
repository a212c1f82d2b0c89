package com.belvovio.redaction.internal.document;

/**
 * Allows to specify a user input to be used for field results calculation.
 */
public interface IFieldUserPromptRespondent
{
    /**
     * Receives the prompt text and default response and returns the string to use.
     */
    String respond(String promptText, String defaultResponse);
}
