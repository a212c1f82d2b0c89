package com.belvovio.redaction.internal.drawing.ms.core.System.Drawing.Drawing2D;

import com.belvovio.redaction.internal.drawing.shared.ms.lang.Ref2;
import com.belvovio.redaction.internal.drawing.shared.ms.System.ArgumentException;
import com.belvovio.redaction.internal.drawing.shared.ms.System.Disposable;
import com.belvovio.redaction.internal.drawing.shared.ms.System.Drawing.Drawing2D.Matrix;
import com.belvovio.redaction.internal.drawing.shared.ms.System.Drawing.FloatRectangle;
import com.belvovio.redaction.internal.drawing.shared.ms.System.Drawing.PointF;
import com.belvovio.redaction.internal.drawing.shared.ms.System.Drawing.Pen;

import java.awt.Shape;
import java.awt.geom.AffineTransform;
import java.awt.geom.GeneralPath;
import java.awt.geom.PathIterator;
import java.awt.geom.Rectangle2D;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashSet;
import java.util.List;

/// <summary>
/// Represents a series of connected lines and curves.
/// </summary>
public class GraphicsPath extends PathShape implements Disposable, Shape, Cloneable
{
	/**
	 * Indices into the array from getPointTypes(), one entry per point. Each one gets the 0x20
	 * flag there. reset() clears the set.
	 */
	HashSet<Integer> markers;

	public GraphicsPath()
	{
		markers = new HashSet<Integer>();
	}

	public GraphicsPath(GeneralPath path)
	{
		// The given GeneralPath is wrapped, not copied, so convertQuads() below rewrites the
		// caller's path.
		super(path);
		// This must be set before convertQuads(), because that can call reset(), which clears
		// markers.
		markers = new HashSet<Integer>();
		convertQuads();
	}

	public GraphicsPath(Shape shape)
	{
		super(shape);
		markers = new HashSet<Integer>();
		if (shape instanceof GraphicsPath)
			markers = new HashSet<Integer>(((GraphicsPath) shape).markers);
		// Quadratic segments are turned into cubics, so the path holds only line, cubic and close
		// segments.
		convertQuads();
	}

	public byte[] getPointTypes()
	{
		// Builds one type byte per point, parallel to the pairs from getPoints(). A quad writes
		// its type twice and a cubic three times. The array grows by its own length, capped at 500
		// per step: 20, 40, 80 … 640, 1140.
		byte[] res = new byte[20];
		int n = 0;

		PathIterator it = getPathIterator(null);
		while (!it.isDone())
		{
			byte type = (byte) it.currentSegment(new float[6]);

			// Leaves room for the three bytes of a cubic.
			if (n + 3 >= res.length)
			{
				int maxStep = res.length;
				if (maxStep > 500)
					maxStep = 500;
				res = Arrays.copyOf(res, res.length + maxStep);
			}

			switch (type)
			{
				case 0:
				case 1:
					res[n++] = type;
					break;
				case 2:
					res[n++] = type;
					res[n++] = type;
					break;
				case 3:
					res[n++] = type;
					res[n++] = type;
					res[n++] = type;
					break;
				case 4:
					// 0x80 PathPointTypeCloseSubpath
					res[n - 1] |= (byte) -128;
					break;
			}
			it.next();
		}

		for (Integer index : markers)
			res[index] |= (byte) 32; // PathPointTypePathMarker

		return Arrays.copyOf(res, n);
	}

	public void roundCoordinates()
	{
		List<Byte> types = new ArrayList<Byte>();
		// Points and types are read before reset() empties the path.
		float[] points = getPoints();

		PathIterator it = getPathIterator(null);
		while (!it.isDone())
		{
			types.add((byte) it.currentSegment(new float[6]));
			it.next();
		}

		reset();

		int j = 0;
		for (int i = 0; i < types.size(); i++)
		{
			switch (types.get(i))
			{
				case 0: // moveTo
					// Math.round(float) returns an int, which is widened back to float.
					moveTo(Math.round(points[j++]), Math.round(points[j++]));
					break;
				case 1: // lineTo
					lineTo(Math.round(points[j++]), Math.round(points[j++]));
					break;
				case 2:
					quadTo(Math.round(points[j++]), Math.round(points[j++]), Math.round(points[j++]), Math.round(points[j++]));
					break;
				case 3: //curveTo
					curveTo(Math.round(points[j++]), Math.round(points[j++]), Math.round(points[j++]), Math.round(points[j++]), Math.round(points[j++]), Math.round(points[j++]));
					break;
				case 4: // closePath
					closePath();
					break;
			}
		}
	}

	public float[] getPoints()
	{
		// Returns the points in the path.
		float[] coord = new float[6];
		// Close segments add no coordinates, so the array stays aligned with the points that
		// countPoints() counts.
		float[] points = new float[20];
		int n = 0;

		PathIterator it = getPathIterator(null);
		while (!it.isDone())
		{
			byte coords = (byte) it.currentSegment(coord);

			// Leaves room for the six floats of a cubic.
			if (n + 6 >= points.length)
			{
				int maxStep = points.length;
				if (maxStep > 500)
					maxStep = 500;
				points = Arrays.copyOf(points, points.length + maxStep);
			}

			switch (coords)
			{
				case 0: // moveTo
					points[n++] = coord[0];
					points[n++] = coord[1];
					break;
				case 1: // lineTo
					points[n++] = coord[0];
					points[n++] = coord[1];
					break;
				case 2: // quadTo
					points[n++] = coord[0];
					points[n++] = coord[1];
					points[n++] = coord[2];
					points[n++] = coord[3];
					break;
				case 3: // curveTo
					points[n++] = coord[0];
					points[n++] = coord[1];
					points[n++] = coord[2];
					points[n++] = coord[3];
					points[n++] = coord[4];
					points[n++] = coord[5];
					break;
			}
			it.next();
		}

		return Arrays.copyOf(points, n);
	}

	public int countPoints()
	{
		// Counts the points in the path.
		float[] coord = new float[6];
		// Gives the same value as getPoints().length / 2 without building the array.
		int n = 0;

		PathIterator it = getPathIterator(null);
		while (!it.isDone())
		{
			byte coords = (byte) it.currentSegment(coord);

			switch (coords)
			{
				case 0: // moveTo
					n++;
					break;
				case 1: // lineTo
					n++;
					break;
				case 2: // quadTo
					n += 2;
					break;
				case 3: // curveTo
					n += 3;
					break;
			}
			it.next();
		}

		return n;
	}
	
	/// <summary>
	/// Returns the number of elements in the points array.
	/// </summary>
	public int getCoordinateCount()
	{
		return getPoints().length;
	}
	
	/// <summary>
	/// Indicates whether the current figure is closed.
	/// </summary>
	public boolean isClosed()
	{
		byte last = -1;

		PathIterator it = getPathIterator(null);
		while (!it.isDone())
		{
			byte coords = (byte) it.currentSegment(new float[6]);
			last = coords;
			it.next();
		}

		// An empty path counts as closed, so appendShape() then does not connect.
		if (last == -1)
			return true;
		else
			return (last == 4);
	}
	
	/// <summary>
	/// Returns the number of points (coordinate pairs) in the points array.
	/// </summary>
	public int getPointPairCount()
	{
		return getCoordinateCount() / 2;
	}
	
	public void appendShape(Shape shape)
	{
		// The new shape joins the current figure only while that figure is open.
		append(shape, !isClosed());
	}

	@Override
	public void append(Shape s, boolean connect)
	{
		super.append(s, connect);
		// Keeps the path free of quadratic segments after any append.
		convertQuads();
	}

	@Override
	public Object deepClone()
	{
		// Goes through the Shape constructor, so the markers are copied.
		return new GraphicsPath(this);
	}
	
	/**
	 * Splits the cubic at t = 0.5 until each piece is flat, then appends each piece's end point to
	 * res in order. flatness is compared with squared lengths. With 25, a piece counts as flat
	 * only when its chord and both control points lie within 5 of its start. It returns false at
	 * depth 15, and that result goes up to the caller.
	 */
	static boolean subdivide(float x0, float y0, float x1, float y1, float x2, float y2, float x3, float y3, float flatness, int level, List<PointF> res)
	{
		boolean flat = true;
		boolean outside = false;

		int infinity_level = 15;

		float x03 = x3 - x0;
		float y03 = y3 - y0;
		float x01 = x1 - x0;
		float y01 = y1 - y0;
		float x02 = x2 - x0;
		float y02 = y2 - y0;
		float x32 = x3 - x2;
		float y32 = y3 - y2;

		float fl2 = flatness;
		float len2 = x03 * x03 + y03 * y03;
		if (len2 < fl2)
			flat = (x01 * x01 + y01 * y01 < fl2 && x02 * x02 + y02 * y02 < fl2);
		else
		{
			float flatlim = fl2 * len2;
			float ip1 = x01 * x03 + y01 * y03;
			float ip2 = x02 * x03 + y02 * y03;
			float ip3 = x32 * x03 + y32 * y03;

			float l1Sq = y01 * x03 - x01 * y03;
			float l2Sq = y02 * x03 - x02 * y03;

			// A chord of at least sqrt(flatness) is never accepted as flat, so it is split.
			flat = false;

			if (l1Sq * l1Sq > flatlim)
				outside = true;
			else if (l2Sq * l2Sq > flatlim)
				outside = true;
			else if (ip1 < 0f && ip1 * ip1 > flatlim)
				outside = true;
			else if (ip3 < 0f && ip3 * ip3 > flatlim)
				outside = true;
			else if (ip1 >= ip2)
				outside = true;
		}

		if (flat)
		{
			// Only the end point is added; the start point was already emitted by the caller.
			res.add(new PointF(x3, y3));
			return true;
		}

		if (level >= infinity_level)
			return false;

		// Now subdivide
		float x01h = (x0 + x1) * 0.5f;
		float y01h = (y0 + y1) * 0.5f;

		float x02h = (x0 + 2f * x1 + x2) * 0.25f;
		float y02h = (y0 + 2f * y1 + y2) * 0.25f;

		float x03h = (x1 + 2f * x2 + x3) * 0.25f;
		float y03h = (y1 + 2f * y2 + y3) * 0.25f;

		float x12h = (x2 + x3) * 0.5f;
		float y12h = (y2 + y3) * 0.5f;

		// This is the curve point at t = 0.5. For x = 0, 0, 4, 4: x02h = 1, x03h = 3, xm = 2.
		float xm = (x02h + x03h) * 0.5f;
		float ym = (y02h + y03h) * 0.5f;

		// The left half goes first, so points come out in path order.
		if (!subdivide(x0, y0, x01h, y01h, x02h, y02h, xm, ym, flatness, level + 1, res))
			return false;
		if (!subdivide(xm, ym, x03h, y03h, x12h, y12h, x3, y3, flatness, level + 1, res))
			return false;

		return true;
	}

	private static boolean flattenSegment(float[] coord, int pos, float flatness, List<PointF> pointTypes, List<Byte> types)
	{
		// pos is the first control point. The start point is pos-1 and the end point pos+2; all of
		// them must be within the point count.
		if (pos <= 0 || pos + 2 >= coord.length / 2)
			return false;

		PointF p1 = new PointF(coord[(pos - 1) * 2], coord[(pos - 1) * 2 + 1]);
		PointF p2 = new PointF(coord[pos * 2], coord[pos * 2 + 1]);
		PointF p3 = new PointF(coord[(pos + 1) * 2], coord[(pos + 1) * 2 + 1]);
		PointF p4 = new PointF(coord[(pos + 2) * 2], coord[(pos + 2) * 2 + 1]);

		List<PointF> res = new ArrayList<PointF>();

		if (!subdivide(p1.getX(), p1.getY(), p2.getX(), p2.getY(), p3.getX(), p3.getY(), p4.getX(), p4.getY(), flatness, 0, res))
		{
			res.clear();
			return false;
		}

		if (res.size() > 0)
		{
			pointTypes.add(res.get(0));
			types.add((byte) 1);
		}

		for (int i = 1; i < res.size(); i++)
		{
			pointTypes.add(res.get(i));
			types.add((byte) 1); // LineToPoint = 1;
		}

		res.clear();
		return true;
	}

	/**
	 * Converts each curve in this GraphicsPath into a sequence of connected line segments.
	 * @param matrix - if not null, the path is first replaced by its bounding rectangle transformed by this matrix
	 * @param flatness - the maximum error allowed when converting curves to line segments
	 * @return always <strong>true</strong>.
	 */
	public boolean flatten(Matrix matrix, float flatness)
	{                    	
		List<PointF> pointTypes = new ArrayList<PointF>();
		List<Byte> types = new ArrayList<Byte>();

		if (matrix != null)
		{
			Rectangle2D bounds = getBounds2D();
			reset();
			appendShape(matrix.getTransform().createTransformedShape(bounds));
		}

		if (!hasCurves())
			return true;

		// A negative flatness is treated as its magnitude.
		float correction = Math.abs(flatness);

		float[] coord = getPoints();
		byte[] coordTypes = getPointTypes();

		for (int i = 0; i < coord.length / 2; i++)
		{
			PointF p = new PointF(coord[i * 2], coord[i * 2 + 1]);
			byte pointType = coordTypes[i];       	
			// Tests the cubic bits only. Close (0x80) and marker (0x20) flags do not hide a curve
			// point.
			if ((pointType & 3/*CurveToPoint*/) == 3/*CurveToPoint*/)                    
			{
				if (!flattenSegment(coord, i, correction, pointTypes, types))
				{

					// If any curve fails, the whole path becomes one degenerate figure of four
					// points at the origin.
					p = new PointF(0,0);
					pointTypes = new ArrayList<PointF>();
					types = new ArrayList<Byte>();
					pointTypes.add(p); types.add((byte) 0/*MoveToPoint*/);
					pointTypes.add(p); types.add((byte) 1/*LineToPoint*/);
					pointTypes.add(p); types.add((byte) 1/*LineToPoint*/);
					pointTypes.add(p); types.add((byte) 1/*LineToPoint*/);
					break;
				}
				// Keeps the close flag of the cubic's end point on the last line.
				if ((coordTypes[i + 2] & 0x80) != 0)
					types.set(types.size() - 1, (byte) 0x81);
				// Skips the other two points of the cubic, which flattenSegment() already used.
				i += 2;                        
			}
			else
			{
				pointTypes.add(p);
				types.add(pointType);
			}
		}

		this.reset();

		for (int i = 0; i < types.size(); i++)
		{
			// Masks to unsigned because the close flag makes the byte negative, e.g. 0x81 reads as
			// -127. Any flag combination not listed, such as 0x20, throws.
			int type = types.get(i) & 0xff;
			switch (type)
			{
				case 0: // moveTo
					moveTo(pointTypes.get(i).getX(), pointTypes.get(i).getY());
					break;
				case 1: // lineTo
				case 0x21: // marker & line
					lineTo(pointTypes.get(i).getX(), pointTypes.get(i).getY());
					break;
				case 4: // closePath
					closePath();
					break;
				case 0x81: // closePath & line
					lineTo(pointTypes.get(i).getX(), pointTypes.get(i).getY());
					closePath();
					break;
				case 0xA1:
					lineTo(pointTypes.get(i).getX(), pointTypes.get(i).getY());
					closePath();
					break;
				default:
					throw new IllegalStateException("Invalid path point type=" + type);
			}
		}
		return true;
	}
	
	/// <summary>
	/// Determines whether this path has curves.
	/// </summary>
	public boolean hasCurves()
	{
		PathIterator it = getPathIterator(null);
		while (!it.isDone())
		{
			byte coords = (byte) it.currentSegment(new float[6]);
			if (coords == 3)
				return true;
			it.next();
		}

		return false;
	}
	
	/// <summary>
	/// Computes a bounding rectangle for this <see cref="T:System.Drawing.Drawing2D.GraphicsPath"/> object.
	/// </summary>
	/// <param name="bounds">A rectangle to receive the computed rectangle.</param>
	/// <param name="matrix">An optional transformation matrix.</param>
	/// <param name="pen">An optional pen to use as a corrective value.</param>
	/// <returns>
	/// Returns false if <i>bounds</i> holds no rectangle; otherwise true.
	/// </returns>
	public boolean computeBounds(Ref2<FloatRectangle> bounds, Matrix matrix, Pen pen)
	{
		// The caller must supply a rectangle; it is filled in place.
		FloatRectangle s = bounds.value;

		if (s == null)
			return false;

		PathIterator it = getPathIterator(null);            
		if (it.isDone())
			// If the GraphicsPath object is empty or if it does not contain any points, then the X, Y, Width and Height properties of the rectange are all set to zero.
		{
			s.setX(0f);
			s.setY(0f);
			s.setWidth(0f);
			s.setHeight(0f);
			return true;
		}

		// Works on a clone with flatness 25, so this path is left unchanged.
		GraphicsPath gp = (GraphicsPath) deepClone();
		if (gp.flatten(matrix, 25))
		{
			float[] points = gp.getPoints();
			PointF p0 = new PointF(points[0], points[1]);
			s.setX(p0.getX());
			s.setY(p0.getY());

			if (gp.getPointPairCount() == 1)
			{
				s.setWidth(0f);
				s.setHeight(0f);
				return true;
			}
			// Until the subtraction below, width and height hold the maximum x and y.
			s.setWidth(p0.getX());
			s.setHeight(p0.getY());

			for (int i = 1; i < points.length / 2; i++)
			{
				p0 = new PointF(points[i * 2], points[i * 2 + 1]);

				if (p0.getX() < s.getX())
					s.setX(p0.getX());

				if (p0.getY() < s.getY())
					s.setY(p0.getY());

				if (p0.getX() > s.getWidth())
					s.setWidth(p0.getX());

				if (p0.getY() > s.getHeight())
					s.setHeight(p0.getY());
			}       		  

			// For points (2,3) and (7,1): x = 2, y = 1, width = 5, height = 2.
			s.setWidth(s.getWidth() - s.getX());
			s.setHeight(s.getHeight() - s.getY());

			if (pen != null)
			{
				// Widths below 1 count as 1. The box grows by half the width on each side; a pen
				// of 4 moves x back by 2 and adds 4 to width.
				float penWidth = pen.getWidth();
				if (penWidth < 1f)
					penWidth = 1f;
				float halfWidth = penWidth / 2f;
				s.setX(s.getX() - halfWidth);
				s.setY(s.getY() - halfWidth);
				s.setWidth(s.getWidth() + penWidth);
				s.setHeight(s.getHeight() + penWidth);
			}
		}
		return true;
	}
	
	@Override
	public PathIterator getPathIterator(AffineTransform at, double flatness)
	{
		return new FlatteningIterator(getPathIterator(at), flatness);
	}
	
	/**
	 * Clears the path data and the markers and sets the fill mode to alternate.
	 */
	@Override
	public void reset()
	{
		super.reset();
		// Winding rule 0 is PathIterator.WIND_EVEN_ODD.
		setWindingRule(normalizeWindingRule(0));
		markers.clear();
	}
	
	public static int normalizeWindingRule(int value)
	{
		if (value == 0)
			return 0;
		else if (value == 1)
			return 1;
		
		return value;
	}
	
	@Override
	public Shape createTransformedShape(AffineTransform at)
	{
		// Creates a new shape that represents the specified path object transformed by the specified AffineTransform object.
		GraphicsPath gp = (GraphicsPath) deepClone();
		if (at != null)
			gp.transform(at);
		
		return gp;
	}
	
	/**
	 * Marks the end of a figure in this <see cref="T:System.Drawing.Drawing2D.GraphicsPath"/>.
	 */
	public void markEnd()
	{
		int count = countPoints();
		// The count is 1-based, so with 5 points the marker lands on index 4.
		markPoint(count);
	}
	
	public void markPoint(int index)
	{
		// An index of zero or below is ignored.
		if (index > 0)
			markers.add(index - 1);
	}
	
	/**
	 * Closes every open figure in this <see cref="T:System.Drawing.Drawing2D.GraphicsPath"/> that is followed by another
	 * figure, by closing it before the next figure starts.
	 */
	public void closeOpenSubpaths()
	{
		float[] points = getPoints();
		List<Byte> types = new ArrayList<Byte>();

		PathIterator it = getPathIterator(null);
		while (!it.isDone())
		{
			byte coords = (byte) it.currentSegment(new float[6]);
			types.add(coords);
			it.next();
		}

		for (int i = 1; i < types.size(); i++)
		{
			if (types.get(i) == 0 && types.get(i - 1) != 4) /*CloseSubpath*/
				types.add(i, (byte) 4);
		}

		// Closing adds no points, so the markers stay valid; super.reset() keeps them and the
		// fill mode.
		super.reset();

		int j = 0;
		for (int i = 0; i < types.size(); i++)
		{
			switch (types.get(i))
			{
				case 0: // moveTo
					moveTo(points[j++], points[j++]);
					break;
				case 1: // lineTo
					lineTo(points[j++], points[j++]);
					break;
				case 2: // quadTo
					quadTo(points[j++], points[j++], points[j++], points[j++]);
					break;
				case 3: // curveTo
					curveTo(points[j++], points[j++], points[j++], points[j++], points[j++], points[j++]);
					break;
				case 4: // closePath
					closePath();
					break;
			}
		}
	}
	
	/**
	 * Reverses the order of points in this GraphicsPath object.
	 */
	public void reverse()
	{
		float[] points = getPoints();
		// Swaps point pairs from both ends. With 8 floats, pairs 0/1 and 6/7 swap, then 2/3 and
		// 4/5. With 6 floats, the middle pair swaps with itself.
		for (int i = 0, j = points.length / 2; i < j;)
		{
			// Swap the point at i with its mirror counted from the end
			int i2i = i++, i2i1 = i++, j2i = points.length - i, j2i1 = j2i + 1;
			float t = points[i2i];
			float t2 = points[i2i1];
			points[i2i] = points[j2i];
			points[i2i1] = points[j2i1];
			points[j2i] = t;
			points[j2i1] = t2;
		}

		byte[] coordTypes = getPointTypes();
		List<Byte> types = new ArrayList<Byte>();

		PathIterator it = getPathIterator(null);
		while (!it.isDone())
		{
			byte coords = (byte) it.currentSegment(new float[6]);
			types.add(coords);
			it.next();
		}

		// super.reset() keeps the markers; this.reset() would clear them.
		super.reset();
		List<Byte> newTypes = new ArrayList<Byte>(types.size());

		boolean started = false;
		boolean closed = false;

		// Walking backwards, a close starts the reversed figure as a moveTo, and the original
		// moveTo becomes its close.
		for (int i = types.size() - 1; i >= 0; i--)
		{
			byte curPointType = (byte) types.get(i);

			if (curPointType == 4) //CloseSubpath
			{
				newTypes.add((byte) 0); //MoveToPoint
				closed = true;
				started = true;
			}
			else if (curPointType == 1/*PointType.PathTypeLine*/ ||
					curPointType == 3/*PointType.PathTypeBezier3*/ ||
					curPointType == 2/*PointType.PathTypeBezier*/)
			{
				if (!started)
				{
					newTypes.add((byte) 0); //MoveToPoint
					started = true;
				}
				newTypes.add((byte) curPointType);
			}
			else if (curPointType == 0) //MoveToPoint
			{
				if (closed)
				{
					newTypes.add((byte) 4); //CloseSubpath                        
					started = false;
					closed = false;
				}
				else if (!started)
					newTypes.add((byte) (0/*PathPointTypeStart*/));
				else
					started = false;
			}
		}

		int j = 0;
		for (int i = 0; i < newTypes.size(); i++)
		{
			switch (newTypes.get(i))
			{
				case 0: // moveTo
					moveTo(points[j++], points[j++]);
					break;
				case 1: // lineTo
					lineTo(points[j++], points[j++]);
					break;
				case 2: // quadTo
					quadTo(points[j++], points[j++], points[j++], points[j++]);
					break;
				case 3: // curveTo
					curveTo(points[j++], points[j++], points[j++], points[j++], points[j++], points[j++]);
					break;
				case 4: // closePath
					closePath();
					break;
			}
		}

		// Mirror markers
		HashSet<Integer> newMarkers = new HashSet<Integer>();
		for (Integer i : markers)
		{
			// With 6 point types, a marker at 1 moves to 3. Results at index 0 or below are
			// dropped.
			int m = coordTypes.length - 1 - (i + 1);
			if (m <= coordTypes.length - 1 && m > 0)
				newMarkers.add(m);
		}
		markers = newMarkers;
	}
	
	/// <summary>
	/// Gets the last point of the last figure in this <see cref="T:System.Drawing.Drawing2D.GraphicsPath"/> object
	/// </summary>
	/// <returns>A PointF structure that represents the last point.</returns>
	public PointF getLastPoint()
	{
		float[] points = getPoints();
		if (points.length == 0)
			throw new ArgumentException("Invalid parameter used.");
		// Close segments add no coordinates, so the last pair is the last point.
		return new PointF(points[points.length - 2], points[points.length - 1]);
	}
	
	private void convertQuads()
	{
		List<Byte> types = new ArrayList<Byte>();

		boolean bNoQuad = true;
		PathIterator it = getPathIterator(null);
		while (!it.isDone())
		{
			byte coords = (byte) it.currentSegment(new float[6]);
			types.add(coords);
			if (coords == 2/*Bezier*/)
				bNoQuad = false;
			it.next();
		}
		if (bNoQuad)
			return;

		float[] points = getPoints();
		int windingRule = it.getWindingRule();
		this.reset();
		setWindingRule(windingRule);

		int j = 0;
		for (int i = 0; i < types.size(); i++)
		{
			switch (types.get(i))
			{
				case 0: // moveTo
					moveTo(points[j++], points[j++]);
					break;
				case 1: // lineTo
					lineTo(points[j++], points[j++]);
					break;

				case 2: // quadTo
					// The quad's start point is the last pair already read.
					float fx = points[j - 2];
					float fy = points[j - 1];

					// Cubic controls are P0 + 2/3(Q - P0) and P2 + 2/3(Q - P2). For P0 = (0,0), Q
					// = (3,3), P2 = (6,0) they are (2,2) and (4,2).
					float cx1 = fx + 0.6666667f * (points[j++] - fx);
					float cy1 = fy + 0.6666667f * (points[j++] - fy);

					// 2P1/3 + P2/3, 
					float x2 = points[j++];
					float y2 = points[j++];
					float cx2 = cx1 + 0.33333334f * (x2 - fx);
					float cy2 = cy1 + 0.33333334f * (y2 - fy);
					curveTo(cx1, cy1, cx2, cy2, x2, y2);
					break;

				case 3: // curveTo
					curveTo(points[j++], points[j++], points[j++], points[j++], points[j++], points[j++]);
					break;
				case 4: // closePath
					closePath();
					break;
			}
		}
	}

	/**
	 * Returns the indices of the points that carry the path marker flag.
	 */
	public HashSet<Integer> getMarkers()
	{
		// Returns the live set, so changes to it change this path's markers.
		return markers;
	}
}
