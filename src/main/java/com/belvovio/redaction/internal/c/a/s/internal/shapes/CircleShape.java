/*
 * Turns a circle element's cx, cy and r attributes into either a bounding rectangle or a list of
 * path segments. Each attribute is read afresh on every access and defaults to zero when it is
 * absent. calculateBounds converts the three lengths to pixels through the render context.
 * buildPath writes SVG path text from their raw values and hands it to PathDataParser, so the two
 * methods share nothing beyond the attributes.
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
import com.belvovio.redaction.internal.core.vendor.svg.internal.units.SvgLength;

public class CircleShape extends ShapeBase implements IRenderableElement, IPathShape {
    //region Constructors
    public CircleShape() {
        super();
        normalizedTagName = "circle";
    }
    //endregion

    //region props
    public final SvgLength getCx() {
        return SvgLength.parse(attributeValues.get("cx"), SvgLength.fromFloat(0.0F));
    }

    public final SvgLength getCy() {
        return SvgLength.parse(attributeValues.get("cy"), SvgLength.fromFloat(0.0F));
    }

    public final SvgLength getR() {
        return SvgLength.parse(attributeValues.get("r"), SvgLength.fromFloat(0.0F));
    }
    //endregion

    //region Base props
    @Override
    public final RectF calculateBounds(RenderContext context, RenderOptions options) {
        float cx = context.toPixels(getCx(), "cx", this, options.copy());
        float cy = context.toPixels(getCy(), "cy", this, options.copy());
        float r = context.toPixels(getR(), "xy", this, options.copy());
        // A zero or negative radius gives an empty rectangle. Otherwise, for cx 10, cy 20 and r 5
        // the result is x 5, y 15, width 10, height 10.
        if (r <= 0)
            return new RectF();
        return new RectF(cx - r, cy - r, 2 * r, 2 * r);
    }
    //endregion

    //region Path to graphicspath constructing
    @Override
    public final GenericList<PathSegment> buildPath(RenderContext context, RenderOptions options) {
        FormattedStringBuilder mnrctngln = new FormattedStringBuilder();
        // The path is two half-circle arcs: move to the centre, step left by r, arc to the point
        // 2r to the right, then arc 2r back to the start. For cx 10, cy 20 and r 5 this gives M 10
        // 20 m -5 0 a 5 5 0 1 0 10 0 a 5 5 0 1 0 -10 0, a closed loop ending where it began.
        mnrctngln.appendFormat(Cultures.getInvariant(), "M {0} {1} ", getCx().getValue(), getCy().getValue());
        mnrctngln.appendFormat(Cultures.getInvariant(), "m {0} 0 ", -getR().getValue());
        mnrctngln.appendFormat(Cultures.getInvariant(), "a {0} {1} ", getR().getValue(), getR().getValue());
        mnrctngln.appendFormat(Cultures.getInvariant(), "0 1 0 {0} ", 2 * getR().getValue());
        // The leading 0 here is the y offset of the first arc, whose x offset ends the previous
        // line; the second arc starts after it.
        mnrctngln.appendFormat(Cultures.getInvariant(), " 0 a {0} {1} ", getR().getValue(), getR().getValue());
        mnrctngln.appendFormat(Cultures.getInvariant(), "0 1 0 {0} 0 ", -2 * getR().getValue());
        return PathDataParser.parse(mnrctngln.toString(), context);
    }
    //endregion
}
