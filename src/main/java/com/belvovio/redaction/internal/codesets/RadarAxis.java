package com.belvovio.redaction.internal.codesets;

import com.belvovio.redaction.internal.codesets.exceptions.NotSupportedException;
import com.belvovio.redaction.internal.codesets.internal.j2n.SizeF;
import com.belvovio.redaction.internal.codesets.internal.support.NumericHelper;
import com.belvovio.redaction.internal.codesets.ms.System.MathHelper;

/**
 * Represents radar axis.
 */
class RadarAxis extends AxisView {
    /**
     * Reused buffer for the slot size. measureLayout stores a deep clone of it as the surrounding,
     * so the next measure can overwrite it without changing the stored value.
     */
    private SizeF scratchSize = new SizeF();

    /**
     * Initializes new instance of {@link RadarAxis} class with
     * specified {@link AxisLayout2}.
     *
     * @param axisLayout The axis layout.
     */
    RadarAxis(AxisLayout2 axisLayout) {
        super(axisLayout);
    }

    /**
     * Calculates axis labels layout size.
     *
     * @param availableSize The available size for axis layout.
     */
    @Override
    protected void measureLayout(LayoutContext availableSize) {
        // prepareLayout and measureLabels run before any size is read, because the surrounding and
        // slot sizes below depend on the measured labels.
        prepareLayout();

        // calculate size of labels
        measureLabels(availableSize);

        // view reference
        // dummy layout to get surrounding
        SizeF surroundSize = calculateSurrounding(new LayoutContext(1000, 1000)).deepClone();

        // calculate reference size
        resolveSlotSize(availableSize).copyTo(scratchSize);

        // determine real plot view
        if (NumericHelper.cast(this.getChart().getChartSpace().getPlotAreaModel().getLayout(), PlotLayout.class).isInnerLayout()) {
            // If more width than height is left after taking off twice the surround, the square is
            // limited by height. For 800x600 with a 50x50 surround, 700 > 500, so dim = 600 and
            // the slot height is taken off both sides.
            float decrement = availableSize.getWidth() - surroundSize.getWidth() * 2 > availableSize.getHeight() - surroundSize.getHeight() * 2
                    ? scratchSize.getHeight()
                    : scratchSize.getWidth();
            // This test must match the one above, so dim and decrement always come from the same
            // axis.
            float dim = availableSize.getWidth() - surroundSize.getWidth() * 2 > availableSize.getHeight() - surroundSize.getHeight() * 2
                    ? availableSize.getHeight()
                    : availableSize.getWidth();

            // Width and height are set equal, so the radar is always drawn in a square. With dim
            // 600 and a decrement of 40, both become 520.
            setWidth(dim - decrement * 2);
            setHeight(dim - decrement * 2);
        } else {
            // Outside an inner plot layout, the axis takes the whole available size and is not
            // made square.
            setWidth(availableSize.getWidth());
            setHeight(availableSize.getHeight());
        }

        // update surrounding
        setSurrounding(scratchSize.deepClone());
    }

    /**
     * Layouts axis to fit to the specified size.
     *
     * @param availableSize The available size for layout.
     */
    @Override
    protected void arrangeLayout(LayoutContext availableSize) {
        // A full circle, 2π radians, split evenly among the tick labels.
        double angle = (360.0 / 180.0) * Math.PI;

        // With no tick labels this gives infinity, but the loop below then never runs.
        double deltaAngle = angle / tickLabels.size();
        double x = getWidth() / 2.0;
        double y = getHeight() / 2.0;
        // Starts one step past π/2, the top. The first decrement in the loop puts label 0 straight
        // up, and later labels go clockwise.
        angle = (360.0 / 4.0 / 180.0) * Math.PI + deltaAngle;
        // The labels sit just outside the plot, at half the width plus height/35. For 520x520 that
        // is 260 + about 14.9.
        double radius = getWidth() / 2f + getHeight() / 35f;
        for (int i = 0; i < tickLabels.size(); i++) {
            angle -= deltaAngle;
            double currentX = x + radius * MathHelper.cos(angle);
            // Subtracted because screen y grows downward.
            double currentY = y - radius * MathHelper.sin(angle);
            // x and y currently represent the point at which x and y positions of TickLabels should be placed.
            // Now need to do offsets if necessary ...
            double degrees = MathHelper.round(angle / Math.PI * 180);
            // Angles only decrease from 90, so (-270, -90) is the left half. Labels there are
            // right-aligned to the point. The angle is rounded to whole degrees so the exact tests
            // for top and bottom can match.
            if (degrees > -270 && degrees < -90) {
                currentX -= this.tickLabels.getItem(i).getWidth();
            } else if (degrees == -270 || degrees == 90 || degrees == -90) {
                currentX -= this.tickLabels.getItem(i).getWidth() / 2.0f;
            }

            // A label at the top is lifted its full height, a label at the bottom (-90) hangs
            // below the point, and any other label is centred vertically.
            if (degrees == -270 || degrees == 90) {
                currentY -= this.tickLabels.getItem(i).getHeight();
            } else if (degrees != -90) {
                currentY -= this.tickLabels.getItem(i).getHeight() / 2.0f;
            }

            this.tickLabels.getItem(i).setX((float) currentX);
            this.tickLabels.getItem(i).setY((float) currentY);
        }

        // Segments are arranged after the labels are placed.
        for (AxisSegment segment : this.getSegments()) {
            segment.arrange();
        }
    }

    /**
     * The grandparent element must be a PlotArea, or the cast fails. The surrounding is computed
     * for a quarter of the plot width and the full plot height, measured against the whole chart
     * size.
     */
    protected final SizeF resolveSlotSize(LayoutContext availableSize) {
        PlotArea plotArea = NumericHelper.cast(this.getParentElement().getParentElement(), PlotArea.class);

        // measure the plot area against the whole chart size
        PlotAreaSize plotAreaSize =
                plotArea.measure(
                        new LayoutContext(this.getChart().getChartSpace().getChartWidth(), this.getChart().getChartSpace().getChartHeight()));

        return calculateSurrounding(
                new LayoutContext(plotAreaSize.getWidth() * 0.25f, plotAreaSize.getHeight()));
    }

    /**
     * Radar axes have no title. Every title hook throws, so callers must not lay out titles for
     * this axis.
     */
    @Override
    protected void layoutTitle() {
        throw new NotSupportedException("Opeartion is not supported by radar axis");
    }

    @Override
    public SizeF getLabelSize() {
        // A hidden axis reports zero size. Otherwise the first tick label's size is used, so at
        // least one label must exist.
        if (!this.isVisible()) {
            return new SizeF(0f, 0f);
        }

        return new SizeF(this.tickLabels.getItem(0).getWidth(), this.tickLabels.getItem(0).getHeight());
    }

    /**
     * Axis title measuring isn't supported by radar axis.
     */
    @Override
    float measureTitle(double scale) {
        throw new NotSupportedException("Opeartion is not supported by radar axis");
    }

    @Override
    protected void arrangeTitle(LayoutContext availableSize) {
        throw new NotSupportedException("Opeartion is not supported by radar axis");
    }

    @Override
    protected LayoutContext getTitleSize(LayoutContext availableSize) {
        throw new NotSupportedException("Opeartion is not supported by radar axis");
    }
}
