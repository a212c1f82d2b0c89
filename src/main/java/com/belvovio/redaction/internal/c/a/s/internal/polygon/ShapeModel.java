/*
 * Builds a triangulated mesh from a contour edge list or from GraphicsPath points: a Triangulator
 * fills the contours, segments and faces, and Optimizer.optimize then runs on the result. copy
 * rebuilds the mesh as a ShapeCopy. It first stores on each original node and segment a link to
 * its new counterpart, then builds the boundary segments, faces and parts from those links, so
 * shared references stay shared in the copy.
 */
package com.belvovio.redaction.internal.c.a.s.internal.polygon;

/** 
 Mesh of contour edges, segments and faces with an optional boundary.
*/
public class ShapeModel
{
	EdgeList contours;
	public final EdgeList getContours()
	{
		return contours;
	}

	SegmentList segments;
	public final SegmentList getSegments()
	{
		return segments;
	}

	SegmentList boundary;
	public final SegmentList getBoundary()
	{
		return boundary;
	}

	public final void setBoundary( SegmentList value )
	{
		boundary = value;
	}

	FaceList faces;
	public final FaceList getFaces()
	{
		return faces;
	}

	ShapePart parts;
	public final ShapePart getParts()
	{
		return parts;
	}

	public final void setParts( ShapePart value )
	{
		parts = value;
	}

	public ShapeModel()
	{
		contours = new EdgeList();
		segments = new SegmentList();
		faces = new FaceList();
		boundary = null;
		parts = null;
	}

	/**
	 * With fewer than three contour entries nothing is assigned, so every field stays null.
	 */
	public ShapeModel( EdgeList contours, SegmentList boundingBox )
	{
		if( contours.getCount() >= 3 )
		{
			this.contours = contours;
			this.segments = new SegmentList();
			this.faces = new FaceList();
			this.boundary = boundingBox;

			new Triangulator( this );
			Optimizer.optimize( this );
		}
	}

	public ShapeModel( com.belvovio.redaction.internal.codesets.internal.drawing2d.GraphicsPath path )
	{
		// Calling this() first means the lists exist even when the path has fewer than three
		// points and no triangulation runs.
		this();
		com.belvovio.redaction.internal.codesets.internal.drawing.PointF[] points = path.getPathPoints();
		PointBuffer ptsBuffer = new PointBuffer( path.getPathPoints().length );
		for( int pti = 0, ptcnt = path.getPathPoints().length; pti < ptcnt; pti++ )
			ptsBuffer.add( new Coordinate( points[pti].getX(), points[pti].getY() ) );

		byte[] pts = path.getPathTypes();

		if( points.length >= 3 )
		{
			new Triangulator( this, ptsBuffer, pts );

			Optimizer.optimize( this );
		}
	}

	/**
	 * Requires a non-null boundary, since its capacity is read. Every segment, boundary segment
	 * and face must refer only to nodes in contours, because only those get copy links in the
	 * first loop.
	 */
	public final ShapeCopy copy()
	{
		ShapeCopy copied = new ShapeCopy();

		// copy contours
		copied.contours.setCapacity( contours.getCapacity() );
		int ctrCount = getContours().getCount();
		for( int edgei = 0; edgei < ctrCount; edgei++ )
		{
			// A fresh one-slot array replaces any links left by an earlier copy, so after repeated
			// copies the originals point at the newest one.
			getContours().get( edgei ).setCopies( new Node2[1] );
			Node2 c = new Node2( getContours().get( edgei ) );
			getContours().get( edgei ).getCopies()[0] = c;
			copied.contours.add( c );
		}

		// copy segments
		copied.segments.setCapacity( segments.getCapacity() );
		int segCount = getSegments().getCount();
		for( int segi = 0; segi < segCount; segi++ )
		{
			Segment segCopy = new Segment( getSegments().get( segi ).getPoints()[0].getCopies()[0], getSegments().get( segi ).getPoints()[1].getCopies()[0] );
			getSegments().get( segi ).setCopy( segCopy );
			copied.segments.add( segCopy );

			getSegments().get( segi ).getCopy().setMarked( getSegments().get( segi ).isMarked() );
		}

		// copy boundary
		copied.boundary = new SegmentList( boundary.getCapacity() );
		int bndCount = boundary.getCount();
		for( int segi = 0; segi < bndCount; segi++ )
		{
			Segment segCopy = new Segment( boundary.get( segi ).getPoints()[0].getCopies()[0], boundary.get( segi ).getPoints()[1].getCopies()[0] );
			boundary.get( segi ).setCopy( segCopy );
			copied.boundary.add( segCopy );
		}

		// copy faces
		copied.faces.setCapacity( faces.getCapacity() );
		int facesCount = faces.getCount();
		for( int facei = 0; facei < facesCount; facei++ )
		{
			// Face segments resolve through the copy links set in the segment and boundary loops
			// above, so each face's segments must belong to one of those two lists.
			Face faceCopy = new Face( faces.get( facei ).getPoints()[0].getCopies()[0], faces.get( facei ).getPoints()[1].getCopies()[0], faces.get( facei ).getPoints()[2].getCopies()[0], faces.get( facei ).getSegments()[0].getCopy(), faces.get( facei ).getSegments()[1].getCopy(), faces.get( facei ).getSegments()[2].getCopy() );
			faceCopy.setState( faces.get( facei ).getState() );
			copied.faces.add( faceCopy );
		}

		// copy parts metadata
		if( getParts() != null )
		{
			// The parts metadata reuses the copied nodes and segments through the same links
			// instead of creating new ones.
			copied.parts = new ShapePart();
			copied.parts.getContours().setCapacity( parts.getContours().getCapacity() );
			for( int ctr = 0, ctrc = getParts().getContours().getCount(); ctr < ctrc; ctr++ )
				copied.parts.getContours().add( getParts().getContours().get( ctr ).getCopies()[0] );

			copied.parts.getSegments().setCapacity( parts.getSegments().getCapacity() );
			for( int seg = 0, segc = getParts().getSegments().getCount(); seg < segc; seg++ )
				copied.parts.getSegments().add( getParts().getSegments().get( seg ).getCopy() );
		}

		return copied;
	}
}
