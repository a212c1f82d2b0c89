/*
 * Builds a closed ribbon outline whose top and bottom edges are waves, each made of two cubic
 * Bézier curves. buildPath ignores its bounds argument and passes the shape's own left, top, width
 * and height to buildRibbon. buildRibbon reads h (edge inset and wave depth) and ss2 (horizontal
 * offset between the edges) from the guides or defaults. The sign of ss2 and whether the shape
 * keeps its default direction choose one of four layouts, two of them mirror images of the other
 * two.
 */
package com.belvovio.redaction.internal.chart.series;

import com.belvovio.redaction.internal.engine.core.render.graphics.shapes.ValueConverter;
import com.belvovio.redaction.internal.engine.core.render.graphics.shapes.geometry.BoundsF;
import com.belvovio.redaction.internal.engine.core.render.graphics.shapes.geometry.paths.ShapePath;

class RibbonPathBuilder extends PresetShapeBuilder {
    RibbonPathBuilder(ShapeData source, float width, float height, WaveProperties options) throws Exception {
        super(source, width, height, options);
    }

    @Override
    ShapePath buildPath(BoundsF input) {
        return buildRibbon(((float) shape.getLeft()), ((float) shape.getTop()), ((float) shape.getWidth()), ((float) shape.getHeight()));
    }   
    
    /**
     * e and f serve as the left and top of the outline, xScaleFactor and yScaleFactor as its width
     * and height.
     */
    public ShapePath buildRibbon(float e, float f, float xScaleFactor, float yScaleFactor)
    {
        float h = 0;
        float ss2 = 0;
        float shapeWidth = 0;
        ShapePath path = new ShapePath();
        // getGuides() is read without a null check, so the shape must carry a guide collection;
        // two guides give h and ss2, and a count other than one or two keeps both at their
        // defaults.
        switch (shape.getGuides().values.size())
        {
            case 1:
                // With this formula type the single guide gives h and the edges are not offset;
                // any other type makes the guide the offset instead.
                if (shape.getGuides().values.get(0).getFormulaType() == 0x147)
                {
                    h = ValueConverter.toFloat(shape.getGuides().values.get(0).getValue()) * yScaleFactor / scale;
                    ss2 = (float) ((0 * xScaleFactor) / scale);
                }
                else
                {
                    h = 2880 * yScaleFactor / scale;
                    // The guide is measured from 10800: that value gives ss2 = 0, larger values a
                    // positive offset and smaller ones a negative offset, scaled by the width over
                    // scale.
                    ss2 = (float) (((ValueConverter.toFloat(shape.getGuides().values.get(0).getValue()) - 10800)) * xScaleFactor / scale);
                }
                break;
            case 2:
                h = (ValueConverter.toFloat(shape.getGuides().values.get(0).getValue()) * yScaleFactor) / scale;
                ss2 = (float) (((ValueConverter.toFloat(shape.getGuides().values.get(1).getValue()) - 10800)) * xScaleFactor / scale);
                break;
            default:
                h = 2880 * yScaleFactor / scale;
                ss2 = 0 * xScaleFactor / scale;
                break;
        }


        // Each wavy edge is narrower than the full width by twice the offset; e.g. width 100 and
        // ss2 = -10 give shapeWidth 80, so one edge spans e+20 to e+100 and the other e to e+80.
        shapeWidth = xScaleFactor - ((2 * Math.abs(ss2)));

        // In the default direction a non-negative ss2 puts the top edge at the left (e to e +
        // shapeWidth) and the bottom edge at the right; a negative ss2 swaps which edge is
        // shifted.
        if (shape.getDirection() == shape.getDefaultDirection())
        {
            if (ss2 >= 0)
            {

                // Each edge is two half-width curves whose control points lie 3h above and 3h
                // below the edge line f + h, so h sets both the inset from the top and the wave
                // depth.
                path.addBezier((float) e, (float) (f + h),
                        (float) (e + (shapeWidth / 4)), (float) (f - 2 * h),
                        (float) (e + ((1 * shapeWidth) / 4)), (float) (f + 4 * h),
                        (float) (e + (shapeWidth / 2)), (float) (f + h));


                path.addBezier(
                        (float) (e + (1 * shapeWidth) / 2), (float) (f + h),
                        (float) (e + ((1 * shapeWidth) / 2) + (shapeWidth / 4)), (float) (f - 2 * h),
                        (float) (e + ((1 * shapeWidth) / 2) + ((1 * shapeWidth) / 4)), (float) (f + 4 * h),
                        (float) (e + shapeWidth), (float) (f + h));

                // The bottom edge is traced right to left along f + yScaleFactor - h, so the four
                // curves follow one loop round the outline before closeFigure.
                path.addBezier((float) e + xScaleFactor,
                        (float) (f + yScaleFactor - h),
                        (float) (e + 2 * Math.abs(ss2) + ((3 * shapeWidth) / 4)), (float) (f + yScaleFactor + 2 * h),
                        (float) (e + 2 * Math.abs(ss2) + ((3 * shapeWidth) / 4)), (float) (f + yScaleFactor - 4 * h),
                        (float) (e + 2 * Math.abs(ss2) + shapeWidth / 2), (float) ((f + yScaleFactor - h)));


                path.addBezier((float) (e + 2 * Math.abs(ss2) + shapeWidth / 2), ((float) (f + yScaleFactor - h)),
                        (float) (e +  2 * Math.abs(ss2) +  (1 * shapeWidth) / 4), ((float) (f + yScaleFactor + 2 * h)),
                        (float) (e + 2 * Math.abs(ss2) + (1 * shapeWidth) / 4), ((float) (f + yScaleFactor - 4 * h)),
                        (float) (e + 2 * Math.abs(ss2)), ((float) (f + yScaleFactor - h)));

                path.closeFigure();
            }
            else
            {
                path.addBezier((float) (e + 2 * Math.abs(ss2)), (float) (f + h),
                        (float) (e +  2 * Math.abs(ss2) +  (shapeWidth / 4)), (float) (f - 2 * h),
                        (float) (e +  2 * Math.abs(ss2) +  ((1 * shapeWidth) / 4)), (float) (f + 4 * h),
                        (float) (e +  2 * Math.abs(ss2) +  (shapeWidth / 2)), (float) (f + h));


                path.addBezier(
                        (float) (e +  2 * Math.abs(ss2) +  (1 * shapeWidth) / 2), (float) (f + h),
                        (float) (e +  2 * Math.abs(ss2) +  ((1 * shapeWidth) / 2) + (shapeWidth / 4)), (float) (f - 2 * h),
                        (float) (e +  2 * Math.abs(ss2) +  ((1 * shapeWidth) / 2) + ((1 * shapeWidth) / 4)), (float) (f + 4 * h),
                        (float) (e + xScaleFactor), (float) (f + h));

                path.addBezier((float) (e + shapeWidth),
                        (float) (f + yScaleFactor - h),
                        (float) (e + ((3 * shapeWidth) / 4)), (float) (f + yScaleFactor + 2 * h),
                        (float) (e + ((3 * shapeWidth) / 4)), (float) (f + yScaleFactor - 4 * h),
                        (float) (e + shapeWidth / 2), (float) ((f + yScaleFactor - h)));


                path.addBezier((float) (e + shapeWidth / 2), (float) (f + yScaleFactor - h),
                        (float) (e + (1 * shapeWidth) / 4), (float) (f + yScaleFactor + 2 * h),
                        (float) (e + (1 * shapeWidth) / 4), (float) (f + yScaleFactor - 4 * h),
                        (float) (e + 0), ((float) (f + yScaleFactor - h)));

                path.closeFigure();

            }
        }
        else
        {
            // In the other direction the layouts are mirrored: for ss2 >= 0 the top edge runs from
            // e + xScaleFactor back to e + 2|ss2| and the bottom edge from e to e + shapeWidth.
            if (ss2 >= 0)
            {
                path.addBezier((float) (e + xScaleFactor), (float) (f + h), (float) (e + 2 * Math.abs(ss2) + (3 * shapeWidth) / 4), (float) (f - 2 * h), (float) (e + 2 * Math.abs(ss2) + (3 * shapeWidth) / 4),
                        (float) (f + 4 * h), (float) (e + 2 * Math.abs(ss2) + shapeWidth / 2), (float) (f + h));
                path.addBezier((float) (e + 2 * Math.abs(ss2) + (1 * shapeWidth) / 2), (float) (f + h), (float) (e + 2 * Math.abs(ss2) + shapeWidth / 4), (float) (f - 2 * h), (float) (e + 2 * Math.abs(ss2) + shapeWidth / 4),
                        (float) (f + 4 * h), (float) (e + 2 * Math.abs(ss2)), (float) (f + h));

                // Here the bottom edge runs left to right, the reverse of the top, again forming a
                // single loop.
                path.addBezier((float) (e), (float) (f + yScaleFactor - h), (float) (e + (shapeWidth / 4)), (float) (f + yScaleFactor + 2 * h), (float) (e + (shapeWidth / 4)),
                        (float) (f + yScaleFactor - 4 * h), (float) (e + shapeWidth / 2), (float) ((f + yScaleFactor - h)));

                path.addBezier((float) (e + (shapeWidth / 2)), (float) (f + yScaleFactor - h), (float) (e + (3 * shapeWidth) / 4), (float) (f + yScaleFactor + 2 * h), (float) (e + (3 * shapeWidth) / 4),
                        (float) (f + yScaleFactor - 4 * h), (float) (e + shapeWidth), ((float) (f + yScaleFactor - h)));
                path.closeFigure();
            }
            else
            {
                // For negative ss2 the top edge runs from e + shapeWidth back to e and the bottom
                // from e + 2|ss2| to e + xScaleFactor.
                path.addBezier((float) (e + shapeWidth), (float) (f + h), (float) (e + (3 * shapeWidth) / 4), (float) (f - 2 * h), (float) (e + (3 * shapeWidth) / 4),
                        (float) (f + 4 * h), (float) (e + shapeWidth / 2), (float) (f + h));
                path.addBezier((float) (e + shapeWidth / 2), (float) (f + h), (float) (e + (1 * shapeWidth) / 4), (float) (f - 2 * h), (float) (e + (1 * shapeWidth) / 4),
                        (float) (f + 4 * h), (float) (e), (float) (f + h));

                path.addBezier((float) (e + 2 * Math.abs(ss2)), (float) (f + yScaleFactor - h), (float) (e + 2 * Math.abs(ss2) + (shapeWidth / 4)), (float) (f + yScaleFactor + 2 * h), (float) (e + 2 * Math.abs(ss2) + (shapeWidth / 4)),
                        (float) (f + yScaleFactor - 4 * h), (float) (e + 2 * Math.abs(ss2) + shapeWidth / 2), ((float) (f + yScaleFactor - h)));

                path.addBezier((float) (e + 2 * Math.abs(ss2) + shapeWidth / 2), (float) (f + yScaleFactor - h), (float) (e + 2 * Math.abs(ss2) + (3 * shapeWidth) / 4), (float) (f + yScaleFactor + 2 * h), (float) (e + 2 * Math.abs(ss2) + (3 * shapeWidth) / 4),
                        (float) (f + yScaleFactor - 4 * h), (float) (e + xScaleFactor), ((float) (f + yScaleFactor - h)));

                path.closeFigure();
            }
        }
        return path;

    }
}
