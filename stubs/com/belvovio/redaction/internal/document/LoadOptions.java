package com.belvovio.redaction.internal.document;

/**
 * Stands in for the word-processing engine's LoadOptions, for the load format (0 = detect) and
 * the password.
 */
public class LoadOptions {

    private int loadFormat;
    private String password;

    public int getLoadFormat() {
        return loadFormat;
    }

    public void setLoadFormat(int value) {
        loadFormat = value;
    }

    public String getPassword() {
        return password;
    }

    public void setPassword(String value) {
        password = value;
    }
}
