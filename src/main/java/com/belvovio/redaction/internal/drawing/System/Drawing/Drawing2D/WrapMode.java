package com.belvovio.redaction.internal.drawing.System.Drawing.Drawing2D;

import com.belvovio.redaction.internal.graphics.wmf.ms.System.EnumRegistry;

/**
 * Specifies how a texture or gradient is tiled when a region larger than the
 * texture or gradient is filled.
 */
@SuppressWarnings("all")
public final class WrapMode {
	/**
	 * Runs at class initialization and registers the names Tile through Clamp with values 0 to 4
	 * under Integer.
	 */
	static 
	{
    	EnumRegistry.register(new EnumRegistry.Definition(WrapMode.class, Integer.class)
    	{
			{
				addValue("Tile", 0l);
				addValue("TileFlipX", 1l);
				addValue("TileFlipY", 2l);
				addValue("TileFlipXY", 3l);
				addValue("Clamp", 4l);
			}
		});
    }
}
