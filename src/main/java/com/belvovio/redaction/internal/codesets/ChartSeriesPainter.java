/*
 * Draws chart series as projected three-dimensional surfaces and places their point labels.
 * drawBarSeries and drawStackedSeries are the entry points, and each hands off to a
 * category-positioned variant when the primary axis options report kind 1. Side-by-side series
 * become lists of edge-point pairs from ShapeRenderer2. fillSegmentEnds joins these into quads,
 * split quads where edges cross, and a closing polygon, one series at a time. Stacked series
 * instead build rows of tube points, with a baseline row first, and fillBandsBetweenSeries fills
 * them as bands, side faces and in-between polygons; all painting goes through DataPoint2 objects
 * and the ChartContext, and the class holds no state of its own.
 */
package com.belvovio.redaction.internal.codesets;

import com.belvovio.redaction.internal.codesets.Collections.Generic.ItemList;
import com.belvovio.redaction.internal.codesets.internal.drawing.PointF;
import com.belvovio.redaction.internal.codesets.internal.drawing2d.GraphicsPath;
import com.belvovio.redaction.internal.codesets.internal.runtime.NumericHelper;
import com.belvovio.redaction.internal.codesets.internal.runtime.StructBase;
import com.belvovio.redaction.internal.codesets.ms.System.ArrayHelper;
import com.belvovio.redaction.internal.codesets.ms.System.MathHelper;
import com.belvovio.redaction.internal.codesets.ms.System.ObjectHelper;

/**
 * Has no fields, so the static drawing methods work only on their arguments and the ChartContext,
 * and the instance members at the end provide copy and equality over that empty state.
 */
class ChartSeriesPainter extends StructBase {
    public ChartSeriesPainter() {
    }

    /**
     * Draws each series as a ribbon between offset 0 on valueAxisY and the point values, then
     * hands that series' labels over. seriesCount is used as the number of points read from every
     * series, so each series' point list must hold at least that many entries. Fewer than two
     * points returns before anything is drawn.
     */
    static void drawBarSeries(float valueAxisY, double valueAxisZero, int seriesCount, ChartContext cc) {
        if (seriesCount < 2)
            return;

        ItemList<ChartModel> allSeries = cc.getAllPoints();

        AxisLayout2 valueAxis = cc.getSecondaryAxis();

        // Kind 1 switches to drawGroupedBarSeries, which places points by scaled category values
        // instead of even steps, and the rest of this method is skipped.
        if (cc.getPrimaryAxis().getOptions().getKind() == 1) {
            drawGroupedBarSeries(valueAxisY, valueAxisZero, cc);
            return;
        }

        // maxScale is read as a percentage, so 150 gives a bar area 1.5 times the point slot. The
        // outline weight keeps the low 16 bits of the first layout series' weight and is also read
        // as a percentage, so 50 becomes 0.5.
        float barAreaWidth = cc.getMaxScale() / 100F;
        float seriesOutlineWeight = (cc.getChartElement().getLayout().getSeriesList()
                .get(0).getFormat().getWeight() & 0xffff) / 100F;


        // labels of point captions.
        ItemList<PointLabel> pointTexts = new ItemList<>();
        // When either offset flag is set, every point gets its own slot and sits in its middle;
        // otherwise only seriesCount - 1 gaps divide the extent. Example: extent 400 and 5 points
        // give slots of 80 with the flag and 100 without.
        boolean deferEnds = cc.getPrimaryAxis().isOffsetAxis() || cc.getChartElement().isOffsetChart();
        int pointCount = deferEnds ? seriesCount : (seriesCount - 1);
        if (pointCount == 0) pointCount = 1;
        float pointWidth = cc.getShadowPaint().getExtent() / pointCount;
        // Example: slot 100, maxScale 150 and weight 50 give 100 * 1.5 / 1.5 = 100; a larger
        // outline weight divides the width down further.
        float seriesBarWidth = pointWidth * barAreaWidth / (1f + seriesOutlineWeight);

        // Rotations outside 0..360 match neither branch below, so nothing is drawn for them.
        ItemList<PointF[]> lastPoints = new ItemList<>(); // bar end points of the current serie.
        // rotation in [0, 90) or [180, 270)
        if ((cc.getRotation() >= 0 && cc.getRotation() < 90) ||
                (cc.getRotation() >= 180 && cc.getRotation() < 270))
            for (int seriesI = 0; seriesI < allSeries.size(); seriesI++) {
                // serie index for processing on location. Series is drawn last to first.
                int seriesIn = allSeries.size() - 1 - seriesI;

                // For rotations in [180, 270) this undoes the last-to-first order, and a reversed
                // grid axis flips it once more. Example with 3 series and rotation 200: seriesI 0
                // gives 2, then 0, so the first series is drawn first.
                if (cc.getRotation() >= 180 && cc.getRotation() < 270)
                    seriesIn = allSeries.size() - 1 - seriesIn;
                if (cc.getGridAxis().getOptions().isReversed())
                    seriesIn = allSeries.size() - 1 - seriesIn;

                // seriesIndex, not the list position, goes to computePoint and to the labels, so
                // placement follows the series' own index whatever order the series are drawn in.
                ChartModel chartModel = allSeries.get(seriesIn);
                int seriesIndex = chartModel.getSeriesIndex();
                ItemList<DataPoint2> points = chartModel.getPoints();
                DataPoint2 lastEmptyPoint = null; // stores last non-empty point.
                // Points are walked by position 0..seriesCount-1; the slot used for x and the
                // index used to read the point are mirrored separately below.
                for (int pointI = 0; pointI < seriesCount; pointI++) {
                    int pi = pointI;
                    // invert every transform
                    if ((cc.getRotation() >= 180 && cc.getRotation() < 270)) {
                        // Rotations in [180, 270) mirror the x slot, so the first pass lands on
                        // the far end of the plot.
                        pi = (seriesCount - 1) - pi;
                    }
                    // Example: X 20, slot 100 and pi 2 give left 220, or 270 when the offset flag
                    // adds half a slot.
                    float left = cc.getShadowPaint().getX() + pointWidth * pi;

                    if (deferEnds)
                        left += pointWidth / 2f;

                    int pij = pi;
                    // A reversed primary axis reads the point from the mirrored index while
                    // keeping the slot, so with the rotation mirror the two cancel: rotation 200,
                    // a reversed axis and 5 points give pij equal to pointI.
                    if (cc.getPrimaryAxis().getOptions().isReversed()) {
                        // invert
                        pij = (seriesCount - 1) - pi;
                    }
                    DataPoint2 pt = points.get(pij);

                    double y = 0d;
                    // A missing or empty point keeps y at 0, so the ribbon still gets an edge pair
                    // at value 0 and stays continuous; only non-empty points become the painting
                    // surface and get a label.
                    if (pt != null && !pt.isEmpty()) {
                        y = pt.getValue();
                        lastEmptyPoint = pt;
                    }

                    // Offset from the baseline in plot units: (valueAxisZero - y) over the axis
                    // range times the scale. Example: zero 0, y 25, axis 0..100 and scale 200 give
                    // -50, and a reversed value axis turns it into 50.
                    float top = (float) (valueAxisZero - y) / (float) (valueAxis.getMax() - valueAxis.getMin())
                            * cc.getShadowPaint().getScale();
                    if (cc.getSecondaryAxis().getOptions().isReversed()) {
                        top = -top;
                    }

                    // The first pair is computed at offset 0, on valueAxisY itself, and the second
                    // at the value offset; both get seriesIndex + 1 and the series total.
                    PointF[] upperPoints = computePoint(valueAxisY, 0f, left, seriesBarWidth, seriesIndex + 1, allSeries.size(), cc);
                    // Pairs are appended first then second for each point, so even entries hold
                    // the offset-0 edges and odd entries the value edges; fillSegmentEnds reads
                    // them in exactly that order.
                    lastPoints.addItem(upperPoints);

                    PointF[] lowerPoints = computePoint(valueAxisY, top, left,
                            seriesBarWidth, seriesIndex + 1, allSeries.size(), cc);
                    lastPoints.addItem(lowerPoints);

                    if (pt != null && !pt.isEmpty()) {
                        PointF textPoint = new PointF(0.0F, 0.0F);
                        // The anchor is the midpoint of the two pairs' matching elements; within
                        // this branch the [90, 270) test holds only for [180, 270). Example: (10,
                        // 40) and (10, 90) give (10, 65).
                        if (cc.getRotation() >= 90 && cc.getRotation() < 270) {
                            textPoint.setX((upperPoints[1].getX() + lowerPoints[1].getX()) / 2f);
                            textPoint.setY((upperPoints[1].getY() + lowerPoints[1].getY()) / 2f);
                        } else {
                            textPoint.setX((upperPoints[0].getX() + lowerPoints[0].getX()) / 2f);
                            textPoint.setY((upperPoints[0].getY() + lowerPoints[0].getY()) / 2f);
                        }
                        // The label records the read index pij rather than the drawn slot,
                        // together with a copy of the anchor.
                        pointTexts.addItem(new PointLabel(
                                seriesIndex,
                                pij,
                                textPoint.copy()));
                    }
                }
                // fillSegmentEnds draws nothing when the series had no non-empty point. Clearing
                // lastPoints right after keeps the next series from reusing these edges.
                fillSegmentEnds(cc, lastEmptyPoint, lastPoints);
                lastPoints.clear();

                // Labels go out per series, after that series' surfaces and before the next series
                // is drawn, and the list is cleared so each label is handed over once.
                ShapeRenderer2.drawLabels(pointTexts, cc);
                pointTexts.clear();
            }
            // rotation in [90, 180) or [270, 360)
        else if ((cc.getRotation() >= 90 && cc.getRotation() < 180)
                || (cc.getRotation() >= 270 && cc.getRotation() < 360))
            for (int seriesI = 0; seriesI < allSeries.size(); seriesI++) {
                // This branch starts first to last; rotations in [270, 360) flip it to last to
                // first, and a reversed grid axis flips it again.
                int seriesIn = seriesI;

                if (cc.getRotation() >= 270 && cc.getRotation() < 360)
                    seriesIn = allSeries.size() - 1 - seriesIn;

                if (cc.getGridAxis().getOptions().isReversed())
                    seriesIn = allSeries.size() - 1 - seriesIn;

                ChartModel chartModel = allSeries.get(seriesIn);
                int seriesIndex = chartModel.getSeriesIndex();
                ItemList<DataPoint2> points = chartModel.getPoints();
                DataPoint2 lastEmptyPoint = null; // stores last non-empty point.
                for (int pointI = 0; pointI < seriesCount; pointI++) {
                    int pi = pointI;
                    // invert every transform
                    if ((cc.getRotation() >= 270 && cc.getRotation() < 360)) {
                        // Here the x slot is mirrored for [270, 360), the same rotations whose
                        // series order was flipped above.
                        pi = (seriesCount - 1) - pi;
                    }
                    float left = cc.getShadowPaint().getX() + pointWidth * pi;

                    if (deferEnds)
                        left += pointWidth / 2f;

                    int pij = pi;
                    if (cc.getPrimaryAxis().getOptions().isReversed()) {
                        // invert
                        pij = (seriesCount - 1) - pi;
                    }
                    // Same read-index mirror as the first branch, so a reversed primary axis with
                    // rotation in [270, 360) again reads pointI directly.
                    DataPoint2 pt = points.get(pij);

                    double y = 0d;
                    if (pt != null && !pt.isEmpty()) {
                        y = pt.getValue();
                        lastEmptyPoint = pt;
                    }

                    float top = (float) (valueAxisZero - y) / (float) (valueAxis.getMax() - valueAxis.getMin())
                            * cc.getShadowPaint().getScale();
                    if (cc.getSecondaryAxis().getOptions().isReversed()) {
                        top = -top;
                    }

                    PointF[] upperPoints = computePoint(valueAxisY, 0f, left, seriesBarWidth, seriesIndex + 1, allSeries.size(), cc);
                    lastPoints.addItem(upperPoints);

                    PointF[] lowerPoints = computePoint(valueAxisY, top, left,
                            seriesBarWidth, seriesIndex + 1, allSeries.size(), cc);

                    lastPoints.addItem(lowerPoints);

                    if (pt != null && !pt.isEmpty()) {
                        PointF textPoint = new PointF(0.0F, 0.0F);
                        // Within this branch the [90, 270) test holds only for [90, 180), so
                        // rotations in [270, 360) anchor labels on element 0.
                        if (cc.getRotation() >= 90 && cc.getRotation() < 270) {
                            textPoint.setX((upperPoints[1].getX() + lowerPoints[1].getX()) / 2f);
                            textPoint.setY((upperPoints[1].getY() + lowerPoints[1].getY()) / 2f);
                        } else {
                            textPoint.setX((upperPoints[0].getX() + lowerPoints[0].getX()) / 2f);
                            textPoint.setY((upperPoints[0].getY() + lowerPoints[0].getY()) / 2f);
                        }
                        pointTexts.addItem(new PointLabel(
                                seriesIndex,
                                pij,
                                textPoint.copy()));
                    }
                }
                // Each series gets its own fillSegmentEnds call, painted with the last non-empty
                // point of that series.
                fillSegmentEnds(cc, lastEmptyPoint, lastPoints);
                lastPoints.clear();

                ShapeRenderer2.drawLabels(pointTexts, cc);
                pointTexts.clear();
            }
    }

    /**
     * Same ribbons as drawBarSeries, but x comes from category values scaled across the primary
     * axis range instead of even steps. It is reached from drawBarSeries only after that method's
     * point-count check.
     */
    private static void drawGroupedBarSeries(float valueAxisY, double valueAxisZero, ChartContext cc) {
        ItemList<ChartModel> allSeries = cc.getAllPoints();
        AxisLayout2 categoryAxis = cc.getPrimaryAxis();
        AxisLayout2 valueAxis = cc.getSecondaryAxis();

        float barAreaWidth = cc.getMaxScale() / 100F;
        float seriesOutlineWeight = (cc.getChartElement()
                .getLayout().getSeriesList().get(0).getFormat().getWeight() & 0xffff) / 100F;

        ItemList<PointLabel> pointTexts = new ItemList<>();

        // The scale type is passed unchanged to ScaleMath for both converting and scaling each
        // category value.
        int scale = categoryAxis.getOptions().getScaleType();

        boolean deferEnds = cc.getPrimaryAxis().isOffsetAxis() || cc.getChartElement().isOffsetChart();
        int count = categoryAxis.getCategoryCount();
        // The slot width divides by the axis category count, while the loops below run over the
        // collected categories, whose count replaces count a few lines down.
        float pointWidth = cc.getShadowPaint().getExtent() / count;
        float seriesBarWidth = pointWidth * barAreaWidth / (1f + seriesOutlineWeight);

        ItemList<PointF[]> lastPoints = new ItemList<>(); // bar end points of the current serie.

        // collec all categories.
        ItemList<Integer> categories = CategoryCollector.collectCategories(cc.getPrimaryCategories(), false);
        // From here count is the number of collected categories; it bounds the point loop and both
        // index mirrors, and every series' point list must hold that many entries.
        count = categories.size();

        // rotation in [0, 90) or [180, 270)
        if ((cc.getRotation() >= 0 && cc.getRotation() < 90) ||
                (cc.getRotation() >= 180 && cc.getRotation() < 270))
            for (int si = 0; si < allSeries.size(); si++) {
                // serie index for processing on location. Series is drawn last to first.
                int sj = allSeries.size() - 1 - si;

                // Order rules match drawBarSeries: last to first by default, flipped back for
                // [180, 270), and flipped again for a reversed grid axis.
                if (cc.getRotation() >= 180 && cc.getRotation() < 270)
                    sj = allSeries.size() - 1 - sj;
                if (cc.getGridAxis().getOptions().isReversed())
                    sj = allSeries.size() - 1 - sj;

                ChartModel chartModel = allSeries.get(sj);
                int seriesIndex = chartModel.getSeriesIndex();
                ItemList<DataPoint2> points = chartModel.getPoints();

                DataPoint2 lastEmptyPoint = null; // stores last non-empty point.
                for (int pi = 0; pi < count; pi++) {
                    int pi1 = pi;
                    // Mirrors the category position for [180, 270), as drawBarSeries mirrors its
                    // slot.
                    if ((cc.getRotation() >= 180 && cc.getRotation() < 270)) {
                        pi1 = (count - 1) - pi1;
                    }
                    // left
                    float left = pointWidth * ScaleMath.scale(scale, ScaleMath.convert(scale, categories.get(pi1), false),
                            NumericHelper.toPrecision(categoryAxis.getMin(), 14), NumericHelper.toPrecision(categoryAxis.getMax(), 14), false);
                    // The scaled category value times pointWidth is measured from the plot X.
                    // Example: scale result 2.5, slot 40 and X 20 give left 120, before any
                    // half-slot offset.
                    left = cc.getShadowPaint().getX() + left;

                    if (deferEnds)
                        left += pointWidth / 2f;          // half point width

                    int pi2 = pi1;
                    if (cc.getPrimaryAxis().getOptions().isReversed()) {
                        // invert
                        pi2 = (count - 1) - pi1;
                    }
                    // The read index pi2 is a position in the collected category list, and that
                    // position is what the label records.
                    DataPoint2 pt = points.get(pi2);

                    double y = 0d;
                    if (pt != null && !pt.isEmpty()) {
                        y = pt.getValue();
                        lastEmptyPoint = pt;
                    }

                    // Same offset formula as drawBarSeries, from valueAxisZero and the value axis
                    // range.
                    float top = (float) (valueAxisZero - y) / (float) (valueAxis.getMax() - valueAxis.getMin())
                            * cc.getShadowPaint().getScale();
                    if (cc.getSecondaryAxis().getOptions().isReversed())
                        top = -top;

                    PointF[] upperPoints = computePoint(valueAxisY, 0f, left, seriesBarWidth, seriesIndex + 1, allSeries.size(), cc);
                    lastPoints.addItem(upperPoints); // 0-1

                    PointF[] lowerPoints = computePoint(valueAxisY, top, left,
                            seriesBarWidth, seriesIndex + 1, allSeries.size(), cc);
                    lastPoints.addItem(lowerPoints); // 0-1

                    if (pt != null && !pt.isEmpty()) {
                        PointF textPoint = new PointF(0.0F, 0.0F);
                        {
                            if (cc.getRotation() >= 90 && cc.getRotation() < 270) {
                                textPoint.setX((upperPoints[1].getX() + lowerPoints[1].getX()) / 2f);
                                textPoint.setY((upperPoints[1].getY() + lowerPoints[1].getY()) / 2f);
                            } else {
                                textPoint.setX((upperPoints[0].getX() + lowerPoints[0].getX()) / 2f);
                                textPoint.setY((upperPoints[0].getY() + lowerPoints[0].getY()) / 2f);
                            }
                            pointTexts.addItem(new PointLabel(
                                    seriesIndex,
                                    pi2,
                                    textPoint.copy()));
                        }
                    }
                }
                // Same per-series fill and label order as drawBarSeries: surfaces first, labels
                // next, then both lists cleared for the next series.
                fillSegmentEnds(cc, lastEmptyPoint, lastPoints);
                lastPoints.clear();
                ShapeRenderer2.drawLabels(pointTexts, cc);
                pointTexts.clear();
            }
        else if ((cc.getRotation() >= 90 && cc.getRotation() < 180)
                || (cc.getRotation() >= 270 && cc.getRotation() < 360))
            for (int si = 0; si < allSeries.size(); si++) {
                // Starts first to last, flipped for [270, 360) and again for a reversed grid axis.
                int sj = si;

                if (cc.getRotation() >= 270 && cc.getRotation() < 360)
                    sj = allSeries.size() - 1 - sj;
                if (cc.getGridAxis().getOptions().isReversed())
                    sj = allSeries.size() - 1 - sj;

                ChartModel chartModel = allSeries.get(sj);
                int seriesIndex = chartModel.getSeriesIndex();
                ItemList<DataPoint2> points = chartModel.getPoints();
                DataPoint2 lastEmptyPoint = null; // stores last non-empty point.
                for (int pi = 0; pi < count; pi++) {

                    int pi1 = pi;
                    if ((cc.getRotation() >= 270 && cc.getRotation() < 360)) {
                        // The category position is mirrored for [270, 360), matching the series
                        // order flip above.
                        pi1 = (count - 1) - pi1;
                    }
                    // left
                    float left = pointWidth * ScaleMath.scale(scale, ScaleMath.convert(scale, categories.get(pi1), false),
                            NumericHelper.toPrecision(categoryAxis.getMin(), 14), NumericHelper.toPrecision(categoryAxis.getMax(), 14), false);
                    left = cc.getShadowPaint().getX() + left;

                    if (deferEnds)
                        left += pointWidth / 2f;          // half point width

                    int pi2 = pi1;
                    if (cc.getPrimaryAxis().getOptions().isReversed()) {
                        // invert
                        pi2 = (count - 1) - pi1;
                    }
                    DataPoint2 pt = points.get(pi2);

                    double y = 0d;
                    if (pt != null && !pt.isEmpty()) {
                        y = pt.getValue();
                        lastEmptyPoint = pt;
                    }

                    float top = (float) (valueAxisZero - y) / (float) (valueAxis.getMax() - valueAxis.getMin())
                            * cc.getShadowPaint().getScale();
                    if (cc.getSecondaryAxis().getOptions().isReversed())
                        top = -top;

                    PointF[] upperPoints = computePoint(valueAxisY, 0f, left, seriesBarWidth, seriesIndex + 1, allSeries.size(), cc);
                    lastPoints.addItem(upperPoints); // 0-1

                    PointF[] lowerPoints = computePoint(valueAxisY, top, left,
                            seriesBarWidth, seriesIndex + 1, allSeries.size(), cc);
                    lastPoints.addItem(lowerPoints); // 0-1

                    if (pt != null && !pt.isEmpty()) {
                        PointF textPoint = new PointF(0.0F, 0.0F);
                        {
                            // Within this branch the [90, 270) test holds only for [90, 180), so
                            // [270, 360) anchors on element 0.
                            if (cc.getRotation() >= 90 && cc.getRotation() < 270) {
                                textPoint.setX((upperPoints[1].getX() + lowerPoints[1].getX()) / 2f);
                                textPoint.setY((upperPoints[1].getY() + lowerPoints[1].getY()) / 2f);
                            } else {
                                textPoint.setX((upperPoints[0].getX() + lowerPoints[0].getX()) / 2f);
                                textPoint.setY((upperPoints[0].getY() + lowerPoints[0].getY()) / 2f);
                            }
                            pointTexts.addItem(new PointLabel(
                                    seriesIndex,
                                    pi2,
                                    textPoint.copy()));
                        }
                    }
                }
                // One fillSegmentEnds call per series, painted with that series' last non-empty
                // point.
                fillSegmentEnds(cc, lastEmptyPoint, lastPoints);
                lastPoints.clear();
                ShapeRenderer2.drawLabels(pointTexts, cc);
                pointTexts.clear();
            }
    }

    /**
     * Draws stacked series as tubes whose heights are running sums across series, then bands
     * between neighbouring rows, then all labels at once. seriesCount is the number of points read
     * per series and must be at least two; isPercentStack scales each running sum by the total of
     * absolute values at that point.
     */
    static void drawStackedSeries(float valueAxisY, double valueAxisZero, int seriesCount, boolean isPercentStack, ChartContext cc) {
        if (seriesCount < 2)
            return;

        ItemList<ChartModel> allSeries = cc.getAllPoints();

        AxisLayout2 valueAxis = cc.getSecondaryAxis();

        // Kind 1 switches to drawStackedSeriesByCategory, which places tubes by scaled category
        // values.
        if (cc.getPrimaryAxis().getOptions().getKind() == 1) {
            drawStackedSeriesByCategory(valueAxisY, valueAxisZero, isPercentStack, cc);
            return;
        }

        float barAreaWidth = cc.getMaxScale() / 100F;
        float seriesOutlineWeight = (cc.getChartElement().getLayout().getSeriesList()
                .get(0).getFormat().getWeight() & 0xffff) / 100F;

        float mainZero = 0f;
        if (!cc.getSecondaryAxis().getOptions().isReversed()) {
            // mainZero is the y of value zero, computed from Y, the scale and the share
            // max/(max-min). Example: Y 300, scale 200 and axis -50..150 give 300 - 200 + 150 =
            // 250; a reversed axis gives 300 - 150 = 150.
            mainZero = cc.getShadowPaint().getY() - cc.getShadowPaint().getScale()
                    + ((float) valueAxis.getMax() / (float) (valueAxis.getMax() - valueAxis.getMin()))
                    * cc.getShadowPaint().getScale();
        } else {
            mainZero = cc.getShadowPaint().getY() - ((float) valueAxis.getMax() / (float) (valueAxis.getMax() - valueAxis.getMin()))
                    * cc.getShadowPaint().getScale();
        }


        // labels of point captions.
        ItemList<PointLabel> pointTexts = new ItemList<>();
        boolean deferEnds = cc.getPrimaryAxis().isOffsetAxis() || cc.getChartElement().isOffsetChart();
        // Same slot count as drawBarSeries: every point gets a slot when an offset flag is set,
        // otherwise seriesCount - 1 gaps.
        int pointCount = deferEnds ? seriesCount : (seriesCount - 1);
        if (pointCount == 0) pointCount = 1;
        float pointWidth = cc.getShadowPaint().getExtent() / pointCount;
        float seriesBarWidth = pointWidth * barAreaWidth / (1f + seriesOutlineWeight);

        // rows[0] is the baseline row and row k + 1 holds the tubes of series k;
        // fillBandsBetweenSeries treats each neighbouring pair as bottom and top of a band.
        ItemList<ItemList<PointF[]>> rows = new ItemList<>();

        ItemList<PointF[]> emptySerie = new ItemList<>();
        // collect segment points for empty serie
        for (int pointi = 0; pointi < seriesCount; pointi++) {
            float pi = cc.getShadowPaint().getX() + pointWidth * pointi;
            if (deferEnds)
                pi += pointWidth / 2f;
            // Baseline tubes sit at valueAxisY and use the same x slots as the series tubes, so
            // all rows line up index by index.
            emptySerie.addItem(createSegmentPoints(cc, pi, seriesBarWidth, valueAxisY));
        }
        rows.addItem(emptySerie);

        // last points to fill segment ends
        DataPoint2[] lastPoints = new DataPoint2[allSeries.size()];
        // emptyLastSerie is the row just below the current series, and its tubes give the lower
        // end of each label's midpoint.
        ItemList<PointF[]> emptyLastSerie;  // last serie to fill heights
        emptyLastSerie = null;

        // lastPoints gets, per series, the last non-empty point read in that series; a series
        // without any non-empty point leaves null in its entry.
        for (int pointi = 0; pointi < allSeries.size(); pointi++) {
            ChartModel co = allSeries.get(pointi);
            int seriesIndex = co.getSeriesIndex();
            // pointi doubles as the series position in allSeries, so pi selects the lastPoints
            // entry and bounds the earlier series summed below.
            int pi = pointi;
            ItemList<DataPoint2> points = co.getPoints();

            ItemList<PointF[]> serie = new ItemList<>();
            // from second serie empty serie will be on position n-1 clone
            if (pointi == 0)
                emptyLastSerie = emptySerie;

            for (int pointj = 0; pointj < seriesCount; pointj++) {
                float pj = cc.getShadowPaint().getX() + pointWidth * pointj;
                if (deferEnds)
                    pj += pointWidth / 2f;

                // Only the read index is mirrored for a reversed axis; x stays pj, so tubes keep
                // slot order while values come from the mirrored point.
                int pj2 = pointj;
                if (cc.getPrimaryAxis().getOptions().isReversed()){
                    // invert
                    pj2 = (seriesCount - 1) - pointj;
                }
                // set the new value over summ of previous series values
                DataPoint2 pt = points.get(pj2);

                // sum becomes the running total: the own value plus every earlier series' value at
                // the same index, counting any non-null point there, empty or not. Example:
                // earlier 10 and 20 with own 5 give 35; an empty own point leaves sum at 0.
                double sum = 0d;
                double ysum = 0d;
                if (pt != null && !pt.isEmpty()) {
                    lastPoints[pi] = pt;
                    sum = pt.getValue();

                    for (int seriesI = 0; seriesI < pi; seriesI++) {
                        ChartModel co2 = allSeries.get(seriesI);
                        DataPoint2 pt2 = (DataPoint2) co2.getPoints().get(pj2);
                        if (pt2 != null)
                            sum += pt2.getValue();
                    }
                }

                // ysum adds the absolute values of every non-null point at this index across all
                // series, empty ones included, and serves as the 100% total for a percent stack.
                for (int serI = 0; serI < allSeries.size(); serI++) {
                    ChartModel co2 = allSeries.get(serI);
                    DataPoint2 pt2 = (DataPoint2) co2.getPoints().get(pj2);
                    if (pt2 != null)
                        ysum += MathHelper.abs(pt2.getValue());
                }

                float y = 0f;

                // Height is |sum| over the axis range times the scale. Example: sum 40, range 200
                // and scale 200 give 40.
                if (!isPercentStack) {
                    y = (float) MathHelper.abs(sum)
                            / (float) (valueAxis.getMax() - valueAxis.getMin())
                            * cc.getShadowPaint().getScale();
                } else {
                    // A point whose column totals zero has no percentage. Its tube lies flat on
                    // mainZero, which also avoids dividing by zero.
                    // Worked example: sum 30 and ysum 120 give 25%. On a 0..100 axis with scale
                    // 200, that is 25/100*200 = 50.
                    if (ysum != 0.0)
                        y = (float) MathHelper.abs(sum) * 100f / (float) ysum
                            / (float) (valueAxis.getMax() - valueAxis.getMin())
                            * cc.getShadowPaint().getScale();
                }

                // Positive sums subtract the height from mainZero, and zero or negative sums add
                // it; a reversed value axis swaps the two. Example: mainZero 250 and height 40
                // give 210 for sum 40 and 290 for sum -40.
                if (!cc.getSecondaryAxis().getOptions().isReversed()) {
                    if (sum <= 0) {
                        y = mainZero + y;
                    } else {
                        y = mainZero - y;
                    }
                } else {
                    if (sum <= 0) {
                        y = mainZero - y;
                    } else {
                        y = mainZero + y;
                    }
                }

                // compute segment points for one tube
                PointF[] tube = createSegmentPoints(cc, pj, seriesBarWidth, y);
                // A tube is kept even for empty points so every row has one tube per slot, which
                // the band fills need index by index.
                serie.addItem(tube);
                if (pt != null && !pt.isEmpty()) {
                    PointF textPoint = new PointF(0.0F, 0.0F);
                    // The label spans from the same slot in the row below, the baseline row for
                    // the first series, up to this tube, and takes x from the tube; rotations in
                    // [90, 270) use element 1.
                    PointF[] tubeBase = emptyLastSerie.get(pointj);
                    if (cc.getRotation() >= 90 && cc.getRotation() < 270) {
                        textPoint.setX(tube[1].getX());
                        textPoint.setY((tubeBase[1].getY() + tube[1].getY()) / 2f);
                    }
                    else {
                        textPoint.setX(tube[0].getX());
                        textPoint.setY((tubeBase[0].getY() + tube[0].getY()) / 2f);
                    }
                    // The label records the read index pj2, so a reversed axis labels the mirrored
                    // point.
                    pointTexts.addItem(new PointLabel(
                            seriesIndex,
                            pj2,
                            textPoint.copy()));
                }
            }
            rows.addItem(serie);
            // Making this row the lower neighbour keeps emptyLastSerie one row behind for the next
            // series.
            emptyLastSerie = serie;
        }

        // fill bands between series
        fillBandsBetweenSeries(lastPoints, rows, cc);

        // Labels of all series are handed over once, after every surface and band has been
        // painted.
        ShapeRenderer2.drawLabels(pointTexts, cc);
    }

    /**
     * Stacked variant that places tubes by scaled category values, as drawGroupedBarSeries does
     * for ribbons. It has no point-count check of its own, so a direct call skips the one
     * drawStackedSeries makes.
     */
    static void drawStackedSeriesByCategory(float valueAxisY, double valueAxisZero, boolean isPercentStack, ChartContext cc) {
        ItemList<ChartModel> allSeries = cc.getAllPoints();

        AxisLayout2 valueAxis = cc.getSecondaryAxis();
        AxisLayout2 categoryAxis = cc.getPrimaryAxis();

        float barAreaWidth = cc.getMaxScale() / 100F;
        float seriesOutlineWeight = (cc.getChartElement().getLayout().getSeriesList()
                .get(0).getFormat().getWeight() & 0xffff) / 100F;

        float mainZero = 0f;
        if (!cc.getSecondaryAxis().getOptions().isReversed()) {
            mainZero = cc.getShadowPaint().getY() - cc.getShadowPaint().getScale()
                    + ((float) valueAxis.getMax() / (float) (valueAxis.getMax() - valueAxis.getMin()))
                    * cc.getShadowPaint().getScale();
        } else {
            // Same mainZero rule as drawStackedSeries: the y of value zero from Y, the scale and
            // max/(max-min).
            mainZero = cc.getShadowPaint().getY() - ((float) valueAxis.getMax() / (float) (valueAxis.getMax() - valueAxis.getMin()))
                    * cc.getShadowPaint().getScale();
        }

        // labels of point captions.
        ItemList<PointLabel> pointTexts = new ItemList<>();

        int scale = categoryAxis.getOptions().getScaleType();

        boolean deferEnds = cc.getPrimaryAxis().isOffsetAxis() || cc.getChartElement().isOffsetChart();
        int count = categoryAxis.getCategoryCount();
        // pointWidth divides by the axis category count; count is then replaced by the number of
        // collected categories for the loops.
        float pointWidth = cc.getShadowPaint().getExtent() / count;
        float seriesBarWidth = pointWidth * barAreaWidth / (1f + seriesOutlineWeight);

        // collec all categories.
        ItemList<Integer> categories = CategoryCollector.collectCategories(cc.getPrimaryCategories(), false);
        count = categories.size();

        ItemList<ItemList<PointF[]>> rows = new ItemList<>();

        ItemList<PointF[]> emptySerie = new ItemList<>();
        // collect segment points for empty serie
        for (int pointi = 0; pointi < count; pointi++) {
            // Baseline tubes use the same scaled category x positions as the series tubes below,
            // so rows line up slot for slot.
            float pj = pointWidth * ScaleMath.scale(scale, ScaleMath.convert(scale, categories.get(pointi), false),
                    NumericHelper.toPrecision(categoryAxis.getMin(), 14), NumericHelper.toPrecision(categoryAxis.getMax(), 14), false);
            pj = cc.getShadowPaint().getX() + pj;
            if (deferEnds)
                pj += pointWidth / 2f;          // half point width
            emptySerie.addItem(createSegmentPoints(cc, pj, seriesBarWidth, valueAxisY));
        }
        rows.addItem(emptySerie);

        // last points to fill segment ends
        DataPoint2[] lastPoints = new DataPoint2[allSeries.size()];
        ItemList<PointF[]> emptyLastSerie;  // last serie to fill heights
        emptyLastSerie = null;

        // pi is the series position; it indexes lastPoints and bounds the earlier series added
        // into the running sum.
        for (int pi = 0; pi < allSeries.size(); pi++) {
            ChartModel co = allSeries.get(pi);
            int seriesIndex = co.getSeriesIndex();
            ItemList<DataPoint2> points = co.getPoints();

            ItemList<PointF[]> serie = new ItemList<>();
            // from second serie empty serie will be on position n-1 clone
            if (pi == 0)
                emptyLastSerie = emptySerie;

            for (int pointj = 0; pointj < count; pointj++) {
                float pj = pointWidth * ScaleMath.scale(scale, ScaleMath.convert(scale, categories.get(pointj), false),
                        NumericHelper.toPrecision(categoryAxis.getMin(), 14), NumericHelper.toPrecision(categoryAxis.getMax(), 14), false);
                pj = cc.getShadowPaint().getX() + pj;
                if (deferEnds)
                    pj += pointWidth / 2f;          // half point width

                int pj2 = pointj;
                if (cc.getPrimaryAxis().getOptions().isReversed()) {
                    // invert
                    pj2 = (count - 1) - pointj;
                }

                // set the new value over summ of previous series values
                DataPoint2 pt = points.get(pj2);

                double sum = 0d;
                double ysum = 0d;
                // Running sum as in drawStackedSeries: the own value plus the earlier series'
                // non-null values at pj2, left at 0 for an empty own point.
                if (pt != null && !pt.isEmpty()) {
                    lastPoints[pi] = pt;
                    sum = pt.getValue();

                    for (int seriesI = 0; seriesI < pi; seriesI++) {
                        ChartModel co2 = allSeries.get(seriesI);
                        DataPoint2 pt2 = (DataPoint2) co2.getPoints().get(pj2);
                        if (pt2 != null)
                            sum += pt2.getValue();
                    }
                }

                // Here ysum counts only non-empty points, so a point whose entries are all empty
                // totals zero and its percent height stays 0.
                for (int serI = 0; serI < allSeries.size(); serI++) {
                    ChartModel co2 = allSeries.get(serI);
                    DataPoint2 pt2 = (DataPoint2) co2.getPoints().get(pj2);
                    if (pt2 != null && !pt2.isEmpty())
                        ysum += MathHelper.abs(pt2.getValue());
                }

                float y = 0f;

                if (!isPercentStack) {
                    y = (float) MathHelper.abs(sum)
                            / (float) (valueAxis.getMax() - valueAxis.getMin())
                            * cc.getShadowPaint().getScale();
                } else {
                    // Example: sum 45 of total 90 is 50%, which on a 0..100 axis with scale 300
                    // gives 150.
                    if (ysum != 0.0)
                        y = (float) MathHelper.abs(sum) * 100f / (float) ysum
                            / (float) (valueAxis.getMax() - valueAxis.getMin())
                            * cc.getShadowPaint().getScale();
                }

                if (!cc.getSecondaryAxis().getOptions().isReversed()) {
                    if (sum <= 0) {
                        y = mainZero + y;
                    } else {
                        y = mainZero - y;
                    }
                } else {
                    if (sum <= 0) {
                        y = mainZero - y;
                    } else {
                        y = mainZero + y;
                    }
                }

                // compute segment points for one tube
                PointF[] tube = createSegmentPoints(cc, pj, seriesBarWidth, y);
                serie.addItem(tube);
                if (pt != null && !pt.isEmpty()) {
                    PointF textPoint = new PointF(0.0F, 0.0F);
                    // castTo turns the stored row entry into a PointF array before its corners are
                    // read.
                    PointF[] tubeBase = NumericHelper.castTo(
                            emptyLastSerie.get(pointj),
                            PointF[].class);
                    if (cc.getRotation() >= 90 && cc.getRotation() < 270) {
                        textPoint.setX(tube[1].getX());
                        textPoint.setY((tubeBase[1].getY() + tube[1].getY()) / 2f);
                    }
                    else {
                        textPoint.setX(tube[0].getX());
                        textPoint.setY((tubeBase[0].getY() + tube[0].getY()) / 2f);
                    }
                    pointTexts.addItem(new PointLabel(
                            seriesIndex,
                            pj2,
                            textPoint.copy()));
                }
            }
            // The row becomes the lower neighbour before it is appended; the two steps touch
            // different variables, so their order does not change the result.
            emptyLastSerie = serie;
            rows.addItem(serie);
        }

        // fill bands between series
        fillBandsBetweenSeries(lastPoints, rows, cc);

        // All labels are handed over once, after the bands are filled.
        ShapeRenderer2.drawLabels(pointTexts, cc);
    }

    /**
     * Fills one series' ribbon from its alternating offset-0 and value edge pairs. Fewer than four
     * entries, meaning under two points, or no non-empty point returns at once. Each neighbouring
     * pair of points becomes one quad, or two quads split where edges cross, and the closing
     * polygon along the ribbon is drawn last.
     */
    private static void fillSegmentEnds(ChartContext cc, DataPoint2 pt, ItemList<PointF[]> pointTexts) {
        if (pointTexts.size() < 4 || pt == null)
            return;

        // length is the number of points: 10 entries give 5.
        int length = pointTexts.size() / 2;
        // lower polygon ends
        PointF[] e00 = (PointF[]) ArrayHelper.unwrap(ArrayHelper.createInstance(NumericHelper.typeOf(PointF.class), length));  // left on top
        PointF[] e01 = (PointF[]) ArrayHelper.unwrap(ArrayHelper.createInstance(NumericHelper.typeOf(PointF.class), length));  // right on top
        PointF[] e10 = (PointF[]) ArrayHelper.unwrap(ArrayHelper.createInstance(NumericHelper.typeOf(PointF.class), length));  // left on bottom
        PointF[] e11 = (PointF[]) ArrayHelper.unwrap(ArrayHelper.createInstance(NumericHelper.typeOf(PointF.class), length));  // right on bottom

        // create bars of endpoints
        for (int i = 0; i < pointTexts.size(); i += 2) {
            PointF[] a = pointTexts.get(i);
            PointF[] b = pointTexts.get(i + 1);

            a[0].copyTo(e00[i / 2]);
            a[1].copyTo(e01[i / 2]);
            b[0].copyTo(e10[i / 2]);
            b[1].copyTo(e11[i / 2]);
        }

        // find a cross of segment with other segments
        for (int i = 1; i < length; i++) {

            // fill holds two quads of four points, 0-3 from the offset-0 edges and 4-7 from the
            // value edges in matching order; fillSegmentQuads compares and joins them by these
            // positions.
            PointF[] fill = (PointF[]) ArrayHelper.unwrap(ArrayHelper.createInstance(NumericHelper.typeOf(PointF.class), 8));
            // down Left
            PointF dl = new PointF();
            // intersect the left edges of the upper and the lower ends

            PointF[] dlResult = new PointF[]{dl};
            // intersectSegments replaces the array element with a new point, so the result is read
            // back from dlResult rather than from dl, and the copies keep the edge arrays
            // unchanged.
            boolean b = intersectSegments(e00[i - 1].copy(), e00[i].copy(), e10[i - 1].copy(), e10[i].copy(),
                    dlResult);
            dlResult[0].copyTo(dl);

            // The split happens only when both the element-0 and the element-1 edges cross; when
            // only the element-0 edges cross, nothing is drawn for this segment.
            if (b) {

                // up right
                PointF ur = new PointF();

                PointF[] urResult = new PointF[]{ur};
                b = intersectSegments(e01[i - 1].copy(), e01[i].copy(), e11[i - 1].copy(), e11[i].copy(),
                        urResult);
                urResult[0].copyTo(ur);

                // crossing in both between two series
                if (b) {

                    // fill first crossed segment
                    e00[i - 1].copyTo(fill[0]);
                    // The first quad runs from point i-1 to the crossings and the second from the
                    // crossings to point i, so the two halves meet exactly at dl and ur.
                    dl.copyTo(fill[1]);
                    ur.copyTo(fill[2]);
                    e01[i - 1].copyTo(fill[3]);
                    e10[i - 1].copyTo(fill[4]);
                    dl.copyTo(fill[5]);
                    ur.copyTo(fill[6]);
                    e11[i - 1].copyTo(fill[7]);

                    fillSegmentQuads(cc, pt, fill);

                    // fill second crossed segment
                    dl.copyTo(fill[0]);
                    e00[i].copyTo(fill[1]);
                    e01[i].copyTo(fill[2]);
                    ur.copyTo(fill[3]);
                    dl.copyTo(fill[4]);
                    e10[i].copyTo(fill[5]);
                    e11[i].copyTo(fill[6]);
                    ur.copyTo(fill[7]);

                    fillSegmentQuads(cc, pt, fill);
                }

            } else {
                // fill simple quad.
                e00[i - 1].copyTo(fill[0]);
                // Each quad goes from i-1 to i along element 0 and back along element 1, which
                // keeps its outline from twisting.
                e00[i].copyTo(fill[1]);
                e01[i].copyTo(fill[2]);
                e01[i - 1].copyTo(fill[3]);
                e10[i - 1].copyTo(fill[4]);
                e10[i].copyTo(fill[5]);
                e11[i].copyTo(fill[6]);
                e11[i - 1].copyTo(fill[7]);

                fillSegmentQuads(cc, pt, fill);
            }
        }
        // The closing polygon is painted after every segment quad, so it covers them where they
        // overlap.
        fillLinkedSegmentQuads(cc, pt, e00, e01, e10, e11);
    }

    /**
     * Intersects the full lines through two segments and reports a crossing only when the point
     * lies strictly inside both x ranges with both segments running the same x direction; y is not
     * tested. Example: (0,0)-(10,10) and (0,10)-(10,0) meet at (5,5), so true. xs[0] is always
     * replaced: (0,0) for vertical or parallel input, otherwise the line intersection even when
     * false is returned.
     */
    private static boolean intersectSegments(PointF X1, PointF X2, PointF X3, PointF X4, PointF[] xs) {
        xs[0] = new PointF(0.0F, 0.0F);
        // line1 not a vertical
        if (X1.getX() == X2.getX()) {
            return false;
        }
        // line2 not a vertical
        if (X3.getX() == X4.getX()) {
            return false;
        }

        // Slope-intercept form: a and b describe the first line and c and d the second.
        float a = (X1.getY() - X2.getY()) / (X1.getX() - X2.getX());
        float b = X1.getY() - a * X1.getX();

        float c = (X3.getY() - X4.getY()) / (X3.getX() - X4.getX());
        float d = X3.getY() - c * X3.getX();

        // Equal slopes mean parallel or identical lines, which have no single crossing.
        if (a == c)
            return false;

        xs[0].setX((d - b) / (a - c));
        xs[0].setY(a * xs[0].getX() + b);

        // A segment running right to left against one running left to right is not reported, even
        // when the two cross.
        if ((X1.getX() < xs[0].getX() && X2.getX() > xs[0].getX()
                && X3.getX() < xs[0].getX() && X4.getX() > xs[0].getX())
                || (X1.getX() > xs[0].getX() && X2.getX() < xs[0].getX()
                && X3.getX() > xs[0].getX() && X4.getX() < xs[0].getX()))
            return true;

        return false;
    }

    /**
     * Paints one quad pair: both four-point faces at 2/3 shading and the face joining elements 1,
     * 2, 6 and 5 at 0.5. The face order depends on elevation and on which quad has the larger y
     * sum, and a later face covers an earlier one.
     */
    private static void fillSegmentQuads(ChartContext cc, DataPoint2 pt,
                                         PointF[] fill) {
        GraphicsPath gp = new GraphicsPath();
        gp.addPolygon(fill);
        int tube = 0;
        // tube is 1 when the first quad's y values add up to more than the second's. Example: 400
        // against 360 gives 1.
        if ((fill[0].getY() + fill[1].getY() + fill[2].getY() + fill[3].getY()) > (fill[4]
                .getY()
                + fill[5].getY()
                + fill[6].getY() + fill[7].getY())) {
            tube = 1;
        }

        // left and right
        if (cc.getElevation() > 0)
            if (tube != 0) {
                GraphicsPath v1 = new GraphicsPath();
                v1.addPolygon(new PointF[] { fill[0], fill[1],
                        fill[2], fill[3] });

                pt.fillShaded(v1, 2 / 3f);
                pt.drawOutline(v1);

                GraphicsPath v2 = new GraphicsPath();
                v2.addPolygon(new PointF[] { fill[4], fill[5],
                        fill[6], fill[7] });

                pt.fillShaded(v2, 2 / 3f);
                pt.drawOutline(v2);
            } else {
                GraphicsPath v1 = new GraphicsPath();
                v1.addPolygon(new PointF[] { fill[4], fill[5],
                        fill[6], fill[7] });
                pt.fillShaded(v1, 2 / 3f);
                pt.drawOutline(v1);

                GraphicsPath v2 = new GraphicsPath();
                v2.addPolygon(new PointF[] { fill[0], fill[1],
                        fill[2], fill[3] });

                pt.fillShaded(v2, 2 / 3f);
                pt.drawOutline(v2);
            }
        else
        // zero or negative elevation
        if (tube != 0) {
            GraphicsPath v1 = new GraphicsPath();
            v1.addPolygon(new PointF[] { fill[4], fill[5], fill[6],
                    fill[7] });

            pt.fillShaded(v1, 2 / 3f);
            pt.drawOutline(v1);


            GraphicsPath v2 = new GraphicsPath();
            v2.addPolygon(new PointF[] { fill[0], fill[1], fill[2],
                    fill[3] });

            pt.fillShaded(v2, 2 / 3f);
            pt.drawOutline(v2);

        } else {
            GraphicsPath v1 = new GraphicsPath();
            v1.addPolygon(new PointF[] { fill[0], fill[1], fill[2],
                    fill[3] });

            pt.fillShaded(v1, 2 / 3f);

            pt.drawOutline(v1);
            GraphicsPath v2 = new GraphicsPath();
            v2.addPolygon(new PointF[] { fill[4], fill[5], fill[6],
                    fill[7] });

            pt.fillShaded(v2, 2 / 3f);
            pt.drawOutline(v2);
        }

        // top
        if (cc.getRotation() > 90 && cc.getRotation() != 360) {
            // Every inner branch paints the same face from elements 1, 2, 6 and 5; a rotation
            // above 360 matches none of the inner tests and paints no top face.
            if (cc.getRotation() > 90 && cc.getRotation() <= 180) {

                // top position.
                GraphicsPath v = new GraphicsPath();
                v.addPolygon(new PointF[] { fill[1], fill[2],
                        fill[6], fill[5] });

                pt.fillShaded(v, 0.5f);
                pt.drawOutline(v);
            } else if (cc.getRotation() > 180 && cc.getRotation() <= 270) {

                // top position.
                GraphicsPath v = new GraphicsPath();
                v.addPolygon(new PointF[] { fill[1], fill[2],
                        fill[6], fill[5] });

                pt.fillShaded(v, 0.5f);
                pt.drawOutline(v);
            } else if (cc.getRotation() > 270 && cc.getRotation() < 360) {

                // top position.
                GraphicsPath v = new GraphicsPath();
                v.addPolygon(new PointF[] { fill[1], fill[2],
                        fill[6], fill[5] });

                pt.fillShaded(v, 0.5f);
                pt.drawOutline(v);

            }
        } else {

            // top position.
            GraphicsPath v = new GraphicsPath();
            // Rotations up to 90 and exactly 360 paint that same face here.
            v.addPolygon(new PointF[] { fill[1], fill[2], fill[6],
                    fill[5] });

            pt.fillShaded(v, 0.5f);
            pt.drawOutline(v);
        }
    }

    /**
     * Draws one closed polygon along a whole ribbon, forward along one edge of the first pairs and
     * back along the matching edge of the second pairs. Rotations in (90, 270] use element 1
     * through e01 and e11, rotations up to 90 and in (270, 360] use element 0, and rotations above
     * 360 draw nothing.
     */
    private static void fillLinkedSegmentQuads(ChartContext cc, DataPoint2 canvas, PointF[] e00, PointF[] e01, PointF[] e10, PointF[] e11) {

        // top
        if (cc.getRotation() > 90 && cc.getRotation() != 360
                && !(cc.getRotation() > 270 && cc.getRotation() < 360)) {
            if ((cc.getRotation() > 90 && cc.getRotation() <= 180)
                    || (cc.getRotation() > 180 && cc.getRotation() <= 270)) {
                PointF[] eumbler = (PointF[]) ArrayHelper.unwrap(ArrayHelper.createInstance(NumericHelper.typeOf(PointF.class), e01.length * 2));
                for (int i = 0; i < e01.length; i++) {
                    // Example with three points: slots 0-2 take e01[0..2] and slots 5, 4, 3 take
                    // e11[0..2], so the outline turns at the last point instead of crossing
                    // itself.
                    e01[i].copyTo(eumbler[i]);
                    e11[i].copyTo(eumbler[eumbler.length - 1 - i]);
                }
                // enclose
                GraphicsPath v = new GraphicsPath();
                v.addPolygon(eumbler);

                // fillPath paints without the shading factor the quad faces use.
                canvas.fillPath(v);
                canvas.drawOutline(v);
            }
        } else {
            PointF[] eumbler = (PointF[]) ArrayHelper.unwrap(ArrayHelper.createInstance(NumericHelper.typeOf(PointF.class), e00.length * 2));
            // Same forward-then-back order on the element-0 edges.
            for (int i = 0; i < e00.length; i++) {
                e00[i].copyTo(eumbler[i]);
                e10[i].copyTo(eumbler[eumbler.length - 1 - i]);
            }
            // enclose
            GraphicsPath v = new GraphicsPath();
            v.addPolygon(eumbler);

            canvas.fillPath(v);
            canvas.drawOutline(v);
        }
    }

    /**
     * Builds one tube's two corner points at height y. The distance from the paint centre is
     * doubled, with corners 0 and 3 used at or before the centre and corners 1 and 2 after it.
     * Example: centre 200 gives offset 100 for pj 150 and 120 for pj 260.
     */
    private static PointF[] createSegmentPoints(ChartContext cc, float pj, float seriesBarWidth, float y) {
        PointF[] tube = (PointF[]) ArrayHelper.unwrap(ArrayHelper.createInstance(NumericHelper.typeOf(PointF.class), 2));
        // compute points for one tube
        float half = cc.getShadowPaint().getCenter();
        if (pj <= half) {
            float left = 2 * (half - pj);
            computeEdgePoint(cc, y, left, seriesBarWidth, 0).copyTo(tube[0]);
            computeEdgePoint(cc, y, left, seriesBarWidth, 3).copyTo(tube[1]);
        } else {
            float s = 2 * (pj - half);
            computeEdgePoint(cc, y, s, seriesBarWidth, 1).copyTo(tube[0]);
            computeEdgePoint(cc, y, s, seriesBarWidth, 2).copyTo(tube[1]);
        }
        return tube;
    }

    private static PointF[] computePoint(float valueAxisY, float top, float left, float seriesBarWidth,
                                         int seriesNumber, int seriesTotal, ChartContext cc) {
        // Passes every argument to ShapeRenderer2 unchanged; the series number arrives already
        // increased by one.
        return ShapeRenderer2.computePoint(valueAxisY, top, left, seriesBarWidth, seriesNumber, seriesTotal, cc);
    }

    private static PointF computeEdgePoint(ChartContext cc, float y, float offset, float seriesBarWidth, int corner) {
        // Passes every argument to ShapeRenderer2 unchanged.
        return ShapeRenderer2.computeEdgePoint(cc, y, offset, seriesBarWidth, corner);
    }

    /**
     * Fills the stacked rows in three passes: bands between the top row and the baseline row when
     * elevation is at or above zero, then one side face per neighbouring row pair, then a polygon
     * between each pair of rows. Later passes paint over earlier ones. lastPoints[k] paints the
     * parts whose top is row k + 1, so its entries are dereferenced for every series.
     */
    private static void fillBandsBetweenSeries(DataPoint2[] lastPoints, ItemList<ItemList<PointF[]>> rows, ChartContext cc) {
        // A lone baseline row has nothing above it.
        if (rows.size() < 2)
            return;

        // find the basement
        ItemList<PointF[]> emptyLastSerie = rows.get(0);
        if (rows.size() >= 2) {
            ItemList<PointF[]> lastPos = rows.get(rows.size() - 1);

            PointF[] fillQuad = null;
            // Segment i joins slots i-1 and i of the baseline and top rows, and the baseline row
            // sets how many there are.
            for (int i = 1; i < emptyLastSerie.size(); i++) {
                boolean isRise = false;

                if (cc.getElevation() >= 0) {
                    // Every band in this pass is painted with the last series' point.
                    DataPoint2 lastPt = lastPoints[rows.size() - 1 - 1];
                    PointF[][] fillQuadResult = new PointF[][] { fillQuad };
                    // Runs for each segment so fillQuad holds the current crossings, which only
                    // the reversed-axis path reads.
                    isRise = isRisingCrossingWithSplit(lastPos, emptyLastSerie, i, fillQuadResult);
                    fillQuad = fillQuadResult[0];

                    if (!cc.getSecondaryAxis().getOptions().isReversed()) {
                        // When the top row's element-0 corners have smaller y than the baseline's
                        // at both ends, the top row's tubes at slots i-1 and i are joined into one
                        // filled quad.
                        if (isRisingCrossing(lastPos, emptyLastSerie, i)) {
                            // trapez bottom
                            ItemList<PointF[]> dpos = rows.get(rows.size() - 1);
                            PointF[] bottomSegment = (PointF[]) ArrayHelper.unwrap(ArrayHelper.createInstance(NumericHelper.typeOf(PointF.class), 4));

                            PointF[] v10 = NumericHelper.castTo(
                                    dpos.get(i - 1),
                                    PointF[].class);

                            v10[0].copyTo(bottomSegment[0]);
                            v10[1].copyTo(bottomSegment[1]);

                            v10 = dpos.get(i);

                            v10[1].copyTo(bottomSegment[2]);
                            v10[0].copyTo(bottomSegment[3]);

                            GraphicsPath v = new GraphicsPath();
                            v.addPolygon(bottomSegment);

                            lastPt.fillShaded(v, 2 / 3f);

                            lastPt.drawOutline(v);
                        }
                    } else {
                        // With a reversed value axis, only a segment whose element-0 edges cross
                        // gets filled, as two quads closed on the crossing points.
                        if (isRise) {

                            // trapez top
                            ItemList<PointF[]> lastPos2 = rows.get(rows.size() - 1);
                            PointF[] bottomSegment = (PointF[]) ArrayHelper.unwrap(ArrayHelper.createInstance(NumericHelper.typeOf(PointF.class), 4));

                            PointF[] v10 = (lastPos2.get(i - 1));

                            // The left crossing's y against the top row's corner at slot i-1
                            // chooses the quad's other end: the baseline tube when the crossing is
                            // at or above it, the top row tube otherwise.
                            if (fillQuad[0].getY() >= v10[0].getY()) {
                                v10 = (PointF[]) (emptyLastSerie.get(i - 1));

                                v10[0].copyTo(bottomSegment[0]);
                                v10[1].copyTo(bottomSegment[1]);
                                fillQuad[1].copyTo(bottomSegment[2]);
                                fillQuad[0].copyTo(bottomSegment[3]);

                                GraphicsPath v2 = new GraphicsPath();
                                v2.addPolygon(bottomSegment);

                                lastPt.fillShaded(v2, 2 / 3f);
                                lastPt.drawOutline(v2);

                            } else {
                                v10[0].copyTo(bottomSegment[0]);
                                v10[1].copyTo(bottomSegment[1]);
                                fillQuad[1].copyTo(bottomSegment[2]);
                                fillQuad[0].copyTo(bottomSegment[3]);

                                GraphicsPath v2 = new GraphicsPath();
                                v2.addPolygon(bottomSegment);

                                lastPt.fillShaded(v2, 2 / 3f);
                                lastPt.drawOutline(v2);
                            }

                            // The same choice is repeated for slot i, closing the second quad on
                            // the same crossing points.
                            v10 = (PointF[]) (lastPos2.get(i));

                            if (fillQuad[0].getY() >= v10[0].getY()) {
                                v10 = (PointF[]) (emptyLastSerie.get(i));

                                v10[0].copyTo(bottomSegment[0]);
                                v10[1].copyTo(bottomSegment[1]);
                                fillQuad[1].copyTo(bottomSegment[2]);
                                fillQuad[0].copyTo(bottomSegment[3]);

                                GraphicsPath v2 = new GraphicsPath();
                                v2.addPolygon(bottomSegment);

                                lastPt.fillShaded(v2, 2 / 3f);
                                lastPt.drawOutline(v2);

                            } else {
                                v10[0].copyTo(bottomSegment[0]);
                                v10[1].copyTo(bottomSegment[1]);
                                fillQuad[1].copyTo(bottomSegment[2]);
                                fillQuad[0].copyTo(bottomSegment[3]);

                                GraphicsPath v2 = new GraphicsPath();
                                v2.addPolygon(bottomSegment);

                                lastPt.fillShaded(v2, 2 / 3f);
                                lastPt.drawOutline(v2);
                            }

                        }
                    }
                }
            }
        }

        // fill side faces
        for (int i = 1; i < rows.size(); i++) {
            // Row i holds series i-1's tubes, so that series' last non-empty point paints the face
            // between rows i-1 and i.
            DataPoint2 canvas = lastPoints[i - 1];

            ItemList<PointF[]> row = rows.get(i - 1);
            ItemList<PointF[]> drow = rows.get(i);

            PointF[] e00;
            PointF[] e01;

            // fill side face
            if (cc.getRotation() <= 180) {

                // Rotations up to 180 use the last slot of each row and larger ones the first
                // slot.
                e00 = row.get(row.size() - 1);
                e01 = drow.get(drow.size() - 1);
            } else {
                e00 = row.get(0);
                e01 = drow.get(0);
            }

            GraphicsPath v = new GraphicsPath();
            // The face joins both corners of the lower tube with those of the upper tube, upper
            // reversed so the quad does not twist.
            v.addPolygon(new PointF[] { e00[0], e00[1], e01[1],
                    e01[0] });

            canvas.fillShaded(v, 0.5f);
            canvas.drawOutline(v);
        }

        // fill between rows
        for (int i = 1; i < rows.size(); i++) {
            DataPoint2 canvas = lastPoints[i - 1];

            ItemList<PointF[]> row = rows.get(i - 1);
            ItemList<PointF[]> drow = rows.get(i);

            // len covers both rows' slots. Example: 4 slots give 8 points, the lower row forward
            // in 0-3 and the upper row backward in 7-4.
            int len = drow.size() * 2;
            PointF[] eumbler = (PointF[]) ArrayHelper.unwrap(ArrayHelper.createInstance(NumericHelper.typeOf(PointF.class), len));

            // run for points in first plane

            for (int i2 = 0; i2 < row.size(); i2++) {

                PointF[] e00;
                PointF[] e01;
                {
                    e00 = row.get(i2);
                    e01 = drow.get(i2);
                }

                // side of the points depends on the rotation.
                if (cc.getRotation() > 90 && cc.getRotation() != 360
                        && !(cc.getRotation() > 270 && cc.getRotation() < 360)) {
                    // Rotations in (90, 270] and above 360 use element 1, and those up to 90,
                    // exactly 360 and in (270, 360) use element 0, the same split as
                    // fillLinkedSegmentQuads.
                    e00[1].copyTo(eumbler[i2]);
                    e01[1].copyTo(eumbler[len - i2 - 1]);
                } else {
                    e00[0].copyTo(eumbler[i2]);
                    e01[0].copyTo(eumbler[len - i2 - 1]);
                }
            }
            // enclose
            GraphicsPath v = new GraphicsPath();
            v.addPolygon(eumbler);

            // Painted last, these polygons cover the bands and side faces where they overlap.
            canvas.fillPath(v);
            canvas.drawOutline(v);
        }
    }

    /**
     * True when the top row's element-0 corners at slots i-1 and i both have smaller y than the
     * baseline row's. Example: top 80 and 90 against baseline 100 and 100 give true, while equal y
     * at either slot gives false.
     */
    private static boolean isRisingCrossing(ItemList<PointF[]> lastPos, ItemList<PointF[]> emptyLastSerie, int i) {
        PointF top0Left = lastPos.get(i - 1)[0].copy(); // left

        PointF top1Left = lastPos.get(i)[0].copy(); // left

        PointF botom0Left = emptyLastSerie.get(i - 1)[0].copy(); // left
        PointF botom1Left = emptyLastSerie.get(i)[0].copy(); // left

        if (top0Left.getY() < botom0Left.getY() && top1Left.getY() < botom1Left.getY())
        // cross top series into bottom
        {
            return true;
        }
        return false;
    }

    /**
     * Computes the element-0 crossing, whose result it returns, and the element-1 crossing, whose
     * result it ignores. Both points are stored as a new two-point array in fillQuad[0], replacing
     * whatever array the caller held there.
     */
    private static boolean isRisingCrossingWithSplit(ItemList<PointF[]> lastPos, ItemList<PointF[]> emptyLastSerie, int i, PointF[][] fillQuad) {
        PointF top0Left = lastPos.get(i - 1)[0].copy(); // left

        PointF top1Left = lastPos.get(i)[0].copy(); // left

        PointF botom0Left = emptyLastSerie.get(i - 1)[0].copy(); // left
        PointF botom1Left = emptyLastSerie.get(i)[0].copy(); // left

        // check different level
        PointF leftCross = new PointF();
        PointF rightCross = new PointF();

        PointF[] leftResult = new PointF[] { leftCross };
        boolean b = intersectSegments(top0Left.copy(), top1Left.copy(), botom0Left.copy(), botom1Left.copy(), leftResult);
        leftResult[0].copyTo(leftCross);

        // check right
        lastPos.get(i - 1)[1].copyTo(top0Left);
        lastPos.get(i)[1].copyTo(top1Left);

        emptyLastSerie.get(i - 1)[1].copyTo(botom0Left);
        emptyLastSerie.get(i)[1].copyTo(botom1Left);
        PointF[] rightResult = new PointF[] { rightCross };
        intersectSegments(top0Left.copy(), top1Left.copy(), botom0Left.copy(), botom1Left.copy(),
                rightResult);
        rightResult[0].copyTo(rightCross);

        // Even without a crossing the stored points are whatever intersectSegments left: (0,0) for
        // vertical or parallel edges, or the line intersection otherwise.
        fillQuad[0] = (PointF[]) ArrayHelper.unwrap(ArrayHelper.createInstance(NumericHelper.typeOf(PointF.class), 2));
        leftCross.copyTo(fillQuad[0][0]);
        rightCross.copyTo(fillQuad[0][1]);
        return b;
    }

    /**
     * There is no state to copy, so this does nothing.
     */
    public void copyStateTo(ChartSeriesPainter target) {
    }

    /**
     * A copy is a plain new instance with nothing to carry over.
     */
    public ChartSeriesPainter createCopy() {
        ChartSeriesPainter target = new ChartSeriesPainter();
        copyStateTo(target);
        return target;
    }

    @Override
    public Object clone() {
        // Returns a new instance instead of the object's field-by-field copy.
        return this.createCopy();
    }

    private boolean isEqualTo(ChartSeriesPainter other) {
        // With no fields, any two instances count as equal.
        return true;
    }

    @Override
    public boolean equals(Object other) {
        // The result is true for any non-null ChartSeriesPainter and false for anything else.
        if (ObjectHelper.referenceEquals(null, other))
            return false;

        if (ObjectHelper.referenceEquals(this, other))
            return true;

        if (!(other instanceof ChartSeriesPainter))
            return false;

        return isEqualTo((ChartSeriesPainter) other);
    }

    @Override
    public Object deepClone() {
        // Deep and shallow copies are the same here, since there is nothing to copy.
        return this.createCopy();
    }
}
