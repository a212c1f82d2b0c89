/*
 * Owns one render state, created with the holder and returned by its getter.
 */
package com.belvovio.redaction.internal.font.internal.truetype;

class RenderContextHolder {

    private RenderState state = new RenderState();

    public RenderContextHolder() {
    }

    public RenderState getState() {
        return state;
    }
}
