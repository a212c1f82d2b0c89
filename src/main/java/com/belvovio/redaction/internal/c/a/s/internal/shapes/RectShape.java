/*
 * Models a rect element, exposing its position, size and corner radii as parsed lengths and
 * turning them into a bounding box or a path. buildPath first calls calculateBounds to get the box
 * in pixels and scales it by RenderContext.getScale(). It then emits either a plain four-sided
 * outline or, when both radii are non-negligible, a rounded outline of four edges and four
 * elliptical arcs, which PathDataParser turns into segments. Getters default missing values to
 * zero, and setters store the length's string form.
 */
package com.belvovio.redaction.internal.c.a.s.internal.shapes;

import com.belvovio.redaction.internal.core.vendor.svg.Collections.Generic.GenericList;
import com.belvovio.redaction.internal.core.vendor.svg.internal.drawing.RectF;
import com.belvovio.redaction.internal.core.vendor.svg.internal.drawing.RenderOptions;
import com.belvovio.redaction.internal.core.vendor.svg.internal.elements.IPathShape;
import com.belvovio.redaction.internal.core.vendor.svg.internal.elements.ShapeBase;
import com.belvovio.redaction.internal.core.vendor.svg.internal.globalization.Cultures;
import com.belvovio.redaction.internal.core.vendor.svg.internal.pathdata.PathDataParser;
import com.belvovio.redaction.internal.core.vendor.svg.internal.pathdata.PathSegment;
import com.belvovio.redaction.internal.core.vendor.svg.internal.pathdata.RenderContext;
import com.belvovio.redaction.internal.core.vendor.svg.internal.rendering.IRenderableElement;
import com.belvovio.redaction.internal.core.vendor.svg.internal.text.FormattedStringBuilder;
import com.belvovio.redaction.internal.core.vendor.svg.internal.units.NumberFormatter;
import com.belvovio.redaction.internal.core.vendor.svg.internal.units.SvgLength;
import com.belvovio.redaction.internal.core.vendor.svg.ms.System.MathHelper;
import com.belvovio.redaction.internal.core.vendor.svg.ms.System.StringHelper;

public class RectShape extends ShapeBase implements IRenderableElement, IPathShape {
    //region Constructors
    public RectShape() {
        super();
        normalizedTagName = "rect";
        attributes.put("x", "0");
        attributes.put("y", "0");
    }
    //endregion

    //region parameters
    public final SvgLength getX() {
        return SvgLength.parse(attributeValues.get("x"), SvgLength.fromFloat(0.0F));
    }

    public final void setX(SvgLength value) {
        attributeValues.set("x", value.toString());
    }

    public final SvgLength getY() {
        return SvgLength.parse(attributeValues.get("y"), SvgLength.fromFloat(0.0F));
    }

    public final void setY(SvgLength value) {
        attributeValues.set("y", value.toString());
    }

    // rx falls back to ry when it is not set
    public final SvgLength getRx() {
        return SvgLength.parse(attributeValues.getFirst(new String[]{"rx", "ry"}), SvgLength.fromFloat(0.0F));
    }

    // ry falls back to rx when it is not set
    public final SvgLength getRy() {
        return SvgLength.parse(attributeValues.getFirst(new String[]{"ry", "rx"}), SvgLength.fromFloat(0.0F));
    }

    public final SvgLength getWidth() {
        return SvgLength.parse(attributeValues.get("width"), SvgLength.fromFloat(0.0F));
    }

    public final void setWidth(SvgLength value) {
        attributeValues.set("width", value.toString());
    }

    public final SvgLength getHeight() {
        return SvgLength.parse(attributeValues.get("height"), SvgLength.fromFloat(0.0F));
    }

    public final void setHeight(SvgLength value) {
        attributeValues.set("height", value.toString());
    }
    //endregion

    //region Base props
    @Override
    public final RectF calculateBounds(RenderContext context, RenderOptions options) {
        float x = context.toPixels(getX(), "x", this, options.copy());
        float y = context.toPixels(getY(), "y", this, options.copy());
        float width = context.toPixels(getWidth(), "width", this, options.copy());
        float height = context.toPixels(getHeight(), "height", this, options.copy());
        // No sign check happens here, so negative sizes pass through unchanged; buildPath
        // normalizes the box and then rejects sizes that are not positive.
        return new RectF(x, y, width, height);
    }
    //endregion

    //region Path to graphicspath constructing
    @Override
    public final GenericList<PathSegment> buildPath(RenderContext context, RenderOptions options) {
        RectF currentRect = calculateBounds(context, options.copy()).normalize();
        float leftIndent = currentRect.getX() * RenderContext.getScale();
        float topIndent = currentRect.getY() * RenderContext.getScale();
        float w = currentRect.getWidth() * RenderContext.getScale();
        float h = currentRect.getHeight() * RenderContext.getScale();
        // A zero or negative scaled width or height yields no segments, so nothing is drawn for a
        // degenerate rectangle.
        if (w <= 0 || h <= 0)
            return new GenericList<>();

        // Radii are tested on their raw numeric values, before pixel conversion, and if either is
        // below 0.001 the corners are square. Because each radius falls back to the other, setting
        // only rx gives both the same value, while an explicit zero in one still forces square
        // corners. For x 10, y 20, w 30 and h 40 at scale 1 the text is M 10 20 h 30 v 40 h -30 z,
        // with index 2 reused for the return edge.
        if (MathHelper.abs(getRx().getValue()) < 0.001f || MathHelper.abs(getRy().getValue()) < 0.001f) {
            String rect = StringHelper.format("M {0} {1} h {2} v {3} h -{2} z",
                    new Object[]{NumberFormatter.format(leftIndent),
                    NumberFormatter.format(topIndent),
                    NumberFormatter.format(w),
                    NumberFormatter.format(h)});
            return PathDataParser.parse(rect, context);
        }

        float rx = context.toPixels(getRx(), "rx", this, options.copy()) * RenderContext.getScale();
        float ry = context.toPixels(getRy(), "ry", this, options.copy()) * RenderContext.getScale();

        // A radius larger than half its side would make the opposite arcs overlap, so each is
        // clamped: with w 30 and rx 20, rx becomes 15.
        if (rx > w / 2)
            rx = w / 2;
        if (ry > h / 2)
            ry = h / 2;

        FormattedStringBuilder mnrctngln = new FormattedStringBuilder();
        // The outline runs clockwise from the end of the top-left corner: top edge, top-right arc,
        // right edge, bottom-right arc, bottom edge, bottom-left arc, left edge, and a top-left
        // arc back to the start, each arc with sweep flag 1. For x 0, y 0, w 100, h 50 and rx = ry
        // = 10 it runs from 10,0 to 90,0, arcs to 100,10, goes down to 100,40, arcs to 90,50, goes
        // across to 10,50, arcs to 0,40, goes up to 0,10, and arcs to 10,0.
        mnrctngln.appendFormat(Cultures.getInvariant(), "M {0} {1}", leftIndent + rx, topIndent);
        mnrctngln.appendFormat(Cultures.getInvariant(), "H {0}", leftIndent + w - rx);
        mnrctngln.appendFormat(Cultures.getInvariant(), "A {0} {1} 0 0 1 {2} {3}", rx, ry, leftIndent + w, topIndent + ry);
        mnrctngln.appendFormat(Cultures.getInvariant(), "V {0}", topIndent + h - ry);
        mnrctngln.appendFormat(Cultures.getInvariant(), "A {0} {1} 0 0 1 {2} {3}", rx, ry, leftIndent + w - rx, topIndent + h);
        mnrctngln.appendFormat(Cultures.getInvariant(), "H {0}", leftIndent + rx);
        mnrctngln.appendFormat(Cultures.getInvariant(), "A {0} {1} 0 0 1 {2} {3}", rx, ry, leftIndent, topIndent + h - ry);
        mnrctngln.appendFormat(Cultures.getInvariant(), "V {0}", topIndent + ry);
        mnrctngln.appendFormat(Cultures.getInvariant(), "A {0} {1} 0 0 1 {2} {3}", rx, ry, leftIndent + rx, topIndent);
        mnrctngln.append("Z");
        // Any comma in the built text becomes a dot, so a comma written as a decimal separator
        // cannot be read by the parser as a separator between numbers.
        mnrctngln.replace(',', '.');

        return PathDataParser.parse(mnrctngln.toString(), context);
    }
    //endregion
}
