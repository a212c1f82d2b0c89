package com.belvovio.redaction.internal.codesets;

import com.belvovio.redaction.internal.codesets.Collections.Generic.ItemList;
import com.belvovio.redaction.internal.codesets.internal.helpers.NumericHelper;

/**
 * Layout element for one axis: its line is 1 unit thick across the axis and spans the available
 * length along it, and it owns the major and minor tick marks as children.
 */
class AxisTickLines extends LayoutElement {
    /**
     * Reference to containing axis.
     */
    protected Axis axis;
    /**
     * Gets the containing axis.
     * 
     * @return The axis.
     */
    public final Axis getAxis() {
        return this.axis;
    }

    /**
     * Initializes a new instance of AxisTickLines
     *
     * @param axis The axis to which this element belongs.
     */
    AxisTickLines(Axis axis) {
        this.axis = axis;

        // A hidden axis format hides the element at construction, so the axis, its view and its
        // format must already be set.
        if (!this.axis.getView().getFormat().isVisible()) {
            setVisible(false);
        }
    }

    /**
     * Gets the layer order of the element.
     *
     * @return The layer order.
     */
    @Override
    public int getLayerOrder() {
        return 3;
    }

    /**
     * Determines bounds of the element.
     *
     * @param context The context of the layout element.
     */
    @Override
    protected void applyLayout(LayoutContext context) {
        resetBounds();
        setWidth((this.axis.isVertical())
                ? 1
                : context.getAvailableWidth());
        setHeight(this.axis.isVertical()
                ? context.getAvailableHeight()
                : 1);
    }

    /**
     * Creates major and minor ticks for the axis.
     *
     * @param context The context of layout.
     */
    @Override
    protected void createTicks(LayoutContext context) {
        // A major tick mark type of 2 creates no major ticks at all.
        if (getAxis().getView().getFormat().getMajorTickMark() != 2) {
            ItemList<Float> majorTickPositions = this.axis.getMajorTickPositions();
            for (int tickInd = 0; tickInd < majorTickPositions.size(); tickInd++) {
                TickMark majorTick = new TickMark(getAxis(), true);
                majorTick.initialize(context);

                if (this.axis.isVertical()) {
                    majorTick.setLeft(computeTickOffset(majorTick));
                    majorTick.setTop(majorTickPositions.get(tickInd));
                } else {
                    // The parent's parent must be a PlotArea or this cast throws. Horizontal major
                    // ticks are shifted by the axis line width so they sit beside the line rather
                    // than on it.
                    float tickWidth = ((PlotArea) getParent().getParent()).getChart().getAxisLineWidth();

                    // put tick onto tick position
                    if (getAxis().getView().getFormat().isReversed()) {
                        // Reversed positions run the other way, so the line width is subtracted
                        // instead of added.
                        majorTick.setLeft(majorTickPositions.get(tickInd) - tickWidth); //tick positions are reversed
                        if (NumericHelper.isInstanceOf(getAxis(), BarGapOptions.class)) {
                            // For a BarGapOptions axis the tick is also moved right by this
                            // element's width.
                            majorTick.setLeft(majorTick.getLeft() + getWidth());
                        }
                    } else {
                        majorTick.setLeft(majorTickPositions.get(tickInd) + tickWidth);
                    }
                    majorTick.setTop(computeTickOffset(majorTick));
                }

                addChild(majorTick);
            }
        }

        if (getAxis().getView().getFormat().getMinorTickMark() != 2) {
            ItemList<Float> minorTickPosition = this.axis.getMinorTickPositions();
            for (int tickInd = 0; tickInd < minorTickPosition.size(); tickInd++) {
                TickMark minorTick = new TickMark(getAxis(), false);
                minorTick.initialize(context);

                if (this.axis.isVertical()) {
                    minorTick.setLeft(computeTickOffset(minorTick));
                    minorTick.setTop(minorTickPosition.get(tickInd));
                } else {
                    // Unlike major ticks, minor ticks are not shifted by the axis line width.
                    minorTick.setLeft(minorTickPosition.get(tickInd));
                    minorTick.setTop(computeTickOffset(minorTick));
                }

                addChild(minorTick);
            }
        }
        // This runs only after every tick is added and covers all children, including any added
        // earlier.
        for (LayoutElement tick :
                getChildren()) {
            tick.finishLayout();
        }
    }

    /**
     * Computes the offset of a tick relative to the axis line.
     *
     * @param tick The tick.
     * @return The offset of the tick.
     */
    protected final float computeTickOffset(TickMark tick) {
        // Returns the tick's offset across the axis line. The long size is the tick's extent
        // across the line, and the short size is half of it.
        int tickTypePreference;

        if (tick.isMajor()) // Major tick
        {
            tickTypePreference = this.axis.getView().getFormat().getMajorTickMark();
        } else {
            tickTypePreference = this.axis.getView().getFormat().getMinorTickMark();
        }

        float longTickSize = 0;
        float shortTickSize = 0;

        boolean[] inside = {false};
        boolean[] outside = {false};

        resolveTickFlags(tickTypePreference, inside, outside);

        final boolean TICK_INSIDE = inside[0];
        final boolean TICK_OUTSIDE = outside[0];

        longTickSize = (this.axis.isVertical())
                ? tick.getWidth()
                : tick.getHeight();
        shortTickSize = longTickSize / 2;

        // Types 1 and 3 fall into the default branch along with 2 and any unknown value.
        switch (tickTypePreference) {
            case 0:
                // Type 0 centres the tick on the line. For example, a tick 6 wide on a vertical
                // axis gets -3.
                return -shortTickSize;

            default:
            case 2:
                // Outside is checked first. On a vertical axis outside extends to the left of the
                // line, and on a horizontal axis it extends below. Inside is the reverse.
                if (TICK_OUTSIDE) {
                    if (this.axis.isVertical()) {
                        return -longTickSize;
                    } else {
                        return 0;
                    }
                } else if (TICK_INSIDE) {
                    if (this.axis.isVertical()) {
                        return 0;
                    } else {
                        return -longTickSize;
                    }
                } else {
                    // Types 2 and unknown values leave both flags false, so the offset is 0.
                    return 0;
                }
        }
    }

    /**
     * Computes positions of ticks outside and inside plot area.
     *
     * @param tickTypePreference The tick mark type.
     * @param inside Receives whether the tick is placed inside.
     * @param outside Receives whether the tick is placed outside.
     */
    private void resolveTickFlags(int tickTypePreference, boolean[] inside, boolean[] outside) {
        // The one-element arrays are out-parameters. Only types 1 and 3 change them, and each
        // branch leaves at most one flag true. A reversed cross axis swaps the side the tick would
        // otherwise take.
        final boolean REVERSED = (getAxis().getCrossAxis() != null)
                ? (getAxis().getCrossAxis().getView().getFormat().isReversed())
                : (false);
        // The chart part's axis settings must be a CellHandler or this cast throws.
        final boolean MAX_CROSSES = ((CellHandler) getPlotArea().getChart().getDocument().getChartPart().getAxisSettings())
                .isMaxCrosses();

        switch (tickTypePreference) {
            case 3: {
                outside[0] = true;
                if (REVERSED) {
                    outside[0] = false;
                    inside[0] = true;   //Reversed
                }

                // A cross axis whose crosses value is 1 flips the default side, and reversal flips
                // it back again.
                if ((getAxis().getCrossAxis() != null) && getAxis().getCrossAxis().getView().getFormat().getCrosses() == 1
                ) {
                    if (REVERSED) {
                        inside[0] = false;   //Reversed
                        outside[0] = true;    //Reversed
                    } else {
                        inside[0] = true;
                        outside[0] = false;
                    }
                } else if ((getAxis().getCrossAxis() != null) && getAxis().getCrossAxis().getPosition() == 0 &&
                        getAxis().getPosition() == 2)
                //On tick labels position
                {
                    outside[0] = false;
                    inside[0] = true;
                    //On tick labels position reversed
                    if (!REVERSED && !MAX_CROSSES) {
                        outside[0] = true;
                        inside[0] = false;
                    }
                }
            }
            break;
            case 1: {
                inside[0] = true;
                if (REVERSED) {
                    inside[0] = false;
                    outside[0] = true;   //Reversed
                }

                if ((getAxis().getCrossAxis() != null) && getAxis().getCrossAxis().getView().getFormat().getCrosses() == 1
                ) {
                    if (REVERSED) {
                        outside[0] = false;
                        inside[0] = true;    //Reversed
                    } else {
                        inside[0] = false;
                        outside[0] = true;
                    }
                } else if ((getAxis().getCrossAxis() != null) && getAxis().getCrossAxis().getPosition() == 0 &&
                        getAxis().getPosition() == 2)
                //On tick labels position
                {
                    inside[0] = false;
                    outside[0] = true;
                    //On tick labels position reversed
                    if (!REVERSED && !MAX_CROSSES) {
                        outside[0] = false;
                        inside[0] = true;
                    }
                }
            }
            break;
        }
    }

    /**
     * Draws the line of the element along the axis.
     */
    @Override
    protected void drawTickLines() {
        if (this.axis.isVertical()) {
            this.axis.getView().drawLine(getX(), getY(), getX(), getY() + getHeight());
        } else {
            this.axis.getView().drawLine(getX(), getY(), getX() + getWidth(), getY());
        }
    }

    /**
     * Resets the layout for this element.
     *
     * @param context The context of the layout element.
     */
    @Override
    protected void resetLayout(LayoutContext context) {
    }
}
