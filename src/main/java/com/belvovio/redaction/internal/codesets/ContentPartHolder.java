/*
 * Wraps a ChartPoint as a chart container with type code 5, built on the point's owner and a new
 * ChartInfo for that owner, and keeps the point for later lookup.
 */
package com.belvovio.redaction.internal.codesets;

class ContentPartHolder extends ChartContainerBase {
    private ChartPoint source;

    @Override
    public int getTypeCode() {
        return 5;
    }

    public ContentPartHolder(ChartPoint source) {
        super(source.getOwner(), new ChartInfo(source.getOwner()));

        setSource(source);
    }

    final ChartPoint getSource() {
        return source;
    }

    final void setSource(ChartPoint value) {
        source = value;
    }
}
