/*
 * Exposes an axis's tick-label settings by reading and writing numbered entries in the parent
 * axis's property bag, keeping no state beyond the axis reference. Each getter casts the stored
 * object to the expected type, so each entry must already hold a value of that type. The
 * deprecated ChartItem methods route text-property access to the same bag and return null, or pass
 * the input through, for everything else.
 */
package com.belvovio.redaction.internal.document;

public class AxisTickLabels implements ChartItem
{
    AxisTickLabels(final ChartAxis parentAxis) {
        this.chartAxis = parentAxis;
    }
    
    public int getPosition() {
        // The (int) cast on an Object unboxes through Integer, so entry 24 must hold an Integer.
        return (int)this.chartAxis.getProperties().getPropertyValue(24);
    }
    
    public void setPosition(final int value) {
        this.chartAxis.getProperties().setPropertyValue(24, value);
    }
    
    public int getOffset() {
        return (int)this.chartAxis.getProperties().getPropertyValue(11);
    }
    
    public int getSpacing() {
        return (int)this.chartAxis.getProperties().getPropertyValue(25);
    }
    
    /**
     * The non-negative check runs before any write. Then entry 25 is stored and the auto flag in
     * entry 26 is cleared. For example, setSpacing(3) leaves 3 in entry 25 and false in entry 26.
     */
    public void setSpacing(final int value) {
        com.belvovio.redaction.internal.chart.axis.internal.ObjectUtils.requireNonNegative(value, "value");
        this.chartAxis.getProperties().setPropertyValue(25, value);
        this.isAutoSpacing(false);
    }
	
    public boolean isAutoSpacing() {
        return (boolean)this.chartAxis.getProperties().getPropertyValue(26);
    }
	
    /**
     * Despite its getter-style name, this overload writes entry 26. setSpacing calls it with
     * false.
     */
    public void isAutoSpacing(final boolean value) {
        this.chartAxis.getProperties().setPropertyValue(26, value);
    }
    
    private ChartShape getTxPr() {
        return (ChartShape)this.chartAxis.getProperties().getPropertyValue(31);
    }
    
    private void setTxPr(final ChartShape wxs) {
        this.chartAxis.getProperties().setPropertyValue(31, wxs);
    }
    
    private ShapeProperties getSpPr() {
        return (ShapeProperties)this.chartAxis.getProperties().getPropertyValue(23);
    }
    
    @Override
    @Deprecated
    public String generateItemText() {
        return null;
    }
    
    @Override
    @Deprecated
    public Object fetchSpecialDefaultRunPropertyValue(final int id) {
        // Only id 190 gets a special default: the axis's default font size, widened to double and
        // boxed. Every other id yields null.
        if (id == 190) {
            return com.belvovio.redaction.internal.chart.axis.internal.ObjectUtils.boxDouble((double)this.chartAxis.getDefaultFontSizeValue());
        }
        return null;
    }
    
    @Override
    @Deprecated
    public Object getRelativePropertyValue(final int id, final Object value) {
        // The incoming value is returned unchanged whatever the id.
        return value;
    }
    
    @Override
    @Deprecated
    public ObjectValue getItemTx() {
        return null;
    }
    
    @Override
    @Deprecated
    public ChartShape getItemTxPr() {
        return this.getTxPr();
    }
    
    @Override
    @Deprecated
    public void setItemTxPr(final ChartShape value) {
        this.setTxPr(value);
    }
    
    @Override
    @Deprecated
    public ShapeProperties getItemSpPr() {
        return this.getSpPr();
    }
    
    @Override
    @Deprecated
    public ChartShape getCollectionTxPr() {
        return null;
    }
    private ChartAxis chartAxis;
}
