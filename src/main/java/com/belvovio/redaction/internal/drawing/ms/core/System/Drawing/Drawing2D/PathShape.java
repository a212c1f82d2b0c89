/*
 * Wraps a single java.awt.geom.GeneralPath and forwards every Shape query, path-building call and
 * transform to it, so this object's geometry is exactly that path's. Subclasses build a path with
 * moveTo, lineTo, quadTo, curveTo and closePath and read it back through getPathIterator. The
 * wrapped path is the only state, and reset and transform change it in place.
 */
package com.belvovio.redaction.internal.drawing.ms.core.System.Drawing.Drawing2D;

import java.awt.Rectangle;
import java.awt.Shape;
import java.awt.geom.AffineTransform;
import java.awt.geom.GeneralPath;
import java.awt.geom.PathIterator;
import java.awt.geom.Point2D;
import java.awt.geom.Rectangle2D;

public class PathShape implements Shape, Cloneable
{
	private GeneralPath path;

	/**
	 * Returns the live wrapped path, not a copy, so edits made through it show up in this shape.
	 */
	public GeneralPath getPath()
	{
		return this.path;
	}

	public PathShape()
	{
		this.path = new GeneralPath();
	}

	/**
	 * Copies the shape's segments and winding rule into a new GeneralPath, so later changes to the
	 * source do not reach this shape.
	 */
	public PathShape(Shape shape)
	{
		this.path = new GeneralPath(shape);
	}

	/**
	 * Stores the given path itself rather than a copy, so the caller and this shape share one
	 * GeneralPath.
	 */
	public PathShape(GeneralPath path)
	{
		this.path = path;
	}

	@Override
	public boolean contains(double x, double y)
	{
		return path.contains(x, y);
	}

	@Override
	public boolean contains(double x, double y, double w, double h)
	{
		return path.contains(x, y, w, h);
	}

	@Override
	public boolean contains(Point2D p)
	{
		return path.contains(p);
	}

	@Override
	public boolean contains(Rectangle2D r)
	{
		return path.contains(r);
	}

	@Override
	public Rectangle getBounds()
	{
		return path.getBounds();
	}

	@Override
	public Rectangle2D getBounds2D()
	{
		return path.getBounds2D();
	}

	@Override
	public PathIterator getPathIterator(AffineTransform at)
	{
		return path.getPathIterator(at);
	}

	@Override
	public PathIterator getPathIterator(AffineTransform at, double flatness)
	{
		return path.getPathIterator(at, flatness);
	}

	@Override
	public boolean intersects(double x, double y, double w, double h)
	{
		return path.intersects(x, y, w, h);
	}

	@Override
	public boolean intersects(Rectangle2D r)
	{
		return path.intersects(r);
	}

	public void append(PathIterator pi, boolean connect)
	{
		path.append(pi, connect);
	}

	public void append(Shape s, boolean connect)
	{
		path.append(s, connect);
	}

	/**
	 * Builds a plain PathShape around a copy of the path, so a subclass that calls this gets back
	 * a PathShape, not its own type.
	 */
	@Override
	public Object clone()
	{
		return new PathShape((GeneralPath)path.clone());
	}

	public void closePath()
	{
		path.closePath();
	}

	public void curveTo(float x1, float y1, float x2, float y2, float x3, float y3)
	{
		path.curveTo(x1, y1, x2, y2, x3, y3);
	}

	public void lineTo(float x, float y)
	{
		path.lineTo(x, y);
	}

	public void moveTo(float x, float y)
	{
		path.moveTo(x, y);
	}

	public void quadTo(float x1, float y1, float x2, float y2)
	{
		path.quadTo(x1, y1, x2, y2);
	}

	public void transform(AffineTransform at)
	{
		path.transform(at);
	}

	/**
	 * Returns a new shape and leaves this path unchanged, unlike transform, which edits it in
	 * place.
	 */
	public Shape createTransformedShape(AffineTransform at)
	{
		return path.createTransformedShape(at);
	}

	public void setWindingRule(int wr)
	{
		path.setWindingRule(wr);
	}

	/**
	 * Clears the segments but keeps the winding rule, which GeneralPath.reset leaves as it was.
	 */
	public void reset()
	{
		path.reset();
	}
}
