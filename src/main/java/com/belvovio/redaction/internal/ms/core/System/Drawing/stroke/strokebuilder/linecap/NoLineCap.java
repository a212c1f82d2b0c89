/*
 * Leaves a stroke end uncapped, because every LineCap step here is an empty method.
 */
package com.belvovio.redaction.internal.ms.core.System.Drawing.stroke.strokebuilder.linecap;

public class NoLineCap implements LineCap {

    @Override
    public void initialize() {
    }

    @Override
    public void clipEndpoints() {
    }

    @Override
    public void drawPath() {
    }
}
