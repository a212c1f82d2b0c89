/*
 * Non-stroking fill style that, on each applyFill call, sets the shape's fill to one FillFactory
 * builds from the held fill source.
 */
package com.belvovio.redaction.internal.document;

final class SolidFillStyle extends FillStyleBase
{
	private FillSource fillSource;

	public SolidFillStyle(FillSource fillSource)
	{
		this.fillSource = fillSource;
	}

	@Override
	public final boolean isStroked()
	{
		return false;
	}

	@Override
	public final void applyFill(ShapeStyle shapeStyle)
	{
		shapeStyle.setFill(FillFactory.create(this.fillSource));
	}

}
