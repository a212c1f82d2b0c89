/*
 * Keeps one shared DefaultStyleSettings whose attribute values are set once in the static
 * initializer, and every instance names that shared object as its attribute owner.
 */
package com.belvovio.redaction.internal.document;

final class DefaultStyleSettings
extends StyleSettings {
    private static DefaultStyleSettings defaults = new DefaultStyleSettings();

    static {
        StyleSettings settings = new StyleSettings();
        settings.init(defaults, true);
        // The defaults field already exists here because static initializers run in textual order.
        defaults.set(31005, StyleValues.of(-2147483643));
        defaults.set(31000, StyleValues.of(-2147483640));
        defaults.set(31055, 2);
        defaults.set(31010, 746588187);
    }

    @Override
    protected final AttrOwner getAttrOwner() {
        return defaults;
    }
}
