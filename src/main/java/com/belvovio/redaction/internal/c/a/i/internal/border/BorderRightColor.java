/*
 * Defines the border-right-color longhand as a color property; it only supplies the CSS name and
 * property id and leaves parsing to ColorProperty.
 */
package com.belvovio.redaction.internal.c.a.i.internal.border;

public class BorderRightColor extends com.belvovio.redaction.internal.imaging.internal.properties.ColorProperty {
    @Override
    public String getCssName() {
        return "border-right-color";
    }

    @Override
    public com.belvovio.redaction.internal.imaging.internal.enums.PropertyId getPropertyId() {
        return com.belvovio.redaction.internal.imaging.internal.enums.PropertyId.BORDER_RIGHT_COLOR;
    }
}
