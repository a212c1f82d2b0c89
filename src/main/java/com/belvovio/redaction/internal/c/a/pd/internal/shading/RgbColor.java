/*
 * Holds one Color2 as an opaque RGB value whose alpha can be set separately. createVertexColor
 * receives it as the color function's result.
 */
package com.belvovio.redaction.internal.c.a.pd.internal.shading;

import com.belvovio.redaction.internal.c.a.pd.internal.imaging.Color2;
import com.belvovio.redaction.internal.c.a.pd.internal.graphics.Copyable;

public class RgbColor implements Copyable {
    private Color2 color = new Color2();

    /**
     * Channels are taken as unsigned bytes.
     */
    public RgbColor(byte r, byte g, byte b) {
        ((Color2) Color2.ofRgb(r & 255, g & 255, b & 255)).copyTo(this.color);
    }

    public RgbColor() {
        Color2.BLACK.copyTo(this.color);
    }

    public byte getRed() {
        return this.color.getRed();
    }

    public byte getGreen() {
        return this.color.getGreen();
    }

    public byte getBlue() {
        return this.color.getBlue();
    }

    /**
     * Returns the internal instance, so changes to it alter this color.
     */
    public Color2 getColor() {
        return this.color;
    }

    public byte getAlpha() {
        return this.color.getAlpha();
    }

    /**
     * Replaces only alpha, with level read unsigned, and keeps the RGB channels.
     */
    public void setLevel(byte level) {
        Color2.withAlpha(level & 255, this.color.copy()).copyTo(this.color);
    }

    @Override
    public Copyable copy() {
        // The constructor sets only RGB, so alpha is copied afterwards.
        RgbColor c = new RgbColor(getRed(), getGreen(), getBlue());
        c.setLevel(getAlpha());
        return c;
    }
}
