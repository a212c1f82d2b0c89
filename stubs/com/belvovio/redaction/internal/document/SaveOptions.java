package com.belvovio.redaction.internal.document;

/**
 * Stands in for the word-processing engine's SaveOptions: the base of the option holders, naming
 * the save format (10 Doc, 11 Dot, 20-23 Docx/Docm/Dotx/Dotm, 30 Rtf, 40 Pdf, 50 Html,
 * 60 Odt, 61 Ott, 70 Text, 73 Markdown, 101 Png, 102 Bmp, 104 Jpeg).
 */
public abstract class SaveOptions {

    public abstract int getSaveFormat();
}
