package com.belvovio.redaction.internal.document;

/**
 * Stands in for the word-processing engine's Font: the character formatting of a run, as read
 * from the underlying document.
 */
public class Font {

    String name = "Times New Roman";
    double size = 12;
    boolean bold, italic, strikeThrough, doubleStrikeThrough, allCaps;
    /** 0 none, 1 single, other codes for the other underline styles. */
    int underline;

    public String getName() {
        return name;
    }

    public double getSize() {
        return size;
    }

    public boolean getBold() {
        return bold;
    }

    public boolean getItalic() {
        return italic;
    }

    public int getUnderline() {
        return underline;
    }

    public boolean getStrikeThrough() {
        return strikeThrough;
    }

    public boolean getDoubleStrikeThrough() {
        return doubleStrikeThrough;
    }

    public boolean getAllCaps() {
        return allCaps;
    }

    Font copy() {
        Font font = new Font();
        font.name = name;
        font.size = size;
        font.bold = bold;
        font.italic = italic;
        font.strikeThrough = strikeThrough;
        font.doubleStrikeThrough = doubleStrikeThrough;
        font.allCaps = allCaps;
        font.underline = underline;
        return font;
    }
}
