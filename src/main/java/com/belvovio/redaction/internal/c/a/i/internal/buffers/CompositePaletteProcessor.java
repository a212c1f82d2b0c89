/*
 * Runs every wrapped PixelProcessor in array order over one region, pixel buffer and start and end
 * position, so each processor sees any pixel changes made by the ones before it.
 */
package com.belvovio.redaction.internal.c.a.i.internal.buffers;

import com.belvovio.redaction.internal.imaging.PixelProcessor;
import com.belvovio.redaction.internal.imaging.Position;
import com.belvovio.redaction.internal.imaging.Region;

public class CompositePaletteProcessor implements PixelProcessor
{
	private final PixelProcessor[] processors;

	public CompositePaletteProcessor(PixelProcessor[] processors)
	{
		// The array is kept as given, not copied, so later changes the caller makes to it change
		// which processors run.
		this.processors = processors;
	}

	@Override
	public final void process(Region region, int[] pixels, Position start, Position end)
	{
		PixelProcessor[] targets = processors;
		int count = processors.length;

		for (int index = 0; index < count; ++index)
		{
			targets[index].process(region, pixels, start, end);
		}

	}
}
