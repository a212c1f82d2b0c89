/*
 * Finds or creates a series' primary and secondary chart axes in the shared axis collection. An
 * axis is created only when the lookup comes back empty, and its id is recorded in this object.
 * usesAxisIndex therefore matches only axes that this object created. The primary axis is
 * configured once, on the first getPrimaryAxis call.
 */
package com.belvovio.redaction.internal.document;

/// <summary>
/// Series axes.
/// </summary>
final class SeriesAxes extends SeriesElement {
    /// <summary>
    /// Primary axis index (Integer.MIN_VALUE means 'not set')
    /// </summary>
    private int primaryAxisId = Integer.MIN_VALUE;
    /// <summary>
    /// Secondary axis index (Integer.MIN_VALUE means 'not set')
    /// </summary>
    private int secondaryAxisId = Integer.MIN_VALUE;
    /**
     * Set once configureAxis has run, so later getPrimaryAxis calls leave the axis's position and
     * crossing as they are.
     */
    private boolean primaryAxisConfigured = false;

    @Override
    final Chart2 getSelf() {
        return (SeriesAxes) super.getSelf();
    }

    @Override
    final int getTypeId() {
        return 16;
    }

    /// <summary>
    /// Gets the element kind.
    /// </summary>
    @Override
    final int getKind() {
        return 40;
    }

    /// <summary>
    /// Gets primary axis.
    /// </summary>
    @Override
    public final ChartAxis getPrimaryAxis() {
        // Series type 42 looks the axis up by id alone; other types look it up by group and index.
        ChartAxis result = getSeriesType() == 42 ? getAxisCollection().getAxisById(getAxisIndex()) : getAxisCollection().findAxis(getAxisGroup(), getAxisIndex());
        if (result == null) {
            result = new ChartAxis(0, this, getDocument(), true); // primary axes
            result.setAxisId(getAxisIndex());
            result.setAxisCollection(getAxisCollection());
            getAxisCollection().add(result);
            // Recorded only when the axis is created here, so usesAxisIndex reports only axes made
            // by this object.
            primaryAxisId = result.getAxisId();
        }
        if (!primaryAxisConfigured) {
            configureAxis(result);
        }
        return result;
    }

    private void configureAxis(ChartAxis primary) {
        if (getSeriesType() == 42) {
            primary.setAxisPosition(1);
            // Crosses the opposite id: axis id 1 crosses 0, and any other id crosses 1.
            primary.setCrossAxisId(primary.getAxisId() == 1 ? 0 : 1);
            primary.setReverseOrder(true);
        } else {
            primary.setAxisPosition(0);
        }
        primaryAxisConfigured = true;
    }

    /// <summary>
    /// Gets secondary axis.
    /// </summary>
    @Override
    public final ChartAxis getSecondaryAxis() {
        boolean isReversed = false;
        ChartAxis result = null;
        if (getSeriesType() == 42) {
            // For type 42 the secondary axis has the id opposite the axis index, so index 0 looks
            // up 1 and any other index looks up 0.
            result = getAxisCollection().getAxisById(getAxisIndex() == 0 ? 1 : 0);
            isReversed = true;
        } else {
            result = getAxisCollection().getAxisById(getAxisGroup());
        }

        if (result == null) {
            // A created secondary axis is hidden; for type 42 it sits at position 0, and at
            // position 1 otherwise.
            result = new ChartAxis(2, this, getDocument(), true); // secondary axes
            secondaryAxisId = getAxisIndex() == 0 ? 1 : 0;
            result.setAxisId(secondaryAxisId);
            result.setAxisCollection(getAxisCollection());
            result.setHidden(true);
            result.setAxisPosition(isReversed ? 0 : 1);
            getAxisCollection().add(result);
        }
        return result;
    }

    final boolean usesAxisIndex(int axisIdx) {
        return this.primaryAxisId == axisIdx || this.secondaryAxisId == axisIdx;
    }
}
