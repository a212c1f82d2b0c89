package com.belvovio.redaction.internal.codesets;

/**
 * Stands in for the presentation engine's load options: the password handed to POI's
 * SlideShowFactory.
 */
public class LoadOptions
{
    private String password;

    public String getPassword()
    {
        return password;
    }

    public void setPassword(String value)
    {
        password = value;
    }
}
