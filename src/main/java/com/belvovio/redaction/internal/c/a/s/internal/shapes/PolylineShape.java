/*
 * Builds the outline of a polyline from its points attribute, a flat list of numbers read as x,y
 * pairs. buildPath turns the pairs into an absolute move followed by line-to commands and parses
 * that text into path segments. calculateBounds reuses buildPath and measures the resulting
 * GraphicsPath, so the bounds and the path always come from the same current points value.
 */
package com.belvovio.redaction.internal.c.a.s.internal.shapes;

import com.belvovio.redaction.internal.core.vendor.svg.Collections.Generic.GenericList;
import com.belvovio.redaction.internal.core.vendor.svg.internal.drawing.RectF;
import com.belvovio.redaction.internal.core.vendor.svg.internal.drawing.RenderOptions;
import com.belvovio.redaction.internal.core.vendor.svg.internal.elements.IPathShape;
import com.belvovio.redaction.internal.core.vendor.svg.internal.elements.ShapeBase;
import com.belvovio.redaction.internal.core.vendor.svg.internal.geometry.GraphicsPath;
import com.belvovio.redaction.internal.core.vendor.svg.internal.globalization.Cultures;
import com.belvovio.redaction.internal.core.vendor.svg.internal.pathdata.NumberListParser;
import com.belvovio.redaction.internal.core.vendor.svg.internal.pathdata.PathDataParser;
import com.belvovio.redaction.internal.core.vendor.svg.internal.pathdata.PathSegment;
import com.belvovio.redaction.internal.core.vendor.svg.internal.pathdata.RenderContext;
import com.belvovio.redaction.internal.core.vendor.svg.internal.rendering.IRenderableElement;
import com.belvovio.redaction.internal.core.vendor.svg.internal.text.FormattedStringBuilder;
import com.belvovio.redaction.internal.core.vendor.svg.internal.units.NumberFormatter;

public class PolylineShape extends ShapeBase implements IRenderableElement, IPathShape {
    //region constructors
    public PolylineShape() {
        super();
        normalizedTagName = "polyline";
    }
    //endregion

    public final String getPoints() {
        return attributeValues.get("points");
    }

    public final void setPoints(String value) {
        attributeValues.set("points", value);
    }

    //region Base props
    @Override
    public final GenericList<PathSegment> buildPath(RenderContext context, RenderOptions options) {
        GenericList<Float> points = NumberListParser.parse(getPoints());
        // Fewer than two numbers cannot form even a start point, so an empty segment list is
        // returned instead of a path.
        if (points.size() < 2)
            return new GenericList<>();
        FormattedStringBuilder mnrctngln = new FormattedStringBuilder();
        mnrctngln.appendFormat(Cultures.getInvariant(), "M {0} {1}",
                NumberFormatter.format(points.getItem(0).floatValue()),
                NumberFormatter.format(points.getItem(1).floatValue()));
        // i indexes the y of each later pair, starting with the second pair at indices 2 and 3, so
        // a trailing odd number never gets a partner and is ignored. For points "0,0 10,5 20,0"
        // the text becomes M 0 0 L 10 5 L 20 0.
        for (int i = 3; i < points.size(); i += 2) {
            mnrctngln.appendFormat(Cultures.getInvariant(), " L {0} {1}",
                    NumberFormatter.format(points.getItem(i - 1).floatValue()),
                    NumberFormatter.format(points.getItem(i).floatValue()));
        }
        return PathDataParser.parse(mnrctngln.toString(), context);
    }

    @Override
    public final RectF calculateBounds(RenderContext context, RenderOptions options) {
        // Bounds are measured on the built segments, so they cover exactly the points the path
        // uses, with an unpaired final number left out here too.
        return GraphicsPath.fromSegments(buildPath(context, options.copy())).getBounds();
    }
    //endregion
}
