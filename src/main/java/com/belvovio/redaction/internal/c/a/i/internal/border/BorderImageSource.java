/*
 * Defines the border-image-source longhand as an image property that also accepts the single
 * keyword "none", taken from a static table filled once when the class loads.
 */
package com.belvovio.redaction.internal.c.a.i.internal.border;

public class BorderImageSource extends com.belvovio.redaction.internal.imaging.internal.properties.ImageProperty {
    /**
     * getKeywords returns this shared table, so anything added to it changes what every instance
     * accepts.
     */
    private static com.belvovio.redaction.internal.imaging.internal.lookup.KeywordTable<com.belvovio.redaction.internal.imaging.internal.values.CssValue> keywords = new com.belvovio.redaction.internal.imaging.internal.lookup.KeywordTable<>();

    @Override
    public String getCssName() {
        return "border-image-source";
    }

    @Override
    public com.belvovio.redaction.internal.imaging.internal.enums.PropertyId getPropertyId() {
        return com.belvovio.redaction.internal.imaging.internal.enums.PropertyId.BORDER_IMAGE_SOURCE;
    }

    @Override
    public com.belvovio.redaction.internal.imaging.internal.lookup.KeywordTable<com.belvovio.redaction.internal.imaging.internal.values.CssValue> getKeywords() {
        return keywords;
    }

    static {
        keywords.add("none", com.belvovio.redaction.internal.imaging.internal.values.keywords.KeywordValues.NONE);
    }
}
