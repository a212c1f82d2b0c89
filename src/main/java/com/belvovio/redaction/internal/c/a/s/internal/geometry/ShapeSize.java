package com.belvovio.redaction.internal.c.a.s.internal.geometry;

import com.belvovio.redaction.internal.core.common.shapes.Copyable;

/** 
 Defines the size of shape.
*/
public final class ShapeSize implements Copyable {

	
	
	private final double width;
	/** 
	 Gets the width of shape.
	*/
	public double getWidth()
	{
		// Both fields are final and set only in the constructor, so an instance never changes. The
		// constructor accepts any values, including zero and negative ones.
		return this.width;
	}
	
	private final double height;
	/** 
	 Gets the height of shape.
	*/
	public double getHeight()
	{
		return this.height;
	}

	/** 
	 Initializes a new instance of the class.
	 
	 @param width The width.
	 @param height The height.
	*/
	public ShapeSize(double width, double height)
	{
		this.width = width;
		this.height = height;
	}
	
	public ShapeSize copy()
	{
		// A new instance holding the same width and height.
		return new ShapeSize( this.width, this.height);
	}
	
	@Override
	public Object deepClone()
	{
		return copy();
	}
	
	
}
