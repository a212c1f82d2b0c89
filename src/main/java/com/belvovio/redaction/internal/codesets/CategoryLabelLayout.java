/*
 * Positions each data point of a chart from its X and Y values according to the kind of each axis,
 * and hides points whose X value falls outside the horizontal range. It then calls arrangeLabels,
 * routeConnectors, updateBounds and finishLayout in that order. arrangeLabels reads each point's
 * final position and visibility and stores each label's offset from its point. routeConnectors
 * then reads those offsets to decide whether each leader line is drawn. The labels and leaderLines
 * lists are walked by the same index.
 */
package com.belvovio.redaction.internal.codesets;

import com.belvovio.redaction.internal.common.office.shapes.internal.drawing.PointF;
import com.belvovio.redaction.internal.common.office.shapes.internal.drawing.RectangleF;
import com.belvovio.redaction.internal.common.office.shapes.internal.runtime.NumericHelper;
import com.belvovio.redaction.internal.common.office.shapes.ms.System.MathUtils;

class CategoryLabelLayout extends ChartLayoutBase {
    CategoryLabelLayout(ChartLayoutContext context, ChartModel model) {
        super(context, model);
    }

    @Override
    protected void arrangeItems(LayoutContext context) {
        for (int c = 0; c < items.size(); c++) {
            if (NumericHelper.isInstanceOf(getModel().horizontalAxis, CategoryAxis.class)) {
                Axis hAxis = getModel().horizontalAxis;
                int length = getModel().horizontalAxis.categories.size();

                // A reversed category axis divides the X value by the category count, not the
                // count minus one, and also subtracts half the bar width. With 4 categories, width
                // 200, X value 2, item width 10 and bar width 20, X = 2/4*200 - 5 - 10 = 85.
                if (getModel().horizontalAxis.getScale().isReversed()) {
                    float axisLength = hAxis.getWidth();

                    items.get(c).setX(
                            (float) (items.get(c).getXValue() / length * axisLength) - (items.get(c).getWidth() / 2) - (getBarWidth() / 2)
                    );
                } else {
                    float axisLength = hAxis.getWidth();
                    // Forward: category 1 maps to 0 and, with more than one category, the last
                    // category to the full width. With
                    // 5 categories, width 200 and X value 3, the center is at (3-1)/(5-1)*200 =
                    // 100.
                    items.get(c).setX(
                            (float) ((items.get(c).getXValue() - 1) / Math.max(length - 1, 1) * axisLength) - (items.get(c).getWidth() / 2)
                    );
                }
            } else {
                // Other horizontal axes center the item on toPosition of its X value. When the
                // axis is also a BarChartType, the item moves right by half a bar width.
                items.get(c).setX(getModel().horizontalAxis.toPosition(items.get(c).getXValue()) - (items.get(c).getWidth() / 2));
                if (NumericHelper.isInstanceOf(getModel().horizontalAxis, BarChartType.class)) {
                    items.get(c).setX(
                            items.get(c).getX() + (getBarWidth() / 2));
                }
            }

            // On a category vertical axis the row comes from the loop index c, not from the Y
            // value, counted up from the bottom in steps of the axis item width. With height 300,
            // item width 40 and c = 2, the item is centered at 300 - 80 = 220 forward, or 300 -
            // 100 = 200 when reversed.
            if (NumericHelper.isInstanceOf(getModel().verticalAxis, CategoryAxis.class)) {
                if (getModel().verticalAxis.getScale().isReversed()) {
                    items.get(c).setY(
                            getHeight() - (NumericHelper.cast(getModel().verticalAxis, FormatSniffer.class).getItemWidth()
                                    * (c + 0.5f)) - (items.get(c).getHeight() / 2)
                    );
                } else {
                    items.get(c).setY(
                            getHeight() - (NumericHelper.cast(getModel().verticalAxis, FormatSniffer.class).getItemWidth()
                                    * c) - (items.get(c).getHeight() / 2)
                    );
                }
            } else {
                items.get(c).setY(
                        getModel().verticalAxis.toPosition(items.get(c).getYValue()) - (items.get(c).getHeight() / 2)
                );
            }

            // Only the horizontal range hides items in this pass, and it never sets an item
            // visible again. When the axis is a ScaleAxis, min and max go through scaleValue
            // before they are compared with the X value.
            if (NumericHelper.isInstanceOf(getModel().horizontalAxis, AxisLayout.class)) {
                double dMaxValue = NumericHelper.cast(getModel().horizontalAxis, AxisLayout.class).getMax();
                double dMinValue = NumericHelper.cast(getModel().horizontalAxis, AxisLayout.class).getMin();
                if (NumericHelper.isInstanceOf(getModel().horizontalAxis, ScaleAxis.class)) {
                    dMaxValue = getModel().horizontalAxis.getScale().scaleValue(dMaxValue);
                    dMinValue = getModel().horizontalAxis.getScale().scaleValue(dMinValue);
                }
                if (items.get(c).getXValue() < dMinValue || items.get(c).getXValue() > dMaxValue)
                    items.get(c).setVisible(false);
            }

            items.get(c).refresh();
        }

        arrangeLabels(context);
        routeConnectors();
        updateBounds();
        finishLayout();
    }

    /**
     * Reports whether the point is outside the horizontal or the vertical range, checking each
     * axis only if it is an AxisLayout. The vertical bounds are scaled only when that axis is a
     * ScaleValueAxis.
     */
    private boolean isOutOfBounds(ChartPoint item) {
        if (NumericHelper.isInstanceOf(getModel().horizontalAxis, AxisLayout.class)) {
            double dMaxValue = NumericHelper.cast(getModel().horizontalAxis, AxisLayout.class).getMax();
            double dMinValue = NumericHelper.cast(getModel().horizontalAxis, AxisLayout.class).getMin();
            if (NumericHelper.isInstanceOf(getModel().horizontalAxis, ScaleAxis.class)) {
                dMaxValue = getModel().horizontalAxis.getScale().scaleValue(dMaxValue);
                dMinValue = getModel().horizontalAxis.getScale().scaleValue(dMinValue);
            }
            if (item.getXValue() < dMinValue || item.getXValue() > dMaxValue)
                return true;
        }
        if (NumericHelper.isInstanceOf(getModel().verticalAxis, AxisLayout.class)) {
            double dMaxValue = NumericHelper.cast(getModel().verticalAxis, AxisLayout.class).getMax();
            double dMinValue = NumericHelper.cast(getModel().verticalAxis, AxisLayout.class).getMin();
            if (NumericHelper.isInstanceOf(getModel().verticalAxis, ScaleValueAxis.class)) {
                dMaxValue = getModel().verticalAxis.getScale().scaleValue(dMaxValue);
                dMinValue = getModel().verticalAxis.getScale().scaleValue(dMinValue);
            }
            if (item.getYValue() < dMinValue || item.getYValue() > dMaxValue)
                return true;
        }

        return false;
    }

    /**
     * Places each non-null label around its source point, keeps it within the visible area and
     * stores its offset from the point. The context must be a GraphicsContext, because its offsets
     * are read through a cast.
     */
    private void arrangeLabels(LayoutContext context) {
        final float LABEL_PADDING = 4.0f;

        for (int d = 0; d < labels.size(); d++) {
            if (labels.get(d) != null) {
                final ChartPoint point = ((ContentPartHolder) labels.get(d)).getSource();
                final ChartContainerBase label = labels.get(d);

                // A label of a hidden point is hidden here, but it still goes through the overlap
                // check, the refresh and the offset steps below.
                if (!point.isVisible()) {
                    label.setShown(false);
                } else {
                    // Codes 0 and 8 put the label below or above the point with LABEL_PADDING
                    // between them. Code 2 centers it on the point, code 5 puts it to the left and
                    // any other code to the right. With point Y 50 and label height 12, code 8
                    // gives Y = 50 - 12 - 4 = 34.
                    switch (point.getLabel().getLabelPosition().getPositionCode()) {
                        case 0:
                            label.setY(point.getY() + point.getHeight() + LABEL_PADDING);
                            label.setX(point.getLocation().getX() - (label.getWidth() / 2));
                            break;
                        case 2:
                            label.setY(getModel().verticalAxis.toPosition(point.getYValue()) - (label.getHeight() / 2));
                            label.setX(point.getLocation().getX() - (label.getWidth() / 2));
                            break;
                        case 5:
                            label.setY(getModel().verticalAxis.toPosition(point.getYValue()) - label.getHeight() / 2);
                            label.setX(point.getX() - label.getWidth() - LABEL_PADDING);
                            break;
                        case 8:
                            label.setY(point.getY() - label.getHeight() - LABEL_PADDING);
                            label.setX(point.getLocation().getX() - (label.getWidth() / 2));
                            break;
                        default:
                            label.setY(getModel().verticalAxis.toPosition(point.getYValue()) - (label.getHeight() / 2));
                            label.setX(point.getX() + point.getWidth() + LABEL_PADDING);
                            break;
                    }

                    // The visible area starts at the negated graphics offsets and has the
                    // container's size. The position returned by anchorTo against that area
                    // replaces the computed one.
                    RectangleF bounds = new RectangleF(-((GraphicsContext) context).getOffsetX(), -((GraphicsContext) context).getOffsetY(), getContainer().getWidth(), getContainer().getHeight());
                    PointF anchoredPoint = label.anchorTo(new PointF(label.getX(), label.getY()), bounds.toBounds()).toPoint();
                    label.setX(anchoredPoint.getX());
                    label.setY(anchoredPoint.getY());
                }

                // When overlap is not allowed, a label whose point is outside either axis range is
                // passed to repositionLabel.
                if (!getContext().getOptions().getLabelOptions().isOverlapAllowed()) {
                    if (isOutOfBounds(((ContentPartHolder) label).getSource()))
                        repositionLabel(label);
                }

                label.refresh();

                // The offset is the point's location minus the label's final position. A label
                // left exactly at that location has a zero offset, and routeConnectors then hides
                // its leader line.
                float xoffset = point.getLocation().getX() - label.getX();
                float yoffset = point.getLocation().getY() - label.getY();
                label.setOffset(new PointF(xoffset, yoffset));
            }
        }
    }

    /**
     * Uses the label at the same index as each leader line, so labels needs a non-null
     * ContentPartHolder at every index that leaderLines has.
     */
    private void routeConnectors() {
        for (int d = 0; d < leaderLines.size(); d++) {
            final ChartPoint point = ((ContentPartHolder) labels.get(d)).getSource();
            final ChartContainerBase label = labels.get(d);
            final LeaderLine leaderLine = leaderLines.get(d);

            final PointF connectionPoint = point.anchorTo(label).toPoint();
            PointF[] points;
            // A connection point left or right of the label's horizontal span attaches through the
            // label's horizontal points; otherwise the vertical points are used.
            if (label.getLeft() > connectionPoint.getX() || label.getLeft() + label.getWidth() < connectionPoint.getX()) {
                points = label.getHorizontalPoints();
            } else {
                points = label.getVerticalPoints();
            }
            boolean routed = leaderLine.routeTo(label.getBounds().toBounds(), new PointF[]{connectionPoint}, points);

            boolean doesNotOverlapDataRect = !label.getBounds().intersects(point.getBounds().toBounds());
            boolean isOffset = label.getOffsetX() != 0 || label.getOffsetY() != 0;

            // The line's box is built from its end points in either order: (10, 40) to (30, 20)
            // gives x 10, y 20, width 20 and height 20.
            float x1 = MathUtils.min(leaderLine.getStart().getX(), leaderLine.getEnd().getX());
            float x2 = MathUtils.max(leaderLine.getStart().getX(), leaderLine.getEnd().getX());
            float y1 = MathUtils.min(leaderLine.getStart().getY(), leaderLine.getEnd().getY());
            float y2 = MathUtils.max(leaderLine.getStart().getY(), leaderLine.getEnd().getY());
            RectangleF leaderLineBounds = new RectangleF(x1, y1, x2 - x1, y2 - y1);
            boolean doesNotOverlapLabel = !label.getBounds().intersects(leaderLineBounds.toBounds());
            // The line is shown only if all of these hold: routing succeeded, the label does not
            // cover the point, the label has an offset, the connection point is not past the
            // container's right or bottom edge, and the line's box misses the label.
            if (routed && doesNotOverlapDataRect && isOffset) {
                if (connectionPoint.getX() > getContainer().getRect().right || connectionPoint.getY() > getContainer().getRect().bottom)
                    leaderLine.setShown(false);
                else {
                    if (doesNotOverlapLabel) {
                        leaderLine.setShown(true);
                    } else {
                        leaderLine.setShown(false);
                    }
                }
            } else {
                leaderLine.setShown(false);
            }

            leaderLine.refresh();
        }
    }
}
