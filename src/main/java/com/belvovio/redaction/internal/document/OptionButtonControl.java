/*
 * Option-button form control built on MorphDataControl: the constructor sets bitmap flag 5 and a
 * default 108 by 18 size, the type codes and class id are fixed, and the font getters read
 * numbered attributes from properties.
 */
package com.belvovio.redaction.internal.document;

public class OptionButtonControl extends MorphDataControl {

    OptionButtonControl(String radioButtonName) {
        super(radioButtonName);
        setBitmapFlag(5);
        // Field initializers run after super returns and before this line, so controlSize already
        // holds the 108 by 18 size here.
        setControlSize(controlSize);
    }

    @Override
    public int getType() {
        return 0;
    }

    @Override
    final int getControlType() {
        return 27;
    }

    final String getFontName() {
        return (String) properties.getShapeAttr(31600);
    }

    final int getFontWeight() {
        return (Integer) properties.getShapeAttr(31610);
    }

    final int getFontCharset() {
        return (Integer) properties.getShapeAttr(31605);
    }

    final int getFontPitch() {
        return (Integer) properties.getShapeAttr(31625);
    }

    @Override
    protected String getClsidVirtual() {
        return "8bd21d50-ec42-11ce-9e0d-00aa006002f3";
    }
    private ControlSize controlSize = ControlSize.of(108.0, 18.0);
}
