/*
 * Turns a hatch brush (a style index plus a foreground and a background color) into a small bitmap
 * tile that holds one repeat of its pattern. render() calls renderPattern, which reads the tile
 * size from PATTERN_SIZES by style index, allocates the bitmap and picks one draw routine through
 * a switch on the index. Each routine opens a Graphics with createGraphics, paints the whole tile
 * with fillBackground, draws its marks in the other color and disposes the Graphics. A routine
 * that returns false makes renderPattern dispose the tile and return null. createPaint does not
 * use the tile; it gives only the foreground color as a paint.
 */
package com.belvovio.redaction.internal.drawing.System.Drawing.Drawing2D;

import com.belvovio.redaction.internal.graphics.wmf.ms.System.ArgumentException;
import com.belvovio.redaction.internal.graphics.wmf.ms.System.EnumRegistry;
import com.belvovio.redaction.internal.graphics.wmf.ms.System.Diagnostics.Trace;
import com.belvovio.redaction.internal.graphics.wmf.ms.System.Drawing.Bitmap;
import com.belvovio.redaction.internal.graphics.wmf.ms.System.Drawing.Brush;
import com.belvovio.redaction.internal.graphics.wmf.ms.System.Drawing.Graphics;
import com.belvovio.redaction.internal.graphics.wmf.ms.System.Drawing.Image2;

import java.awt.Paint;
import java.awt.RenderingHints;

/**
 * Immutable apart from the color objects; style is a row index into PATTERN_SIZES and the switch
 * in renderPattern, and in that table and switch it runs from 0 to 52.
 */
public final class HatchBrush extends com.belvovio.redaction.internal.graphics.wmf.ms.System.Drawing.Brush
{
    /**
     * Hatch style index; every size lookup and every branch in the draw routines keys off this
     * value.
     */
    private final int style;
    /**
     * The brush owns these two Color2 instances from construction; the constructor only writes
     * into them, so the field references never change.
     */
    private final com.belvovio.redaction.internal.graphics.wmf.ms.System.Drawing.Color2 foreground = new com.belvovio.redaction.internal.graphics.wmf.ms.System.Drawing.Color2();
    private final com.belvovio.redaction.internal.graphics.wmf.ms.System.Drawing.Color2 background = new com.belvovio.redaction.internal.graphics.wmf.ms.System.Drawing.Color2();

    /**
     * Colors are written into the brush's own Color2 objects with copyTo rather than keeping the
     * caller's references; style is stored without a range check, so a bad index only fails later
     * at a PATTERN_SIZES lookup.
     */
    public HatchBrush(int style, com.belvovio.redaction.internal.graphics.wmf.ms.System.Drawing.Color2 forecolor, com.belvovio.redaction.internal.graphics.wmf.ms.System.Drawing.Color2 backcolor)
    {
        super();
        this.style = style;
        forecolor.copyTo(this.foreground);
        backcolor.copyTo(this.background);
    }

    /**
     * Returns the background color of this brush.
     */
    public final com.belvovio.redaction.internal.graphics.wmf.ms.System.Drawing.Color2 getBackground()
    {
        // Returns the brush's own instance, not a copy, so the draw routines and callers see the
        // same object.
        return this.background;
    }

    /**
     * Returns the foreground color of this brush.
     */
    public final com.belvovio.redaction.internal.graphics.wmf.ms.System.Drawing.Color2 getForeground()
    {
        return this.foreground;
    }

    /**
     * Returns the hatch style index of this brush.
     */
    public final int getStyle()
    {
        return style;
    }

    /**
     * Builds a new brush from copies of both colors; the constructor then copies them again into
     * the new brush's own fields.
     */
    @Override
    public Object copyAll()
    {
        return new HatchBrush(this.style, this.foreground.copy(), this.background.copy());
    }

    /**
     * Gives the foreground color as a plain paint, so a caller that fills with this paint gets a
     * solid fill; the hatch tile itself comes only from render().
     */
    @Override
    public Paint createPaint()
    {
        return this.foreground.toPaint();
    }

    /**
     * Wraps the target image in a Graphics and sets antialiasing on or off for its Graphics2D;
     * most routines pass false so single-pixel marks stay crisp, while drawCross,
     * drawDiagonalCross and drawFillSquares pass true.
     */
    static com.belvovio.redaction.internal.graphics.wmf.ms.System.Drawing.Graphics createGraphics(com.belvovio.redaction.internal.graphics.wmf.ms.System.Drawing.Image2 image, int width, boolean antiAliasing)
    {
        Graphics g = com.belvovio.redaction.internal.graphics.wmf.ms.System.Drawing.Graphics.create(image);
        if (!antiAliasing)
        {
            g.getGraphics2D().setRenderingHint(RenderingHints.KEY_ANTIALIASING, RenderingHints.VALUE_ANTIALIAS_OFF);
        }
        else
        {
            g.getGraphics2D().setRenderingHint(RenderingHints.KEY_ANTIALIASING, RenderingHints.VALUE_ANTIALIAS_ON);
        }
        return g;
    }

    /**
     * Fills one pixel beyond every edge so no unpainted border remains; for an 8 by 8 tile the
     * call is fillRectangle(-1, -1, 9, 9). Callers pass truncated sizes, so a 4.9 wide tile is
     * filled with width 4 plus the margin.
     */
    static void fillBackground(com.belvovio.redaction.internal.graphics.wmf.ms.System.Drawing.Graphics g, com.belvovio.redaction.internal.graphics.wmf.ms.System.Drawing.Color2 backcolor, int width, int height)
    {
        g.fillRectangle(new com.belvovio.redaction.internal.graphics.wmf.ms.System.Drawing.SolidBrush(backcolor), -1, -1, width + 1, height + 1);
    }

    // Tile width, tile height and pen width for each hatch style index.
    static final double[][] PATTERN_SIZES = { { 8, 8, 1 }, { 8, 8, 1 }, { 8, 8, 1 }, { 8, 8, 1 }, { 8, 8, 1 }, { 8, 8, 1 }, { 8, 8, 1 }, { 8, 4, 1 }, { 4, 4, 1 }, { 4, 2, 1 }, { 4, 4, 1 }, { 8, 8, 1 }, { 2, 2, 1 }, { 4, 4, 1 }, { 4, 2, 1 }, { 4, 4, 1 }, { 8, 4, 1 }, { 8, 8, 1 }, { 4, 4, 1 }, { 4, 4, 1 }, { 4, 4, 1 }, { 4, 4, 1 }, { 8, 8, 2 }, { 8, 8, 2 }, { 4.8999999999999995, 4.8999999999999995, 1 }, { 4.8999999999999995, 4.8999999999999995, 1 }, { 2, 2, 1 }, { 2, 2, 1 }, { 4.2, 4.2, 2 }, { 4.2, 4.2, 2 }, { 4, 8, 1 }, { 4, 8, 1 }, { 8, 8, 1 }, { 8, 8, 1 }, { 8, 8, 1 }, { 8, 8, 1 }, { 8, 4, 1 }, { 8, 4.5, 1 }, { 8, 8, 1 }, { 8, 8, 1 }, { 8, 8, 1 }, { 8, 8, 1 }, { 8, 8, 1 }, { 8, 8, 1 }, { 8, 8, 1 }, { 8, 8, 1 }, { 4, 4, 1 }, { 9, 9, 1 }, { 4.2, 4.2, 1 }, { 4, 4, 1 }, { 8, 8, 1 }, { 8, 8, 1 }, { 8, 8, 1 }, };

    /**
     * Row 0 of the table is the tile width; the index is the style, so a style outside 0 to 52
     * throws ArrayIndexOutOfBoundsException here. Style 9, for example, reads {4, 2, 1}: width 4,
     * height 2, pen 1.
     */
    private static float getWidth(final HatchBrush brush)
    {
        return (float)PATTERN_SIZES[brush.getStyle()][0];
    }

    /**
     * Row element 1 is the tile height; it differs from the width only for some rows, such as
     * style 7 (8 by 4), style 30 (4 by 8) or style 37 (8 by 4.5).
     */
    private static float getHeight(final HatchBrush brush)
    {
        return (float)PATTERN_SIZES[brush.getStyle()][1];
    }

    /**
     * Row element 2 is the pen width: 2 for styles 22, 23, 28 and 29, and 1 for all other rows.
     */
    private static float getPenWidth(final HatchBrush brush)
    {
        return (float)PATTERN_SIZES[brush.getStyle()][2];
    }

    /**
     * Used for styles 0, 24, 25, 26, 27, 28 and 29 (the switch in renderPattern sends 24, 26 and
     * 28 to drawVerticalBands instead, so only 0, 25, 27 and 29 reach here); the rows for those
     * styles are square, so filling width by width covers the tile.
     */
    private static boolean drawHorizontalBands(com.belvovio.redaction.internal.graphics.wmf.ms.System.Drawing.Image2 image, final HatchBrush brush)
    {
        final float width = getWidth(brush);
        final float penWidth = getPenWidth(brush);
        com.belvovio.redaction.internal.graphics.wmf.ms.System.Drawing.Graphics g = null;
        // createGraphics is asked for a Graphics on the target tile; a null result makes this
        // routine report failure so renderPattern disposes the tile.
        if ((g = createGraphics(image, 1, false)) == null)
        {
            return false;
        }

        fillBackground(g, brush.getBackground(), (int)width, (int)width);
        // Both y values are penWidth - 1, so the mark is one horizontal stroke across the tile;
        // for style 0 (width 8, pen 1) the coordinates are 0, 0, 8, 0, along the top row, and for
        // style 29 (width 4.2, pen 2) they are 0, 1, 4.2, 1.
        g.drawRectangle(new com.belvovio.redaction.internal.graphics.wmf.ms.System.Drawing.Pen(brush.getForeground(), penWidth), 0, penWidth - 1, width, penWidth - 1);

        g.dispose();

        return true;
    }

    /**
     * Mirror of drawHorizontalBands with x and y swapped; renderPattern sends styles 1, 24, 26 and
     * 28 here.
     */
    private static boolean drawVerticalBands(com.belvovio.redaction.internal.graphics.wmf.ms.System.Drawing.Image2 image, final HatchBrush brush)
    {
        final float width = getWidth(brush);
        final float penWidth = getPenWidth(brush);
        com.belvovio.redaction.internal.graphics.wmf.ms.System.Drawing.Graphics g = null;
        if ((g = createGraphics(image, 1, false)) == null)
        {
            return false;
        }

        fillBackground(g, brush.getBackground(), (int)width, (int)width);
        // Both x values are penWidth - 1, so the stroke is vertical down the left side; for style
        // 1 (width 8, pen 1) the coordinates are 0, 0, 0, 8.
        g.drawRectangle(new com.belvovio.redaction.internal.graphics.wmf.ms.System.Drawing.Pen(brush.getForeground(), penWidth), penWidth - 1, 0, penWidth - 1, width + 0);

        g.dispose();

        return true;
    }

    /**
     * Style 2 only; unlike the band routines it draws with antialiasing on.
     */
    private static boolean drawCross(com.belvovio.redaction.internal.graphics.wmf.ms.System.Drawing.Image2 image, final HatchBrush brush)
    {
        final float width = getWidth(brush);
        final float penWidth = getPenWidth(brush);
        com.belvovio.redaction.internal.graphics.wmf.ms.System.Drawing.Graphics g = null;
        if ((g = createGraphics(image, 1, true)) == null)
        {
            return false;
        }

        fillBackground(g, brush.getBackground(), (int)width, (int)width);
        // Midpoint arithmetic is truncated to int; for width 8, (int)(8 / 2.0) - 1 is 3, so the
        // coordinates are -1, 3, 4, 8, starting one pixel left of the tile.
        g.drawRectangle(new com.belvovio.redaction.internal.graphics.wmf.ms.System.Drawing.Pen(brush.getForeground(), penWidth), -1, (int)(width / 2.0) - 1, (int)(width / 2.0), width);
        // Same numbers with x and y swapped: 3, -1, 8, 4 for width 8, so the two strokes meet near
        // the tile's centre.
        g.drawRectangle(new com.belvovio.redaction.internal.graphics.wmf.ms.System.Drawing.Pen(brush.getForeground(), penWidth), (int)(width / 2.0) - 1, -1, width, (int)(width / 2.0));

        g.dispose();

        return true;
    }

    /**
     * Style 3 only; penWidth is held as a double and cast back to float for each Pen.
     */
    private static boolean drawDiagonalCross(com.belvovio.redaction.internal.graphics.wmf.ms.System.Drawing.Image2 image, final HatchBrush brush)
    {
        final float width = getWidth(brush);
        final double penWidth = getPenWidth(brush);
        com.belvovio.redaction.internal.graphics.wmf.ms.System.Drawing.Graphics g = null;
        if ((g = createGraphics(image, 1, true)) == null)
        {
            return false;
        }

        fillBackground(g, brush.getBackground(), (int)width, (int)width);
        // For width 8 the coordinates are 5, -1, -1, 5, reaching one pixel past the top and left
        // edges.
        g.drawRectangle(new com.belvovio.redaction.internal.graphics.wmf.ms.System.Drawing.Pen(brush.getForeground(), (float)penWidth), (int)(width / 2.0) + 1, -1, -1, (int)(width / 2.0) + 1);
        // For width 8 the coordinates are 9, 3, 3, 9, reaching past the right and bottom edges, so
        // copies of the tile join these strokes with the ones in neighbouring tiles.
        g.drawRectangle(new com.belvovio.redaction.internal.graphics.wmf.ms.System.Drawing.Pen(brush.getForeground(), (float)penWidth), width + 1, (int)(width / 2.0) - 1, (int)(width / 2.0f) - 1, width + 1);

        g.dispose();

        return true;
    }

    /**
     * Serves styles 4, 43 and 48; only style 43 differs, by a dashed pen and a 0 instead of 1 as
     * the second createGraphics argument.
     */
    private static boolean drawCheckers(com.belvovio.redaction.internal.graphics.wmf.ms.System.Drawing.Image2 image, final HatchBrush brush)
    {
        final float width = getWidth(brush);
        final double penWidth = getPenWidth(brush);
        final float[] dashes = { 1, 1 };
        com.belvovio.redaction.internal.graphics.wmf.ms.System.Drawing.Graphics g = null;
        if ((g = createGraphics(image, brush.getStyle() == 43 ? 0 : 1, false)) == null)
        {
            return false;
        }

        fillBackground(g, brush.getBackground(), (int)width, (int)width);
        final com.belvovio.redaction.internal.graphics.wmf.ms.System.Drawing.Pen pen = new com.belvovio.redaction.internal.graphics.wmf.ms.System.Drawing.Pen(brush.getForeground(), (float)penWidth);
        // Dash pattern {1, 1} alternates one unit on and one off, breaking the two edge strokes
        // into dots for style 43.
        if ((brush.getStyle() == 43))
        {
            pen.setDashPattern(dashes);
        }

        // With width 8 this is 0, 7, 8, 7 along the bottom row; the next call gives 7, 0, 7, 8
        // down the right column, so repeated tiles form a grid of one-pixel lines.
        g.drawRectangle(pen, 0, (width + 0) - 1, width + 0, (width + 0) - 1);
        g.drawRectangle(pen, (width + 0) - 1, 0, (width + 0) - 1, width + 0);

        g.dispose();

        return true;
    }

    /**
     * Style 5 only, 8 by 8 with antialiasing on.
     */
    private static boolean drawFillSquares(com.belvovio.redaction.internal.graphics.wmf.ms.System.Drawing.Image2 image, final HatchBrush brush)
    {
        final float width = getWidth(brush);
        final float penWidth = getPenWidth(brush);
        com.belvovio.redaction.internal.graphics.wmf.ms.System.Drawing.Graphics g = null;
        if ((g = createGraphics(image, 1, true)) == null)
        {
            return false;
        }

        fillBackground(g, brush.getBackground(), (int)width, (int)width);
        com.belvovio.redaction.internal.graphics.wmf.ms.System.Drawing.Pen pen = new com.belvovio.redaction.internal.graphics.wmf.ms.System.Drawing.Pen(brush.getForeground(), penWidth);
        // Coordinates run corner to corner, 0, 0 to width, width.
        g.drawRectangle(pen, 0, 0, width, width);
        // For an even integer width the far end is pulled in by one: width 8 gives 7, 0, 0, 7; an
        // odd width such as 9 would keep 9, 0, 0, 9.
        g.drawRectangle(pen, (((int)width) % 2 == 0) ? width - 1 : width, 0, 0, (((int)width) % 2 == 0) ? width - 1 : width);

        g.dispose();

        return true;
    }

    /**
     * Serves styles 6 to 9 and 14 to 17, whose tiles range from 4 by 2 to 8 by 8; height comes
     * from the table here because several of these rows are not square.
     */
    private static boolean drawMixedTiles(com.belvovio.redaction.internal.graphics.wmf.ms.System.Drawing.Image2 image, final HatchBrush brush)
    {
        final float width = getWidth(brush);
        final float height = getHeight(brush);
        com.belvovio.redaction.internal.graphics.wmf.ms.System.Drawing.Graphics g = null;
        if ((g = createGraphics(image, 1, false)) == null)
        {
            return false;
        }

        com.belvovio.redaction.internal.graphics.wmf.ms.System.Drawing.Brush b = null;
        // Styles 6 to 9 put foreground marks on the background; every other style reaching here
        // (14 to 17) swaps the roles, filling with foreground and marking with background.
        switch (brush.getStyle())
        {
            case 6:
            case 7:
            case 8:
            case 9:
                fillBackground(g, brush.getBackground(), (int)width, (int)height);
                b = new com.belvovio.redaction.internal.graphics.wmf.ms.System.Drawing.SolidBrush(brush.getForeground());
                break;
            default:
                fillBackground(g, brush.getForeground(), (int)width, (int)height);
                b = new com.belvovio.redaction.internal.graphics.wmf.ms.System.Drawing.SolidBrush(brush.getBackground());
                break;
        }

        // Four 1 by 1 squares sit at the midpoints of the four edges; for style 7 (8 by 4) they
        // land at (0, 2), (4, 0), (4, 4) and (8, 2).
        final com.belvovio.redaction.internal.graphics.wmf.ms.System.Drawing.Drawing2D.GraphicsPath path = new com.belvovio.redaction.internal.graphics.wmf.ms.System.Drawing.Drawing2D.GraphicsPath();
        path.addRectangle(0, height / 2f, 1, 1);
        path.addRectangle(width / 2f, 0, 1, 1);
        path.addRectangle(width / 2f, height, 1, 1);
        path.addRectangle(width, height / 2f, 1, 1);
        g.fillPath(b, path);

        g.dispose();

        return true;
    }

    /**
     * Serves styles 10, 13, 44 and 51; 13 inverts the colors and 44 adds background stripes after
     * the main strokes.
     */
    private static boolean drawGridLines(com.belvovio.redaction.internal.graphics.wmf.ms.System.Drawing.Image2 image, HatchBrush brush)
    {
        final float width = getWidth(brush);
        final float penWidth = getPenWidth(brush);
        com.belvovio.redaction.internal.graphics.wmf.ms.System.Drawing.Graphics g = null;
        if ((g = createGraphics(image, 1, false)) == null)
        {
            return false;
        }

        com.belvovio.redaction.internal.graphics.wmf.ms.System.Drawing.Pen p = null;
        // Style 13 paints the tile in the foreground color and draws its strokes with the
        // background color.
        if ((brush.getStyle() == 13))
        {
            fillBackground(g, brush.getForeground(), (int)width, (int)width);
            p = new com.belvovio.redaction.internal.graphics.wmf.ms.System.Drawing.Pen(brush.getBackground(), penWidth);
        }
        else
        {
            fillBackground(g, brush.getBackground(), (int)width, (int)width);
            p = new com.belvovio.redaction.internal.graphics.wmf.ms.System.Drawing.Pen(brush.getForeground(), penWidth);
        }

        // The two calls run 0, 0 to width, width and width, 0 to 0, width, so for width 4 they
        // cross at the centre (2, 2).
        g.drawRectangle(p, 0, 0, width + 0, width + 0);
        g.drawRectangle(p, width + 0, 0, 0, width + 0);
        // Style 44 (width 8) then overwrites columns k = 1, 3, 5 and 7 with background strokes
        // from 0 to width, splitting the foreground marks.
        if (brush.getStyle() == 44)
        {
            p = new com.belvovio.redaction.internal.graphics.wmf.ms.System.Drawing.Pen(brush.getBackground(), penWidth);
            for (float k = 1; k <= width; k += 2)
            {
                g.drawRectangle(p, k, 0, k, width);
            }
        }

        g.dispose();

        return true;
    }

    /**
     * Style 11 only, width 8; height is fixed at 2 here, not read from the table.
     */
    private static boolean drawCircleRing(com.belvovio.redaction.internal.graphics.wmf.ms.System.Drawing.Image2 image, final HatchBrush brush)
    {
        final float width = getWidth(brush);
        final float height = 2;
        // For width 8, 10 * 64 / 628.3185307179587 is about 1.019, so radius is about 1.009, about
        // one pixel for each edge notch.
        final float radius = (float)Math.sqrt((10.0 * width * width) / 628.3185307179587);
        com.belvovio.redaction.internal.graphics.wmf.ms.System.Drawing.Bitmap b = null;
        if ((b = new com.belvovio.redaction.internal.graphics.wmf.ms.System.Drawing.Bitmap((int)height, (int)height)) == null)
        {
            return false;
        }

        com.belvovio.redaction.internal.graphics.wmf.ms.System.Drawing.Graphics g = createGraphics(image, 1, false);

        fillBackground(g, brush.getBackground(), (int)width, (int)width);
        // Paints a pie over the whole tile with a brush built here as style 12 from the same two
        // colors.
        g.fillPie(new HatchBrush(12, brush.getForeground(), brush.getBackground()), 0, 0, width, width);

        com.belvovio.redaction.internal.graphics.wmf.ms.System.Drawing.Drawing2D.GraphicsPath path = new com.belvovio.redaction.internal.graphics.wmf.ms.System.Drawing.Drawing2D.GraphicsPath();
        com.belvovio.redaction.internal.graphics.wmf.ms.System.Drawing.Brush p = new com.belvovio.redaction.internal.graphics.wmf.ms.System.Drawing.SolidBrush(brush.getBackground());

        // Each of the four paths is a 180 degree arc of that radius centred on one edge midpoint:
        // left (0, 4) starting at -90 degrees, top (4, 0) at 0, bottom (4, 8) at -180 and right
        // (8, 4) at 90, filled with the background color.
        path = new com.belvovio.redaction.internal.graphics.wmf.ms.System.Drawing.Drawing2D.GraphicsPath();
        path.addArc(0 - radius, width / 2 - radius, radius * 2, radius * 2, (float)Math.toDegrees(-Math.PI / 2d), (float)Math.toDegrees(Math.PI));
        g.fillPath(p, path);

        path = new com.belvovio.redaction.internal.graphics.wmf.ms.System.Drawing.Drawing2D.GraphicsPath();
        path.addArc(width / 2 - radius, 0 - radius, radius * 2, radius * 2, (float)Math.toDegrees(0), (float)Math.toDegrees(Math.PI));
        g.fillPath(p, path);

        path = new com.belvovio.redaction.internal.graphics.wmf.ms.System.Drawing.Drawing2D.GraphicsPath();
        path.addArc(width / 2 - radius, width - radius, radius * 2, radius * 2, (float)Math.toDegrees(-Math.PI), (float)Math.toDegrees(Math.PI));
        g.fillPath(p, path);

        path = new com.belvovio.redaction.internal.graphics.wmf.ms.System.Drawing.Drawing2D.GraphicsPath();
        path.addArc(width - radius, width / 2 - radius, radius * 2, radius * 2, (float)Math.toDegrees(Math.PI / 2d), (float)Math.toDegrees(Math.PI));
        g.fillPath(p, path);

        g.dispose();

        return true;
    }

    /**
     * Style 12 only, whose tile is 2 by 2.
     */
    private static boolean drawQuarterCircles(com.belvovio.redaction.internal.graphics.wmf.ms.System.Drawing.Image2 image, final HatchBrush brush)
    {
        final float width = getWidth(brush);
        com.belvovio.redaction.internal.graphics.wmf.ms.System.Drawing.Graphics g = null;
        if ((g = createGraphics(image, 1, false)) == null)
        {
            return false;
        }

        fillBackground(g, brush.getBackground(), (int)width, (int)width);

        com.belvovio.redaction.internal.graphics.wmf.ms.System.Drawing.Brush b = new com.belvovio.redaction.internal.graphics.wmf.ms.System.Drawing.SolidBrush(brush.getForeground());
        com.belvovio.redaction.internal.graphics.wmf.ms.System.Drawing.Drawing2D.GraphicsPath p = new com.belvovio.redaction.internal.graphics.wmf.ms.System.Drawing.Drawing2D.GraphicsPath();
        // For width 2 the first rectangle covers the top-left pixel and the second starts at (1,
        // 1), giving a two-pixel diagonal checker in the foreground color.
        p.addRectangle(0, 0, width / 2f, width / 2f);
        p.addRectangle(width / 2f, width / 2f, width, width);
        g.fillPath(b, p);

        g.dispose();

        return true;
    }

    /**
     * Serves style 18 (4 by 4, pen 1) and style 22 (8 by 8, pen 2).
     */
    private static boolean drawZigzagA(com.belvovio.redaction.internal.graphics.wmf.ms.System.Drawing.Image2 image, final HatchBrush brush)
    {
        final float width = getWidth(brush);
        final float penWidth = getPenWidth(brush);
        com.belvovio.redaction.internal.graphics.wmf.ms.System.Drawing.Graphics g = null;
        if ((g = createGraphics(image, 1, false)) == null)
        {
            return false;
        }

        fillBackground(g, brush.getBackground(), (int)width, (int)width);
        final com.belvovio.redaction.internal.graphics.wmf.ms.System.Drawing.Pen p = new com.belvovio.redaction.internal.graphics.wmf.ms.System.Drawing.Pen(brush.getForeground(), penWidth);
        // For width 4 the coordinates are -1, 1, 2, 4; the next call uses 1, -1, 4, 2, so the pair
        // starts outside the left and top edges.
        g.drawRectangle(p, -1, width / 2f + 0 - 1, width / 2F + 0, width + 0);
        g.drawRectangle(p, width / 2F + 0 - 1, -1, width + 0, width / 2f + 0);

        g.dispose();

        return true;
    }

    /**
     * Styles 20 and 21 on a 4 by 4 tile; the pixel runs below are fixed coordinates sized for that
     * tile and do not scale with width.
     */
    private static boolean drawZigzagB(com.belvovio.redaction.internal.graphics.wmf.ms.System.Drawing.Image2 image, final HatchBrush brush)
    {
        final float width = getWidth(brush);
        com.belvovio.redaction.internal.graphics.wmf.ms.System.Drawing.Graphics g = null;
        if ((g = createGraphics(image, 1, false)) == null)
        {
            return false;
        }

        fillBackground(g, brush.getBackground(), (int)width, (int)width);

        com.belvovio.redaction.internal.graphics.wmf.ms.System.Drawing.Brush b = new com.belvovio.redaction.internal.graphics.wmf.ms.System.Drawing.SolidBrush(brush.getForeground());
        final com.belvovio.redaction.internal.graphics.wmf.ms.System.Drawing.Drawing2D.GraphicsPath p = new com.belvovio.redaction.internal.graphics.wmf.ms.System.Drawing.Drawing2D.GraphicsPath();
        // Style 20 uses the first set of runs and style 21 the second; each run is 1 pixel high
        // and 1 or 2 pixels wide.
        if (brush.getStyle() == 20)
        {
            p.addRectangle(0, 0, 2, 1);
            p.addRectangle(1, 1, 2, 1);
            p.addRectangle(2, 2, 2, 1);
            p.addRectangle(0, 3, 1, 1);
            p.addRectangle(3, 3, 1, 1);
        }
        else
        {
            p.addRectangle(1, 3, 2, 1);
            p.addRectangle(2, 2, 2, 1);
            p.addRectangle(3, 1, 1, 1);
            p.addRectangle(0, 1, 1, 1);
            p.addRectangle(0, 0, 2, 1);
        }
        g.fillPath(b, p);

        g.dispose();

        return true;
    }

    /**
     * Serves style 19 (4 by 4, pen 1) and style 23 (8 by 8, pen 2).
     */
    private static boolean drawZigzagC(com.belvovio.redaction.internal.graphics.wmf.ms.System.Drawing.Image2 image, final HatchBrush brush)
    {
        final float width = getWidth(brush);
        final float penWidth = getPenWidth(brush);
        com.belvovio.redaction.internal.graphics.wmf.ms.System.Drawing.Graphics g = null;
        if ((g = createGraphics(image, 1, false)) == null)
        {
            return false;
        }

        fillBackground(g, brush.getBackground(), (int)width, (int)width);
        final com.belvovio.redaction.internal.graphics.wmf.ms.System.Drawing.Pen p = new com.belvovio.redaction.internal.graphics.wmf.ms.System.Drawing.Pen(brush.getForeground(), penWidth);

        // For width 4 the coordinates are 3, -1, 0, 2 and, in the next call, 5, 1, 2, 4.
        g.drawRectangle(p, width / 2f + 0 + 1, -1, 0, width / 2f + 0);
        g.drawRectangle(p, width + 0 + 1, width / 2f + 0 - 1, width / 2f + 0, width + 0);

        // Thick pens get an extra one-pixel line alongside each stroke.
        if (penWidth == 2)
        {
            // For style 23 (width 8) these one-pixel strokes use 6, -1, 0, 5 and 10, 3, 4, 9, each
            // one unit beyond the matching thick stroke.
            final com.belvovio.redaction.internal.graphics.wmf.ms.System.Drawing.Pen p2 = new com.belvovio.redaction.internal.graphics.wmf.ms.System.Drawing.Pen(brush.getForeground(), 1);
            g.drawRectangle(p2, width / 2f + 0 + 1 + 1, -1, 0, width / 2f + 0 + 1);
            g.drawRectangle(p2, width + 0 + 1 + 1, width / 2f + 0 - 1, width / 2f + 0 + 1 - 1, width + 0 + 1);
        }

        g.dispose();

        return true;
    }

    /**
     * Styles 30 and 31, both 4 by 8; the background fill uses the full height, while the stroke
     * spans only the top width by width square.
     */
    private static boolean drawArrowLines(com.belvovio.redaction.internal.graphics.wmf.ms.System.Drawing.Image2 image, final HatchBrush brush)
    {
        final float width = getWidth(brush);
        final float height = getHeight(brush);
        final float penWidth = getPenWidth(brush);
        com.belvovio.redaction.internal.graphics.wmf.ms.System.Drawing.Graphics g = null;
        if ((g = createGraphics(image, 1, false)) == null)
        {
            return false;
        }

        fillBackground(g, brush.getBackground(), (int)width, (int)height);
        final com.belvovio.redaction.internal.graphics.wmf.ms.System.Drawing.Pen p = new com.belvovio.redaction.internal.graphics.wmf.ms.System.Drawing.Pen(brush.getForeground(), penWidth);

        // Style 31 draws from (4, 0) to (0, 4), and style 30 draws from (0, 0) to (4, 4).
        if (brush.getStyle() == 31)
        {
            g.drawRectangle(p, width + 0, 0, 0, width + 0);
        }
        else
        {
            g.drawRectangle(p, 0, 0, width, width - 0);
        }

        g.dispose();

        return true;
    }

    /**
     * Style 32 only; wh and h are fixed at 4 rather than taken from the tile size.
     */
    private static boolean drawOffsetLines(com.belvovio.redaction.internal.graphics.wmf.ms.System.Drawing.Image2 image, final HatchBrush brush)
    {
        final float width = getWidth(brush);
        final float height = getHeight(brush);
        final float penWidth = getPenWidth(brush);
        final float wh = 4;
        final float h = 4;
        com.belvovio.redaction.internal.graphics.wmf.ms.System.Drawing.Graphics g = null;
        if ((g = createGraphics(image, 1, false)) == null)
        {
            return false;
        }

        fillBackground(g, brush.getBackground(), (int)width, (int)height);
        final com.belvovio.redaction.internal.graphics.wmf.ms.System.Drawing.Pen p = new com.belvovio.redaction.internal.graphics.wmf.ms.System.Drawing.Pen(brush.getForeground(), penWidth);
        // For the 8 by 8 tile this gives 0, 2, 3, 2, then 4, 6, 8, 6 in the next call: two short
        // strokes offset across the tile.
        g.drawRectangle(p, 0, wh / 2 + 0, (int)h - 1, wh / 2 + 0);
        g.drawRectangle(p, width - h + 0, height - wh / 2 + 0, width, height - wh / 2 + 0);

        g.dispose();

        return true;
    }

    /**
     * Style 33 only, the vertical form of drawOffsetLines with the same fixed 4 values.
     */
    private static boolean drawOffsetLinesV(com.belvovio.redaction.internal.graphics.wmf.ms.System.Drawing.Image2 image, final HatchBrush brush)
    {
        final float width = getWidth(brush);
        final float height = getHeight(brush);
        final float penWidth = getPenWidth(brush);
        final float wh = 4;
        final float h = 4;
        com.belvovio.redaction.internal.graphics.wmf.ms.System.Drawing.Graphics g = null;
        if ((g = createGraphics(image, 1, false)) == null)
        {
            return false;
        }

        fillBackground(g, brush.getBackground(), (int)width, (int)height);
        final com.belvovio.redaction.internal.graphics.wmf.ms.System.Drawing.Pen p = new com.belvovio.redaction.internal.graphics.wmf.ms.System.Drawing.Pen(brush.getForeground(), penWidth);
        // For 8 by 8 this gives 2, 0, 2, 3, then 6, 4, 6, 8 in the next call.
        g.drawRectangle(p, wh / 2 + 0, 0, wh / 2 + 0, h - 0 - 1);
        g.drawRectangle(p, width - wh / 2 + 0, height - h + 0, width - wh / 2 + 0, height);

        g.dispose();

        return true;
    }

    /**
     * Styles 34 and 35 on an 8 by 8 tile; style 35 uses 1.5 unit dots and nudges some positions.
     */
    private static boolean drawDots(com.belvovio.redaction.internal.graphics.wmf.ms.System.Drawing.Image2 image, final HatchBrush brush)
    {
        final float width = getWidth(brush);
        final float size = brush.getStyle() == 35 ? 1.5f : 1;
        com.belvovio.redaction.internal.graphics.wmf.ms.System.Drawing.Graphics g = null;
        if ((g = createGraphics(image, 1, false)) == null)
        {
            return false;
        }

        fillBackground(g, brush.getBackground(), (int)width, (int)width);

        final com.belvovio.redaction.internal.graphics.wmf.ms.System.Drawing.Brush b = new com.belvovio.redaction.internal.graphics.wmf.ms.System.Drawing.SolidBrush(brush.getForeground());
        final com.belvovio.redaction.internal.graphics.wmf.ms.System.Drawing.Drawing2D.GraphicsPath p = new com.belvovio.redaction.internal.graphics.wmf.ms.System.Drawing.Drawing2D.GraphicsPath();
        // Eight dots in all: one chosen here plus seven below. For style 34 (width 8) they sit at
        // (0, 0), (1, 2), (3, 4), (2, 6), (4, 1), (6, 3), (7, 5) and (5, 7).
        if (brush.getStyle() != 35)
        {
            p.addRectangle(0, 0, size, size);
        }
        else
        {
            // Style 35 replaces the corner dot with one at (-1, 5).
            p.addRectangle(-width / 8f, 5 * width / 8f, size, size);
        }

        // The style 35 offsets move the next four dots to (1, 1), (3, 3), (5, -1) and (6, 2); (2,
        // 6), (7, 5) and (5, 7) stay the same for both styles.
        p.addRectangle(width / 8f, (width / 4f) - (brush.getStyle() == 35 ? 1 : 0), size, size);
        p.addRectangle(3 * width / 8f, (width / 2f) - (brush.getStyle() == 35 ? 1 : 0), size, size);
        p.addRectangle(width / 4f, 3 * width / 4f, size, size);
        p.addRectangle((width / 2f) + (brush.getStyle() == 35 ? 1 : 0), (width / 8f) - (brush.getStyle() == 35 ? 2 : 0), size, size);
        p.addRectangle(3 * width / 4f, (3 * width / 8f) - (brush.getStyle() == 35 ? 1 : 0), size, size);
        p.addRectangle(7 * width / 8f, 5 * width / 8f, size, size);
        p.addRectangle(5 * width / 8f, 7 * width / 8f, size, size);

        g.fillPath(b, p);

        g.dispose();

        return true;
    }

    /**
     * Style 36 only, an 8 by 4 tile; the strokes use height for their extent.
     */
    private static boolean drawXDiagonals(com.belvovio.redaction.internal.graphics.wmf.ms.System.Drawing.Image2 image, final HatchBrush brush)
    {
        final float width = getWidth(brush);
        final float height = getHeight(brush);
        final float penWidth = getPenWidth(brush);
        com.belvovio.redaction.internal.graphics.wmf.ms.System.Drawing.Graphics g = null;
        if ((g = createGraphics(image, 1, false)) == null)
        {
            return false;
        }

        fillBackground(g, brush.getBackground(), (int)width, (int)height);
        final com.belvovio.redaction.internal.graphics.wmf.ms.System.Drawing.Pen p = new com.belvovio.redaction.internal.graphics.wmf.ms.System.Drawing.Pen(brush.getForeground(), penWidth);
        // Coordinates 0, 0, 4, 4 and, in the next call, 7, 0, 4, 3 form a V that meets near x = 4.
        g.drawRectangle(p, 0, 0, height + 0, height + 0);
        g.drawRectangle(p, width - 1 + 0, 0, height - 0, (height + 0) - 1);

        g.dispose();

        return true;
    }

    /**
     * Style 37 only, 8 by 4.5; the fill uses the truncated height 4, while the curve points use
     * the float values before truncation.
     */
    private static boolean drawTriangles(com.belvovio.redaction.internal.graphics.wmf.ms.System.Drawing.Image2 image, final HatchBrush brush)
    {
        final float width = getWidth(brush);
        final float height = getHeight(brush);
        final float penWidth = getPenWidth(brush);
        com.belvovio.redaction.internal.graphics.wmf.ms.System.Drawing.Graphics g = null;
        if ((g = createGraphics(image, 1, false)) == null)
        {
            return false;
        }

        fillBackground(g, brush.getBackground(), (int)width, (int)height);
        final com.belvovio.redaction.internal.graphics.wmf.ms.System.Drawing.Pen p = new com.belvovio.redaction.internal.graphics.wmf.ms.System.Drawing.Pen(brush.getForeground(), penWidth);
        {
            // Points are truncated to int: for width 8 and height 4.5 they are (1, 1), (2, 3) and
            // (4, 2).
            final com.belvovio.redaction.internal.graphics.wmf.ms.System.Drawing.Point2[] bezier =
                    {
                        new com.belvovio.redaction.internal.graphics.wmf.ms.System.Drawing.Point2(1, 1),
                        new com.belvovio.redaction.internal.graphics.wmf.ms.System.Drawing.Point2((int)((width / 4.0) + 0), (int)((height + 0) - 1)),
                        new com.belvovio.redaction.internal.graphics.wmf.ms.System.Drawing.Point2((int)((width / 2.0) + 0), (int)((height / 2.0) + 0))
                    };
            g.drawBeziers(p, bezier);
        }
        {
            // Starts where the first curve ended, (4, 2), then (6, 1) and (7, 2), so the two calls
            // join into one wave.
            final com.belvovio.redaction.internal.graphics.wmf.ms.System.Drawing.Point2[] bezier =
                    {
                        new com.belvovio.redaction.internal.graphics.wmf.ms.System.Drawing.Point2((int)((width / 2.0) + 0), (int)((height / 2.0) + 0)),
                        new com.belvovio.redaction.internal.graphics.wmf.ms.System.Drawing.Point2((int)((3 * width / 4.0) + 0), (int)1),
                        new com.belvovio.redaction.internal.graphics.wmf.ms.System.Drawing.Point2((int)((width - 1.0 + 0)), (int)((height - 1.0 + 0) - 1))
                    };
            g.drawBeziers(p, bezier);
        }
        g.dispose();

        return true;
    }

    /**
     * Style 38 only, 8 by 8.
     */
    private static boolean drawDiagonalPair(com.belvovio.redaction.internal.graphics.wmf.ms.System.Drawing.Image2 image, final HatchBrush brush)
    {
        final float width = getWidth(brush);
        final float penWidth = getPenWidth(brush);
        com.belvovio.redaction.internal.graphics.wmf.ms.System.Drawing.Graphics g = null;
        if ((g = createGraphics(image, 1, false)) == null)
        {
            return false;
        }

        fillBackground(g, brush.getBackground(), (int)width, (int)width);
        final com.belvovio.redaction.internal.graphics.wmf.ms.System.Drawing.Pen p = new com.belvovio.redaction.internal.graphics.wmf.ms.System.Drawing.Pen(brush.getForeground(), penWidth);
        // For width 8 the coordinates are 0, 7, 7, 0 and, in the next call, 4, 4, 8, 8.
        g.drawRectangle(p, 0, (width + 0) - 1, (width + 0) - 1, 0);
        g.drawRectangle(p, width / 2f + 0, width / 2f + 0, width + 0, width + 0);

        g.dispose();

        return true;
    }

    /**
     * Style 39 only; four strokes for width 8: 8, 0, 0, 0 along the top, 0, 0, 0, 4 down the left
     * half, 0, 4, 8, 4 across the middle and 4, 4, 4, 8 down the lower centre.
     */
    private static boolean drawFourLines(com.belvovio.redaction.internal.graphics.wmf.ms.System.Drawing.Image2 image, final HatchBrush brush)
    {
        final float width = getWidth(brush);
        final float penWidth = getPenWidth(brush);
        com.belvovio.redaction.internal.graphics.wmf.ms.System.Drawing.Graphics g = null;
        if ((g = createGraphics(image, 1, false)) == null)
        {
            return false;
        }

        fillBackground(g, brush.getBackground(), (int)width, (int)width);
        final com.belvovio.redaction.internal.graphics.wmf.ms.System.Drawing.Pen p = new com.belvovio.redaction.internal.graphics.wmf.ms.System.Drawing.Pen(brush.getForeground(), penWidth);
        g.drawRectangle(p, width + 0, 0, 0, 0);
        g.drawRectangle(p, 0, 0, 0, width / 2f + 0);
        g.drawRectangle(p, 0, width / 2f + 0, width + 0, width / 2f + 0);
        g.drawRectangle(p, width / 2f + 0, width / 2f + 0, width / 2f + 0, width + 0);

        g.dispose();

        return true;
    }

    /**
     * Style 40 only; all six strokes share a pen with dash pattern {0.5}.
     */
    private static boolean drawStarPattern(com.belvovio.redaction.internal.graphics.wmf.ms.System.Drawing.Image2 image, HatchBrush brush)
    {
        final float width = getWidth(brush);
        final float penWidth = getPenWidth(brush);
        final float[] dashes = { 0.5f };
        com.belvovio.redaction.internal.graphics.wmf.ms.System.Drawing.Graphics g = null;
        if ((g = createGraphics(image, 1, false)) == null)
        {
            return false;
        }

        fillBackground(g, brush.getBackground(), (int)width, (int)width);
        final com.belvovio.redaction.internal.graphics.wmf.ms.System.Drawing.Pen p = new com.belvovio.redaction.internal.graphics.wmf.ms.System.Drawing.Pen(brush.getForeground(), penWidth);
        p.setDashPattern(dashes);

        // For width 8 the coordinates are 0, 4, 4, 0; 4, 0, 8, 4; 6, 2, 0, 8; 0, 0, 2, 2; 2, 6, 4,
        // 8; and 8, 8, 4, 4.
        g.drawRectangle(p, 0, width / 2f + 0, width / 2f + 0, 0);
        g.drawRectangle(p, width / 2f + 0, 0, width + 0, width / 2f + 0);
        g.drawRectangle(p, 3 * width / 4f + 0, width / 4f + 0, 0, width + 0);
        g.drawRectangle(p, 0, 0, width / 4f + 0, width / 4f + 0);
        g.drawRectangle(p, width / 4f + 0, 3 * width / 4f + 0, width / 2f + 0, width + 0);
        g.drawRectangle(p, width + 0, width + 0, width / 2f + 0, width / 2f + 0);

        g.dispose();

        return true;
    }

    /**
     * Style 41 only, width 8; the 2 by 2 image2 is disposed on the path that returns false after
     * it was made.
     */
    private static boolean drawHalfCircles(com.belvovio.redaction.internal.graphics.wmf.ms.System.Drawing.Image2 image, final HatchBrush brush)
    {
        final float width = getWidth(brush);
        final float height = 2;
        com.belvovio.redaction.internal.graphics.wmf.ms.System.Drawing.Image2 image2 = null;
        if ((image2 = new com.belvovio.redaction.internal.graphics.wmf.ms.System.Drawing.Bitmap((int)height, (int)height)) == null)
        {
            return false;
        }

        com.belvovio.redaction.internal.graphics.wmf.ms.System.Drawing.Graphics g = null;
        if ((g = createGraphics(image, 1, false)) == null)
        {
            image2.dispose();
            return false;
        }

        fillBackground(g, brush.getBackground(), (int)width, (int)width);

        // The top half, 0, 0, 8, 4, is filled with a style-12 brush built from the same colors.
        HatchBrush b = new HatchBrush(12, brush.getForeground(), brush.getBackground());
        com.belvovio.redaction.internal.graphics.wmf.ms.System.Drawing.Drawing2D.GraphicsPath p = null;
        p = new com.belvovio.redaction.internal.graphics.wmf.ms.System.Drawing.Drawing2D.GraphicsPath();
        p.addRectangle(0, 0, width, width / 2);
        g.fillPath(b, p);

        com.belvovio.redaction.internal.graphics.wmf.ms.System.Drawing.Brush b2 = new com.belvovio.redaction.internal.graphics.wmf.ms.System.Drawing.SolidBrush(brush.getForeground());
        p = new com.belvovio.redaction.internal.graphics.wmf.ms.System.Drawing.Drawing2D.GraphicsPath();
        // Bottom-left quarter 0, 4, 4, 4 is filled with foreground and bottom-right 4, 4, 4, 4
        // with background.
        p.addRectangle(0, width / 2f, width / 2f, width / 2f);
        g.fillPath(b2, p);

        b2 = new com.belvovio.redaction.internal.graphics.wmf.ms.System.Drawing.SolidBrush(brush.getBackground());
        p = new com.belvovio.redaction.internal.graphics.wmf.ms.System.Drawing.Drawing2D.GraphicsPath();
        p.addRectangle(width / 2f, width / 2f, width / 2f, width / 2f);
        g.fillPath(b2, p);

        g.dispose();

        return true;
    }

    /**
     * Style 42 only, 8 by 8; the pen exists only to supply its color to the fill brush.
     */
    private static boolean drawSpeckles(com.belvovio.redaction.internal.graphics.wmf.ms.System.Drawing.Image2 image, HatchBrush brush)
    {
        final float width = getWidth(brush);
        final float penWidth = getPenWidth(brush);
        com.belvovio.redaction.internal.graphics.wmf.ms.System.Drawing.Graphics g = null;
        if ((g = createGraphics(image, 1, false)) == null)
        {
            return false;
        }

        fillBackground(g, brush.getBackground(), (int)width, (int)width);
        final com.belvovio.redaction.internal.graphics.wmf.ms.System.Drawing.Pen p = new com.belvovio.redaction.internal.graphics.wmf.ms.System.Drawing.Pen(brush.getForeground(), penWidth);

        float size = 1;
        // x and y start at width / 8, which is 1 for width 8; the steps below place dots at (1,
        // 1), (2, 2) and (1, 3).
        float x = width / 8f + 0;
        float y = width / 8f + 0;
        final com.belvovio.redaction.internal.graphics.wmf.ms.System.Drawing.Drawing2D.GraphicsPath gp = new com.belvovio.redaction.internal.graphics.wmf.ms.System.Drawing.Drawing2D.GraphicsPath();
        gp.addRectangle(x, y, size, size);
        x = x + 1;
        y = y + 1;
        gp.addRectangle(x, y, size, size);
        x = x - 1;
        y = y + 1;
        gp.addRectangle(x, y, size, size);

        // Jumps to (6, 7), then steps to (5, 6) and (6, 5), mirroring the first three dots in the
        // opposite corner.
        x = x + 5;
        y = y + 4;
        gp.addRectangle(x, y, size, size);
        x = x - 1;
        y = y - 1;
        gp.addRectangle(x, y, size, size);
        x = x + 1;
        y = y - 1;
        gp.addRectangle(x, y, size, size);

        final com.belvovio.redaction.internal.graphics.wmf.ms.System.Drawing.Brush b = new com.belvovio.redaction.internal.graphics.wmf.ms.System.Drawing.SolidBrush(p.getColor());
        g.fillPath(b, gp);

        g.dispose();

        return true;
    }

    /**
     * Style 52 only, 8 by 8; the Graphics is opened with 0 as its second argument, and
     * antialiasing is off.
     */
    private static boolean drawDiamondHalves(com.belvovio.redaction.internal.graphics.wmf.ms.System.Drawing.Image2 image, final HatchBrush brush)
    {
        final float width = getWidth(brush);
        final float height = getHeight(brush);
        com.belvovio.redaction.internal.graphics.wmf.ms.System.Drawing.Graphics g = null;
        if ((g = createGraphics(image, 0, false)) == null)
        {
            return false;
        }

        fillBackground(g, brush.getBackground(), (int)width, (int)height);
        final com.belvovio.redaction.internal.graphics.wmf.ms.System.Drawing.Brush b = new com.belvovio.redaction.internal.graphics.wmf.ms.System.Drawing.SolidBrush(brush.getForeground());
        final com.belvovio.redaction.internal.graphics.wmf.ms.System.Drawing.Drawing2D.GraphicsPath p = new com.belvovio.redaction.internal.graphics.wmf.ms.System.Drawing.Drawing2D.GraphicsPath();

        // Left triangle from (-0.5, 0.5) to (3.5, 4) to (0, 8), closed back to its start; the
        // half-pixel offsets keep the two triangles from touching at the centre.
        p.addLine(0 - 0.5f, 0.5f, (width / 2f) - 0.5f, (height / 2f) + 0);
        p.addLine((width / 2f) - 0.5f, (height / 2f) + 0, 0, height);
        p.closeFigure();
        g.fillPath(b, p);

        final com.belvovio.redaction.internal.graphics.wmf.ms.System.Drawing.Drawing2D.GraphicsPath p2 = new com.belvovio.redaction.internal.graphics.wmf.ms.System.Drawing.Drawing2D.GraphicsPath();
        // Right triangle from (8, 0.5) to (4.5, 4) to (8, 8), the mirror of the left one.
        p2.addLine(width, 0.5f, (width / 2f) + 0.5f, height / 2f);
        p2.addLine((width / 2f) + 0.5f, height / 2f, width, height);
        p2.closeFigure();
        g.fillPath(b, p2);

        g.dispose();

        return true;
    }

    /**
     * Style 45 only, 8 by 8; every stroke uses the dash pattern {1}.
     */
    private static boolean drawArcPattern(com.belvovio.redaction.internal.graphics.wmf.ms.System.Drawing.Image2 image, final HatchBrush brush)
    {
        final float width = getWidth(brush);
        final float penWidth = getPenWidth(brush);
        final float[] dashes = { 1 };
        com.belvovio.redaction.internal.graphics.wmf.ms.System.Drawing.Graphics g = null;
        if ((g = createGraphics(image, 1, false)) == null)
        {
            return false;
        }

        fillBackground(g, brush.getBackground(), (int)width, (int)width);
        final com.belvovio.redaction.internal.graphics.wmf.ms.System.Drawing.Pen p = new com.belvovio.redaction.internal.graphics.wmf.ms.System.Drawing.Pen(brush.getForeground(), penWidth);
        p.setDashPattern(dashes);
        // For width 8 this runs 0, 0, 2, 2; the curve below then passes through (2, 2), (3, 3) and
        // (5, 2).
        g.drawRectangle(p, 0, 0, width / 4f + 0, width / 4f + 0);

        {
            final com.belvovio.redaction.internal.graphics.wmf.ms.System.Drawing.PointF[] points =
                    {
                        new com.belvovio.redaction.internal.graphics.wmf.ms.System.Drawing.PointF(width / 4f + 0, width / 4f + 0),
                        new com.belvovio.redaction.internal.graphics.wmf.ms.System.Drawing.PointF(width / 2f + 0 - 1, width / 2f + 0 - 1),
                        new com.belvovio.redaction.internal.graphics.wmf.ms.System.Drawing.PointF(3 * width / 4f + 0 - 1, width / 4f + 0)
                    };
            g.drawCurve(p, points);
        }

        // Coordinates 6, 1, 7, 0.
        g.drawRectangle(p, 3 * width / 4f + 0, width / 4f + 0 - 1, width + 0 - 1, 0);
        // len is sqrt(2) * 4, about 5.657, rounded to 6, so the arc box is -5, 2, 12, 12, swept
        // from -45 degrees through 45 degrees.
        final float len = Math.round((float)Math.sqrt(2) * (width / 2f));
        g.drawArc(p, -len + 1, (int)width - len, len * 2, len * 2, -45, 45);

        g.dispose();

        return true;
    }

    /**
     * Style 46 only, 4 by 4; the tile is filled with foreground and the marks cut into it in
     * background.
     */
    private static boolean drawTrianglesUp(com.belvovio.redaction.internal.graphics.wmf.ms.System.Drawing.Image2 image, final HatchBrush brush)
    {
        final float width = getWidth(brush);
        com.belvovio.redaction.internal.graphics.wmf.ms.System.Drawing.Graphics g = null;
        if ((g = createGraphics(image, 1, false)) == null)
        {
            return false;
        }

        fillBackground(g, brush.getForeground(), (int)width, (int)width);
        final com.belvovio.redaction.internal.graphics.wmf.ms.System.Drawing.Brush b = new com.belvovio.redaction.internal.graphics.wmf.ms.System.Drawing.SolidBrush(brush.getBackground());
        final com.belvovio.redaction.internal.graphics.wmf.ms.System.Drawing.Drawing2D.GraphicsPath p = new com.belvovio.redaction.internal.graphics.wmf.ms.System.Drawing.Drawing2D.GraphicsPath();

        // For width 4 the rectangles are 0, 1, 2, 1 and 2, 3, 2, 1: two half-width bars offset by
        // half a tile.
        p.addRectangle(0, width / 4f, width / 2f, width / 4f);
        p.addRectangle(width / 2f, 3 * width / 4f, width / 2f, width / 4f);
        g.fillPath(b, p);

        g.dispose();

        return true;
    }

    /**
     * Style 47 only, 9 by 9; shift is 9 / 4 + 0.5, which is 2.75.
     */
    private static boolean drawHatchBlocks(com.belvovio.redaction.internal.graphics.wmf.ms.System.Drawing.Image2 image, final HatchBrush brush)
    {
        final float width = getWidth(brush);
        final float penWidth = getPenWidth(brush);
        final float shift = width / 4f + 0.5f;
        com.belvovio.redaction.internal.graphics.wmf.ms.System.Drawing.Graphics g = null;
        if ((g = createGraphics(image, 1, false)) == null)
        {
            return false;
        }

        fillBackground(g, brush.getBackground(), (int)width, (int)width);

        // Small filled ellipse stamped around the tile edges in several orientations.
        com.belvovio.redaction.internal.graphics.wmf.ms.System.Drawing.Bitmap dotted = new com.belvovio.redaction.internal.graphics.wmf.ms.System.Drawing.Bitmap(Math.round(width / 2f), Math.round(width / 2f));
        final com.belvovio.redaction.internal.graphics.wmf.ms.System.Drawing.Drawing2D.GraphicsPath p = new com.belvovio.redaction.internal.graphics.wmf.ms.System.Drawing.Drawing2D.GraphicsPath();
        p.addEllipse(0, 0, Math.round(width / 2f), Math.round(width / 2f));
        {
            final com.belvovio.redaction.internal.graphics.wmf.ms.System.Drawing.Graphics g2 = com.belvovio.redaction.internal.graphics.wmf.ms.System.Drawing.Graphics.create(dotted);
            g2.getGraphics2D().setRenderingHint(RenderingHints.KEY_ANTIALIASING, RenderingHints.VALUE_ANTIALIAS_OFF);
            g2.fillPath(new com.belvovio.redaction.internal.graphics.wmf.ms.System.Drawing.SolidBrush(brush.getForeground()), p);
        }

        // Stamps at (-2.75, 1.75), (1.75, -2.75), (6.25, 1.75) and (1.75, 6.25), centring the dot
        // near each edge midpoint.
        g.drawImageAt(dotted, -shift, (width / 2f) - shift);
        g.drawImageAt(dotted, (width / 2f) - shift, -shift);
        g.drawImageAt(dotted, width - shift, (width / 2f) - shift);
        g.drawImageAt(dotted, (width / 2f) - shift, width - shift);

        // The stamp is transformed in place by rotateFlip, so each later group of four draws uses
        // the result of all earlier transforms.
        dotted.rotateFlip(6);

        g.drawImageAt(dotted, -shift, (width / 2f) - shift);
        g.drawImageAt(dotted, (width / 2f) - shift, -shift);
        g.drawImageAt(dotted, width - shift, (width / 2f) - shift);
        g.drawImageAt(dotted, (width / 2f) - shift, width - shift);

        dotted.rotateFlip(4);

        g.drawImageAt(dotted, -shift, (width / 2f) - shift);
        g.drawImageAt(dotted, (width / 2f) - shift, -shift);
        g.drawImageAt(dotted, width - shift, (width / 2f) - shift);
        g.drawImageAt(dotted, (width / 2f) - shift, width - shift);

        final com.belvovio.redaction.internal.graphics.wmf.ms.System.Drawing.Pen pen = new com.belvovio.redaction.internal.graphics.wmf.ms.System.Drawing.Pen(brush.getBackground(), penWidth);
        // Background strokes clear gaps: the coordinates are 8, 3.125, 6.625, 3.125, then 2.8125,
        // 6.625, 4.1875, 6.625.
        g.drawRectangle(pen, width - 1, (width / 2f) - (shift / 2f) + 0, width - (shift / 2f) + 0 - 1, (width / 2f) - (shift / 2f) + 0);
        g.drawRectangle(pen, (width / 2f) - (shift / 4f) - 1, width - (shift / 2f) - 1, (width / 2f) + (shift / 4f) - 1, width - (shift / 2f) - 1);

        g.dispose();

        return true;
    }

    /**
     * Styles 49 (width 4) and 50 (width 8).
     */
    private static boolean drawQuarterSquares(com.belvovio.redaction.internal.graphics.wmf.ms.System.Drawing.Image2 image, final HatchBrush brush)
    {
        final float width = getWidth(brush);
        com.belvovio.redaction.internal.graphics.wmf.ms.System.Drawing.Graphics g = null;
        if ((g = createGraphics(image, 1, false)) == null)
        {
            return false;
        }

        fillBackground(g, brush.getBackground(), (int)width, (int)width);

        com.belvovio.redaction.internal.graphics.wmf.ms.System.Drawing.Brush b = new com.belvovio.redaction.internal.graphics.wmf.ms.System.Drawing.SolidBrush(brush.getForeground());
        // Pie boxes are 0, 0, w/2, w/2 and w/2, w/2, w, w; for width 8 that is 0, 0, 4, 4 and 4,
        // 4, 8, 8.
        g.fillPie(b, 0, 0, width / 2f, width / 2f);

        b = new com.belvovio.redaction.internal.graphics.wmf.ms.System.Drawing.SolidBrush(brush.getForeground());
        g.fillPie(b, width / 2f, width / 2f, width, width);

        g.dispose();

        return true;
    }

    /**
     * Returns a new tile on every call, or null when the style's routine reports failure.
     */
    public Image2 render()
    {
        return renderPattern(this);
    }

    /**
     * Renders the provided hatch brush.
     *
     * @param source input brush
     * @return hatch pattern as image, or null if the style is not supported
     */
    private static Image2 renderPattern(Brush source)
    {
        Image2 img = null;
        boolean success = true;

        // A null brush is rejected before any table lookup; a brush that is not a HatchBrush
        // throws ClassCastException at the cast below.
        if (source == null)
        {
            throw new ArgumentException();
        }

        final HatchBrush brush = (HatchBrush)source;

        // Table sizes are truncated, so style 24 (4.9) gets a 4 by 4 bitmap and style 37 (8 by
        // 4.5) gets 8 by 4.
        final int width = (int)getWidth(brush);
        final int height = (int)getHeight(brush);

        img = new Bitmap(width, height, 2498570);

        if (img == null)
        {
            return null;
        }

        // Each hatch style index is drawn by one of the pattern routines above.
        switch (brush.getStyle())
        {
            // Traces the style index with its name from the HatchStyle enum before drawing, as the
            // vertical band case does too.
            case 0:
            case 25:
            case 27:
            case 29:
                Trace.print("style=" + brush.getStyle() + ":" + EnumRegistry.nameOf(HatchStyle.class, brush.getStyle()));
                success = drawHorizontalBands(img, brush);
                break;
            case 1:
            case 24:
            case 26:
            case 28:
                Trace.print("style=" + brush.getStyle() + ":" + EnumRegistry.nameOf(HatchStyle.class, brush.getStyle()));
                success = drawVerticalBands(img, brush);
                break;
            case 2:
                success = drawCross(img, brush);
                break;
            case 3:
                success = drawDiagonalCross(img, brush);
                break;
            case 4:
            case 43:
            case 48:
                success = drawCheckers(img, brush);
                break;
            case 5:
                success = drawFillSquares(img, brush);
                break;
            case 6:
            case 7:
            case 8:
            case 9:
            case 14:
            case 15:
            case 16:
            case 17:
                success = drawMixedTiles(img, brush);
                break;
            case 10:
            case 13:
            case 44:
            case 51:
                success = drawGridLines(img, brush);
                break;
            case 11:
                success = drawCircleRing(img, brush);
                break;
            case 12:
                success = drawQuarterCircles(img, brush);
                break;
            case 18:
            case 22:
                success = drawZigzagA(img, brush);
                break;
            case 19:
            case 23:
                success = drawZigzagC(img, brush);
                break;
            case 20:
            case 21:
                success = drawZigzagB(img, brush);
                break;
            case 30:
            case 31:
                success = drawArrowLines(img, brush);
                break;
            case 32:
                success = drawOffsetLines(img, brush);
                break;
            case 33:
                success = drawOffsetLinesV(img, brush);
                break;
            case 34:
            case 35:
                success = drawDots(img, brush);
                break;
            case 36:
                success = drawXDiagonals(img, brush);
                break;
            case 37:
                success = drawTriangles(img, brush);
                break;
            case 38:
                success = drawDiagonalPair(img, brush);
                break;
            case 39:
                success = drawFourLines(img, brush);
                break;
            case 40:
                success = drawStarPattern(img, brush);
                break;
            case 41:
                success = drawHalfCircles(img, brush);
                break;
            case 42:
                success = drawSpeckles(img, brush);
                break;
            case 45:
                success = drawArcPattern(img, brush);
                break;
            case 46:
                success = drawTrianglesUp(img, brush);
                break;
            case 47:
                success = drawHatchBlocks(img, brush);
                break;
            case 49:
            case 50:
                success = drawQuarterSquares(img, brush);
                break;
            case 52:
                success = drawDiamondHalves(img, brush);
                break;
            default:
                success = false;
                break;
        }

        // A routine that fails leaves a partly drawn tile, which is disposed here so only complete
        // tiles leave this method.
        if (!success)
        {
            img.dispose();
            return null;
        }

        return img;
    }
}
