/*
 * Describes how a list is numbered or bulleted. It holds the header format string, an optional
 * numbering style from NumberFormat, the font, size, color, bold and italic settings, a restart
 * value, a language id and a last-modified time. getNumberedListHeader turns the format into the
 * header text for one item. Equality and hashing cover all ten fields, and the time and color
 * values pass through H() and cb() on every read and write.
 */
package com.belvovio.redaction.internal.c.a.n;

import com.belvovio.redaction.internal.c.a.n.internal.aq.z;

import java.awt.Color;
import java.util.Date;

public class NumberList {

    private z lastModifiedTime = new z();

    private String font;

    /**
     * Null means the format string is used as a fixed header.
     */
    private Byte numberFormat;

    /**
     * Used as-is for bulleted lists, and as the au.a pattern for numbered ones.
     */
    private String format;

    private boolean bold;

    private boolean italic;

    private int fontSize;

    private com.belvovio.redaction.internal.c.a.n.internal.at.f fontColor = new com.belvovio.redaction.internal.c.a.n.internal.at.f();

    private int restart;

    /**
     * Package-private and not set by any constructor, so it stays 0 unless package code changes
     * it; it still counts in equals and hashCode.
     */
    private int languageId;

    /**
     * Leaves numberFormat null, so every header is the bullet symbol itself.
     */
    public NumberList(String bulletedSymbol, String font, int fontSize) {
        this(font, fontSize);
        setFormat(bulletedSymbol);
    }

    /**
     * Boxes numberFormat into a non-null Byte, so headers are built from the pattern.
     */
    public NumberList(String format, byte numberFormat, String font, int fontSize) {
        this(font, fontSize);
        setFormat(format);
        setNumberFormat(numberFormat);
    }

    /**
     * Shared setup: it sets the time from z.o(), sets the font and size, and takes the color from
     * S.A(). Bold, italic, restart and languageId keep their zero defaults.
     */
    private NumberList(String font, int fontSize) {
        setLastModifiedTimeInternal(z.o());
        setFont(font);
        setFontSize(fontSize);
        setFontColorInternal(com.belvovio.redaction.internal.c.a.n.internal.at.S.A());
    }

    public Date getLastModifiedTime() {
        return z.d(getLastModifiedTimeInternal());
    }

    z getLastModifiedTimeInternal() {
        return lastModifiedTime.H();
    }

    public void setLastModifiedTime(Date value) {
        setLastModifiedTimeInternal(z.a(value));
    }

    void setLastModifiedTimeInternal(z value) {
        lastModifiedTime = value.H();
    }

    public String getFont() {
        return font;
    }

    public void setFont(String value) {
        font = value;
    }

    public Byte getNumberFormat() {
        return numberFormat;
    }

    public void setNumberFormat(Byte value) {
        numberFormat = value;
    }

    public String getFormat() {
        return format;
    }

    public void setFormat(String value) {
        format = value;
    }

    public boolean isBold() {
        return bold;
    }

    public void setBold(boolean value) {
        bold = value;
    }

    public boolean isItalic() {
        return italic;
    }

    public void setItalic(boolean value) {
        italic = value;
    }

    public int getFontSize() {
        return fontSize;
    }

    public void setFontSize(int value) {
        fontSize = value;
    }

    public Color getFontColor() {
        return com.belvovio.redaction.internal.c.a.n.internal.at.f.b(getFontColorInternal());
    }

    com.belvovio.redaction.internal.c.a.n.internal.at.f getFontColorInternal() {
        return fontColor.cb();
    }

    public void setFontColor(Color value) {
        setFontColorInternal(com.belvovio.redaction.internal.c.a.n.internal.at.f.a(value));
    }

    void setFontColorInternal(com.belvovio.redaction.internal.c.a.n.internal.at.f value) {
        fontColor = value.cb();
    }

    public int getRestart() {
        return restart;
    }

    public void setRestart(int value) {
        restart = value;
    }

    int getLanguageId() {
        return languageId;
    }

    void setLanguageId(int value) {
        languageId = value;
    }

    /**
     * With a null style, the format is returned unchanged whatever sequenceNumber is. Otherwise
     * ch.a() maps the style byte to an object whose a(sequenceNumber) result becomes the single
     * argument formatted into the pattern, with ax.b.d() passed first.
     */
    public String getNumberedListHeader(int sequenceNumber) {
        return getNumberFormat() == null ? getFormat() :
                com.belvovio.redaction.internal.c.a.n.internal.aq.au.a(
                        com.belvovio.redaction.internal.c.a.n.internal.ax.b.d(),
                        getFormat(),
                        new Object[]{ch.a().a(getNumberFormat().byteValue()).a(sequenceNumber)});
    }

    @Override
    public boolean equals(Object obj) {
        // A null result from e.a returns false before the typed overload runs.
        NumberList nl = com.belvovio.redaction.internal.c.a.n.internal.cz.e.a(obj, NumberList.class);
        if (nl == null) {
            return false;
        }
        return equals(nl);
    }

    /**
     * Null is unequal, and the same reference is equal without any field checks; otherwise all ten
     * fields must match. Because lastModifiedTime is included, two lists with identical formatting
     * but different times are unequal.
     */
    public boolean equals(NumberList other) {
        if (com.belvovio.redaction.internal.c.a.n.internal.aq.ai.b(other, null)) {
            return false;
        }

        if (com.belvovio.redaction.internal.c.a.n.internal.aq.ai.b(this, other)) {
            return true;
        }

        return com.belvovio.redaction.internal.c.a.n.internal.aq.ai.a(
                com.belvovio.redaction.internal.c.a.n.internal.cz.e.a(getLastModifiedTimeInternal()),
                com.belvovio.redaction.internal.c.a.n.internal.cz.e.a(other.getLastModifiedTimeInternal())) &&
                com.belvovio.redaction.internal.c.a.n.internal.aq.ai.a(getFont(), other.getFont()) &&
                com.belvovio.redaction.internal.c.a.n.internal.aq.ai.a(
                        com.belvovio.redaction.internal.c.a.n.internal.cz.e.a(getNumberFormat()),
                        com.belvovio.redaction.internal.c.a.n.internal.cz.e.a(other.getNumberFormat())) &&
                com.belvovio.redaction.internal.c.a.n.internal.aq.ai.a(getFormat(), other.getFormat()) &&
                com.belvovio.redaction.internal.c.a.n.internal.aq.ai.a(
                        com.belvovio.redaction.internal.c.a.n.internal.cz.e.a(Boolean.valueOf(isBold())),
                        com.belvovio.redaction.internal.c.a.n.internal.cz.e.a(Boolean.valueOf(other.isBold()))) &&
                com.belvovio.redaction.internal.c.a.n.internal.aq.ai.a(
                        com.belvovio.redaction.internal.c.a.n.internal.cz.e.a(Boolean.valueOf(isItalic())),
                        com.belvovio.redaction.internal.c.a.n.internal.cz.e.a(Boolean.valueOf(other.isItalic()))) &&
                com.belvovio.redaction.internal.c.a.n.internal.aq.ai.a(
                        com.belvovio.redaction.internal.c.a.n.internal.cz.e.a(Integer.valueOf(getFontSize())),
                        com.belvovio.redaction.internal.c.a.n.internal.cz.e.a(Integer.valueOf(other.getFontSize()))) &&
                com.belvovio.redaction.internal.c.a.n.internal.aq.ai.a(
                        com.belvovio.redaction.internal.c.a.n.internal.cz.e.a(getFontColorInternal()),
                        com.belvovio.redaction.internal.c.a.n.internal.cz.e.a(other.getFontColorInternal())) &&
                com.belvovio.redaction.internal.c.a.n.internal.aq.ai.a(
                        com.belvovio.redaction.internal.c.a.n.internal.cz.e.a(Integer.valueOf(getRestart())),
                        com.belvovio.redaction.internal.c.a.n.internal.cz.e.a(Integer.valueOf(other.getRestart()))) &&
                com.belvovio.redaction.internal.c.a.n.internal.aq.ai.a(
                        com.belvovio.redaction.internal.c.a.n.internal.cz.e.a(Integer.valueOf(getLanguageId())),
                        com.belvovio.redaction.internal.c.a.n.internal.cz.e.a(Integer.valueOf(other.getLanguageId())));
    }

    @Override
    public int hashCode() {
        // Mixes the same ten fields in the same order as equals. Each step multiplies the running
        // value by 397, letting int overflow wrap, then XORs in the next hash, and a null string
        // or style adds 0. With two fields hashing to 1 and 2, the result is (397*1)^2 = 399.
        int result = getLastModifiedTimeInternal().hashCode();
        result = (397 * result) ^ (getFont() != null ? getFont().hashCode() : 0);
        result = (397 * result) ^ (getNumberFormat() != null ? getNumberFormat().hashCode() : 0);
        result = (397 * result) ^ (getFormat() != null ? getFormat().hashCode() : 0);
        result = (397 * result) ^ com.belvovio.redaction.internal.c.a.n.internal.aq.m.a(isBold());
        result = (397 * result) ^ com.belvovio.redaction.internal.c.a.n.internal.aq.m.a(isItalic());
        result = (397 * result) ^ com.belvovio.redaction.internal.c.a.n.internal.aq.aa.a(getFontSize());
        result = (397 * result) ^ getFontColorInternal().hashCode();
        result = (397 * result) ^ com.belvovio.redaction.internal.c.a.n.internal.aq.aa.a(getRestart());
        result = (397 * result) ^ com.belvovio.redaction.internal.c.a.n.internal.aq.aa.a(getLanguageId());
        return result;
    }
}
