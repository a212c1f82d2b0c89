package com.belvovio.redaction.options;

/**
 * Represents logger interface to log rasterization internal messages.
 * If custom logger implementation is passed to rasterization options, rasterizer invokes the logger methods
 * in case of errors or warnings. The logged messages then can be passed outside using such a custom logger implementation.
 */
public interface ILogger
{
    /**
     * Method used for logging errors occurred during rasterization process.
     * @param text (String) Logged message.
     */
    void error(String text);
    
    /**
     * Method used for logging warnings occurred during rasterization process.
     * @param text (String) Logged message.
     */
    void warning(String text);
    
    /**
     * Method used for logging trace messages occurred during rasterization process.
     * @param text (String) Logged message.
     */
    void trace(String text);    
}
