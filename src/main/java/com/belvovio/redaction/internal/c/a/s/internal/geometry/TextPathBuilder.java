/*
 * Turns a laid-out text body into one path per glyph or paragraph marker, each paired with its
 * paint and character bounds. The constructor requires precomputed character bounds and line sinks
 * and builds everything at once. buildPaths walks paragraphs and their text styles with a single
 * cursor into those parallel arrays. Each consumed sink is scaled up, closed, reset, scaled back
 * down and closed again before being wrapped.
 */
package com.belvovio.redaction.internal.c.a.s.internal.geometry;

import com.belvovio.redaction.internal.codesets.Collections.Generic.ItemList;
import com.belvovio.redaction.internal.codesets.exceptions.ArgumentException;
import com.belvovio.redaction.internal.codesets.internal.drawing.RectF;
import com.belvovio.redaction.internal.codesets.internal.lang.Operators;
import com.belvovio.redaction.internal.codesets.ms.System.CharHelper;
import com.belvovio.redaction.internal.codesets.ms.System.MathHelper;

/**
 * @internal
 */
class TextPathBuilder extends ShapeGroup {
    private final ShapeFrame2 context;
    private final TextBody textBody;
    private final ShapeProperties fill;
    private ItemList<GuidePair> paths;
    private ItemList<ShapeGroup2> pathInfos;

    /**
     * Character bounds and lines are checked only for null, not for length, so each array must
     * hold an entry for every item buildPaths consumes.
     */
    public TextPathBuilder(TextBody body, ShapeFrame2 context, ShapeProperties fill) {
        if (body.getCharBounds() == null || body.getLines() == null)
            throw new ArgumentException("TextBody must contain predefined paths and coordinates");

        this.textBody = body;
        this.context = context;
        this.fill = fill;
        // Both lists are filled only by buildPaths during construction and are kept index-aligned,
        // one pathInfos entry per paths entry.
        paths = new ItemList<GuidePair>();
        pathInfos = new ItemList<ShapeGroup2>();
        buildPaths();
    }

    /**
     * Returns a new array on each call.
     */
    public final GuidePair[] getPaths() {
        return paths.toArray(new GuidePair[0]);
    }

    public final ShapeGroup2[] getPathInfos() {
        return pathInfos.toArray(new ShapeGroup2[0]);
    }

    /**
     * An empty array yields a default Bounds; otherwise the result is the union of all rectangles,
     * for example (0,0,5,10) and (3,2,8,6) give (0,0,8,10).
     */
    private Bounds computeBounds(RectF[] rects) {
        if (rects.length == 0)
            return new Bounds();

        double minX = Double.MAX_VALUE;
        double maxX = -Double.MAX_VALUE;
        double minY = Double.MAX_VALUE;
        double maxY = -Double.MAX_VALUE;
        for (RectF r : rects) {
            minX = MathHelper.min(minX, r.getLeft());
            maxX = MathHelper.max(maxX, r.getRight());
            minY = MathHelper.min(minY, r.getTop());
            maxY = MathHelper.max(maxY, r.getBottom());
        }

        return new Bounds(minX, minY, maxX, maxY);
    }

    private void buildPaths() {
        RectF[] boundingRects = textBody.getCharBounds();
        // This local array shadows the paths field, which is why the list below is reached as
        // this.paths.
        PathSink[] paths = textBody.getLines();
        // One cursor indexes both boundingRects and the line sinks, so the two arrays must stay in
        // the same order.
        int coordIndex = 0;
        // The scale factor starts at 4 and is lowered only for the two geometry types checked
        // next.
        double multiplier = 4;
        if (Operators.is(textBody.getFontState().getGeometry(), PresetPathBase.class)
                || Operators.is(textBody.getFontState().getGeometry(), GroupedBarLayoutCalculator.class)) {
            Bounds bounds = computeBounds(boundingRects).copy();
            // Lowered to twice the larger ratio of frame size to text bounds; example: a frame 100
            // wide over text 200 wide, with the height ratio 0.4, gives min(4, 2 * 0.5) = 1.
            multiplier = MathHelper.min(
                    multiplier,
                    2 * MathHelper.max(context.getSize().getWidth() / bounds.getWidth(), context.getSize().getHeight() / bounds.getHeight()));
        }
        for (TextParagraph paragraph : textBody.getParagraphs()) {
            // A paragraph whose property value is a NamedValue consumes one entry of its own
            // before its characters, drawn with fresh ShapeProperties.
            if (Operators.as(paragraph.getProperties().getValue(), NamedValue.class) != null) {
                PathSink path = paths[coordIndex];
                RectF charBounds = boundingRects[coordIndex].copy();
                // Scaling by the multiplier before the reset and by its inverse after is the order
                // every consumed sink goes through.
                path.scale(multiplier, multiplier, false);
                path.close();
                path.reset();
                path.scale(1 / multiplier, 1 / multiplier, false);
                path.close();
                GuidePair shapilyPath = new GuidePair(PathFactory.create(path), new ShapeProperties());
                this.paths.addItem(shapilyPath);
                pathInfos.addItem(new ShapeGroup2(shapilyPath, new Bounds(charBounds.getLeft(), charBounds.getTop(), charBounds.getRight(), charBounds.getBottom())));
                coordIndex++;
            }
            for (ShapeStyleBase style : paragraph.getStyles()) {
                TextStyle textStyle = Operators.as(style, TextStyle.class);
                if (textStyle != null) {
                    for (int k = 0; k < textStyle.getName().length(); k++) {
                        // Only non-whitespace characters and tabs have a glyph path.
                        if (!CharHelper.isWhiteSpace(textStyle.getName().charAt(k)) || textStyle.getName().charAt(k) == '\t') {
                            PathSink path = paths[coordIndex];
                            RectF charBounds = boundingRects[coordIndex].copy();
                            path.scale(multiplier, multiplier, false);
                            path.close();
                            path.reset();
                            path.scale(1 / multiplier, 1 / multiplier, false);
                            path.close();
                            // Glyph paths take the paint of the style they came from.
                            GuidePair shapilyPath = new GuidePair(PathFactory.create(path), style.getPaint());
                            this.paths.addItem(shapilyPath);
                            pathInfos.addItem(new ShapeGroup2(shapilyPath, new Bounds(charBounds.getLeft(), charBounds.getTop(), charBounds.getRight(), charBounds.getBottom())));
                            coordIndex++;
                        }
                    }
                }
            }
        }
    }

    @Override
    public ShapeExtent getGuideList() {
        return this.context.getSize();
    }
}
