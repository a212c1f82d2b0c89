package com.belvovio.redaction.internal.document;

/**
 * Stands in for the word-processing engine's FileFormatInfo: what detection found.
 */
public class FileFormatInfo {

    private final int loadFormat;

    FileFormatInfo(int loadFormat) {
        this.loadFormat = loadFormat;
    }

    /** A LoadFormat code; 255 when unknown. */
    public int getLoadFormat() {
        return loadFormat;
    }
}
