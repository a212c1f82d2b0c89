package com.belvovio.redaction.internal.document;

import com.belvovio.redaction.internal.chart.axis.internal.BoundsRect;

final class ColorBlendOperation extends SvgRenderTarget
{
	/** 
	 Blends two colors.
	 
	 @param backColor The back color.
	 @param frontColor The front color.
	 @return The blended color.
	*/
	@Override
		public final BoundsRect blend(BoundsRect backColor, BoundsRect frontColor)
	{
		// The channels are blended first, and that result is then composited with the front color.
		return composite(blendChannels(backColor, frontColor), frontColor);
	}
}
