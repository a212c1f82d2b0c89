package com.belvovio.redaction.internal.c.a.pd.internal.pageops;

import com.belvovio.redaction.internal.engine.core.pd.internal.foundation.rendering.ArcBuilder;
import com.belvovio.redaction.internal.engine.core.pd.internal.foundation.rendering.ArcSegment;
import com.belvovio.redaction.internal.engine.core.pd.internal.foundation.rendering.Figure;
import com.belvovio.redaction.internal.engine.core.pd.internal.foundation.rendering.LineSegment;
import com.belvovio.redaction.internal.engine.core.pd.internal.geometry.Rectangle2;
import com.belvovio.redaction.internal.engine.core.pd.internal.geometry.Size;
import com.belvovio.redaction.internal.engine.core.pd.internal.geometry.Vertex;

/**
 Basic shape creation utilities
 */
public class ShapeFactory {
	/**
	 Creates regular polyline segment.

	 @param path Polyline points.
	 @param fill Whether polygon is filled or is an open path.
	 @return Path instance.
	 */
	public static com.belvovio.redaction.internal.engine.core.pd.internal.foundation.rendering.RenderPath createPolyline(Vertex[] path, boolean fill) {
		com.belvovio.redaction.internal.engine.core.pd.internal.foundation.rendering.RenderPath ops = new com.belvovio.redaction.internal.engine.core.pd.internal.foundation.rendering.RenderPath();
		ops.addFigure(Figure.createPolyline(path, fill));

		return ops;
	}

	/**
	 Creates one polyline segment per subpath.

	 @param paths Subpaths.
	 @param fill Whether polygon is filled or is an open path.
	 @return Path instance.
	 */
	public static com.belvovio.redaction.internal.engine.core.pd.internal.foundation.rendering.RenderPath createSubpaths(Vertex[][] paths, boolean fill) {
		// All subpaths share one path, so they are painted with one brush, pen and fill mode; an
		// empty array gives a path with no figures.
		com.belvovio.redaction.internal.engine.core.pd.internal.foundation.rendering.RenderPath ops = new com.belvovio.redaction.internal.engine.core.pd.internal.foundation.rendering.RenderPath();
		for (Vertex[] path : paths)
			ops.addFigure(Figure.createPolyline(path, fill));

		return ops;
	}

	/**
	 Creates closed polyline segment.

	 @param path Polyline points.
	 @return Path instance.
	 */
	public static com.belvovio.redaction.internal.engine.core.pd.internal.foundation.rendering.RenderPath createClosedPolyline(Vertex[] path) {
		com.belvovio.redaction.internal.engine.core.pd.internal.foundation.rendering.RenderPath ops = new com.belvovio.redaction.internal.engine.core.pd.internal.foundation.rendering.RenderPath();
		ops.addFigure(Figure.createClosedPolyline(path));

		return ops;
	}

	/**
	 Creates non-filled arc segment.

	 @param rect    Ellipse bounding rectangle.
	 @param start First arc point.
	 @param end   Second arc point.
	 @return Path instance.
	 */
	public static com.belvovio.redaction.internal.engine.core.pd.internal.foundation.rendering.RenderPath createArc(Rectangle2 rect, Vertex start, Vertex end) {
		com.belvovio.redaction.internal.engine.core.pd.internal.foundation.rendering.RenderPath ops = new com.belvovio.redaction.internal.engine.core.pd.internal.foundation.rendering.RenderPath();

		// The figure is attached first and the same instance then receives its segments.
		Figure path = new Figure();
		ops.addFigure(path);

		ArcBuilder segBuilder = new ArcBuilder();
		// An open arc with no chord back to its start.
		path.addArc(segBuilder.createArc(rect.copy(), start.copy(), end.copy()));
		return ops;
	}

	/**
	 Creates filled arc segment.

	 @param rect    Ellipse bounding rectangle.
	 @param start First arc point.
	 @param end   Second arc point.
	 @return Path instance.
	 */
	public static com.belvovio.redaction.internal.engine.core.pd.internal.foundation.rendering.RenderPath createFillArc(Rectangle2 rect, Vertex start, Vertex end) {
		com.belvovio.redaction.internal.engine.core.pd.internal.foundation.rendering.RenderPath ops = new com.belvovio.redaction.internal.engine.core.pd.internal.foundation.rendering.RenderPath();

		Figure path = new Figure();
		ops.addFigure(path);

		ArcBuilder segBuilder = new ArcBuilder();
		ArcSegment arc = segBuilder.createArcWithMode(rect.copy(), start.copy(), end.copy(), 1);
		path.addArc(arc);

		// A two-point line from the arc's start to its end closes the shape, so filling covers the
		// region between the arc and that chord.
		LineSegment chord = new LineSegment();
		chord.getPoints().add(arc.getStartPoint().copy());
		chord.getPoints().add(arc.getEndPoint().copy());
		path.addSegment(chord);

		return ops;
	}

	/**
	 Creates stroke arc segment.

	 @param rect    Ellipse bounding rectangle.
	 @param start First arc point.
	 @param end   Second arc point.
	 @return Path instance.
	 */
	public static com.belvovio.redaction.internal.engine.core.pd.internal.foundation.rendering.RenderPath createStrokeArc(Rectangle2 rect, Vertex start, Vertex end) {
		com.belvovio.redaction.internal.engine.core.pd.internal.foundation.rendering.RenderPath ops = new com.belvovio.redaction.internal.engine.core.pd.internal.foundation.rendering.RenderPath();

		Figure path = new Figure();
		ops.addFigure(path);

		ArcBuilder segBuilder = new ArcBuilder();
		ArcSegment arc = segBuilder.createArcWithMode(rect.copy(), start.copy(), end.copy(), 1);
		path.addArc(arc);

		// Unlike the filled arc, this line segment holds only the arc's start point and continues from the arc's end.
		LineSegment chord = new LineSegment();
		chord.getPoints().add(arc.getStartPoint().copy());
		path.addSegment(chord);
		return ops;
	}

	/**
	 Creates elliptical segment.

	 @param rect Ellipse bounding rectangle.
	 @return Path instance.
	 */
	public static com.belvovio.redaction.internal.engine.core.pd.internal.foundation.rendering.RenderPath createEllipse(Rectangle2 rect) {
		com.belvovio.redaction.internal.engine.core.pd.internal.foundation.rendering.RenderPath ops = new com.belvovio.redaction.internal.engine.core.pd.internal.foundation.rendering.RenderPath();

		Figure path = new Figure();
		ops.addFigure(path);

		// One arc built from the bounds alone covers the whole ellipse.
		path.addArc(new ArcSegment(rect.copy()));
		return ops;
	}

	/**
	 Creates rounded rectangle segment.

	 @param rect   Rectangle bounding rectangle.
	 @param corner Arc sizes for corners.
	 @return Path instance.
	 */
	public static com.belvovio.redaction.internal.engine.core.pd.internal.foundation.rendering.RenderPath createRoundedRect(Rectangle2 rect, Size corner) {
		// corner is the full size of each corner ellipse and arm, its half, is the radius. For a
		// 0,0,100,50 rect with corner 20 x 10, arm is 10 x 5, the top edge runs from x 10 to 90
		// and the top-right arc sits in the box 80,0,20,10.
		com.belvovio.redaction.internal.engine.core.pd.internal.foundation.rendering.RenderPath ops = new com.belvovio.redaction.internal.engine.core.pd.internal.foundation.rendering.RenderPath();

		Figure path = new Figure();
		ops.addFigure(path);

		Size arm = new Size(corner.getWidth() / 2f, corner.getHeight() / 2f);

		// Edges and arcs alternate: top, top-right, right, bottom-right, bottom, bottom-left,
		// left, top-left; each line after the first holds only its end point and continues from
		// the previous arc.
		LineSegment top = new LineSegment();
		top.getPoints().add(new Vertex(rect.getLeft() + arm.getWidth(), rect.getTop()));
		top.getPoints().add(new Vertex(rect.getRight() - arm.getWidth(), rect.getTop()));
		path.addSegment(top);


		// One builder serves all four corners; each arc runs from the end of one edge to the start
		// of the next.
		ArcBuilder segBuilder = new ArcBuilder();
		path.addArc(segBuilder.createArc(
				new Rectangle2(rect.getRight() - corner.getWidth(), rect.getTop(), corner.getWidth(), corner.getHeight()),
				new Vertex(rect.getRight() - arm.getWidth(), rect.getTop()),
				new Vertex(rect.getRight(), rect.getTop() + arm.getHeight())));

		LineSegment right = new LineSegment();
		right.getPoints().add(new Vertex(rect.getRight(), rect.getBottom() - arm.getHeight()));
		path.addSegment(right);

		path.addArc(segBuilder.createArc(
				new Rectangle2(rect.getRight() - corner.getWidth(), rect.getBottom() - corner.getHeight(), corner.getWidth(), corner.getHeight()),
				new Vertex(rect.getRight(), rect.getBottom() - arm.getHeight()),
				new Vertex(rect.getRight() - arm.getWidth(), rect.getBottom())));

		LineSegment bottom = new LineSegment();
		bottom.getPoints().add(new Vertex(rect.getLeft() + arm.getWidth(), rect.getBottom()));
		path.addSegment(bottom);

		path.addArc(segBuilder.createArc(
				new Rectangle2(rect.getLeft(), rect.getBottom() - corner.getHeight(), corner.getWidth(), corner.getHeight()),
				new Vertex(rect.getLeft() + arm.getWidth(), rect.getBottom()),
				new Vertex(rect.getLeft(), rect.getBottom() - arm.getHeight())));

		LineSegment vLine = new LineSegment();
		vLine.getPoints().add(new Vertex(rect.getLeft(), rect.getTop() + arm.getHeight()));
		path.addSegment(vLine);

		path.addArc(segBuilder.createArc(
				new Rectangle2(rect.getLeft(), rect.getTop(), corner.getWidth(), corner.getHeight()),
				new Vertex(rect.getLeft(), rect.getTop() + arm.getHeight()),
				new Vertex(rect.getLeft() + arm.getWidth(), rect.getTop())));

		return ops;
	}
}
