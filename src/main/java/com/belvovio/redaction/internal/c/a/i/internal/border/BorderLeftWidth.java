/*
 * Defines the border-left-width longhand as a keyword-or-length property whose keywords are thin,
 * medium and thick. They are held in a static table shared by all instances and filled when the
 * class loads.
 */
package com.belvovio.redaction.internal.c.a.i.internal.border;

public class BorderLeftWidth extends com.belvovio.redaction.internal.imaging.internal.properties.KeywordLengthProperty {
    private static com.belvovio.redaction.internal.imaging.internal.lookup.KeywordTable<com.belvovio.redaction.internal.imaging.internal.values.CssValue> keywords = new com.belvovio.redaction.internal.imaging.internal.lookup.KeywordTable<>();

    @Override
    public String getCssName() {
        return "border-left-width";
    }

    @Override
    public com.belvovio.redaction.internal.imaging.internal.enums.PropertyId getPropertyId() {
        return com.belvovio.redaction.internal.imaging.internal.enums.PropertyId.BORDER_LEFT_WIDTH;
    }

    @Override
    public com.belvovio.redaction.internal.imaging.internal.lookup.KeywordTable<com.belvovio.redaction.internal.imaging.internal.values.CssValue> getKeywords() {
        return keywords;
    }

    static {
        // Each name maps to the keyword value constant of the same name; no length for these
        // keywords is set in this class.
        keywords.add("thin", com.belvovio.redaction.internal.imaging.internal.values.keywords.KeywordValues.THIN);
        keywords.add("medium", com.belvovio.redaction.internal.imaging.internal.values.keywords.KeywordValues.MEDIUM);
        keywords.add("thick", com.belvovio.redaction.internal.imaging.internal.values.keywords.KeywordValues.THICK);
    }
}
