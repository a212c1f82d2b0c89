/*
 * Turns drawing calls into metafile records appended to a MetafileImage instead of painting
 * pixels. The public draw and fill methods truncate coordinates to ints and pass them to private
 * record helpers. Those helpers append a pen or brush record, then place the shape records between
 * a RestoreDCRecord and a DeleteObjectRecord keyed by a running depth counter; brush fills also
 * write fill-mode and background-color records. An AffineTransform mirrors every
 * SetWindowOriginRecord and ScaleRecord written, and a unit value rescales image source
 * rectangles. Many Graphics options throw NotSupportedException or are silently ignored.
 */
package com.belvovio.redaction.internal.graphics.wmf.ms.System.Drawing;

import com.belvovio.redaction.internal.graphics.wmf.ms.System.ArgumentException;
import com.belvovio.redaction.internal.graphics.wmf.ms.System.ArgumentNullException;
import com.belvovio.redaction.internal.graphics.wmf.ms.System.NotImplementedException;
import com.belvovio.redaction.internal.graphics.wmf.ms.System.NotSupportedException;
import com.belvovio.redaction.internal.graphics.wmf.ms.System.Collections.Generic.List;
import com.belvovio.redaction.internal.graphics.wmf.ms.System.Drawing.Drawing2D.GraphicsPath;
import com.belvovio.redaction.internal.graphics.wmf.ms.System.Drawing.Drawing2D.GraphicsState;
import com.belvovio.redaction.internal.graphics.wmf.ms.System.Drawing.Drawing2D.Matrix;
import com.belvovio.redaction.internal.graphics.wmf.ms.System.Drawing.Imaging.MetafileImage;
import com.belvovio.redaction.internal.graphics.wmf.ms.core.System.Drawing.UnitConverter;
import com.belvovio.redaction.internal.graphics.wmf.ms.core.System.Drawing.Imaging.Metafiles.ArcRecord;
import com.belvovio.redaction.internal.graphics.wmf.ms.core.System.Drawing.Imaging.Metafiles.BitmapWrapper;
import com.belvovio.redaction.internal.graphics.wmf.ms.core.System.Drawing.Imaging.Metafiles.BrushInfo;
import com.belvovio.redaction.internal.graphics.wmf.ms.core.System.Drawing.Imaging.Metafiles.BrushRecord;
import com.belvovio.redaction.internal.graphics.wmf.ms.core.System.Drawing.Imaging.Metafiles.CreatePenRecord;
import com.belvovio.redaction.internal.graphics.wmf.ms.core.System.Drawing.Imaging.Metafiles.DeleteObjectRecord;
import com.belvovio.redaction.internal.graphics.wmf.ms.core.System.Drawing.Imaging.Metafiles.EllipseRecord;
import com.belvovio.redaction.internal.graphics.wmf.ms.core.System.Drawing.Imaging.Metafiles.LineToRecord;
import com.belvovio.redaction.internal.graphics.wmf.ms.core.System.Drawing.Imaging.Metafiles.MoveToRecord;
import com.belvovio.redaction.internal.graphics.wmf.ms.core.System.Drawing.Imaging.Metafiles.SetWindowOriginRecord;
import com.belvovio.redaction.internal.graphics.wmf.ms.core.System.Drawing.Imaging.Metafiles.PolygonRecord;
import com.belvovio.redaction.internal.graphics.wmf.ms.core.System.Drawing.Imaging.Metafiles.PolylineRecord;
import com.belvovio.redaction.internal.graphics.wmf.ms.core.System.Drawing.Imaging.Metafiles.RectangleRecord;
import com.belvovio.redaction.internal.graphics.wmf.ms.core.System.Drawing.Imaging.Metafiles.ScaleRecord;
import com.belvovio.redaction.internal.graphics.wmf.ms.core.System.Drawing.Imaging.Metafiles.RestoreDCRecord;
import com.belvovio.redaction.internal.graphics.wmf.ms.core.System.Drawing.Imaging.Metafiles.BackgroundColorRecord;
import com.belvovio.redaction.internal.graphics.wmf.ms.core.System.Drawing.Imaging.Metafiles.FillModeRecord;
import com.belvovio.redaction.internal.graphics.wmf.ms.core.System.Drawing.Imaging.Metafiles.CompositingModeRecord;
import com.belvovio.redaction.internal.graphics.wmf.ms.core.System.Drawing.Imaging.Metafiles.DrawImageRecord;

import java.awt.Color;
import java.awt.Graphics2D;
import java.awt.Point;
import java.awt.Rectangle;
import java.awt.Shape;
import java.awt.geom.AffineTransform;
import java.awt.image.BufferedImage;

/**
 * Package-private Graphics implementation whose output is the record list of the wrapped
 * MetafileImage.
 */
class WmfGraphics extends Graphics {

    /**
     * Receives every record; nothing is drawn anywhere else.
     */
    private MetafileImage metafile;

    /**
     * Holds 0 or 1, and is set only through setInterpolationMode.
     */
    private int compositingMode;

    /**
     * Tracks the translations and scales already written as records, so resetTransform can write
     * the inverse.
     */
    private AffineTransform transform;

    /**
     * Unit value read by drawImage as the target unit for source rectangles; it is exposed through
     * get/setTextContrast.
     */
    private int pageUnit;

    /**
     * Seeded in the constructor with one rectangle covering the whole metafile.
     */
    private List<IntRectangle> clipRegions;

    /**
     * Incremented by pushState and decremented by popState, so each bracket's opening and closing
     * records carry the same number.
     */
    private int saveDepth;
    private int pendingIndex;
    /**
     * Last color set by setPenColor; resetColor puts it back to white, and applyColor writes it
     * out as a brush.
     */
    private Color brushColor;

    public WmfGraphics(MetafileImage metafile) {
        // Default unit, compared with the destResolution argument of drawImage.
        pageUnit = 2;
        compositingMode = 0;
        transform = new AffineTransform();
        clipRegions = new List<IntRectangle>();
        pendingIndex = -1;
        brushColor = Color.WHITE;
        this.metafile = metafile;
        // Clip bounds start as the full metafile size, anchored at the origin.
        clipRegions.add(new IntRectangle(0, 0, metafile.getWidth(), metafile.getHeight()));
    }

    @Override
    public void dispose() {

    }

    @Override
    public void drawArc(Pen pen, float x, float y, float width, float height, float start, float sweep) {
        // Float bounds and angles are truncated to ints before the arc endpoints are computed.
        recordPie(new CreatePenRecord(pen), (int) x, (int) y, (int) width, (int) height, (int) start, (int) sweep);
    }

    @Override
    public void drawBeziers(Pen pen, IntPoint[] points) {
        // Points go through GraphicsPath.addCurve with tension 0.5, the same route drawCurve
        // takes.
        drawCurve(pen, points, 0.5f);
    }

    @Override
    public void drawCurve(Pen pen, PointF[] points) {
        // Default tension of 0.5; the curve is flattened later into a polyline.
        drawCurve(pen, points, 0.5f);
    }

    @Override
    public FloatSize createFont(String text, Font font) {
        throw new NotSupportedException("Operation is not supported by WMF");
    }

    @Override
    public void resetTransform() {
        // The window origin record carries the negated current translation, truncated to ints.
        metafile.addRecord(new SetWindowOriginRecord((int) -transform.getTranslateX(), (int) -transform.getTranslateY()));
        // Keeps the tracked transform in step with the record just written; with scale 1 and
        // translation (10, 4), both become (-10, -4) and the translation returns to (0, 0).
        transform.translate((int) -transform.getTranslateX(), (int) -transform.getTranslateY());
        // The scale is read after the translate, which leaves scale unchanged; with scale 2 the
        // record carries 0.5, and the next line brings the tracked scale back to 1.
        metafile.addRecord(new ScaleRecord(1.0f / (float) transform.getScaleX(), 1.0f / (float) transform.getScaleY()));
        transform.scale(1.0f / (float) transform.getScaleX(), 1.0f / (float) transform.getScaleY());
    }

    @Override
    public void setScale(float scale) {
        throw new NotSupportedException("Operation is not supported by WMF");
    }

    @Override
    public void translateTransform(float x, float y) {
        translateChecked(x, y, 0);
    }

    /**
     * Only the default order 0 is handled; order 1 throws before anything is recorded.
     */
    public void translateChecked(float x, float y, int matrixOrder) {
        if (matrixOrder == 1) {
            throw new NotImplementedException();
        }
        // Offsets are truncated, so 3.7 becomes 3 in both the record and the tracked transform.
        metafile.addRecord(new SetWindowOriginRecord((int) x, (int) y));
        // AffineTransform.translate concatenates, so under an existing scale the tracked offset
        // moves by the scaled amount.
        transform.translate((int) x, (int) y);
    }

    @Override
    public int getInterpolationMode() {
        return compositingMode;
    }

    @Override
    public void setInterpolationMode(int value) {
        // Only 0 and 1 are accepted; anything else throws and leaves the stored mode unchanged.
        if (value < 0 || value > 1) {
            throw new ArgumentException("invalid compositing mode");
        }
        compositingMode = value;
        int composite = 0;
        if (compositingMode == 1) {
            // Mode 1 maps to record value 13 and mode 0 to 15.
            composite = 13;
        } else {
            composite = 15;
        }
        metafile.addRecord(new CompositingModeRecord((short) composite));
    }

    @Override
    public int getSmoothingMode() {
        // Always reports 0; setSmoothingMode below records nothing.
        return 0;
    }

    @Override
    public void setSmoothingMode(int value) {

    }

    @Override
    public float getDpiX() {
        // Resolution comes straight from the metafile, and getDpiY below does the same.
        return metafile.getHorizontalResolution();
    }

    @Override
    public float getDpiY() {
        return metafile.getVerticalResolution();
    }

    @Override
    public int getPixelOffsetMode() {
        throw new NotSupportedException("Operation is not supported by WMF.");
    }

    @Override
    public void setPixelOffsetMode(int value) {
        throw new NotSupportedException("Operation is not supported by WMF.");
    }

    @Override
    public int getCompositingMode() {
        throw new NotSupportedException("Operation is not supported by WMF.");
    }

    @Override
    public void setCompositingMode(int value) {
        throw new NotSupportedException("Operation is not supported by WMF.");
    }

    @Override
    public IntPoint getClipBounds() {
        throw new NotSupportedException("Operation is not supported by WMF.");
    }

    @Override
    public void setClipBounds(IntPoint value) {
        throw new NotSupportedException("Operation is not supported by WMF.");
    }

    @Override
    public int getTextContrast() {
        // Returns the unit field, which drawImage also uses for its default resolution.
        return pageUnit;
    }

    @Override
    public void setTextContrast(int value) {
        // Zero is rejected; any other value, negative ones included, is stored.
        if (value == 0) {
            throw new ArgumentException("Bad argument", "value");
        }
        pageUnit = value;
    }

    @Override
    public int getTextQuality() {
        throw new NotSupportedException("Operation is not supported by WMF.");
    }

    @Override
    public void setTextQuality(int value) {
        throw new NotSupportedException("Operation is not supported by WMF.");
    }

    @Override
    public int getRenderingQuality() {
        throw new NotSupportedException("Operation is not supported by WMF.");
    }

    @Override
    public void setRenderingQuality(int value) {
        throw new NotSupportedException("Operation is not supported by WMF.");
    }

    @Override
    public int getClipType() {
        return 0;
    }

    @Override
    public void setClipType(int value) {

    }

    @Override
    public float getPageScale() {
        return 0;
    }

    @Override
    public void setPageScale(float value) {

    }

    @Override
    public Matrix getTransform() {
        // Built from the tracked transform, so it reflects only the translations and scales this
        // class has recorded.
        return Matrix.fromTransform(transform);
    }

    @Override
    public void setTransform(Matrix value) {
        throw new NotSupportedException("Operation is not supported by WMF.");
    }

    @Override
    public GraphicsState save() {
        // No state is captured: null is returned, and restore ignores its argument.
        return null;
    }

    @Override
    public void restore(GraphicsState state) {

    }

    public void drawLine(Pen pen, int x1, int y1, int x2, int y2) {
        // Two points give one MoveToRecord followed by one LineToRecord.
        Point[] points = new Point[]{new Point(x1, y1), new Point(x2, y2)};
        recordPolyline(new CreatePenRecord(pen), points);
    }

    @Override
    public void drawRectangle(Pen pen, float x1, float y1, float x2, float y2) {
        // The four values become the two endpoints of a single line segment, each truncated.
        drawLine(pen, (int) x1, (int) y1, (int) x2, (int) y2);
    }

    @Override
    public void drawPolygon(Pen pen, PointF[] points) {
        // Coordinates are truncated, and the polyline ends at the last point without a segment
        // back to the first one.
        Point[] toPoints = toPoints(points);
        recordPolyline(new CreatePenRecord(pen), toPoints);
    }

    @Override
    public void drawPath(Pen pen, GraphicsPath path) {
        recordPath(new CreatePenRecord(pen), path);
    }

    @Override
    public void fillRectangle(Brush brush, float x, float y, float width, float height) {
        // Truncated values go to fillEllipse, so this overload writes an EllipseRecord bounded by
        // the rectangle.
        fillEllipse(brush, (int) x, (int) y, (int) width, (int) height);
    }

    /**
     * Parameters are x, y, width and height, in that order.
     */
    public void fillEllipse(Brush brush, int x1, int x2, int x3, int x4) {
        // Resolves to the BrushRecord overload of recordRectangle, which wraps an ellipse in the
        // brush colour sequence.
        recordRectangle(BrushRecord.fromBrush(brush), x1, x2, x3, x4);
    }

    @Override
    public void fillPath(Brush brush, GraphicsPath path) {
        final BrushRecord record = BrushRecord.fromBrush(brush);
        recordPath(record, path);
    }

    @Override
    public void fillPolygon(Brush brush, PointF[] points) {
        // Points are truncated first; the record is a PolygonRecord rather than a move/line
        // series.
        recordPolygon(BrushRecord.fromBrush(brush), toPoints(points));
    }

    @Override
    public void fillEllipse(Brush brush, IntRectangle point) {
        fillRectangle(brush, point.getX(), point.getY(), point.getWidth(), point.getHeight());
    }

    @Override
    public void fillRectangle(Brush brush, int x1, int y1, int x2, int y2) {
        // x2 and y2 become the width and height of the java.awt Rectangle.
        recordRectangles(BrushRecord.fromBrush(brush), new Rectangle[]{new Rectangle(x1, y1, x2, y2)});
    }

    @Override
    public void fillPie(Brush brush, float x1, float y1, float x2, float y2) {
        // Casting to int selects the int fillRectangle overload, so the bounding box is filled
        // with a RectangleRecord and no pie record is written.
        fillRectangle(brush, (int) x1, (int) y1, (int) x2, (int) y2);
    }

    @Override
    public void drawImage(Image image, IntPoint point) {
        drawImage(image, point.getX(), point.getY());
    }

    @Override
    public void drawImageAt(Image image, float x, float y) {
        // The position is truncated, and the image is drawn at its own size.
        drawImage(image, (int) x, (int) y);
    }

    public void drawImage(Image image, int x, int y) {
        // Destination size equals the image size, so no scaling is asked for.
        drawImage(image, x, y, image.getWidth(), image.getHeight());
    }

    public void drawImage(Image image, IntRectangle destRect, IntRectangle srcRect, int destResolution) {
        // Widens both rectangles to floats and keeps the resolution argument.
        drawImage(image, FloatRectangle.fromIntRectangle(destRect), FloatRectangle.fromIntRectangle(srcRect),
                destResolution);
    }

    public void drawImage(Image image, FloatRectangle destRect, FloatRectangle srcRect, int destResolution) {
        FloatRectangle rect = srcRect;
        // Conversion happens only when the caller's unit differs from the stored one; otherwise
        // the source rectangle is used as given.
        if (destResolution != getTextContrast()) {
            rect = new FloatRectangle(UnitConverter.convert(destResolution, getTextContrast(), srcRect.getX()),
                    UnitConverter.convert(destResolution, getTextContrast(), srcRect.getY()),
                    UnitConverter.convert(destResolution, getTextContrast(), srcRect.getWidth()),
                    UnitConverter.convert(destResolution, getTextContrast(), srcRect.getHeight()));
        }
        // Rounded, unlike the destination rectangle, which is truncated further down.
        int x = Math.round(rect.getX());
        int y = Math.round(rect.getY());
        int width = Math.round(rect.getWidth());
        int height = Math.round(rect.getHeight());

        // Clip the source rectangle to the image bounds
        if (x + width > image.getWidth()) {
            // Only the right and bottom edges are clipped; with image width 100, x 80 and width
            // 40, the width becomes 20, while a negative x or y is left alone.
            width = image.getWidth() - x;
        }
        if (y + height > image.getHeight()) {
            height = image.getHeight() - y;
        }

        // Flip the source rectangle vertically
        y = image.getHeight() - (y + height);
        // The native image is cast to BufferedImage, so any other native type fails with
        // ClassCastException.
        DrawImageRecord record = new DrawImageRecord(
                new BitmapWrapper((BufferedImage) image.getImageData().getNativeImage(), true, null),
                new Rectangle(x, y, width, height),
                new Rectangle((int) destRect.getX(), (int) destRect.getY(), (int) destRect.getWidth(),
                        (int) destRect.getHeight()));
        metafile.addRecord(record);
    }

    public void drawImage(Image image, int x, int y, int width, int height) {
        // The whole image is the source, and passing the stored unit means no unit conversion
        // happens.
        drawImage(image, new IntRectangle(x, y, width, height),
                new IntRectangle(0, 0, image.getWidth(), image.getHeight()), getTextContrast());
    }

    /**
     * Writes no records at all.
     */
    @Override
    public void drawPathOutline(Pen pen, GraphicsPath path) {

    }

    public void drawCurve(Pen pen, PointF[] points, float tension) {
        if (points == null) {
            throw new ArgumentNullException("Value 'points' cannot be null");
        }
        // The segment count is length - 1, so n points give n - 1 segments from offset 0; an empty
        // array passes -1.
        drawCurve(pen, points, 0, points.length - 1, tension);
    }

    public void drawCurve(Pen pen, IntPoint[] points, float tension) {
        if (points == null) {
            throw new ArgumentNullException("Value 'points' cannot be null");
        }
        drawCurve(pen, points, 0, points.length - 1, tension);
    }

    public void drawCurve(Pen pen, IntPoint[] points, int offset, int numberOfSegments, float tension) {
        GraphicsPath path = new GraphicsPath();
        // The curve is built in a fresh path, and drawPath flattens it into a polyline record.
        path.addCurve(points, offset, numberOfSegments, tension);
        drawPath(pen, path);
    }

    public void drawCurve(Pen pen, PointF[] points, int offset, int numberOfSegments, float tension) {
        GraphicsPath path = new GraphicsPath();
        path.addCurve(points, offset, numberOfSegments, tension);
        drawPath(pen, path);
    }

    @Override
    public FloatSize getFormattedFont(String s, Font font, int i, StringFormat stringFormat) {
        // No text measuring is done; null is returned.
        return null;
    }

    @Override
    public Graphics2D getGraphics2D() {
        // There is no Graphics2D behind this class, so null is returned.
        return null;
    }

    @Override
    public void drawImageTransformed(Image image, Matrix matrix) {
        throw new NotSupportedException();
    }

    private void recordPie(CreatePenRecord createPenRecord, int x1, int y1, int width, int height, int startAngle,
                           int sweepAngle) {
        // The pen record comes first, so the arc that follows is drawn with it.
        metafile.addRecord(createPenRecord);
        pushState();
        Rectangle rectangle = new Rectangle(x1, y1, width, height);
        Point[] endPoints = computeArcEndpoints(x1, y1, width, height, startAngle, sweepAngle);
        // The arc record holds the bounding box plus two computed endpoints.
        metafile.addRecord(new ArcRecord(rectangle, endPoints[0], endPoints[1]));
        popState();
    }

    private void recordRectangle(CreatePenRecord createPenRecord, int x, int y, int width, int height) {
        metafile.addRecord(createPenRecord);
        pushState();
        // The record written is an ellipse bounded by the rectangle.
        metafile.addRecord(new EllipseRecord(new Rectangle(x, y, width, height)));
        popState();
    }

    /**
     * Shared fill sequence: write the brush, open a bracket, and if the brush has an alternate
     * colour, set fill mode 2 and a background colour. Then draw the shape with the brush's pen,
     * set fill mode 1, close the bracket, and write a brush again. Because resetColor runs before
     * applyColor, that last brush is always white, and applyColor leaves one bracket open.
     */
    private void recordRectangle(BrushRecord withColor, int x, int y, int width, int height) {
        metafile.addRecord(withColor);
        pushState();
        setPenColor(withColor.getAltColor());
        recordRectangle(withColor.createOp(), x, y, width, height);
        resetColor();
        popState();
        applyColor();
    }

    private void recordPath(CreatePenRecord createPenRecord, GraphicsPath path) {
        // Flattening works on a deep clone, so the caller's path is not changed.
        GraphicsPath clone = (GraphicsPath) path.deepClone();
        // Nothing is recorded, not even the pen, unless flatten returns true; 25.0f is passed as
        // its second argument.
        if (clone.getPathImpl().flatten(null, 25.0f)) {
            metafile.addRecord(createPenRecord);
            pushState();
            final PointF[] pathPoints = clone.getPathPoints();
            final Point[] points = new Point[pathPoints.length];
            for (int i = 0; i < pathPoints.length; ++i) {
                // Flattened points are truncated toward zero.
                points[i] = new Point((int) pathPoints[i].getX(), (int) pathPoints[i].getY());
            }
            metafile.addRecord(new PolylineRecord(points));
            popState();
        }
    }

    private void recordPath(BrushRecord withColor, GraphicsPath path) {
        // Closing the clone makes the outline end back at the figure's start; the inner recordPath
        // clones again before flattening.
        GraphicsPath closed = (GraphicsPath) path.deepClone();
        closed.closeFigure();
        metafile.addRecord(withColor);
        pushState();
        setPenColor(withColor.getAltColor());
        recordPath(withColor.createOp(), closed);
        resetColor();
        popState();
        applyColor();
    }

    private void recordPolygon(CreatePenRecord createPenRecord, Point[] points) {
        metafile.addRecord(createPenRecord);
        pushState();
        metafile.addRecord(new PolygonRecord(points));
        popState();
    }

    /**
     * Same brush sequence as the rectangle fill, around a PolygonRecord.
     */
    private void recordPolygon(BrushRecord withColor, Point[] points) {
        metafile.addRecord(withColor);
        pushState();
        setPenColor(withColor.getAltColor());
        recordPolygon(withColor.createOp(), points);
        resetColor();
        popState();
        applyColor();
    }

    private void recordPolyline(CreatePenRecord createPenRecord, Point[] points) {
        // Fewer than two points throws before any record is written.
        if (points.length < 2) {
            throw new ArgumentException("Need more points");
        }
        metafile.addRecord(createPenRecord);
        pushState();
        metafile.addRecord(new MoveToRecord(points[0].x, points[0].y));
        for (int i = 1; i < points.length; ++i) {
            // Three points give one MoveToRecord and two LineToRecords.
            metafile.addRecord(new LineToRecord(points[i].x, points[i].y));
        }
        popState();
    }

    private void recordRectangles(CreatePenRecord createPenRecord, Rectangle[] rectangles) {
        metafile.addRecord(createPenRecord);
        pushState();
        for (int i = 0; i < rectangles.length; ++i) {
            // Each rectangle gets its own RectangleRecord inside one bracket and one pen.
            metafile.addRecord(new RectangleRecord(rectangles[i]));
        }
        popState();
    }

    /**
     * Same brush sequence as the other fills, around the rectangle records.
     */
    private void recordRectangles(BrushRecord withColor, Rectangle[] rectangles) {
        metafile.addRecord(withColor);
        pushState();
        setPenColor(withColor.getAltColor());
        recordRectangles(withColor.createOp(), rectangles);
        resetColor();
        popState();
        applyColor();
    }

    @Override
    public Shape getClipShape() {
        // The clip shape getter and the Region accessors below throw; setClipShape records
        // nothing.
        throw new NotImplementedException();
    }

    @Override
    public Region getPen() {
        throw new NotImplementedException();
    }

    @Override
    public void setPen(Region value) {
        throw new NotImplementedException();
    }

    @Override
    public void setClipShape(Shape shape) {

    }

    private Point[] computeArcEndpoints(float x, float y, float width, float height, float startAngle,
                                        float sweepAngle) {
        // Centre of the bounding box.
        float x2 = x + width / 2.0f;
        double y2 = y + height / 2.0f;
        double z;
        // The radius is half the smaller side, so for a non-square box the endpoints lie on a
        // circle inside the box.
        if (width < height) {
            z = width / 2.0f;
        } else {
            z = height / 2.0f;
        }
        double x3;
        double y3;
        // With a negative sweep the first point sits at the start angle; otherwise it sits at
        // start + sweep.
        if (sweepAngle < 0.0f) {

            x3 = x2 + z * Math.cos(startAngle * 3.141592653589793 / 180.0f);
            y3 = y2 + z * Math.sin(startAngle * 3.141592653589793 / 180.0f);
        } else {
            x3 = x2 + z * Math.cos((startAngle + sweepAngle) * 3.141592653589793 / 180.0f);
            y3 = y2 + z * Math.sin((startAngle + sweepAngle) * 3.141592653589793 / 180.0f);
        }
        // Box (0, 0, 100, 50) with start 0 and sweep 90 gives centre (50, 25) and radius 25, so
        // this point is (50, 50).
        final Point point = new Point((int) x3, (int) y3);
        double x4;
        double y4;
        // The second point takes the other angle; in the same example it is (75, 25), and a zero
        // sweep makes both points equal.
        if (sweepAngle < 0.0f) {
            x4 = x2 + z * Math.cos((startAngle + sweepAngle) * 3.141592653589793 / 180.0f);
            y4 = y2 + z * Math.sin((startAngle + sweepAngle) * 3.141592653589793 / 180.0f);
        } else {
            x4 = x2 + z * Math.cos(startAngle * 3.141592653589793 / 180.0f);
            y4 = y2 + z * Math.sin(startAngle * 3.141592653589793 / 180.0f);
        }
        final Point point2 = new Point((int) x4, (int) y4);
        return new Point[]{point, point2};
    }

    private Point[] toPoints(PointF[] points) {
        Point[] toPoints = new Point[points.length];
        for (int i = 0; i < points.length; ++i) {
            // Truncation goes toward zero, so (2.9, -2.9) becomes (2, -2).
            toPoints[i] = new Point((int) points[i].getX(), (int) points[i].getY());
        }
        return toPoints;
    }

    private void pushState() {
        // Writes the depth before it is incremented; popState writes it after decrementing, so a
        // push at depth 0 and its pop both carry 0.
        metafile.addRecord(new RestoreDCRecord(saveDepth++));
    }

    private void popState() {
        metafile.addRecord(new DeleteObjectRecord(--saveDepth));
    }

    private void setPenColor(Color c) {
        // A null colour writes nothing and keeps the current brushColor.
        if (c != null) {
            metafile.addRecord(new FillModeRecord((short) 2));
            metafile.addRecord(new BackgroundColorRecord(c));
            brushColor = c;
        }
    }

    private void resetColor() {
        // Runs whether or not setPenColor wrote anything, so fill mode 1 always follows a fill.
        metafile.addRecord(new FillModeRecord((short) 1));
        brushColor = Color.WHITE;
    }

    private void applyColor() {
        metafile.addRecord(new BrushRecord(new BrushInfo(brushColor)));
        // Opens a bracket that nothing closes, so each brush fill leaves saveDepth one higher than
        // before.
        pushState();
    }
}
