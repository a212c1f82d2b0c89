/*
 * Turns a text body into a flat list of GuidePair outlines, each a point collection paired with
 * shape properties. The constructor insets the source frame by the font state's margins to get the
 * text frame, then runs build, so getPaths is ready as soon as construction ends. When the body
 * has lines, TextPathBuilder supplies the pairs. Otherwise ShapeTreeBuilder yields a tree whose
 * ArrowHeadGeometry leaves are each built, offset and converted through addGeometry, addPath and
 * toPointCollection. When the font state holds a preset geometry, applyGeometry replaces the whole
 * list with the pairs that geometry builds from the collected shapes.
 */
package com.belvovio.redaction.internal.c.a.s.internal.geometry;

import com.belvovio.redaction.internal.codesets.Collections.Generic.IGenericEnumerable;
import com.belvovio.redaction.internal.codesets.Collections.Generic.List;
import com.belvovio.redaction.internal.codesets.exceptions.InvalidOperationException;
import com.belvovio.redaction.internal.codesets.internal.drawing.PointF;
import com.belvovio.redaction.internal.codesets.internal.drawing2d.FloatMatrix;
import com.belvovio.redaction.internal.codesets.ms.System.ArrayHelper;
import com.belvovio.redaction.internal.codesets.ms.System.IDisposable;

/**
 * 
 * Text Path collector
 */
final class TextPathCollector {
    private final TextBody textBody;
    private final ShapeFrame2 textFrame;
    private final ShapeFrame2 sourceFrame;
    private final List<GuidePair> paths;
    private final double scale;

    /**
         Creates instance.
        
         @param textBody Text body collection.
         @param frame Source frame.
         @param scale Text scaling ratio.
    */
    public TextPathCollector(TextBody textBody, ShapeFrame2 frame, double scale) {
        this.textBody = textBody;
        sourceFrame = frame;
        // The location moves right by the left margin and down by the top one, and the size
        // shrinks by both margins on each axis: a frame at (10, 20) sized 200 by 100 with all
        // margins 5 gives (15, 25) sized 190 by 90.
        textFrame = new ShapeFrame2(new ShapeSize(frame.getLocation().getWidth() + textBody.getFontState().getLeft(), frame.getLocation().getHeight() + textBody.getFontState().getTop()), new ShapeExtent(frame.getSize().getWidth() - textBody.getFontState().getLeft() - textBody.getFontState().getRight(), frame.getSize().getHeight() - textBody.getFontState().getTop() - textBody.getFontState().getBottom()));
        this.scale = scale;
        paths = new List<GuidePair>();
        // build runs last because it reads textBody, textFrame and the paths list assigned above.
        build();
    }

    /**
         Gets all paths.
        
         @return Initialiazed guide pairs.
    */
    public final GuidePair[] getPaths() {
        return paths.toArray(new GuidePair[0]);
    }

    /**
         Adds children.
        
         @param x X coordinate.
         @param y Y coordinate.
         @param group Style builder.
    */
    private void addShapeChildren(double x, double y, ShapeStyleBuilder group) {
        // Children of the style builder must be ChildGroup and their children ArrowHeadGeometry,
        // or the casts throw; each geometry is offset by the caller's point plus both group
        // positions.
        for (LayoutNode groupNode : group.getChildren()) {
            ChildGroup childGroup = (ChildGroup) groupNode;
            for (LayoutNode geometryNode : childGroup.getChildren()) {
                ArrowHeadGeometry geometry = (ArrowHeadGeometry) geometryNode;
                addGeometry(x + group.getPosition().getWidth() + childGroup.getPosition().getWidth(), y + group.getPosition().getHeight() + childGroup.getPosition().getHeight(), geometry);
            }
        }
    }

    /**
         Adds path.
        
         @param pathData Path data.
         @param properties Shape properties.
    */
    private void addPath(PathData pathData, ShapeProperties properties) {
        // An empty path still adds one pair with no points, so every addGeometry call appends
        // exactly one entry, which build relies on when it takes the last item.
        if (pathData.getSegmentCount() == 0) {
            PointCollection emptyPoints = new PointCollection();
            paths.addItem(new GuidePair(emptyPoints, properties));
            return;
        }

        pathData.translate(textFrame.getLocation().getWidth(), textFrame.getLocation().getHeight(), false);
        pathData.close();
        PointCollection points = toPointCollection(pathData);
        paths.addItem(new GuidePair(points, properties));
    }

    /**
         Adds geometry.
        
         @param x X coordinate.
         @param y Y coordinate.
         @param geometry Additional geometry.
    */
    private void addGeometry(double x, double y, ArrowHeadGeometry geometry) {
        PathData pathData = geometry.buildPath();
        IDisposable matrix = new FloatMatrix();
        try {
            pathData.reset();
            // Only the layout offset is applied here; addPath then adds the text frame's location
            // on top of it.
            pathData.translate(x, y, false);
            pathData.close();

            addPath(pathData, geometry.getBounds());
        } finally {
            {
                if (matrix != null) {
                    matrix.dispose();
                }
            }
        }
    }

    /**
         Builds paths.
    */
    private void build() {
        ShapeProperties properties = new ShapeProperties();
        // groupShapes is created only when this is true, and the checks on it below keep the null
        // list from being used.
        final boolean hasGeometry = textBody.getFontState().getGeometry() != null;

        if (textBody.getLines() != null) {
            TextPathBuilder textPaths = new TextPathBuilder(textBody, textFrame, properties);
            paths.addRange(ArrayHelper.asEnumerable(textPaths.getPaths()));
            if (hasGeometry) {
                applyGeometry(ArrayHelper.asEnumerable(textPaths.getPathInfos()));
            }
        } else {
            LayoutNode[] shapes = new ShapeTreeBuilder(textBody, textFrame, properties).getChildren();

            List<ShapeGroup2> groupShapes = hasGeometry ? new List<ShapeGroup2>() : null;
            for (LayoutNode rowNode : shapes) {
                PathBuilder row = (PathBuilder) rowNode;
                for (LayoutNode layoutNode : row.getChildren()) {
                    ChildLayout layout = (ChildLayout) layoutNode;
                    double x = row.getPosition().getWidth() + layout.getPosition().getWidth();
                    double y = row.getPosition().getHeight() + layout.getPosition().getHeight();
                    // A nested style builder's paths are added before the layout's own groups and
                    // are not recorded in groupShapes.
                    if (null != layout.getChild()) {
                        addShapeChildren(x, y, layout.getChild());
                    }
                    for (LayoutNode childNode : layout.getChildren()) {
                        ChildGroup child = (ChildGroup) childNode;
                        for (LayoutNode geometryNode : child.getChildren()) {
                            ArrowHeadGeometry geometry = (ArrowHeadGeometry) geometryNode;
                            addGeometry(x + child.getPosition().getWidth(), y + child.getPosition().getHeight(), geometry);
                            if (hasGeometry) {
                                // For a row at (0, 10), a layout at (5, 0), a child at (2, 3), a
                                // geometry at (1, 1) and a text frame at (15, 25), x is 5, y is 10
                                // and the origin is (23, 39); a guide size of 40 by 12 then gives
                                // bounds 23, 27, 63, 39.
                                PointD origin = new PointD(x + child.getPosition().getWidth() + geometry.getPosition().getWidth() + textFrame.getLocation().getWidth(), y + child.getPosition().getHeight() + geometry.getPosition().getHeight() + textFrame.getLocation().getHeight());
                                // The box spans the guide width right of the origin and the guide
                                // height above it, so top is the origin minus the height.
                                Bounds bounds = new Bounds(origin.getX(), origin.getY() - geometry.getGuideList().getHeight(), origin.getX() + geometry.getGuideList().getWidth(), origin.getY());
                                // The last pair in the list is the one addGeometry just appended
                                // for this geometry.
                                groupShapes.addItem(new ShapeGroup2(paths.get(paths.size() - 1), bounds.copy()));
                            }
                        }
                    }
                }
            }
            if (hasGeometry) {
                applyGeometry(groupShapes);
            }
        }
    }

    /**
         Applies geometry.
        
         @param shapes Text shapes.
    */
    private void applyGeometry(IGenericEnumerable<ShapeGroup2> shapes) {
        PresetGeometry2 geometry = textBody.getFontState().getGeometry();
        if (geometry != null) {
            // The preset geometry is laid out against the original frame, not the inset text
            // frame, and its pairs replace everything collected so far.
            geometry.setContext(sourceFrame);
            GuidePair[] pairs = geometry.buildPaths(shapes, textBody);
            paths.clear();
            paths.addRange(ArrayHelper.asEnumerable(pairs));
        }
    }

    /**
         Path data to point collection.
        
         @param pathData Path data.
    */
    public static PointCollection toPointCollection(PathData pathData) {
        PointCollection points = new PointCollection();

        PointF[] pointFs = pathData.getPoints();

        int[] pointTypes = pathData.getPointTypes();

        boolean pathStart = true;
        int shapeStart = -1;
        for (int i = 0; i < pointTypes.length; i++) {
            int pointType = pointTypes[i];
            // Bit 0x1 clear marks the first point of a subpath and bit 0x80 its closing point, and
            // the run from start to close becomes one closed ShapePath. For types 0, 1, 1, 0x81
            // the count is 3 - 0 + 1 = 4. Points after the last closing point yield nothing, and a
            // type with bit 0x1 set, without 0x80, and other than 1, such as 3, throws
            // InvalidOperationException.
            if ((pointType & 0x1) != 0x1) {
                shapeStart = i;
                pathStart = false;
            } else if ((pointType & 0x80) == 0x80) {
                int segmentCount = i - shapeStart + 1;
                ShapePath path = new ShapePath(0);
                for (int j = 0; j < segmentCount; j++) {
                    PointF point = pointFs[shapeStart + j].copy();
                    path.addPoint(new PointD(point.getX(), point.getY()));
                }
                path.close();
                points.add(path);
                pathStart = true;
                shapeStart = -1;
            } else if ((1 != pointType) && (0xA1 != pointType)) {
                throw new InvalidOperationException();
            }
        }
        return points;
    }
}
