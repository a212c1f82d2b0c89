/*
 * Holds border settings for a format: a fill, width, distance, alignment, color and spacing
 * values, scale factors and visibility, with value equality, hashing and copying. equals defers
 * first to FormatBase.equals and only then compares each field of its own, while hashCode XORs the
 * base hash with hashes of the same fields. cloneDeep starts from a field-by-field clone and then
 * replaces the fill with its copy. isEmpty and isUnitScale answer questions about the numeric
 * fields only.
 */
package com.belvovio.redaction.internal.document;

import com.belvovio.redaction.internal.chart.axis.internal.BooleanHasher;
import com.belvovio.redaction.internal.chart.axis.internal.MathUtil;
import com.belvovio.redaction.internal.chart.axis.internal.ObjectUtils;

class BorderFormat extends FormatBase implements Cloneable
{
	/**
	 * A new border starts with a black named-color fill carrying a default pattern and an opacity
	 * of 0.4, while the field initializers below supply every other default.
	 */
	BorderFormat()
	{
		fill = new NamedColor("black");
		fill.setPattern(new PatternSettings());
		fill.getOpacity().setValue(0.4);
	}

	@Override
	public boolean equals(Object obj)
	{
		if (!super.equals(obj))
		{
			return false;
		}

		// The cast relies on super.equals having returned true for obj; double fields are compared
		// through MathUtil.areEqual and reference fields through ObjectUtils.equals.
		BorderFormat other = (BorderFormat)obj;

		return other.visible == visible && other.alignment == alignment
			&& MathUtil.areEqual(other.width, width) && MathUtil.areEqual(other.distance, distance)
			&& MathUtil.areEqual(other.scaleX, scaleX) && MathUtil.areEqual(other.scaleY, scaleY)
			&& ObjectUtils.equals(other.fill, fill) && ObjectUtils.equals(other.color, color)
			&& ObjectUtils.equals(other.topSpacing, topSpacing) && ObjectUtils.equals(other.bottomSpacing, bottomSpacing);
	}

	@Override
	public int hashCode()
	{
		int hashCode = super.hashCode();

		if (fill != null)
		{
			hashCode ^= fill.hashCode();
		}

		// XOR makes the result independent of the order the fields are combined in; color and both
		// spacings contribute through getValue(), so they must be non-null when this runs.
		hashCode = ((((((hashCode ^ BooleanHasher.hash(width)) ^ BooleanHasher.hash(color.getValue())) ^ BooleanHasher.hash(distance))
				^ alignment) ^ BooleanHasher.hash(topSpacing.getValue())) ^ BooleanHasher.hash(bottomSpacing.getValue()))
			^ BooleanHasher.hash(scaleX) ^ BooleanHasher.hash(scaleY) ^ BooleanHasher.hash(visible);

		return hashCode;
	}

	@Override
	final FormatBase cloneDeep()
	{
		BorderFormat copy;

		(copy = (BorderFormat)memberwiseClone()).fill = fill != null ? fill.copy() : null;

		return copy;
	}

	@Override
	final int getTypeCode()
	{
		return 6;
	}

	@Override
	final boolean isEmpty()
	{
		// Only width, distance, the two scales and the raw color and spacing values are checked,
		// so alignment, visibility and fill never change the result.
		return MathUtil.isDefault(width, color.getRawValue(), distance,
			topSpacing.getRawValue(), bottomSpacing.getRawValue(), scaleX, scaleY);
	}

	final boolean isUnitScale()
	{
		// Both scales start at 1, so a new border counts as unit scale.
		if (MathUtil.isOne(scaleX) && MathUtil.isOne(scaleY))
		{
			return true;
		}
		else
		{
			return false;
		}
	}

	@Override
	final ColorChoice getFill()
	{
		return fill;
	}

	@Override
	final void setFill(ColorChoice fill)
	{
		this.fill = fill;
	}

	final int getAlignment()
	{
		return alignment;
	}

	final void setAlignment(int value)
	{
		alignment = value;
	}

	final double getWidth()
	{
		return width;
	}

	final void setWidth(double width)
	{
		this.width = width;
	}

	final LengthValue getColor()
	{
		return color;
	}

	final void setColor(LengthValue color)
	{
		this.color = color;
	}

	final double getDistance()
	{
		return distance;
	}

	final void setDistance(double value)
	{
		distance = value;
	}

	final LengthValue getTopSpacing()
	{
		return topSpacing;
	}

	final void setTopSpacing(LengthValue topSpacing)
	{
		this.topSpacing = topSpacing;
	}

	final LengthValue getBottomSpacing()
	{
		return bottomSpacing;
	}

	final void setBottomSpacing(LengthValue bottomSpacing)
	{
		this.bottomSpacing = bottomSpacing;
	}

	final double getScaleX()
	{
		return scaleX;
	}

	final void setScaleX(double scaleX)
	{
		this.scaleX = scaleX;
	}

	final double getScaleY()
	{
		return scaleY;
	}

	final void setScaleY(double scaleY)
	{
		this.scaleY = scaleY;
	}

	final boolean isVisible()
	{
		return visible;
	}

	final void setVisible(boolean visible)
	{
		this.visible = visible;
	}

	private ColorChoice fill;
	private double width;
	private LengthValue color = new LengthValue(0.0);
	private double distance;
	private int alignment = 7;
	private LengthValue topSpacing = new LengthValue(0.0);
	private LengthValue bottomSpacing = new LengthValue(0.0);
	private double scaleX = 1;
	private double scaleY = 1;
	private boolean visible = true;

	private Object memberwiseClone()
	{
		try
		{
			// The class implements Cloneable, so this checked exception is not expected; if it
			// occurs it is rethrown as an IllegalStateException.
			return clone();
		}
		catch (CloneNotSupportedException e)
		{
			throw new IllegalStateException(e);
		}
	}
}
