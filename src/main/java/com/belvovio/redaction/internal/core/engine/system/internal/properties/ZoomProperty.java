/*
 * Declares the zoom property as a NumericProperty whose one keyword is auto. Its initial value is
 * AUTO, it is not inherited, and it keeps NumericProperty's parsing unchanged.
 */
package com.belvovio.redaction.internal.core.engine.system.internal.properties;

/**
 * CSS zoom property.
 */
public class ZoomProperty extends com.belvovio.redaction.internal.core.engine.system.internal.propertybase.NumericProperty {
    private static final com.belvovio.redaction.internal.core.engine.system.internal.typeregistry.KeywordMap<com.belvovio.redaction.internal.core.engine.system.internal.values.CssValue> keywords = new com.belvovio.redaction.internal.core.engine.system.internal.typeregistry.KeywordMap<com.belvovio.redaction.internal.core.engine.system.internal.values.CssValue>();

    static {
        // auto maps to the same AUTO constant that getInitialValue returns, so a declared auto and
        // the initial value are one object.
        keywords.add("auto", com.belvovio.redaction.internal.core.engine.system.internal.values.predefined.Values.AUTO);
    }

    @Override
    public String getName() {
        return "zoom";
    }
    
    @Override
    public int getId() {
        return 0x12b;
    }
    
    @Override
    public boolean isInherited() {
        // Returns false, so an element with no declaration takes AUTO rather than its parent's
        // zoom.
        return false;
    }
    
    @Override
    public com.belvovio.redaction.internal.core.engine.system.internal.values.CssValue getInitialValue() {
        return com.belvovio.redaction.internal.core.engine.system.internal.values.predefined.Values.AUTO;
    }

    @Override
    public com.belvovio.redaction.internal.core.engine.system.internal.typeregistry.KeywordMap<com.belvovio.redaction.internal.core.engine.system.internal.values.CssValue> getKeywords() {
        return keywords;
    }
}
