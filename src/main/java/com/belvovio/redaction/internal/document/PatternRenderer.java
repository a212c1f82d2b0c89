/*
 * Renders SVG pattern elements in two ways. renderImagePattern draws the pattern's children into a
 * temporary drawing, rasterizes it to a bitmap sized to the content bounds, and maps that bitmap
 * onto the pattern's x/y/width/height rectangle. renderPattern draws the children, then opens a
 * second output, works out the tile size from patternUnits, may rescale and clip the content, and
 * draws one translated copy per tile before handing the result to the target brush. Both depend on
 * each context.beginDrawing call being paired with a later context.restoreTarget.
 */
package com.belvovio.redaction.internal.document;

import com.belvovio.redaction.internal.chart.axis.internal.BitmapImage;
import com.belvovio.redaction.internal.chart.axis.internal.BoundsCalculator;
import com.belvovio.redaction.internal.chart.axis.internal.BoundsRect;
import com.belvovio.redaction.internal.chart.axis.internal.BufferStream;
import com.belvovio.redaction.internal.chart.axis.internal.ChartNumbers;
import com.belvovio.redaction.internal.chart.axis.internal.Drawable;
import com.belvovio.redaction.internal.chart.axis.internal.Drawing;
import com.belvovio.redaction.internal.chart.axis.internal.IdentityTransform;
import com.belvovio.redaction.internal.document.internal.ImageSource;
import com.belvovio.redaction.internal.document.internal.KeywordTable;
import com.belvovio.redaction.internal.chart.axis.internal.ObjectUtils;
import com.belvovio.redaction.internal.chart.axis.internal.PatternTarget;
import com.belvovio.redaction.internal.chart.axis.internal.RectToPath;
import com.belvovio.redaction.internal.document.ref.RefBoolean;

import java.util.LinkedHashMap;

/**
 * Stateless helper; the keyword table's order (0 = objectBoundingBox, 1 = userSpaceOnUse) gives
 * the indexes that the tile-size switches test.
 */
final class PatternRenderer
{
    // Keywords
    private final static KeywordTable unitsLookup = new KeywordTable(
        // Coordinates relative to current bounds
        "objectBoundingBox",
        // Current user units
        "userSpaceOnUse"
    );

    /**
     * Children go into the drawing opened by beginDrawing(false), and restoreTarget is called
     * before measuring so that later output does not land in that drawing.
     */
    static final ImageSource renderImagePattern(RenderContext context, SvgNode pattern) throws Exception
    {
        // Prepare drawing
        final Drawing drawing = context.beginDrawing(false);

        //-----------------------------------
        // Render children
        //-----------------------------------
        for (SvgNode child : pattern.getChildren())
            ChildRenderer.render(context, child);

        // Restore render target
        context.restoreTarget();

        //-----------------------------------
        // Create image
        //-----------------------------------
        // Get drawing bounds
        BoundsCalculator boundsCalculator = new BoundsCalculator();
        // The bounds of what the children drew set the pixel size of the bitmap, so empty space
        // around the content is not part of the image.
        BoundsRect bounds = boundsCalculator.calculate((Drawable)drawing);

        // Render it to bitmap
        byte[] bitmap;
        BufferStream imageStream = new BufferStream();
        try
        {
            // The stream is closed in the finally block, so it is released even when rendering
            // throws; on failure no bitmap is produced and the exception propagates.
            DrawingImageRenderer.render(drawing, bounds.getSize(), imageStream, new ImageSaveOptions(101), context.getRenderSettings());
            bitmap = imageStream.toByteArray();
        }
        finally
        {
            imageStream.close();
        }

        // The bitmap starts at the origin, so the source rectangle is (0,0) to the drawing size,
        // not the drawing's own offset.
        BoundsRect sourceBounds = new BoundsRect(0, bounds.getSize());

        //-----------------------------------
        // Create target bounds
        //-----------------------------------
        float x = AttributeReader.readLength(context, pattern, "x", 0.0F);
        float y = AttributeReader.readLength(context, pattern, "y", 0.0F);
        // Width and height are read as plain numbers rather than lengths, then converted from
        // pixels to points for the target rectangle, while x and y keep readLength's units.
        float width = (float)AttributeReader.readDouble(context, pattern, "width", 0.0);
        float height = (float)AttributeReader.readDouble(context, pattern, "height", 0.0);

        BoundsRect targetBounds = new BoundsRect(
            x,
            y,
            (float)ObjectUtils.pixelToPoint(width),
            (float)ObjectUtils.pixelToPoint(height)
        );

        // Create bitmap source
        BitmapImage bitmapImage = new BitmapImage(bitmap, 0);
        // The source-to-target mapping is applied only when both sizes are positive; a zero or
        // missing width or height leaves the bitmap at its default placement.
        if (width > 0 && height > 0)
            bitmapImage.setTransform(
                IdentityTransform.fromRects(sourceBounds, targetBounds)
            );
        return bitmapImage;
    }

    /**
     * Renders color pattern 
     * @param context Render context
     * @param pattern Pattern element
     * @param bounds Element bounds
     * @param target Pattern target
     */
    static final void renderPattern(RenderContext context, SvgNode pattern, BoundsRect bounds, PatternTarget target) throws Exception
    {
        // Prepare drawing
        Drawing drawing = context.beginDrawing(false);

        //-----------------------------------
        // Render children
        //-----------------------------------
        for (SvgNode child : pattern.getChildren())
            ChildRenderer.render(context, child);

        // Restore render target
        context.restoreTarget();

        // Opens a second output that the tiles are drawn into; it is applied to the brush and
        // closed by the final restoreTarget.
        context.beginDrawing(true);

        // Read x, y attributes
        double x = (double)AttributeReader.readLength(context, pattern, "x", 0.0F);
        double y = (double)AttributeReader.readLength(context, pattern, "y", 0.0F);

        // Get coords units
        String patternUnits = AttributeReader.readString(pattern, "patternUnits", "objectBoundingBox");
        // Defaults follow SVG: tile size is relative to the element box, and content is in user
        // units.
        String patternContentUnits = AttributeReader.readString(pattern, "patternContentUnits", "userSpaceOnUse");
        PatternReference reference = pattern.getPatternReference();

        // Get transform
        AttributeReader.readTransform(
            context, pattern, "patternTransform", new IdentityTransform());

        // Get tile size
        double tileWidth = getTileWidth(patternUnits, pattern, context, bounds);
        // The tile size depends on patternUnits; see getTileWidth and getTileHeight.
        double tileHeight = getTileHeight(patternUnits, pattern, context, bounds);

        // Calc modified bounds
        if (x > 0 || y > 0)
            bounds = new BoundsRect(
                bounds.getX() - (float)x, 
                bounds.getY() - (float)y,
                bounds.getWidth() + (float)x, 
                bounds.getHeight() + (float)y);

        // Get clip information
        if (reference != null)
        {
            // When the pattern has a reference, its content is mapped from the reference's bounds
            // onto a tile-sized rectangle at the origin, and then clipped to that tile.
            BoundsRect patternClip = new BoundsRect(0, ChartNumbers.toSize(
                (float)tileWidth, (float)tileHeight));

            drawing = clipToBounds(
                drawing, 
                reference.getBounds(),
                patternClip, 
                patternClip);
        }
        else if ("objectBoundingBox".equals(patternContentUnits))
        {
            // Clipping area = pattern size
            BoundsRect patternClip = new BoundsRect(0, ChartNumbers.toSize(
                (float)tileWidth, (float)tileHeight));

            // Clipping target = element size
            BoundsRect sourceBounds = new BoundsRect(0, bounds.getSize());

            // Perform clipping
            drawing = clipToBounds(
                drawing, 
                patternClip, 
                sourceBounds, 
                patternClip);
        }

        // With a non-positive tile size no tiles are drawn, but the output is still applied to the
        // brush. Example: bounds width 250 and tile width 100 give ceil(2.5) = 3 columns. Each
        // axis is capped at 500.
        if (tileWidth > 0 && tileHeight > 0)
        {
            // Calc tile count
            int tileColCount = Math.min((int)Math.ceil(bounds.getWidth() / tileWidth), 500);
            int tileRowCount = Math.min((int)Math.ceil(bounds.getHeight() / tileHeight), 500);
            for (int tileCol = 0; tileCol < tileColCount; tileCol++)
            {
                double tileX = bounds.getLeft() + tileCol * tileWidth;
                for (int tileRow = 0; tileRow < tileRowCount; tileRow++)
                {
                    // Calc tile y
                    double tileY = bounds.getTop() + tileRow * tileHeight;

                    // Copy elements
                    Drawing drawing1 = drawing;
                    // Each tile gets its own copy, so the transform and translation below do not
                    // build up on the shared drawing.
                    drawing1 = (Drawing)drawing1.copy((LinkedHashMap)null);

                    // Apply pattern transform
                    drawing1 = copyIfTransformed(drawing1);
                    // The patternTransform is read again for every tile, and the translation is
                    // added after it, so the tile offset comes on top of the pattern transform.
                    drawing1.applyTransform(AttributeReader.readTransform(
                        context, pattern, "patternTransform", new IdentityTransform()));

                    // Update pattern matrix
                    drawing1.getTransform().translate((float)tileX, (float)tileY, 1);

                    // Draw drawing
                    context.draw(drawing1);
                }
            }
        }

        // Flush pattern drawing
        context.getCurrentOutput().apply(target.getBrush());

        // Restore render target
        context.restoreTarget();
    }

    /**
     * Index 1 (userSpaceOnUse) scales a percentage by the viewport width and otherwise reads an
     * absolute length. Every other index, including unrecognized unit strings, treats the parsed
     * value as a fraction of the element width. Example: width 0.25 on bounds 400 wide gives a
     * tile width of 100.
     */
    private static double getTileWidth(String units, SvgNode pattern, RenderContext context, BoundsRect bounds)
    {
        switch (unitsLookup.indexOf(units))
        {
            case 1:
                {
                    RefBoolean isPercentage = new RefBoolean(false);
                    float widthValue = AttributeReader.parseLength(
                        pattern.getAttribute("width"), 
                        context, 
                        0.0F, 
                        isPercentage);

                    if (isPercentage.get())
                        return widthValue * context.getViewport().getWidth();

                    return AttributeReader.readLength(context, pattern, "width", 0.0F);
                }
            case 0:
            default:
                {
                    RefBoolean isPercentage = new RefBoolean(false);
                    float widthValue = AttributeReader.parseLength(
                        pattern.getAttribute("width"), 
                        context, 
                        0.0F, 
                        isPercentage);

                    // Always use percentage
                    isPercentage.get();
                    return widthValue * bounds.getWidth();
                }
        }
    }

    /**
     * Same rules as getTileWidth, using heights: the viewport height for userSpaceOnUse
     * percentages, and the element height for any other unit string.
     */
    private static double getTileHeight(String units, SvgNode pattern, RenderContext context, BoundsRect bounds)
    {
        switch (unitsLookup.indexOf(units))
        {
            case 1:
                {
                    RefBoolean isPercentage = new RefBoolean(false);
                    float heightValue = AttributeReader.parseLength(
                        pattern.getAttribute("height"), 
                        context, 
                        0.0F, 
                        isPercentage);

                    if (isPercentage.get())
                        return heightValue * context.getViewport().getHeight();

                    return AttributeReader.readLength(context, pattern, "height", 0.0F);
                }
            case 0:
            default:
                {
                    RefBoolean isPercentage = new RefBoolean(false);
                    float heightValue = AttributeReader.parseLength(
                        pattern.getAttribute("height"), 
                        context, 
                        0.0F, 
                        isPercentage);

                    // Always use percentage
                    isPercentage.get();
                    return heightValue * bounds.getHeight();
                }
        }
    }



    /**
     * Maps the source rectangle onto the target rectangle. An identity mapping returns the input
     * unchanged and unclipped. Otherwise the mapping is applied in place to the caller's drawing,
     * which is then wrapped in a new drawing clipped to the clip rectangle.
     */
    private static Drawing clipToBounds(Drawing drawing, BoundsRect source, BoundsRect target, BoundsRect clip) throws Exception
    {
        // Calc matrix
        IdentityTransform matrix = IdentityTransform.fromRects(source, target);

        // Avoid redundant clipping
        if (matrix.isIdentity())
            return drawing;

        drawing.applyTransform(matrix);

        // Wrap it in clip
        Drawing drawing1 = new Drawing();
        drawing1.add((Drawable)drawing);

        // Clip
        drawing1.setClip(new RectToPath(clip).toPath());
        return drawing1;
    }

    /**
     * A drawing that already has a non-identity transform is wrapped in a new parent, so
     * transforms applied next act on the wrapper rather than merging into the child's own
     * transform.
     */
    private static Drawing copyIfTransformed(Drawing drawing)
    {
        if (drawing.getTransform() != null && !drawing.getTransform().isIdentity())
        {
            Drawing result = new Drawing();

            // Not changing original
            result.add((Drawable)drawing);
            return result;
        }

        return drawing;
    }
}
