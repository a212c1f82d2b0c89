/*
 * Builds the table of area formats for one named auto-format style. build calls a fixed sequence
 * of area appliers, and each creates fresh TextFormat objects on the workbook and registers them
 * with setAreaFormats under an area number and per-entry index numbers. Two kinds of shared state
 * steer the result. bordersEnabled decides whether extra border sides are set or whole areas are
 * skipped. The pivot table's row and column field counts decide which areas are added and how
 * labels are sized, bordered and aligned.
 */
package com.belvovio.redaction.internal.chart.series;

class AutoFormatTable9Style extends AutoFormatStyleBase {
    AutoFormatTable9Style(WorkData workData, FormatManager manager) {
        super(workData, manager);
        setName("AutoFormatTable9");
    }

    /**
     * Areas 25, 26 and 27 are added only for deeper row nesting: with two row fields only 25 is
     * applied, and with four or more all three are. Each applier runs once in this order, then the
     * table collected in areaStyles is returned; applyArea27RowStyle is not part of this sequence.
     */
    @Override
    AreaStyleTable build() {
        applyArea0Style();
        applyRowHeaderStyle();
        applyColumnHeaderStyle();
        applyArea8Style();
        applyRowSubtotalStyle();
        applyColumnSubtotalStyle();
        applyGrandTotalRowStyle();
        applyGrandTotalColumnStyle();
        applyPageFieldLabelStyle();
        applyPageFieldItemStyle();
        applyDataLabelStyle();
        applyBlankCellStyle();
        applyArea23Style();
        applyArea24Style();
        if (pivotTable.getRowFields().getCount() > 1) {
            applyArea25Style();
        }
        if (pivotTable.getRowFields().getCount() > 2) {
            applyArea26Style();
        }
        if (pivotTable.getRowFields().getCount() > 3) {
            applyArea27Style();
        }
        applyCornerStyle();
        applyArea15Style();
        applyArea22Style();
        applyArea130Style();
        applyArea28Style();
        return areaStyles;
    }

    /**
     * The index argument is ignored, and every call returns a new format with thin borders on all
     * sides.
     */
    public TextFormat createThinBorder(int index) {
        return BorderFormats.createAllBorders(workbook, "thin");
    }

    @Override
    public void applyArea0Style() {
        //0
        setAreaFormats(0, new IndexedFormat[]{new IndexedFormat(50, createThinBorder(50))});
    }

    @Override
    public TextFormat createAxisTitleFormat() {
        TextFormat fmtExc4ClassAxisTitle = new TextFormat(workbook);
        fmtExc4ClassAxisTitle.getFont().setBold(true);
        return fmtExc4ClassAxisTitle;
    }

    @Override
    public TextFormat createCategoryAxisFormat() {
        TextFormat categoryAxisFmt = new TextFormat(workbook);
        categoryAxisFmt.getFont().setBold(true);
        return categoryAxisFmt;
    }

    /**
     * Only index 17 yields a format: bold, alignment 257 and a thin side-5 border in colour
     * 0x800000. Any other index returns null.
     */
    private TextFormat createHeaderStyle(int index) {
        TextFormat result = null;
        if (index == 17) {
            result = new TextFormat(workbook);
            result.setHorizontalAlignment(257);
            result.getFont().setBold(true);
            result.setBorder(5, "thin", 2, Color2.fromRgb(0x80, 0x00, 0x00).toArgb(), 0.0);
        }
        return result;
    }

    @Override
    public void applyArea8Style() {
        //8
        setAreaFormats(8, new IndexedFormat[]{new IndexedFormat(17, createHeaderStyle(17))});
    }

    /**
     * Every index gets border side 5 when bordersEnabled is set. Index 0 also gets side 4 and bold
     * text regardless of that flag, so index 15 with borders disabled yields an empty format.
     */
    public TextFormat createTopBorderStyle(int index) {
        TextFormat result = new TextFormat(workbook);
        if (bordersEnabled) {
            result.setBorder(5, "thin", 2, Color2.getBlack().toArgb(), 0.0);
        }
        if (index == 0) {
            result.setBorder(4, "thin", 2, Color2.getBlack().toArgb(), 0.0);
            result.getFont().setBold(true);
        }

        return result;
    }

    /**
     * The whole area is skipped when bordersEnabled is false, even though createTopBorderStyle(0)
     * would still produce bold text and a side-4 border.
     */
    @Override
    public void applyArea25Style() {
        //25
        if (!bordersEnabled) return;
        setAreaFormats(25, new IndexedFormat[]{new IndexedFormat(0, createTopBorderStyle(0)), new IndexedFormat(15, createTopBorderStyle(15))});
    }

    /**
     * Index 55 and index 12 produce the same format: side 5 always, and side 4 only when
     * bordersEnabled is set. Any other index gets a format with no borders.
     */
    public TextFormat createMiddleRowBorder(int index) {
        TextFormat result = new TextFormat(workbook);
        if (index == 55) {
            result.setBorder(5, "thin", 2, Color2.getBlack().toArgb(), 0.0);
            if (bordersEnabled) {
                result.setBorder(4, "thin", 2, Color2.getBlack().toArgb(), 0.0);
            }
        } else if (index == 12) {
            result.setBorder(5, "thin", 2, Color2.getBlack().toArgb(), 0.0);
            if (bordersEnabled) {
                result.setBorder(4, "thin", 2, Color2.getBlack().toArgb(), 0.0);
            }
        }

        return result;
    }

    /**
     * Areas 26 and 27 register the same shape, one thin black side-4 border at index 55. Nothing
     * is registered at all when bordersEnabled is false.
     */
    @Override
    public void applyArea26Style() {
        //26
        if (bordersEnabled) {
            TextFormat fmtExc4LineGrid = new TextFormat(workbook);
            fmtExc4LineGrid.setBorder(4, "thin", 2, Color2.getBlack().toArgb(), 0.0);
            setAreaFormats(26, new IndexedFormat[]{new IndexedFormat(55, fmtExc4LineGrid)});
        }
    }

    @Override
    public void applyArea27Style() {
        //27
        if (bordersEnabled) {
            TextFormat fmtExc4PlotAreaGrid = new TextFormat(workbook);
            fmtExc4PlotAreaGrid.setBorder(4, "thin", 2, Color2.getBlack().toArgb(), 0.0);
            setAreaFormats(27, new IndexedFormat[]{new IndexedFormat(55, fmtExc4PlotAreaGrid)});
        }
    }

    /**
     * This also writes area 27, with entries at indexes 55 and 10 from createMiddleRowBorder.
     * Index 10 is not one of the indexes that method styles, so that entry gets a format without
     * borders.
     */
    @Override
    public void applyArea27RowStyle() {
        //27
        setAreaFormats(27, new IndexedFormat[]{new IndexedFormat(55, createMiddleRowBorder(55)), new IndexedFormat(10, createMiddleRowBorder(10))});
    }

    /**
     * Uses solid pattern type 1 with a 0x333333 background and white bold text. Side 0 is thin,
     * while sides 3 and 4 are set to none explicitly.
     */
    @Override
    public TextFormat createShowTotalFormat() {
        TextFormat showTotalFmt = new TextFormat(workbook);
        showTotalFmt.getFont().setBold(true);
        showTotalFmt.getFont().setColor(Color2.getWhite());
        showTotalFmt.setPatternType(1);
        showTotalFmt.setBackgroundColor(Color2.fromRgb(0x33, 0x33, 0x33));
        showTotalFmt.setBorder(0, "thin", 2, Color2.getBlack().toArgb(), 0.0);
        showTotalFmt.setBorder(3, "none", 2, Color2.getBlack().toArgb(), 0.0);
        showTotalFmt.setBorder(4, "none", 2, Color2.getBlack().toArgb(), 0.0);
        return showTotalFmt;
    }

    /**
     * The label and value variants differ only in bold text; both set thin black sides 5 and 0.
     */
    @Override
    public TextFormat createLabelLessThanFormat() {
        TextFormat labelLessThanFmt = new TextFormat(workbook);
        labelLessThanFmt.getFont().setBold(true);
        labelLessThanFmt.setBorder(5, "thin", 2, Color2.getBlack().toArgb(), 0.0);
        labelLessThanFmt.setBorder(0, "thin", 2, Color2.getBlack().toArgb(), 0.0);
        return labelLessThanFmt;
    }

    @Override
    public TextFormat createValueLessThanFormat() {
        TextFormat valueLessThanFmt = new TextFormat(workbook);
        valueLessThanFmt.setBorder(5, "thin", 2, Color2.getBlack().toArgb(), 0.0);
        valueLessThanFmt.setBorder(0, "thin", 2, Color2.getBlack().toArgb(), 0.0);
        return valueLessThanFmt;
    }

    /**
     * Starts from the all-sides thin format, then adds bold text on a solid 0xC0C0C0 fill.
     */
    @Override
    public TextFormat createLineRuleFormat() {
        TextFormat fmtLineRule = BorderFormats.createAllBorders(workbook, "thin");
        fmtLineRule.getFont().setBold(true);
        fmtLineRule.setPatternType(1);
        fmtLineRule.setBackgroundColor(Color2.fromRgb(0xc0, 0xc0, 0xc0));
        return fmtLineRule;
    }

    /**
     * Index 11 is a bold label rotated 90 on a solid 0xC0C0C0 fill, enlarged to size 14 once there
     * is more than one column field. Index 15 gets thin sides 5 and 4. Its side 3 is medium with
     * several column fields and thin otherwise, and alignment 1802 is added only with at most one
     * column field. With two column fields, index 15 has a medium side 3 and default alignment.
     * Other indexes get an empty format.
     */
    public TextFormat createLabelStyle(int index) {
        TextFormat result = new TextFormat(workbook);
        if (index == 11) {
            result.setHorizontalAlignment(257);
            result.getFont().setBold(true);
            result.setRotation(90);
            if (pivotTable.getColumnFields().getCount() > 1) {
                result.getFont().setSize(14);
            }
            result.setPatternType(1);
            result.setBackgroundColor(Color2.fromRgb(0xc0, 0xc0, 0xc0));
        } else if (index == 15) {
            result.setBorder(5, "thin", 2, Color2.getBlack().toArgb(), 0.0);
            result.setBorder(3, pivotTable.getColumnFields().getCount() > 1 ? "medium" : "thin", 2, Color2.getBlack().toArgb(), 0.0);
            result.setBorder(4, "thin", 2, Color2.getBlack().toArgb(), 0.0);
            if (pivotTable.getColumnFields().getCount() <= 1) {
                result.setHorizontalAlignment(1802);
            }
        }
        return result;
    }

    /**
     * Sets the same three sides as createBoxBorderStyle on an existing format, so styles that
     * already set alignment or font can share the box border.
     */
    void applyBoxBorder(TextFormat format) {
        format.setBorder(5, "thin", 2, Color2.getBlack().toArgb(), 0.0);
        format.setBorder(3, "medium", 2, Color2.getBlack().toArgb(), 0.0);
        format.setBorder(4, "thin", 2, Color2.getBlack().toArgb(), 0.0);
    }

    /**
     * Each call returns a new object, so areas 23 and 24 receive separate format instances.
     */
    TextFormat createBoxBorderStyle() {
        TextFormat fmtPageSetup = new TextFormat(workbook);
        fmtPageSetup.setBorder(5, "thin", 2, Color2.getBlack().toArgb(), 0.0);
        fmtPageSetup.setBorder(3, "medium", 2, Color2.getBlack().toArgb(), 0.0);
        fmtPageSetup.setBorder(4, "thin", 2, Color2.getBlack().toArgb(), 0.0);
        return fmtPageSetup;
    }

    @Override
    public void applyArea22Style() {
        //22
        setAreaFormats(22, new IndexedFormat[]{new IndexedFormat(11, createLabelStyle(11)), new IndexedFormat(15, createLabelStyle(15))});
    }

    @Override
    public void applyArea23Style() {
        //23
        setAreaFormats(23, new IndexedFormat[]{new IndexedFormat(15, createBoxBorderStyle())});
    }

    @Override
    public void applyArea24Style() {
        //24
        setAreaFormats(24, new IndexedFormat[]{new IndexedFormat(15, createBoxBorderStyle())});
    }

    /**
     * Every index is given alignment 1802. Index 0 gets only a medium side-8 border, and every
     * other index gets the box border.
     */
    public TextFormat createRightAlignedStyle(int index) {
        TextFormat result = new TextFormat(workbook);
        result.setHorizontalAlignment(1802);
        if (index == 0) {
            result.setBorder(8, "medium", 2, Color2.getBlack().toArgb(), 0.0);
        } else {
            applyBoxBorder(result);
        }
        return result;
    }

    /**
     * Area 130 is written only with more than one column field; with zero or one it is left out of
     * the table.
     */
    @Override
    public void applyArea130Style() {
        //130
        if (pivotTable.getColumnFields().getCount() <= 1) return;
        setAreaFormats(130, new IndexedFormat[]{new IndexedFormat(0, createRightAlignedStyle(0)), new IndexedFormat(15, createRightAlignedStyle(15))});
    }

    /**
     * Index 11 is bold and rotated 90, index 0 gets the box border, and other indexes stay empty.
     */
    public TextFormat createRotatedLabelStyle(int index) {
        TextFormat result = new TextFormat(workbook);
        if (index == 11) {
            result.setHorizontalAlignment(257);
            result.getFont().setBold(true);
            result.setRotation(90);
        } else if (index == 0) {
            applyBoxBorder(result);
        }
        return result;
    }

    @Override
    public void applyArea15Style() {
        //15
        setAreaFormats(15, new IndexedFormat[]{new IndexedFormat(11, createRotatedLabelStyle(11)), new IndexedFormat(0, createRotatedLabelStyle(0))});
    }

    /**
     * The primary and secondary axis formats are identical: thin black sides 5, 3 and 4.
     */
    @Override
    public TextFormat createPrimaryAxisFormat() {
        TextFormat primaryAxisFmt = new TextFormat(workbook);
        primaryAxisFmt.setBorder(5, "thin", 2, Color2.getBlack().toArgb(), 0.0);
        primaryAxisFmt.setBorder(3, "thin", 2, Color2.getBlack().toArgb(), 0.0);
        primaryAxisFmt.setBorder(4, "thin", 2, Color2.getBlack().toArgb(), 0.0);
        return primaryAxisFmt;
    }

    @Override
    public TextFormat createSecondaryAxisFormat() {
        TextFormat secondaryAxisFmt = new TextFormat(workbook);
        secondaryAxisFmt.setBorder(5, "thin", 2, Color2.getBlack().toArgb(), 0.0);
        secondaryAxisFmt.setBorder(3, "thin", 2, Color2.getBlack().toArgb(), 0.0);
        secondaryAxisFmt.setBorder(4, "thin", 2, Color2.getBlack().toArgb(), 0.0);
        return secondaryAxisFmt;
    }

    /**
     * Index 0 gets alignment 257, a thin side 5 and medium sides 3 and 4. Index 11 is bold and
     * rotated 90 but, unlike createLabelStyle(11), has no alignment or fill.
     */
    public TextFormat createCenterStyle(int index) {
        TextFormat result = new TextFormat(workbook);
        if (index == 0) {
            result.setHorizontalAlignment(257);
            result.setBorder(5, "thin", 2, Color2.getBlack().toArgb(), 0.0);
            result.setBorder(3, "medium", 2, Color2.getBlack().toArgb(), 0.0);
            result.setBorder(4, "medium", 2, Color2.getBlack().toArgb(), 0.0);
        } else if (index == 11) {
            result.getFont().setBold(true);
            result.setRotation(90);
        }
        return result;
    }

    @Override
    public void applyArea28Style() {
        //28
        setAreaFormats(28, new IndexedFormat[]{new IndexedFormat(11, createCenterStyle(11)), new IndexedFormat(0, createCenterStyle(0))});
    }
}
