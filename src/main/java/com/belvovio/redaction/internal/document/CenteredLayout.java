/*
 * Centers an item vertically in a container by moving its top by half the unused height, keeping
 * its x and size.
 */
package com.belvovio.redaction.internal.document;

import com.belvovio.redaction.internal.chart.axis.internal.BoundsRect;
import com.belvovio.redaction.internal.chart.axis.internal.ChartPointUtil;

final class CenteredLayout  extends RectangleLayout
{
	@Override
	public final BoundsRect centerVertically(final BoundsRect itemPlacement, float containerHeight)
	{
		// For example, y 10, height 20 and container 100 give 10 + 0.5*80 = 50. A taller item
		// moves up.
		float y = itemPlacement.getY() + 0.5f * (containerHeight - itemPlacement.getHeight());
		return new BoundsRect(ChartPointUtil.withY(itemPlacement.getLocation(), y), itemPlacement.getSize());
	}
}
