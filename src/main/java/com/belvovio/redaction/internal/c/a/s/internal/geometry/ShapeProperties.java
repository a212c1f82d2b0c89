/*
 * Holds the geometry, fill, line, effect, format, text and layout settings of a shape. Each
 * object-valued setter stores its own copy of the argument, made through that type's copy method,
 * unless the argument is the very object already held. A few numeric setters reject out-of-range
 * values. copy and deepClone build a new instance through the private constructor, which sends
 * every field through these setters, so the result holds fresh copies of the object-valued
 * settings instead of shared references.
 */
package com.belvovio.redaction.internal.c.a.s.internal.geometry;

import com.belvovio.redaction.internal.core.api.shapes.Copyable;
import com.belvovio.redaction.internal.core.api.shapes.exceptions.ArgumentOutOfRangeException;

public final class ShapeProperties implements Copyable
{
	private ShapeGeometry2 geometry;

	public ShapeGeometry2 getGeometry()
	{
		return geometry;
	}
	
	public void setGeometry(ShapeGeometry2 geometry)
	{
		// Because the reference is compared first, passing back the object returned by getGeometry
		// leaves the field as it is rather than copying it onto itself. Passing null clears the
		// field.
		if (this.geometry == geometry)
			return;

		this.geometry = geometry != null ? geometry.copyGeometry() : null;
	}

	private CloneableShape fill;

	/**
	 * The stored copy itself is returned, not another copy, so work done through this reference
	 * acts on this instance's fill.
	 */
	public CloneableShape getFill()
	{
		return fill;
	}

	public void setFill(CloneableShape fill)
	{
		if (this.fill == fill)
			return;

		this.fill = fill != null ? fill.cloneShape() : null;	
	}

	private CloneableShape line;

	public void setLine(CloneableShape line)
	{
		if (this.line == line)
			return;

		this.line = line != null ? line.cloneShape() : null;
	}

	private ShadowFormat shadow;
	
	public void setShadow(ShadowFormat shadow)
	{
		if (this.shadow == shadow)
			return;
		
		this.shadow = null != shadow ? shadow.copyShadow() : null;
	}

	private GlowFormat glow;

	public void setGlow(GlowFormat glow)
	{
		if (glow == this.glow)
			return;

		this.glow = null != glow ? glow.copyGlow() : null;
	}

	private EffectList effects;

	public void setEffects(EffectList effects)
	{
		if (effects == this.effects)
			return;

		this.effects = effects != null ? effects.copyEffects() : null;
	}

	private GeometryOptions fillFormat;
	
	public GeometryOptions getFillFormat()
	{
		return fillFormat;
	}

	public void setFillFormat(GeometryOptions fillFormat)
	{
		if (fillFormat == this.fillFormat)
			return;

		this.fillFormat = null != fillFormat ? fillFormat.copyOptions() : null;
	}


	private GeometryOptions lineFormat;

	public void setLineFormat(GeometryOptions lineFormat)
	{
		if (lineFormat == this.lineFormat)
			return;

		this.lineFormat = null != lineFormat ? lineFormat.copyOptions() : null;
	}


	private GeometryOptions shadowFormat;

	public void setShadowFormat(GeometryOptions shadowFormat)
	{
		if (shadowFormat == this.shadowFormat)
			return;

		this.shadowFormat = null != shadowFormat ? shadowFormat.copyOptions() : null;
	}


	private GeometryOptions textFormat;

	public void setTextFormat(GeometryOptions textFormat)
	{
		if (textFormat == this.textFormat)
			return;

		this.textFormat = textFormat != null ? textFormat.copyOptions() : null;
	}

	private int strokeWidth = 0;

	public void setStrokeWidth(int strokeWidth)
	{
		this.strokeWidth = (int)strokeWidth;
	}


	private String title;

	public void setTitle(String title)
	{
		this.title = title;
	}


	private String description;

	public void setDescription(String description)
	{
		this.description = description;
	}


	private boolean visible;
	
	public boolean isVisible()
	{
		return visible;
	}

	public void setVisible(boolean visible)
	{
		this.visible = visible;
	}


	private boolean locked;
	
	public boolean isLocked()
	{
		return locked;
	}

	public void setLocked(boolean locked)
	{
		this.locked = locked;
	}


	private int offsetX = 0;

	public void setOffsetX(int offsetX)
	{
		this.offsetX = (int)offsetX;
	}


	private int offsetY = 0;

	public void setOffsetY(int offsetY)
	{
		this.offsetY = (int)offsetY;
	}


	/**
	 * Starts at 100 and changes only through setScale, which rejects zero and negatives, so the
	 * field always stays positive.
	 */
	private double scale = 100;

	public void setScale(double scale)
	{
		if (scale <= 0)
			throw new ArgumentOutOfRangeException("value");

		this.scale = scale;
	}

	private int zOrder = 0;

	public void setZOrder(int zOrder)
	{
		this.zOrder = (int)zOrder;
	}

	/**
	 * Zero is accepted here, unlike in setScale, so the default thickness of 0 is valid.
	 */
	private double thickness;

	public void setThickness(double value)
	{
		if (value < 0)
			throw new ArgumentOutOfRangeException("value");

		this.thickness = value;
	}

	private boolean flipped;

	public void setFlipped(boolean value) 
	{
		flipped = value;
	}

	private boolean mirrored;

	public void setMirrored(boolean value) 
	{
		mirrored = value;
	}

	private double marginX;
	
	public double getMarginX()
	{
		return marginX;
	}

	public void setMarginX(double marginX)
	{
		this.marginX = marginX;
	}


	private double marginY;
	
	public double getMarginY()
	{
		return marginY;
	}

	public void setMarginY(double marginY)
	{
		// marginY rejects negatives, while setMarginX accepts any value.
		if (marginY < 0)
			throw new ArgumentOutOfRangeException("value");

		this.marginY = marginY;
	}

	
	public ShapeProperties()
	{ 
	}


	public ShapeProperties copy()
	{
		return new ShapeProperties(this);
	}


	/**
	 * In the fresh instance every object field is still null, so each identity check returns early
	 * only when the source field is also null; otherwise a new copy is stored. The checks in
	 * setScale, setThickness and setMarginY cannot throw here, because the source fields could
	 * only have been set through those same checks or hold their valid defaults.
	 */
	private ShapeProperties(ShapeProperties p)
	{
		// Do copying using properties setter methods.

		setGeometry(p.geometry);
		setFill(p.fill);
		setLine(p.line);

		setShadow(p.shadow);
		setGlow(p.glow);
		setEffects(p.effects);

		setFillFormat(p.fillFormat);
		setLineFormat(p.lineFormat);
		setShadowFormat(p.shadowFormat);
		setTextFormat(p.textFormat);

		setStrokeWidth(p.strokeWidth);

		setTitle(p.title);
		setDescription(p.description);

		setVisible(p.visible);
		setLocked(p.locked);

		setOffsetX(p.offsetX);
		setOffsetY(p.offsetY);
		setScale(p.scale);
		setZOrder(p.zOrder);
		setThickness(p.thickness);
		setFlipped(p.flipped);
		setMirrored(p.mirrored);

		setMarginX(p.marginX);
		setMarginY(p.marginY);
	}


	/**
	 * Returns the same fresh copy as copy(), typed as Object to satisfy Copyable.
	 */
	@Override
	public Object deepClone() 
	{
		return copy();
	}
}
