/*
 * Holds a shape's styling and transform state in mutable fields with defaults, and duplicates
 * itself deeply through copy(). The public constructor installs PlainCopy, DefaultNumericValue and
 * RotateTransform objects for the line style, shadow and text body. The private copy constructor
 * passes each field of a source through the same setters, copying every non-null reference with
 * that type's own copy method. copyObject exposes copy() through Copyable.
 */
package com.belvovio.redaction.internal.c.a.s.internal.geometry;

import com.belvovio.redaction.internal.codesets.Copyable;

public final class ShapeProperties2 implements Copyable
{

	private ShapeStateBase primaryTransform;
	private ShapeStateBase secondaryTransform;
	private ShapeStateBase tertiaryTransform;
	private CopyableShape fillStyle;
	private ShapeTemplate lineStyle;
	private CopyableGeometry shadow;
	private GeometryBase textBody;
	private TabStopCollection glow;
	private ShapeProperties reflection;
	/**
	 * Defaults are set inline here: rotation 0, visible true, miterLimit 4 and enabled true;
	 * lineWidth starts at 0.0, and hidden and flipped start false.
	 */
	private int rotation = 0;
	private double lineWidth;
	private boolean visible = true;
	private int miterLimit = 4;
	private boolean hidden;
	private WidthValue effects;
	private boolean enabled = true;
	private LevelValue camera;
	private Dimension2 startArrow;
	private Dimension2 endArrow;
	private boolean flipped;

	public ShapeProperties2()
	{
		this.setLineStyle(new PlainCopy());
		this.setShadow(new DefaultNumericValue());
		// setTextBody stores a copy, so the RotateTransform created here is copied once more
		// before it is kept.
		this.setTextBody(new RotateTransform());
	}

	public void setPrimaryTransform(ShapeStateBase value)
	{
		this.primaryTransform = value;
	}

	public void setSecondaryTransform(ShapeStateBase value)
	{
		this.secondaryTransform = value;
	}

	public ShapeStateBase getTertiaryTransform()
	{
		return this.tertiaryTransform;
	}

	public void setTertiaryTransform(ShapeStateBase value)
	{
		this.tertiaryTransform = value;
	}

	public CopyableShape getFillStyle()
	{
		return this.fillStyle;
	}

	public void setFillStyle(CopyableShape value)
	{
		this.fillStyle = value;
	}

	public ShapeTemplate getLineStyle()
	{
		return this.lineStyle;
	}

	public void setLineStyle(ShapeTemplate value)
	{
		this.lineStyle = value;
	}

	public CopyableGeometry getShadow()
	{
		return this.shadow;
	}

	public void setShadow(CopyableGeometry value)
	{
		this.shadow = value;
	}

	public GeometryBase getTextBody()
	{
		return this.textBody;
	}

	public void setTextBody(GeometryBase value)
	{
		// The identity check skips copying only when the same object is passed again; a different
		// object, even an equal one, is copied, and null clears the field.
		if (textBody == value)
		{
			return;
		}
		// The caller's object is never kept, so later changes to it do not reach this field, and
		// getTextBody returns the stored copy.
		this.textBody = null != value ? value.copy() : null;
	}

	public void setGlow(TabStopCollection value)
	{
		this.glow = value;
	}

	public void setReflection(ShapeProperties value)
	{
		this.reflection = value;
	}

	public int getRotation()
	{
		return this.rotation;
	}

	public void setRotation(int value)
	{
		this.rotation = value;
	}

	public void setLineWidth(double value)
	{
		// A negative width throws ArgumentOutOfRangeException before the field changes; zero is
		// accepted.
		if (value < 0)
		{
			throw new com.belvovio.redaction.internal.c.a.s.exceptions.ArgumentOutOfRangeException("value");
		}

		this.lineWidth = value;
	}

	public void setVisible(boolean value)
	{
		this.visible = value;
	}

	public void setMiterLimit(int value)
	{
		this.miterLimit = value;
	}

	public void setHidden(boolean value)
	{
		this.hidden = value;
	}

	public WidthValue getEffects()
	{
		return this.effects;
	}

	public void setEffects(WidthValue value)
	{
		this.effects = value;
	}

	public void setEnabled(boolean value)
	{
		this.enabled = value;
	}

	public LevelValue getCamera()
	{
		return this.camera;
	}

	public void setCamera(LevelValue value)
	{
		this.camera = value;
	}

	public Dimension2 getStartArrow()
	{
		return this.startArrow;
	}

	public void setStartArrow(Dimension2 value)
	{
		this.startArrow = value;
	}

	public Dimension2 getEndArrow()
	{
		return this.endArrow;
	}

	public void setEndArrow(Dimension2 value)
	{
		this.endArrow = value;
	}

	public boolean isFlipped()
	{
		return this.flipped;
	}

	public void setFlipped(boolean value)
	{
		this.flipped = value;
	}

	public ShapeProperties2 copy()
	{
		return new ShapeProperties2(this);
	}

	private ShapeProperties2(ShapeProperties2 props)
	{
		this.setPrimaryTransform(null != props.primaryTransform ? props.primaryTransform.copy() : null);
		this.setSecondaryTransform(null != props.secondaryTransform ? props.secondaryTransform.copy() : null);
		this.setTertiaryTransform(null != props.tertiaryTransform ? props.getTertiaryTransform().copy() : null);
		this.setFillStyle(null != props.fillStyle ? props.fillStyle.copy() : null);
		this.setLineStyle(null != props.lineStyle ? props.lineStyle.copy() : null);
		// shadow is duplicated with cloneGeometry and the two arrows with copyDimension; the other
		// references use copy().
		this.setShadow(null != props.shadow ? props.getShadow().cloneGeometry() : null);
		// setTextBody copies this value again, so the source's text body is copied twice.
		this.setTextBody(null != props.textBody ? props.textBody.copy() : null);
		this.setGlow(null != props.glow ? props.glow.copy() : null);
		this.setReflection(null != props.reflection ? props.reflection.copy() : null);
		this.setRotation(props.rotation);
		// This call cannot throw, because lineWidth is set only through setLineWidth, which never
		// stores a negative value.
		this.setLineWidth(props.lineWidth);
		this.setVisible(props.visible);
		this.setMiterLimit(props.miterLimit);
		this.setHidden(props.hidden);
		this.setEffects(null != props.effects ? props.effects.copy() : null);
		this.setEnabled(props.enabled);
		this.setCamera(null != props.camera ? props.camera.copy() : null);
		this.setStartArrow(null != props.startArrow ? props.startArrow.copyDimension() : null);
		this.setEndArrow(null != props.endArrow ? props.endArrow.copyDimension() : null);
		this.setFlipped(props.flipped);
	}

	@Override
	public Object copyObject()
	{
		return this.copy();
	}
}
