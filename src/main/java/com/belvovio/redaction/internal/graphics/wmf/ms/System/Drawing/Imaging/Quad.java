/*
 * Stores four points as eight float coordinates, (x1, y1) through (x4, y4), and exposes them only
 * through getters; EncoderParameter holds two of these as firstQuad and secondQuad.
 */
package com.belvovio.redaction.internal.graphics.wmf.ms.System.Drawing.Imaging;

public final class Quad
{
	private float x1;
    private float y1;
    private float x2;
    private float y2;
    private float x3;
    private float y3;
    private float x4;
    private float y4;
    
    public float getX1() {
		return x1;
	}
	public float getY1() {
		return y1;
	}
	public float getX2() {
		return x2;
	}
	public float getY2() {
		return y2;
	}
	public float getX3() {
		return x3;
	}
	public float getY3() {
		return y3;
	}
	public float getX4() {
		return x4;
	}
	public float getY4() {
		return y4;
	}
}
