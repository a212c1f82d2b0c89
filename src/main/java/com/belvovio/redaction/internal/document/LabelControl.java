/*
 * Defines a label form control that starts with bitmap flag 3 and a default size of 72 by 18, and
 * reports control type 6, a property size of 25 and a fixed class id. Its font getters read
 * numeric keys from the inherited property store and cast the results.
 */
package com.belvovio.redaction.internal.document;

final class LabelControl extends MorphDataControl {
    private ControlSize defaultSize = ControlSize.of(72.0, 18.0);

    LabelControl(String name) {
        super(name);
        this.setBitmapFlag(3);
        this.setSize(this.defaultSize);
    }

    @Override
    public final int getType() {
        return 6;
    }

    @Override
    final int getPropertySize() {
        return 25;
    }

    @Override
    protected final String getClsidVirtual() {
        return "8bd21d30-ec42-11ce-9e0d-00aa006002f3";
    }

    final String getFontName() {
        return (String)this.properties.getValue(31600);
    }

    /**
     * The int getters unbox an Integer, so each key must hold one; a missing value throws
     * NullPointerException on unboxing.
     */
    final int getFontSize() {
        return (Integer)this.properties.getValue(31610);
    }

    final int getFontWeight() {
        return (Integer)this.properties.getValue(31605);
    }

    final int getFontItalic() {
        return (Integer)this.properties.getValue(31625);
    }

    final int getFontCharset() {
        return (Integer)this.properties.getValue(31135);
    }

    final int getFontStrikethrough() {
        return (Integer)this.properties.getValue(31140);
    }
}
