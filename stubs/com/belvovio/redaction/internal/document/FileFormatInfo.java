package com.belvovio.redaction.internal.document;

/**
 * Stands in for the word-processing engine's FileFormatInfo: what detection found.
 */
public class FileFormatInfo {

    private final int loadFormat;
    private final boolean encrypted;

    FileFormatInfo(int loadFormat, boolean encrypted) {
        this.loadFormat = loadFormat;
        this.encrypted = encrypted;
    }

    /** A LoadFormat code; 255 when unknown. */
    public int getLoadFormat() {
        return loadFormat;
    }

    public boolean isEncrypted() {
        return encrypted;
    }
}
