package com.belvovio.redaction.internal.c.a.i.internal.colormodel;

import com.belvovio.redaction.internal.imaging.RasterImage3;
import com.belvovio.redaction.internal.imaging.internal.Exceptions.InvalidArgumentException;
import com.belvovio.redaction.internal.c.a.i.internal.collections.HandleHolder;
import com.belvovio.redaction.internal.c.a.i.internal.collections.PixelSourceFactory;
import com.belvovio.redaction.internal.c.a.i.internal.pixels.RasterNode;

/**
 Color model base class
 */
public abstract class ColorModelBase extends RasterNode implements HandleHolder
{
	/**
	 Facade to access memory pixel data as continuous memory region.

	*/
	@Override
	public final PixelSourceFactory getHandle()
	{
		RasterImage3 raster = getRaster();
		// Without a raster, the null factory is returned instead of null, so callers can use the
		// handle without a check.
		return raster != null ? raster.getHandle() : PixelSourceFactory.nullFactory();
	}

	/**
	 Setting the handle is not supported; always throws.

	*/
	@Override
	public final void setHandle(PixelSourceFactory value)
	{
		// The handle always follows the raster, so it cannot be assigned here.
		throw new InvalidArgumentException();
	}
}
