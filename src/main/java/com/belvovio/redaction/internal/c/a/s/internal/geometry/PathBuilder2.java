/*
 * Collects path segments for a shape of fixed size, mode and fill/stroke flags. toPath replays the
 * segments in insertion order into a new PathData, starting from the cursor and feeding each
 * segment the end point returned by the previous one. copy and clone return a builder with the
 * same settings, cursor, closed flag and a copy of every segment, while createEmpty keeps only the
 * settings and cursor. close only sets the flag that isClosed reports.
 */
package com.belvovio.redaction.internal.c.a.s.internal.geometry;

import com.belvovio.redaction.internal.codesets.Copyable;
import com.belvovio.redaction.internal.codesets.Collections.Generic.List;
import com.belvovio.redaction.internal.c.a.s.internal.runtime.NumericHelper;
import com.belvovio.redaction.internal.c.a.s.ms.System.Disposable;

import java.util.Iterator;

final class PathBuilder2 implements Copyable {
	private final double width;
	private final double height;
	private final int mode;
	private final boolean fill;
	private final boolean stroke;
	private final List<PathSegment> segments;
	private boolean closed;
	/**
	 * Start point for toPath. It is written only through setCursor and moveTo, never by adding
	 * segments.
	 */
	private PointD cursor = new PointD();

	public PathBuilder2(double w, double h, int mode, boolean fill, boolean stroke) {
		this.width = w;
		this.height = h;
		this.mode = mode;
		this.fill = fill;
		this.stroke = stroke;
		this.segments = new List<>();
		this.cursor = new PointD();
	}

	public final boolean isClosed() {
		return closed;
	}

	public final boolean isEmpty() {
		// Only added segments count, so a builder on which only moveTo was called still reports
		// empty.
		return 0 == segments.size();
	}

	public final void setCursor(PointD point) {
		point.copyTo(cursor);
	}

	public final void addArc(double x, double y, double wR, double hR) {
		addSegment(new ArcTransform(y, x, wR, hR));
	}

	public final void addCubic(PointD p1, PointD p2, PointD p3) {
		addSegment(new ThreePointBezierSegment(p1.copy(), p2.copy(), p3.copy()));
	}

	public final void addQuadratic(PointD p1, PointD p2) {
		addSegment(new CubicBezierSegment(p1.copy(), p2.copy()));
	}

	public final void addLine(double x, double y) {
		addSegment(new LineSegment(x, y));
	}

	// only repositions the start point; no segment is added
	public final void moveTo(double x, double y) {
		// moveTo does not record a move segment, so calling it again before any segment is added
		// simply replaces the start point.
		setCursor(new PointD(x, y));
	}

	public final void close() {
		closed = true;
	}

	final PathData toPath() {
		PathData path = new PathData(0);
		// point starts at the cursor, and after each segment it is overwritten with that segment's
		// returned end point. The cursor field itself is never changed here, so toPath can be
		// called again with the same result.
		PointD point = cursor.copy();

		// each segment continues from the end point of the previous one
		Iterator iterator = segments.getIterator();
		try {
			while (iterator.hasNext()) {
				PathSegment segment = (PathSegment) iterator.next();
				// The segment appends its output to path and returns its end point, which becomes
				// the start for the next segment. With no segments, path stays as new PathData(0)
				// was created.
				PointD newPoint = segment.computePoint(path, point.copy());
				newPoint.copyTo(point);
			}
		} finally {
			// Disposing the iterator in finally releases it even when a segment throws during
			// replay.
			if (NumericHelper.isInstanceOf(iterator, Disposable.class))
				((Disposable) iterator).dispose();
		}
		return path;
	}

	public final PathBuilder2 createEmpty() {
		// The new builder has no segments and closed left false; only the dimensions, mode, flags
		// and cursor carry over.
		PathBuilder2 result = new PathBuilder2(width, height, mode, fill, stroke);
		cursor.copyTo(result.cursor);
		return result;
	}

	public final PathBuilder2 copy() {
		PathBuilder2 result = createEmpty();
		// The result gets its own segment list, filled in the same order, so adding segments to
		// either builder afterwards does not affect the other's list.
		result.closed = closed;

		Iterator iterator = segments.getIterator();
		try {
			while (iterator.hasNext()) {
				PathSegment segment = (PathSegment) iterator.next();
				result.segments.addItem(segment.copy());
			}
		} finally {
			if (NumericHelper.isInstanceOf(iterator, Disposable.class))
				((Disposable) iterator).dispose();
		}
		return result;
	}

	private void addSegment(PathSegment segment) {
		segments.addItem(segment);
	}

	@Override
	public Object clone() {
		return copy();
	}
}
