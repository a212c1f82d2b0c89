/*
 * Mirror shading that stretches the span to twice its length and ends it at the original end; for
 * from 2 and to 5, the origin is -1 and the length is 6.
 */
package com.belvovio.redaction.internal.chart.axis.document;

final class MirrorShading extends ShadingBase
{
	public MirrorShading(boolean vertical)
	{
		super(vertical);
	}
	
	@Override
	protected final float computeOrigin(float from, float to)
	{
		return to - (to - from) * 2;
	}

	@Override
	protected final float computeFrom(float from, float to)
	{
		return from;
	}

	@Override
	protected final float computeTo(float from, float to)
	{
		return to;
	}

	@Override
	protected final float computeLength(float from, float to)
	{
		return (to - from) * 2;
	}
}
