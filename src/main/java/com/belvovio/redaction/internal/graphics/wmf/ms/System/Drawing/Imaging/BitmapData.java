/*
 * Holds a bitmap's size, pixel format, row stride, flags and pixel buffer, plus static helpers for
 * byte arithmetic on rows.
 */
package com.belvovio.redaction.internal.graphics.wmf.ms.System.Drawing.Imaging;

import com.belvovio.redaction.internal.graphics.wmf.ms.System.IntPtr;
import com.belvovio.redaction.internal.graphics.wmf.ms.core.memory.MemoryUtils;

/**
 * Encapsulates the attributes of a bitmap.
 */
public final class BitmapData {
	private int width;
	private int height;
	private int pixelFormat;
	private int stride;
	private IntPtr pixelData;
	private int flags;

	public BitmapData() {

	}

	public BitmapData(int width, int height, int stride, int pixelFormat, int flags, byte[] pixelData) {
		this.height = height;
		this.width = width;
		this.pixelFormat = pixelFormat;
		this.stride = stride;
		this.flags = flags;
		// The byte array is wrapped through MemoryUtils into the IntPtr that getPixelData returns.
		this.pixelData = new IntPtr(MemoryUtils.wrap(pixelData));
	}

	public int getHeight() {
		return height;
	}
	
	public int getWidth(){
		return width;
	}
	
	public IntPtr getPixelData(){
		return pixelData;
	}
	
	/**
	 * Rounds the row size in bits up to whole 32-bit words: width 10 at 24 bpp is 240 bits, seven
	 * full words plus a partial one, so 32 bytes.
	 */
	public static int computeStride(int width, int bpp){
		return (width * bpp / 32) * 4 + (width * bpp % 32 > 0 ? 4 : 0);
	}
	
	/**
	 * Moves back from baseOffset by the number of bytes that the given number of pixels occupies.
	 */
	public static int computeOffset(int right, int bpp, int baseOffset)
	{
		// Below 8 bpp several pixels share a byte and a partial byte counts as whole, so 5 pixels
		// at 4 bpp (2 per byte) moves back 3 bytes; at 8 bpp and above it moves back bpp/8 bytes
		// per pixel.
		if (bpp < 8)
        {
            int wp = 8/bpp;
            return baseOffset - (right/wp + (right%wp == 0 ? 0 : 1));
        }
        else
            return baseOffset - right * (bpp>>3);
	}
}
