/*
 * Holds one polygon contour as an ordered vertex list, with a closed flag, a winding preference,
 * cached bounds and a list of nested child regions. Callers add vertices and close the region,
 * then call removeDuplicates, which appends the closing vertex and refreshes the bounds.
 * containsShape and containsPoint depend on that stored closing vertex and on current bounds.
 * normalizeOrientation and simplify change the vertex list in place, and toPath writes this region
 * and its children, recursively, into one GraphicsPath.
 */
package com.belvovio.redaction.internal.c.a.s.internal.polygon;

import com.belvovio.redaction.internal.codesets.Collections.Generic.IGenericEnumerator;
import com.belvovio.redaction.internal.codesets.Collections.Generic.List;
import com.belvovio.redaction.internal.codesets.internal.runtime.Operators;
import com.belvovio.redaction.internal.codesets.ms.System.IDisposable;
import com.belvovio.redaction.internal.codesets.ms.System.Maths;

import java.util.Iterator;

public final class PolygonRegion implements com.belvovio.redaction.internal.codesets.Collections.Generic.IGenericEnumerable<Vertex>
{
	/**
	 * Winding preference read by normalizeOrientation: 1 and 2 ask for opposite signs of its area
	 * sum, and any other value leaves the vertex order alone.
	 */
	private int orientation;
	public final int getOrientation()
	{
		return orientation;
	}
	public final void setOrientation( int value )
	{
		orientation = value;
	}

	private boolean closed;
	public final boolean isClosed()
	{
		return closed;
	}
	private void setClosed( boolean value )
	{
		closed = value;
	}

	private boolean reversed;
	public final boolean isReversed()
	{
		return reversed;
	}
	private void setReversed( boolean value )
	{
		reversed = value;
	}

	/**
	 * Only updateBounds sets the bounds, so they are stale after addVertex until removeDuplicates
	 * or translate runs.
	 */
	private Point2 minBounds;
	public final Point2 getMinBounds()
	{
		return minBounds.copy();
	}
	private void setMinBounds( Point2 value )
	{
		minBounds = value.copy();
	}

	private Point2 maxBounds;
	public final Point2 getMaxBounds()
	{
		return maxBounds.copy();
	}
	private void setMaxBounds( Point2 value )
	{
		maxBounds = value.copy();
	}

	private List<Vertex> vertices;
	public final int getVertexCount()
	{
		return vertices.size();
	}

	public final Vertex getVertex( int index )
	{
		return vertices.get(index);
	}

	private List<PolygonRegion> children;

	private Layer owner;
	public final Layer getOwner()
	{
		return owner;
	}

	public PolygonRegion( Layer owner )
	{
		minBounds = new Point2();
		maxBounds = new Point2();
		vertices = new List<Vertex>();
		children = new List<PolygonRegion>();

		this.owner = owner;
		setOrientation( 0 );
		setClosed( false );
		setReversed( false );
	}

	public final void addVertex( Vertex vertex )
	{
		vertices.addItem( vertex );
	}

	public final void close()
	{
		setClosed( true );
	}

	@Override
	public final IGenericEnumerator<Vertex> getEnumerator()
	{
		return vertices.getListEnumerator();
	}

	/**
	 * Returns false if this region is open or if the other shape's box lies outside ours, then
	 * requires every vertex of the other shape to pass containsPoint. Both regions' bounds must be
	 * current.
	 */
	public final boolean containsShape( PolygonRegion shape )
	{
		// if not closed -> not contains
		if( !isClosed() )
			return false;

		// if bounding box not contains -> not contains
		if( getMinBounds().getX() > shape.getMinBounds().getX() ||
			getMinBounds().getY() > shape.getMinBounds().getY() ||
			getMaxBounds().getX() < shape.getMaxBounds().getX() ||
			getMaxBounds().getY() < shape.getMaxBounds().getY() )
		{
			return false;
		}

		// check all shape points against our contour
		Iterator iterator = shape.vertices.getListEnumerator();
		// The finally block disposes the enumerator when it implements IDisposable, including on
		// the early return inside the loop.
		try
		{
			while( iterator.hasNext() )
			{
				if( !containsPoint( ( (Vertex)iterator.next() ).getPosition().copy() ) )
					return false;
			}
		}
		finally
		{
			if( Operators.is( iterator, IDisposable.class ) )
				( (IDisposable)iterator ).dispose();
		}

		return true;
	}

	/**
	 * Even-odd ray test: each stored edge that straddles the point's y and crosses that horizontal
	 * line to the right of the point flips the result. Only consecutive stored pairs count as
	 * edges, so the closing edge exists only when the last vertex repeats the first. For the
	 * square (0,0),(1,0),(1,1),(0,1),(0,0) and the point (0.5,0.5), the edge at x=1 flips the
	 * result to true and the edge at x=0 does not.
	 */
	public final boolean containsPoint( Point2 point )
	{
		boolean result = false;

		for( int i = 0; i < vertices.size() - 1; i++ )
		{
			// The straddle test guarantees that the two y values differ, so the division below
			// never divides by zero.
			if( ( vertices.get(i).getY() > point.getY() ) != ( vertices.get( i + 1 ).getY() > point.getY() ) )
			{
				if( point.getX() < ( ( ( vertices.get( i + 1 ).getX() - vertices.get(i).getX() ) * ( point.getY() - vertices.get(i).getY() ) ) / ( vertices.get( i + 1 ).getY() - vertices.get(i).getY() ) ) + vertices.get(i).getX() )
				{
					result = !result;
				}
			}
		}
		return result;
	}

	/**
	 * The loop sums (x1-x0)*(y1+y0) over the stored edges. The square above gives 0+0-2+0 = -2, so
	 * orientation 2 reverses it and orientation 1 keeps it; once set by a reversal, the reversed
	 * flag stays set.
	 */
	public final void normalizeOrientation()
	{
		// get polygon area
		float area = 0;
		for( int i = 0; i < vertices.size() - 1; i++ )
		{
			Point2 v0 = vertices.get( i ).getPosition().copy();
			Point2 v1 = vertices.get( i + 1 ).getPosition().copy();

			area += ( v1.getX() - v0.getX() ) * ( v1.getY() + v0.getY() );
		}

		// invert if wrong direction
		if( getOrientation() == 1 && area > 0 )
		{
			vertices.reverse();
			setReversed( true );
		}
		else if( getOrientation() == 2 && area < 0 )
		{
			vertices.reverse();
			setReversed( true );
		}
	}

	/**
	 * Drops each vertex that lies closer than 1.0 to its predecessor, and removeAt(i--) re-tests
	 * the same index against the new neighbour. A closed region whose ends differ then gets a copy
	 * of its first vertex appended, and the bounds are rebuilt.
	 */
	public final void removeDuplicates()
	{
		for( int i = 1; i < vertices.size(); i++ )
		{
			if( Point2.subtract( vertices.get( i ).getPosition(), vertices.get( i - 1 ).getPosition() ).length() < 1.0f )
				vertices.removeAt( i-- );
		}

		if( isClosed() && !Geometry.areEqual( vertices.get( 0 ).getPosition().copy(), vertices.get( vertices.size() - 1 ).getPosition().copy() ) )
			vertices.addItem( new Vertex( vertices.get( 0 ).getPosition().copy(), 1 ) );

		updateBounds();
	}

	public final void simplify()
	{
		// count leaves out a stored closing vertex, so regions with fewer than four distinct
		// vertices are returned unchanged.
		int count = !Geometry.areEqual( vertices.get( 0 ).getPosition().copy(), vertices.get( vertices.size() - 1 ).getPosition().copy() ) ? vertices.size() : vertices.size() - 1;

		if( count < 4 )
			return;

		// Each step passes four consecutive vertices, wrapping modulo count, to Geometry.tryMerge.
		// On success the second vertex moves to the merged point and the third is removed, so
		// count shrinks and later indices wrap with the new count.
		for( int i = 0; i < count; i++ )
		{
			Point2 p12 = new Point2();
			int i2 = ( i + 1 ) % count;
			int i3 = ( i + 2 ) % count;
			int i4 = ( i + 3 ) % count;
			// The one-element array carries tryMerge's output point back, and copyTo moves it into
			// p12.
			Point2[] tempRefParam = {p12};
			boolean linear = Geometry.tryMerge(vertices.get( i ).getPosition().copy(), vertices.get( i2 ).getPosition().copy(), vertices.get( i3 ).getPosition().copy(), vertices.get( i4 ).getPosition().copy(), tempRefParam);
		tempRefParam[0].copyTo(p12);

			if( linear )
			{
				vertices.get( i2 ).setPosition( p12.copy() );
				vertices.removeAt( i3 );
				count--;
			}
		}

		// Keep a stored closing vertex equal to the first vertex after merges that wrap to it.
		if( count < vertices.size() )
			vertices.get( vertices.size() - 1 ).setPosition( vertices.get( 0 ).getPosition().copy() );
	}

	public final void translate( Point2 point )
	{
		Iterator iterator = vertices.getListEnumerator();
		try
		{
			while( iterator.hasNext() )
			{
				Vertex v = (Vertex)iterator.next();
				v.setPosition( new Point2( v.getPosition().getX() - point.getX(), point.getY() - v.getPosition().getY() ) );
			}
		}
		finally
		{
			if( Operators.is( iterator, IDisposable.class ) )
				( (IDisposable)iterator ).dispose();
		}
		updateBounds();
	}

	public final void addChild( PolygonRegion shape )
	{
		children.addItem( shape );
	}

	/**
	 * Returns the live list, so changes made by the caller show up in later drawTo output.
	 */
	public final List<PolygonRegion> getChildren()
	{
		return children;
	}

	public final com.belvovio.redaction.internal.codesets.internal.drawing2d.GraphicsPath toPath()
	{
		com.belvovio.redaction.internal.codesets.internal.drawing2d.GraphicsPath result = new com.belvovio.redaction.internal.codesets.internal.drawing2d.GraphicsPath();

		drawTo( result );

		return result;
	}

	/**
	 * Adds a line for each consecutive vertex pair, then closes or starts a figure so the next
	 * region's lines form a separate figure. Children are then drawn into the same path in list
	 * order.
	 */
	private void drawTo( com.belvovio.redaction.internal.codesets.internal.drawing2d.GraphicsPath p )
	{
		for( int i = 0; i < vertices.size() - 1; i++ )
			p.addLine( vertices.get( i ).getX(), vertices.get( i ).getY(), vertices.get( i + 1 ).getX(), vertices.get( i + 1 ).getY() );
		if( isClosed() )
			p.closeFigure();
		else
			p.startFigure();

		Iterator iterator = children.getListEnumerator();
		try
		{
			while( iterator.hasNext() )
				( (PolygonRegion)iterator.next() ).drawTo( p );
		}
		finally
		{
			if( Operators.is( iterator, IDisposable.class ) )
				( (IDisposable)iterator ).dispose();
		}
	}

	/**
	 * Starts from positive and negative infinity so the first vertex sets both corners. With no
	 * vertices, min stays above max.
	 */
	private void updateBounds()
	{
		setMinBounds( new Point2( Float.POSITIVE_INFINITY ) );
		setMaxBounds( new Point2( Float.NEGATIVE_INFINITY ) );

		if( vertices.size() == 0 )
			return;

		Iterator iterator = vertices.getListEnumerator();
		try
		{
			while( iterator.hasNext() )
			{
				Vertex vertex = (Vertex)iterator.next();
				setMinBounds( new Point2( Maths.min( getMinBounds().getX(), vertex.getX() ), Maths.min( getMinBounds().getY(), vertex.getY() ) ) );
				setMaxBounds( new Point2( Maths.max( getMaxBounds().getX(), vertex.getX() ), Maths.max( getMaxBounds().getY(), vertex.getY() ) ) );
			}
		}
		finally
		{
			if( Operators.is( iterator, IDisposable.class ) )
				( (IDisposable)iterator ).dispose();
		}
	}

	@Override
	public com.belvovio.redaction.internal.codesets.Collections.IEnumerator getNonGenericEnumerator() {
		return getEnumerator();
	}

	@Override
	public Iterator iterator() {
		return getEnumerator();
	}
}
