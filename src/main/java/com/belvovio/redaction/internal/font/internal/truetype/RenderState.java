/*
 * Mutable rendering state made of a matrix, a font mode and a clip state.
 */
package com.belvovio.redaction.internal.font.internal.truetype;

class RenderState {

    /**
     * Starts with a new matrix, the default font mode and a new clip state, so the getters return
     * no null until a setter stores one.
     */
    public RenderState() {
        setMatrix(new Matrix2x2Components());
        fontMode = FontMode.DEFAULT;
        setClipState(new ClipState());
    }

    private FontMode fontMode;

    public FontMode getFontMode() {
        return fontMode;
    }

    public void setFontMode(FontMode value) {
        fontMode = value;
    }

    private Matrix2x2Components matrix;

    public Matrix2x2Components getMatrix() {
        return matrix;
    }

    public void setMatrix(Matrix2x2Components value) {
        matrix = value;
    }

    private ClipState clipState;

    ClipState getClipState() {
        return clipState;
    }

    void setClipState(ClipState value) {
        clipState = value;
    }
}
