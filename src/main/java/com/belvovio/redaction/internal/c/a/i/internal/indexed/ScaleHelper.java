/*
 * Picks a centered target region inside a source rectangle and produces pixels for it with one of
 * two scalers. Rectangles at least minSize in both dimensions count as large and use a lazily
 * created CachedScaler shared by all callers; smaller ones use a static DirectScaler.
 * computeTarget sizes the region from 4% of a source side when that reaches minSize width, and
 * resample and scalePixels apply the same large test to choose the scaler.
 */
package com.belvovio.redaction.internal.c.a.i.internal.indexed;

import com.belvovio.redaction.internal.imaging.RegionComparer;
import com.belvovio.redaction.internal.imaging.Rectangle2;
import com.belvovio.redaction.internal.core.graphics.imaging.internal.numerics.MathUtils;
import com.belvovio.redaction.internal.core.graphics.imaging.internal.scaling.CachedScaler;
import com.belvovio.redaction.internal.core.graphics.imaging.internal.scaling.DirectScaler;
import com.belvovio.redaction.internal.core.graphics.imaging.internal.types.TypeHelper;

/**
 * Scaling helper
 * 
 */
public final class ScaleHelper {
	public static final RegionComparer minSize = new RegionComparer(CachedScaler.defaultSize.getWidth(),
			CachedScaler.defaultSize.getHeight());
	private static CachedScaler sharedScaler;
	private static final DirectScaler fallbackScaler = new DirectScaler();

	/**
	 * Creation is synchronized so concurrent first callers share one instance.
	 */
	private synchronized static CachedScaler getSharedScaler()
	{
		if (sharedScaler == null)
		{
			sharedScaler = new CachedScaler();
		}
		return sharedScaler;
	}

	/**
	 * Resamples region of interest
	 * 
	 * @param source the region to resample
	 * @param destRect receives the target region in its first element
	 * @return the pixels of the target region
	 */
	public static int[] resample(Rectangle2 source, Rectangle2[] destRect)
	{
		// destRect is an out parameter whose first element receives the target; the generated
		// pixels have the target's size, and source only decides which scaler runs.
		Rectangle2 targetRect = computeTarget(source);
		targetRect.copyTo(destRect[0]);
		int dstWidth = (destRect[0].getWidth());
		int dstHeight = (destRect[0].getHeight());

		int[] destPixels;
		if (isLarge(source))
		{
			destPixels = getSharedScaler().generate(dstWidth, dstHeight);
		}
		else
		{
			destPixels = fallbackScaler.generate(dstWidth, dstHeight);
		}

		return destPixels;
	}

	public static Rectangle2 computeTarget(Rectangle2 bounds)
	{
		Rectangle2 targetRect = bounds.deepClone();
		if (isLarge(bounds))
		{
			// Large regions default to minSize, replaced by a square of 4% of the longer side if
			// that fits in both sides; if minSize were 32×32, a 1000×800 region at (0,0) would
			// give a 40×40 target at (480,380).
			targetRect.setSize(minSize);
			int possibleShrink = clampDimension(MathUtils.max(bounds.getWidth(), bounds.getHeight()));
			if (possibleShrink <= bounds.getWidth() && possibleShrink <= bounds.getHeight())
			{
				targetRect.setSize(new RegionComparer(possibleShrink, possibleShrink));
			}
		}
		else
		{
			// Small regions become a square of the shorter side, and each side is replaced only
			// when its clamped value exceeds minSize width.
			int n = MathUtils.min(targetRect.getWidth(), targetRect.getHeight());
			targetRect.setHeight(n);
			targetRect.setWidth(n);

			if (clampDimension(bounds.getWidth()) > minSize.getWidth())
			{
				targetRect.setWidth(clampDimension(bounds.getWidth()));
			}
			if (clampDimension(bounds.getHeight()) > minSize.getWidth())
			{
				targetRect.setHeight(clampDimension(bounds.getHeight()));
			}
		}

		RegionComparer sSize = targetRect.getSize();
		// Centering uses integer division, so an odd difference leaves the extra pixel on the
		// right or bottom.
		targetRect.setX(targetRect.getX() + (bounds.getWidth() - sSize.getWidth()) / 2);
		targetRect.setY(targetRect.getY() + (bounds.getHeight() - sSize.getHeight()) / 2);
		return targetRect;
	}

	public static int[] scalePixels(Rectangle2 bounds, int[] sourcePixels)
	{
		if (isLarge(bounds))
		{
			return getSharedScaler().rescale(bounds.getWidth(), bounds.getHeight(), sourcePixels);
		}
		else
		{
			return fallbackScaler.rescale(bounds.getWidth(), bounds.getHeight(), sourcePixels);
		}
	}

    private static int clampDimension(int value)
    {
        // Returns 4% of the value once that reaches minSize width; otherwise the value itself,
        // capped at minSize width.
        if (value * 0.04 >= minSize.getWidth())
        {
            return TypeHelper.toInt32(value * 0.04);
        }
        else
        {
            return Math.min(value, minSize.getWidth());
        }
    }


    private static boolean isLarge(Rectangle2 bounds)
    {
        // Both sides must reach minSize for a region to count as large.
        return bounds.getWidth() >= minSize.getWidth() && bounds.getHeight() >= minSize.getHeight();
    }
}
