/*
 * Options for loading a document: a format configuration and a password, each set through its own
 * constructor or setter; whatever is not set stays null.
 */
package com.belvovio.redaction;

public class LoadOptions
{
    private DocumentFormatConfiguration formatConfiguration;
    public final DocumentFormatConfiguration getFormatConfiguration()
    {
        return this.formatConfiguration;
    }
    public final void setFormatConfiguration(DocumentFormatConfiguration value)
    {
        this.formatConfiguration = value;
    }

    private String password;
    public final String getPassword()
    {
        return this.password;
    }
    public final void setPassword(String value)
    {
        this.password = value;
    }

    public LoadOptions()
    {
    }

    /**
     * Only the configuration is set here and the password stays null, just as the password-only
     * constructor leaves the configuration null.
     */
    public LoadOptions(DocumentFormatConfiguration configuration)
    {
        setFormatConfiguration(configuration);
    }

    public LoadOptions(String password)
    {
        setPassword(password);
    }

}
