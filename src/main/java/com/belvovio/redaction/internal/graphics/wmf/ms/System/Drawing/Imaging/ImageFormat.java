/*
 * Defines ten shared image-format identifiers, each wrapping a Guid parsed from a fixed string.
 * The private constructor means only these static instances exist, and getGuid returns the wrapped
 * Guid object itself.
 */
package com.belvovio.redaction.internal.graphics.wmf.ms.System.Drawing.Imaging;

import com.belvovio.redaction.internal.graphics.wmf.ms.System.Guid;

@SuppressWarnings("all")
public final class ImageFormat 
{
	private Guid guid = new Guid();

	/**
	 * The parsed Guid replaces the empty one from the field initializer.
	 */
	private ImageFormat(String guid) {
		this.guid = new Guid(guid);
	}

	public Guid getGuid() {
		return guid;
	}

	/**
	 * These instances are built during class initialization, in declaration order.
	 */
	public static ImageFormat formatGuid1 = new ImageFormat("f2e455dc-09b3-4316-8260-676ada32481c");
	public static ImageFormat formatGuid2 = new ImageFormat("66087055-ad66-4c7c-9a18-38a2310b8337");
	public static ImageFormat formatGuid3 = new ImageFormat("e09d739d-ccd4-44ee-8eba-3fbf8be4fc58");
	public static ImageFormat formatGuid4 = new ImageFormat("edb33bce-0266-4a77-b904-27216099e717");
	public static ImageFormat formatGuid5 = new ImageFormat("1d5be4b5-fa4a-452d-9cdd-5db35105e7eb");
	public static ImageFormat formatGuid6 = new ImageFormat("6d42c53a-229a-4825-8bb7-5c99e2b9a8b8");
	public static ImageFormat formatGuid7 = new ImageFormat("292266fc-ac40-47bf-8cfc-a85b89a655de");
	public static ImageFormat formatGuid8 = new ImageFormat("3a4e2661-3109-4e56-8536-42c156e7dcfa");
	public static ImageFormat formatGuid9 = new ImageFormat("8d0eb2d1-a58e-4ea8-aa14-108074b7b6f9");
	public static ImageFormat formatGuid10 = new ImageFormat("24d18c76-814a-41a4-bf53-1c219cccf797");
}
