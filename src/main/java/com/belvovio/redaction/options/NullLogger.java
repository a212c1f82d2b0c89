package com.belvovio.redaction.options;

/**
 * Null implementation for ILogger interface.
 */
class NullLogger implements ILogger
{
    /**
     * Every method ignores its message and returns without throwing.
     */
    public final void error(String text)
    {
        //do nothing;
    }

    public final void warning(String text)
    {
        //do nothing;
    }

    public final void trace(String text)
    {
        //do nothing;
    }
}
