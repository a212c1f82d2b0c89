/*
 * Extends DataHolder with one mutable TargetObject reference behind a plain getter and setter; it
 * stays null until setTarget is called.
 */
package com.belvovio.redaction.internal.chart.series;

import com.belvovio.redaction.internal.chart.series.dotnet.system.objects.TargetObject;

class SourceHolder extends DataHolder {
    private TargetObject target;

    public TargetObject getTarget() {
        return target;
    }

    public void setTarget(TargetObject value) {
        target = value;
    }

    public SourceHolder() {
    }
}
