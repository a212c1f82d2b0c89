/*
 * Flattens any java.awt Shape into two parallel arrays, one PointF per coordinate pair and one
 * type byte per point, using the path iterator's segment codes. The constructor walks the shape's
 * path iterator once, grows scratch arrays as needed, then trims them to the used length. Close
 * segments and marker indices are folded into the type bytes as flag bits. deepClone rebuilds both
 * arrays, so the copy shares no PointF objects with this path.
 */
package com.belvovio.redaction.internal.drawing.System.Drawing.Drawing2D;

import com.belvovio.redaction.internal.graphics.wmf.ms.System.DeepCloneable;
import com.belvovio.redaction.internal.graphics.wmf.ms.System.SystemArray;
import com.belvovio.redaction.internal.graphics.wmf.ms.System.Drawing.PointF;

import java.awt.Shape;
import java.awt.geom.AffineTransform;
import java.awt.geom.PathIterator;
import java.util.Arrays;
import java.util.HashSet;
import java.util.Set;

@SuppressWarnings("all")
public final class GraphicsPath2 implements DeepCloneable
{
	/**
	 * Holds one entry per control or end point; index i here pairs with index i in types.
	 */
	private PointF[] points;
	private byte[] types;
	
	public GraphicsPath2(){}
	public GraphicsPath2(Shape shape)
	{
		com.belvovio.redaction.internal.graphics.wmf.ms.core.System.Drawing.Drawing2D.GraphicsPath gp;
		// A core GraphicsPath supplies its own marker indices; any other shape is wrapped in a new
		// GraphicsPath with an empty marker set.
		Set<Integer> markers;
		if(shape instanceof com.belvovio.redaction.internal.graphics.wmf.ms.core.System.Drawing.Drawing2D.GraphicsPath)
		{
			gp = (com.belvovio.redaction.internal.graphics.wmf.ms.core.System.Drawing.Drawing2D.GraphicsPath)shape;
			markers = gp.getMarkers();
		}
		else
		{
			gp = new com.belvovio.redaction.internal.graphics.wmf.ms.core.System.Drawing.Drawing2D.GraphicsPath(shape);
			markers = new HashSet<Integer>();
		}
		// Scratch arrays start at 20 slots, and each growth adds the current length capped at 500,
		// so sizes run 20, 40, 80, 160, 320, 640, then 1140 and on by steps of 500.
		int probablySize = 20;
		int increment = 500;
		byte[] resultTypesArray = new byte[probablySize];
		float[] coords = new float[6];
		PointF[] pointFs = new PointF[probablySize];
		int j = 0, k = 0;
		for (PathIterator iterator = gp.getPathIterator((AffineTransform) null); !iterator.isDone(); iterator.next())
		{
			byte type = (byte) iterator.currentSegment(coords);

			// Growing before the switch leaves room for the largest segment, a cubic that writes
			// three type bytes and three points.
			if(j+3 >= resultTypesArray.length)
			{
				int inc = resultTypesArray.length;
				if(inc > increment) inc = increment;
				resultTypesArray = Arrays.copyOf(resultTypesArray, resultTypesArray.length + inc);
			}
			if(k+6 >= pointFs.length)
			{
				int inc = pointFs.length;
				if(inc > increment) inc = increment;
				pointFs = Arrays.copyOf(pointFs, pointFs.length + inc);
			}
			
			// Each case writes as many type bytes as points, so j and k advance together and stay
			// equal; for example, a quad adds two of each, both tagged 2.
			switch (type)
			{
				case 0://PathIterator.SEG_MOVETO:
					resultTypesArray[j++] = type;
					pointFs[k++] = new PointF(coords[0], coords[1]);
					break;
				case 1://PathIterator.SEG_LINETO:
					resultTypesArray[j++] = type;
					pointFs[k++] = new PointF(coords[0], coords[1]);
					break;
				case 2://PathIterator.SEG_QUADTO:
					resultTypesArray[j++] = type;
					resultTypesArray[j++] = type;
					pointFs[k++] = new PointF(coords[0], coords[1]);
					pointFs[k++] = new PointF(coords[2], coords[3]);
					break;
				case 3://PathIterator.SEG_CUBICTO:
					resultTypesArray[j++] = type;
					resultTypesArray[j++] = type;
					resultTypesArray[j++] = type;
					pointFs[k++] = new PointF(coords[0], coords[1]);
					pointFs[k++] = new PointF(coords[2], coords[3]);
					pointFs[k++] = new PointF(coords[4], coords[5]);
					break;
				// Close adds no point and sets bit 0x80 on the previous type byte, so moveto,
				// lineto, close gives types 0 and 0x81 with two points.
				case 4://PathIterator.SEG_CLOSE:
					resultTypesArray[j - 1] |= 0x80;
					break;
				// Any other segment code is skipped.
				default:
					break;
			}
		}

		// Each marker index gets bit 0x20 on its type byte, with the index taken as a position in
		// the type array.
		for (Integer i : markers)
			resultTypesArray[i] |= 0x20;
		
		// Trimming to j and k drops the unused growth slots.
		setTypes(Arrays.copyOf(resultTypesArray, j));
		setPoints(Arrays.copyOf(pointFs, k));
	}
	
	public PointF[] getPoints() {
		return points;
	}
	public void setPoints(PointF[] points) {
		this.points = points;
	}
	public byte[] getTypes() {
		return types;
	}
	public void setTypes(byte[] types) {
		this.types = types;
	}
	
	@Override public Object deepClone()
	{
		GraphicsPath2 copy = new GraphicsPath2();
		// Null arrays give a copy with both arrays null, and empty arrays give fresh empty arrays;
		// otherwise the types go into a new array through SystemArray.copy and each point is
		// rebuilt from its coordinates.
		if(types == null || points == null) return copy;
		if(types.length == 0 || points.length == 0)
		{
			copy.setPoints(new PointF[0]);
			copy.setTypes(new byte[0]);
			return copy;
		}
		byte[] typesCopy = new byte[types.length];
		SystemArray.copy(SystemArray.wrap(types), 0, SystemArray.wrap(typesCopy), 0, types.length);
		PointF[] pointsCopy = new PointF[points.length];
		for(int i = 0; i < points.length; i++)
			pointsCopy[i] = new PointF(points[i].getX(), points[i].getY());
		copy.setPoints(pointsCopy);
		copy.setTypes(typesCopy);
		return copy;
	}
}
