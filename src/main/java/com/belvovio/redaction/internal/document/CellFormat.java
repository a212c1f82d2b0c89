/*
 * Exposes a table cell's formatting as typed properties over the integer-keyed attributes of a
 * CellAttributeHolder. Each getter reads the holder's directly set value and, when there is none,
 * asks the holder for the inherited one. Each setter writes straight to the holder. The border and
 * shading interfaces forward to the same holder, so padding, borders and shading all end up in one
 * attribute set.
 */
package com.belvovio.redaction.internal.document;

import com.belvovio.redaction.internal.chart.axis.internal.BorderKeyMap;
import com.belvovio.redaction.internal.chart.axis.internal.ObjectUtils;

public class CellFormat implements BorderAttributes, BorderableFormat {
    CellFormat(CellAttributeHolder parent) {
        // The holder is kept by reference, so every setter changes the holder's own attributes,
        // and clearAttributes removes all of them, not only the ones this class exposes.
        this.parent = parent;
    }

    final void clearAttributes() {
        parent.clearCellAttrs();
    }

    public double getLeftPadding() {
        int twips;
        // Padding is stored in twips and returned in points at 20 twips per point, so a stored 100
        // becomes 5.0. The cast assumes the direct or inherited value is a non-null Integer.
        return (twips = (Integer)

                getCellAttr(3090)) / 20.0;
    }

    public void setLeftPadding(double value) {
        // The point value is turned back into twips before it is stored, matching the unit the
        // getter divides by.
        parent.setCellAttr(3090, ObjectUtils.toTwips(value));
    }

    public double getRightPadding() {
        int twips;
        return (twips = (Integer)

                getCellAttr(3100)) / 20.0;
    }

    public void setRightPadding(double value) {
        parent.setCellAttr(3100, ObjectUtils.toTwips(value));
    }

    public double getTopPadding() {
        int twips;
        return (twips = (Integer)

                getCellAttr(3070)) / 20.0;
    }

    public void setTopPadding(double value) {
        parent.setCellAttr(3070, ObjectUtils.toTwips(value));
    }

    public double getBottomPadding() {
        int twips;
        return (twips = (Integer)

                getCellAttr(3080)) / 20.0;
    }

    public void setBottomPadding(double value) {
        parent.setCellAttr(3080, ObjectUtils.toTwips(value));
    }

    public BorderCollection getBorders() {
        // Created once per CellFormat and cached. It receives this format, whose border methods
        // forward to the same holder.
        if (borders == null) {
            borders = new BorderCollection(this);
        }

        return borders;
    }

    public Shading getShading() {
        Shading shading;
        // Only the direct value is checked. When it is absent, a new Shading is stored on the
        // cell, so even reading shading adds a direct attribute, and later calls return that same
        // object.
        if ((shading = (Shading) parent.getDirectCellAttr(3170)) == null) {
            parent.setCellAttr(3170, shading = new Shading(this, 3170));
        }

        return shading;
    }

    public int getVerticalAlignment() {
        return (Integer) getCellAttr(3060);
    }

    public void setVerticalAlignment(int value) {
        parent.setCellAttr(3060, value);
    }

    public boolean getHideMark() {
        return (Boolean) getCellAttr(3220);
    }

    public double getWidth() {
        int twips;
        // Width uses the same twips-to-points division as padding, for example 2880 twips gives
        // 144.0.
        return (twips = (Integer)

                getCellAttr(3010)) / 20.0;
    }

    public PreferredWidth getPreferredWidth() {
        return (PreferredWidth) getCellAttr(3020);
    }

    public void setPreferredWidth(PreferredWidth value) {
        parent.setCellAttr(3020, value);
    }

    public int getVerticalMerge() {
        return (Integer) getCellAttr(3030);
    }

    public void setVerticalMerge(int value) {
        parent.setCellAttr(3030, value);
    }

    public int getHorizontalMerge() {
        return (Integer) getCellAttr(3040);
    }

    public void setHorizontalMerge(int value) {
        parent.setCellAttr(3040, value);
    }

    public int getOrientation() {
        return (Integer) getCellAttr(3050);
    }

    public void setOrientation(int value) {
        parent.setCellAttr(3050, value);
    }

    public void setWrapText(boolean value) {
        parent.setCellAttr(3180, value);
    }

    /**
     * A non-null direct value is returned as is. Unlike Cell.fetchCellAttr, this does not check
     * whether that value marks itself as inherited.
     */
    private Object getCellAttr(int key) {
        Object result;
        if ((result = parent.getDirectCellAttr(key)) != null) {
            return result;
        }

        return parent.fetchInheritedCellAttr(key);
    }

    @Override
    @Deprecated
    public Object getDirectBorderAttr(int key) {
        return parent.getDirectCellAttr(key);
    }

    @Override
    @Deprecated
    public Object fetchInheritedBorderAttr(int key) {
        return parent.fetchInheritedCellAttr(key);
    }

    @Override
    @Deprecated
    public void setBorderAttr(int key, Object value) {
        parent.setCellAttr(key, value);
    }

    @Override
    @Deprecated
    public BorderKeyMap<Integer, Integer> getPossibleBorderKeys() {
        // Every cell format returns the same static key map.
        return CellAttrCollection.possibleBorderKeys;
    }

    @Override
    @Deprecated
    public Object fetchInheritedShadingAttr(int key) {
        return parent.fetchInheritedCellAttr(key);
    }

    private CellAttributeHolder parent;
    private BorderCollection borders;
}
