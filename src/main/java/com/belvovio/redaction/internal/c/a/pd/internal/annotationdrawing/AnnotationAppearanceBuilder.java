/*
 * Builds vector appearance streams for form-style annotations: text fields, check boxes, choice
 * lists, radio buttons and plain content annotations. Each public build method starts a fresh
 * ContentStream and adds drawing groups from private helpers (filled rectangles, outlines, arrow
 * markers, circles, a three-point mark) plus text blocks placed by translation transforms. Later
 * additions are drawn over earlier ones, so each method fills backgrounds first and adds outlines
 * and frames last. addOutline, addFilledRect and the radio background read the visibility flag
 * from the shared AppearanceContext. Choice annotations with options get a single-value box; those
 * without options reuse and mutate their list items' content streams through findFirstText,
 * mergeTextLines and addChoiceFrame.
 */
package com.belvovio.redaction.internal.c.a.pd.internal.annotationdrawing;

import com.belvovio.redaction.internal.c.a.pd.internal.foundation.rendering.TextAnnotation;
import com.belvovio.redaction.internal.c.a.pd.internal.foundation.rendering.BoxAnnotation;
import com.belvovio.redaction.internal.c.a.pd.internal.foundation.rendering.CurveSegment;
import com.belvovio.redaction.internal.c.a.pd.internal.foundation.rendering.SimpleAnnotation;
import com.belvovio.redaction.internal.c.a.pd.internal.foundation.rendering.ContentStream;
import com.belvovio.redaction.internal.c.a.pd.internal.foundation.rendering.ChoiceAnnotation;
import com.belvovio.redaction.internal.c.a.pd.internal.foundation.rendering.ListItem;
import com.belvovio.redaction.internal.c.a.pd.internal.foundation.rendering.DrawingGroup;
import com.belvovio.redaction.internal.c.a.pd.internal.foundation.rendering.PathShape;
import com.belvovio.redaction.internal.c.a.pd.internal.foundation.rendering.Drawable;
import com.belvovio.redaction.internal.c.a.pd.internal.foundation.rendering.RadioAnnotation;
import com.belvovio.redaction.internal.c.a.pd.internal.foundation.rendering.TextBlock;
import com.belvovio.redaction.internal.c.a.pd.internal.foundation.drawing.Color;
import com.belvovio.redaction.internal.c.a.pd.internal.foundation.drawing.AlphaColor;
import com.belvovio.redaction.internal.c.a.pd.internal.foundation.drawing.ColorOperator;
import com.belvovio.redaction.internal.c.a.pd.internal.foundation.drawing.Transform;
import com.belvovio.redaction.internal.c.a.pd.internal.foundation.drawing.Style;
import com.belvovio.redaction.internal.c.a.pd.internal.geometry.Vertex;
import com.belvovio.redaction.internal.c.a.pd.internal.geometry.Rectangle2;
import com.belvovio.redaction.internal.c.a.pd.internal.geometry.Size;
import com.belvovio.redaction.internal.c.a.pd.internal.operators.TypeChecks;
import com.belvovio.redaction.internal.c.a.pd.internal.ms.System.StringUtils;

public class AnnotationAppearanceBuilder {
    /**
     * Shared colors: borderColor fills text and option-based choice backgrounds; accentColor draws
     * outlines, circles, list highlights and the scroll bar; textColor draws text and most
     * markers.
     */
    private static final Color borderColor = Color.fieldBackground;
    private static final Color fillColor = Color.controlFill;
    private static final Color accentColor = Color.outline;
    private static final Color textColor = Color.foreground;

    /**
     * Read by addOutline, addFilledRect and buildRadioAppearance; when its settings report not
     * visible, those backgrounds and outlines are skipped.
     */
    private AppearanceContext context;

    public AnnotationAppearanceBuilder(AppearanceContext context) {
        this.context = context;
    }

    /**
     * Returns a group holding one closed rectangular path; callers append the color or style
     * operator afterwards.
     */
    private DrawingGroup createRectGroup(Rectangle2 rect) {
        DrawingGroup group = new DrawingGroup();
        PathShape path = new PathShape();
        path.setBounds(rect.getRectangle());
        path.setClosed(true);
        group.addPath(path);
        return group;
    }

    // appearance helpers

    private void addOutline(ContentStream stream, Rectangle2 rect) {
        if (!context.getSettings().isVisible()) {
            return;
        }

        DrawingGroup group = createRectGroup(rect.getRectangle());
        // Outline uses accentColor at full opacity 1.0.
        group.add(new AlphaColor(accentColor, 1.0f));
        stream.add((Drawable) group);
    }

    private void addFilledRect(ContentStream stream, Rectangle2 rect, Color color) {
        if (!context.getSettings().isVisible()) {
            return;
        }

        DrawingGroup group = createRectGroup(rect.getRectangle());
        // Unlike addOutline, the fill color comes from the caller, so one helper serves both
        // backgrounds and the scroll bar.
        group.add(new ColorOperator(color));
        stream.add((Drawable) group);
    }

    /// <param name="top">If false draws marker to bottom</param>
    private void addArrowMarker(ContentStream stream, Vertex vertex, boolean top, Color color) {
        // With a null color the group gets an AlphaColor for textColor and the fill falls back to
        // textColor; with a given color no alpha is set.
        DrawingGroup group = new DrawingGroup(color != null ? null : new AlphaColor(textColor));
        group.add(new ColorOperator(color != null ? color : textColor));
        PathShape path = new PathShape();
        // Local triangle: a 6-unit base at y = -1 from x = -1 to 5, apex at (2, 3).
        path.addPoints(new Vertex[]{
                new Vertex(-1, -1),
                new Vertex(5, -1),
                new Vertex(2, 3)});
        path.setClosed(true);
        group.addPath(path);
        float scaleY = 1;
        // Translating by (x - 2, y - 2) puts the apex at x. Example vertex (100, 50), top true:
        // points become (97, 47), (103, 47), (100, 51). With top false, scaleY = -1 and translateY
        // = 52 mirror it to (97, 53), (103, 53), (100, 49).
        float translateY = vertex.getY() - 2;
        if (!top) {
            scaleY = -1;
            translateY += 4;
        }

        group.add(new Transform(1, 0, 0, scaleY, vertex.getX() - 2, translateY));
        stream.add((Drawable) group);
    }

    private void addTriangleIcon(ContentStream stream, Vertex vertex, float size) {
        DrawingGroup group = new DrawingGroup(new AlphaColor(textColor, size * 0.2f));
        PathShape path = new PathShape();
        // Open three-point polyline scaled by size; for size 10 the points are (2, 5), (4, 8), (8,
        // 2) before moving to vertex.
        path.addPoints(new Vertex[]{
                new Vertex(size * 0.2f, size * 0.5f),
                new Vertex(size * 0.4f, size * 0.8f),
                new Vertex(size * 0.8f, size * 0.2f)});
        group.addPath(path);
        group.add(new Transform(1, 0, 0, 1, vertex.getX(), vertex.getY()));
        stream.add((Drawable) group);
    }

    /**
     * Adds the rectangle group with no color operator and, unlike addOutline, ignores the context
     * visibility flag.
     */
    private void addFramedRect(ContentStream stream, Rectangle2 rect) {
        rect.scale(1, 1);
        stream.add(createRectGroup(rect.getRectangle()));
    }

    private static void addCircle(float x, float y, float radius, ContentStream stream, Style style) {
        // Group uses accentColor at 0.7 alpha and is translated so the path's origin is the circle
        // centre.
        DrawingGroup group = new DrawingGroup(new AlphaColor(accentColor, 0.7f));
        group.add(new Transform(1, 0, 0, 1, x, y));
        PathShape path = new PathShape();
        path.setClosed(true);
        group.addPath(path);

        final float k = 0.55228f; // Magic number: ratio for drawing circle with Bézier curve

        // top to right
        path.addCurve(new CurveSegment(new Vertex(0, radius),
                new Vertex(radius * k, radius),
                new Vertex(radius, radius * k),
                new Vertex(radius, 0)));

        // right to bottom
        path.addCurve(new CurveSegment(new Vertex(radius, 0),
                new Vertex(radius, -radius * k),
                new Vertex(radius * k, -radius),
                new Vertex(0, -radius)));

        // bottom to left
        path.addCurve(new CurveSegment(new Vertex(0, -radius),
                new Vertex(-radius * k, -radius),
                new Vertex(-radius, -radius * k),
                new Vertex(-radius, 0)));

        // left to top
        path.addCurve(new CurveSegment(new Vertex(-radius, 0),
                new Vertex(-radius, radius * k),
                new Vertex(-radius * k, radius),
                new Vertex(0, radius)));

        // The caller's style is appended after the path, so it decides the fill color.
        group.add(style);
        stream.add((Drawable) group);
    }

    /// <summary>
    /// Build appearance stream for text annotation.
    /// </summary>
    public ContentStream buildTextAppearance(TextAnnotation annotation) {
        ContentStream stream = new ContentStream();
        // Insets the box by 1.75 on each side: x 10 and width 100 become x 11.75 and width 96.5,
        // right edge 108.25.
        Rectangle2 rect = annotation.getBounds().getRectangle();
        rect.setX(rect.getX() + 1.75f);
        rect.setWidth(rect.getWidth() - 3.5f);

        // Background comes first so text and outlines draw over it.
        addFilledRect(stream, rect.getRectangle(), borderColor);

        if (!StringUtils.isEmpty(annotation.getText())) {
            if (annotation.isMultiline()) {
                // Multiline text splits on CR, LF and one more separator from TypeChecks.mapChar.
                String[] lines = StringUtils.split(annotation.getText(), '\r', '\n', TypeChecks.mapChar(8233, 9));

                float lineHeight = annotation.getFont().getAscent() + annotation.getFont().getDescent();
                // A positive row height from the annotation wins; otherwise ascent plus descent
                // plus 1.
                float rowHeight = annotation.getRowHeight() > 0 ? annotation.getRowHeight() : lineHeight + 1;
                int lineIndex = 0;

                for (String line : lines) {
                    TextBlock block = new TextBlock(annotation.getFont(), textColor, textColor, new Vertex(0, 0), line, rect.getFontInfo().getSize(), 0);
                    block.setTransform(new Transform(1, 0, 0, 1,
                            rect.getLocation().getX() + 1,
                            rect.getLocation().getY() + rowHeight * ++lineIndex - annotation.getFont().getDescent()));
                    stream.add(block);
                }
            } else {
                TextBlock block = new TextBlock(annotation.getFont(), textColor, textColor, new Vertex(0, 0), annotation.getText(), rect.getFontInfo().getSize(), 0);
                block.setTransform(new Transform(1, 0, 0, 1,
                        rect.getLocation().getX() + 1,
                        rect.getLocation().getY() + annotation.getTextSize().getHeight() / 2
                                + (annotation.getFont().getAscent() - annotation.getFont().getDescent()) / 2));
                stream.add(block);
            }
        }

        rect.scale(0.5f, 0.5f);

        // Outline and frame come after the text so they overlay it.
        addOutline(stream, rect.getRectangle());
        addFramedRect(stream, rect.getRectangle());
        return stream;
    }

    /// <summary>
    /// Build appearance stream for box (check) annotation.
    /// </summary>
    public ContentStream buildBorderAppearance(BoxAnnotation box) {
        ContentStream stream = new ContentStream();

        // The box is square, sized by its width on both axes and placed at its position.
        Rectangle2 rect = new Rectangle2(box.getPosition().toVertex(), new Size(box.getWidth(), box.getWidth()));

        addFilledRect(stream, rect.getRectangle(), fillColor);
        addOutline(stream, rect.getRectangle());

        if (box.isChecked()) {
            Rectangle2 position = box.getBounds().getRectangle();
            // The check mark is placed at the bounds origin, not the position used for the square,
            // and scaled by the box width.
            addTriangleIcon(stream, new Vertex(position.getX(), position.getY()), box.getWidth());
        }

        return stream;
    }

    /// <summary>
    /// Build appearance stream for choice annotation
    /// </summary>
    public ContentStream buildChoiceAppearance(ChoiceAnnotation annotation) {

        // With non-empty options a single value is drawn; otherwise the item-list branch below
        // runs.
        if (annotation.getOptions() != null && annotation.getOptions().size() > 0) {
            ContentStream stream = new ContentStream();
            Rectangle2 position = annotation.getBounds().getRectangle();
            position.scale(0, 2);

            addFilledRect(stream, position, borderColor);
            // Only an index inside [0, size) draws text; -1 or out of range leaves an empty box.
            if (annotation.getSelectedIndex() >= 0 && annotation.getSelectedIndex() < annotation.getOptions().size()) {
                TextBlock block = new TextBlock(annotation.getFont(), textColor, textColor, new Vertex(0, 0), (String) annotation.getOptions().get(annotation.getSelectedIndex()), position.getFontInfo().getSize(), 0);
                block.setTransform(new Transform(1, 0, 0, 1,
                        position.getLocation().getX() + 1,
                        position.getLocation().getY() + annotation.getSize().getHeight() / 2
                                + (annotation.getFont().getAscent() + annotation.getFont().getDescent()) / 2));
                stream.add(block);
            }

            addOutline(stream, position.getRectangle());
            // Drop arrow sits 8 units in from the right edge at mid-height; a null color uses the
            // textColor fallback.
            addArrowMarker(stream, new Vertex(position.getRight() - 8, position.getY() + position.getHeight() / 2), true, null);
            addFramedRect(stream, position.getRectangle());
            return stream;
        }
        else {
            ContentStream stream = new ContentStream();
            Rectangle2 original = annotation.getBounds().getRectangle();
            // Grows the frame by 1 on every side: (10, 10, 50, 30) becomes (9, 9, 52, 32).
            Rectangle2 bounds = new Rectangle2(original.getX() - 1, original.getY() - 1, original.getWidth() + 2, original.getHeight() + 2);

            if (annotation.isBackgroundVisible()) {
                stream.addTransform(new Transform(1, 0, 0, 1,
                        0, 0));
                stream.add(annotation.getBackground());
            }

            if (annotation.getItems() != null) {
                // More than one option, or multi-select with zero or one option, draws the full
                // list; the else branch draws a single item.
                if (annotation.getOptionCount() > 1 || (annotation.getOptionCount() == 0 && annotation.isMultiSelect())
                        || (annotation.getOptionCount() == 1 && annotation.isMultiSelect())) {
                    int selectedCount = 0;
                    for (int i = 0; i < annotation.getItems().size(); i++) {
                        ListItem item = (ListItem) annotation.getItems().get(i);
                        // Counts items touching the grown bounds; addChoiceFrame uses this count
                        // to size the scroll bar.
                        if (bounds.intersects(item.getBounds().getRectangle())) {
                            selectedCount++;
                        }
                        if (item.isVisible()) {
                            // In single-select mode only the item at the selected index is
                            // highlighted, even if others are marked selected.
                            if (item.isSelected() && (annotation.isMultiSelect() || (!annotation.isMultiSelect() && i == annotation.getSelectedIndex()))) {
                                ContentStream textStream = findFirstText(item.getContent());
                                TextBlock block = TypeChecks.cast(textStream.get(0), TextBlock.class);
                                if (block != null) {
                                    float x = block.getTransform().getOffsetX() + annotation.getBounds().getX() - 1.5f;
                                    float y = block.getTransform().getOffsetY() - block.getFont().getLeading() + annotation.getBounds().getY();

                                    float width = item.getMargin().getWidth();
                                    // Width defaults to the item margin; when the next item starts
                                    // a new row, it stretches to the annotation's right edge. The
                                    // last item keeps its margin width.
                                    if (i + 1 < annotation.getItems().size()
                                            && item.getPosition().getY() != ((ListItem) annotation.getItems().get(i + 1)).getPosition().getY()) {
                                        width = annotation.getBounds().getX() + annotation.getBounds().getWidth() - x;
                                    }

                                    float height = item.getMargin().getHeight();
                                    DrawingGroup g = new DrawingGroup();
                                    g.add(new ColorOperator(accentColor));
                                    PathShape path = new PathShape();
                                    path.setBounds(new Rectangle2(x, y, width, height));
                                    g.addPath(path);
                                    // Inserted at index 0 so the highlight is drawn beneath the
                                    // item text.
                                    textStream.add(0, g);
                                }
                            }
                            // Every visible item's content is added, highlighted or not.
                            stream.add(item.getContent());
                        }
                    }

                    // A single-option multi-select list is framed as one visible item, giving one
                    // centred arrow.
                    if (annotation.getOptionCount() == 1 && annotation.isMultiSelect()) {
                        addChoiceFrame(stream, bounds.getRectangle(), annotation, 1);
                    } else {
                        addChoiceFrame(stream, bounds.getRectangle(), annotation, selectedCount);
                    }
                } else {
                    // Index -1 falls back to the first item.
                    int itemIndex = annotation.getSelectedIndex() == -1 ? 0 : annotation.getSelectedIndex();

                    ContentStream textStream = findFirstText(((ListItem) annotation.getItems().get(itemIndex)).getContent());
                    TextBlock block = TypeChecks.cast(textStream.get(0), TextBlock.class);

                    // The first item's text stream is reused: it is cleared, given the selected
                    // block, and only the first item's content is added to the output.
                    ContentStream firstItemTextStream = findFirstText(((ListItem) annotation.getItems().get(0)).getContent());
                    TextBlock firstItemTextBlock = TypeChecks.cast(firstItemTextStream.get(0), TextBlock.class);

                    if (block != null && firstItemTextBlock != null) {
                        if (textStream.size() > 1) {
                            // Several text blocks are joined so the whole selected item shows as
                            // one line.
                            block = mergeTextLines(textStream);
                        }

                        firstItemTextStream.clear();
                        firstItemTextStream.add(block);

                        float offsetX = firstItemTextBlock.getTransform().getOffsetX();
                        // Centres the selected item's margin height in the box, then adds the
                        // first block's y offset minus the first item's y relative to the
                        // annotation. Height 20, margin 10, offset 4, item y 105, annotation y 100
                        // gives 10 - 5 + 4 - 5 = 4.
                        float offsetY = annotation.getSize().getHeight() / 2
                                - ((ListItem) annotation.getItems().get(itemIndex)).getMargin().getHeight() / 2
                                + firstItemTextBlock.getTransform().getOffsetY() - (
                                ((ListItem) annotation.getItems().get(0)).getPosition().getY()
                                        - annotation.getPosition().getY());

                        block.setTransform(new Transform(1, 0, 0, 1, offsetX, offsetY));
                    }

                    stream.add(((ListItem) annotation.getItems().get(0)).getContent());
                    addChoiceFrame(stream, bounds.getRectangle(), annotation, 1);
                }
            }

            addOutline(stream, bounds.getRectangle());
            // The frame is one unit shorter than the outline.
            addFramedRect(stream, new Rectangle2(bounds.getX(), bounds.getY(), bounds.getWidth(), bounds.getHeight() - 1));
            return stream;
        }
    }

    // Joins the text blocks of a stream into the first one, padding the gaps with spaces.
    private TextBlock mergeTextLines(ContentStream textStream) {
        TextBlock block = TypeChecks.cast(textStream.get(0), TextBlock.class);

        // The width of one space converts pixel gaps into a count of space characters.
        float spaceSize = block.getFont().measureChar(' ');

        TextBlock currentBlock = block;
        for (int i = 1; i < textStream.size(); i++) {
            TextBlock tempBlock = TypeChecks.cast(textStream.get(i), TextBlock.class);
            if (tempBlock != null) {
                // currentBlock is never reassigned, so each gap is measured from the first block's
                // right edge.
                float dx = tempBlock.getLocation().getX() - (currentBlock.getLocation().getX() + currentBlock.getSize().getWidth());
                // A 12-unit gap with 3-unit spaces rounds to 4 before TypeChecks.clamp with 14 is
                // applied.
                int spaceCount = TypeChecks.clamp(
                        Math.round(dx / spaceSize)
                        , 14);

                StringBuilder sb = new StringBuilder();
                float tempOffset = spaceSize * spaceCount;
                for (int j = 0; j < spaceCount; j++) {
                    sb.append(' ');
                }
                sb.append(tempBlock.getText());
                // The offset passed with the new text is the appended block's width plus the
                // padding width; entries that are not text blocks are skipped.
                float offset = tempBlock.getSize().getWidth() + tempOffset;
                block.setText(sb.toString(), offset);
            }
        }

        return block;
    }

    /// <summary>
    /// Add choice item frame in the area specified by bounds.
    /// </summary>
    private void addChoiceFrame(ContentStream stream, Rectangle2 bounds, ChoiceAnnotation annotation, int visibleItemsCount) {
        // The arrow strip is 12 units wide; 9 is both the scroll bar's width and its minimum
        // height.
        final float ScrollArrowsAreaSize = 12;
        final float ScrollBarAreaSize = 9;

        // Fills the arrow strip, inset 1 unit from the right, top and bottom edges.
        addFilledRect(stream, new Rectangle2(bounds.getRight() - ScrollArrowsAreaSize - 1, bounds.getY() + 1, ScrollArrowsAreaSize, bounds.getHeight() - 2).getRectangle(), fillColor);

        // Below two visible items a single centred arrow is drawn; otherwise mirrored top and
        // bottom arrows frame a scroll area.
        if (visibleItemsCount < 2) {
            addArrowMarker(stream, new Vertex(bounds.getRight() - 6.5f, bounds.getY() + bounds.getHeight() / 2f), true, textColor);
        } else {
            addArrowMarker(stream, new Vertex(bounds.getRight() - 6.5f, bounds.getTop() + 5), false, accentColor);

            if (visibleItemsCount != annotation.getItems().size()) {
                // Scroll bar height is the space left between the arrows times the visible share:
                // height 100 with 3 of 10 items gives 76 × 0.3 = 22.8, while 1 of 20 gives 3.8,
                // raised to 9.
                float visiblePortion = (float) visibleItemsCount / annotation.getItems().size();
                float scrollBarHeight = (bounds.getHeight() - ScrollArrowsAreaSize * 2) * visiblePortion;
                if (scrollBarHeight < ScrollBarAreaSize) {
                    scrollBarHeight = ScrollBarAreaSize;
                }

                addFilledRect(stream, new Rectangle2(bounds.getRight() - 10.7f, bounds.getTop() + ScrollArrowsAreaSize,
                        ScrollBarAreaSize, scrollBarHeight).getRectangle(), accentColor);
                // While items are hidden, the bottom arrow uses textColor; when all fit, it uses
                // accentColor.
                addArrowMarker(stream, new Vertex(bounds.getRight() - 6.5f, bounds.getBottom() - 5), true, textColor);
            }
            else {
                addArrowMarker(stream, new Vertex(bounds.getRight() - 6.5f, bounds.getBottom() - 5), true, accentColor);
            }
        }
    }

    /**
     * Depth-first search in order: returns the stream that directly holds the first TextBlock,
     * descending into nested streams, or null when none holds text.
     */
    private ContentStream findFirstText(ContentStream text) {
        ContentStream firstText = null;
        for (int i = 0; i < text.size(); i++) {
            ContentStream stream = TypeChecks.cast(text.get(i), ContentStream.class);
            if (stream != null) {
                firstText = findFirstText(stream);
                if (firstText != null) {
                    return firstText;
                }
            } else {
                TextBlock block = TypeChecks.cast(text.get(i), TextBlock.class);
                if (block != null) {
                    return text;
                }
            }
        }

        return firstText;
    }

    /// <summary>
    /// Build appearance stream for radio annotation.
    /// </summary>
    public ContentStream buildRadioAppearance(RadioAnnotation annotation) {
        // The checked dot's radius is 0.428 of the outer radius; width 14 gives 7 and about 3.0.
        final float InnerCircleToOuterCircleRatio = 0.428f;

        ContentStream appearance = new ContentStream();
        // Width sets both the radius and the centre offset on both axes.
        float radius = annotation.getWidth() / 2;

        if (context.getSettings().isVisible()) {
            // The outer circle is filled with fillColor and drawn only when the context settings
            // are visible; the checked dot is drawn either way.
            addCircle(annotation.getPosition().getX() + radius, annotation.getPosition().getY() + radius, radius, appearance, new ColorOperator(fillColor));
        }

        if (annotation.isChecked()) {
            addCircle(annotation.getPosition().getX() + radius, annotation.getPosition().getY() + radius, radius * InnerCircleToOuterCircleRatio, appearance, new ColorOperator(textColor));
        }

        return appearance;
    }

    public ContentStream buildSimpleAppearance(SimpleAnnotation annotation) {
        ContentStream stream = new ContentStream();
        // The frame rectangle moves to the origin, matching the translation applied to the
        // content.
        Rectangle2 rect = annotation.getBounds().getRectangle();
        rect.setX(0);
        rect.setY(0);

        if (annotation.isVisible()) {
            stream.addTransform(new Transform(1, 0, 0, 1,
                    annotation.getBounds().getX(),
                    annotation.getBounds().getY()));
            // Content is added only for a visible annotation, after a translation to its bounds
            // origin.
            stream.add(annotation.getContent());
        }

        rect.scale(0.5f, 0.5f);

        // Outline and frame are added even when the content is hidden; the outline still depends
        // on the context settings.
        addOutline(stream, rect.getRectangle());
        addFramedRect(stream, rect.getRectangle());
        return stream;
    }
}
