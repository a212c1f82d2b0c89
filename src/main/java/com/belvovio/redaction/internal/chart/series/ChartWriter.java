/*
 * Serializes a chart model into a binary record stream through a BiffWriter. write always emits a
 * primary body for the non-secondary chart groups and axes. It adds a second body for the
 * secondary ones when the model has more than one axis group and has either secondary groups or a
 * visible secondary value axis. Nested sections are bracketed by the 4147 and 4148 markers, and
 * each helper writes one record or a short fixed sequence of records. Two boolean fields carry
 * open start-block state across helpers, so the order of calls decides where start and end records
 * land. The shared ChartSaveContext also records whether the block 13 start record has been
 * written.
 */
package com.belvovio.redaction.internal.chart.series;

import com.belvovio.redaction.internal.office.excel.core.utils.common.BinaryUtils;
import com.belvovio.redaction.internal.office.excel.core.utils.common.PathUtils;

import java.util.ArrayList;

class ChartWriter {
    /**
     * Destination for every record; writeDefaults also seeks within it to patch the deferred
     * layout record, so it must support repositioning.
     */
    private BiffWriter output;
    /**
     * The chart being serialized; writeDefaults and needsAlternateLayout also change its layout
     * flags and axis-group state while writing.
     */
    private ChartModel chartModel;
    /**
     * Supplies the workbook passed to every line and area format record.
     */
    private WorkbookContext chart;
    /**
     * Shared save state: its save format drives the position records, and its
     * extensionHeaderWritten flag makes the block 13 start record appear once per context rather
     * than once per writer.
     */
    private ChartSaveContext options;
    /**
     * True once a start record with block id 0 has been written and its end record is still owed.
     * The body writers emit that end record just before their closing 4148 marker and reset the
     * flag, so later helpers in the same body do not open the block again.
     */
    boolean pendingMarkerOpen;
    /**
     * Same role for block id 4: writeExtraData, writeDataPoints or writeDefaultSeries open it, and
     * writeSeries or writeSeriesAxis close it before their closing marker; writeDefaultSeries
     * clears it first.
     */
    private boolean pendingMarkerClose = false;

    ChartWriter(WorkbookContext chart2, int numCharts, ChartModel chartModel2, ChartSaveContext opts, BiffWriter output2) {
        this.chartModel = chartModel2;
        this.options = opts;
        this.output = output2;
        this.chart = chart2;
    }

    /**
     * writeHeaderFlags has already recorded this same decision as a body count of 1 or 2, so the
     * test here and the count written there must agree.
     */
    void write() throws Exception{
        writeChartBody();

        if (needsAlternateLayout()) {
            writeAlternateBody();
        }
    }

    /**
     * Writes an area format record for the shape and then its extended fill records; a null shape
     * writes nothing.
     */
    private void writeShapeFill(AreaFormat shape) throws Exception {
        if (shape == null) {
            return;
        }

        AreaFormatRecord chartPointFillWriter = new AreaFormatRecord(chart.getWorkbook());
        chartPointFillWriter.setArea(shape);
        chartPointFillWriter.write(output);

        // hasExtendedFill is read after the area record has been written, so the details step sees
        // what that record decided during serialization.
        this.writeShapeFillDetails(shape, chartPointFillWriter.hasExtendedFill());
    }

    /**
     * fmtWritten lets a caller force the fill extension record even when the shape itself is not
     * custom.
     */
    private void writeShapeFillDetails(AreaFormat shape, boolean fmtWritten) throws Exception {
        if (shape == null) {
            return;
        }

        if (shape.isCustom() || fmtWritten) {
            FillExtensionRecord formatWriter = new FillExtensionRecord();
            formatWriter.setFill(shape.getFill());
            formatWriter.write(output);

            GradientStops gradientFill = null;
            // Only fill type 4 carries gradient stops; any other type writes the extension record
            // alone.
            if (shape.getFill().getFillType() == 4) {
                gradientFill = shape.getFill().getGradientFill().getStops();
            }

            // The gradient record is wrapped in its own nested block, so it sits under the fill
            // extension record.
            if (gradientFill != null) {
                output.writeInt(4147);

                GradientRecord gradWriter = new GradientRecord(gradientFill);
                gradWriter.write(output);

                output.writeInt(4148);
            }
        }
    }

    /**
     * Writes, in order: header flags, defaults with alternate flag 0, then a nested block. That
     * block holds the plot-area position, the primary axes, the axis labels, optional plot-area
     * frame data and the primary chart groups, and ends with any pending block 0 end record.
     */
    private void writeChartBody() throws Exception {
        writeHeaderFlags();
        writeDefaults((byte) 0);
        // 4147 opens a nested record block, 4148 closes it
        output.writeInt(4147);

        // The plot-area position is converted for the configured save format.
        PositionRecord plotAreaWriter = new PositionRecord(false);
        plotAreaWriter.setSource(chartModel.getPlotArea(), options.getSaveSettings().getSaveFormat());
        plotAreaWriter.write(output);

        // Axis layout follows the first primary group's type when any group exists, and the
        // model's own type otherwise.
        int ty = chartModel.getType();

        if (chartModel.chartGroups.getCount() != 0) {
            ty = chartModel.chartGroups.getFirstGroup(false).getChartType();
        }

        // Charts without axes skip to the axis labels. For types with a value-style category axis,
        // the category axis goes through writeSeriesAxis as kind 0, otherwise through writeSeries.
        // The value axis is always kind 1, and the series axis is written as kind 2 when the type
        // has one.
        if (ChartTypeHelper.hasAxes(ty)) {
            if (ChartTypeHelper.hasValueCategoryAxis(ty)) {
                writeSeriesAxis(chartModel.getCategoryAxis(), (byte) 0, ty, false);
            } else {
                writeSeries(chartModel.getCategoryAxis(), ty, false);
            }

            writeSeriesAxis(chartModel.getValueAxis(), (byte) 1, ty, false);

            if (ChartTypeHelper.hasSeriesAxis(ty)) {
                writeSeriesType(chartModel.getSeriesAxis(), ty);
            }
        }

        // writeDataTable dereferences its argument, so both axes must be non-null here even for
        // charts without axes. The series-axis label is written only when that axis exists and has
        // a label.
        writeDataTable(chartModel.getCategoryAxis());
        writeDataTable(chartModel.getValueAxis());
        if (ChartTypeHelper.hasSeriesAxis(ty) && chartModel.getSeriesAxis() != null && chartModel.getSeriesAxis().getDisplayUnitLabel() != null) {
            writeDataTable(chartModel.getSeriesAxisComponent());
        }

        // Plot-area frame data is emitted when the fill mode differs from 1 or the border is
        // visible; either condition is enough.
        if (chartModel.getPlotArea().getArea().getFillMode() != 1 || chartModel.getPlotArea().getBorder().isVisible()) {
            output.writeInt(4149);
            writeExtraData(chartModel.getPlotArea(), false);
        }

        // Only groups not flagged secondary go in this body. The legend flag is true only for
        // index 0 when that group is primary, so the legend lands in the same body as group 0.
        for (int i = 0; i < chartModel.chartGroups.getCount(); i++) {
            if (!chartModel.chartGroups.getGroup(i).isSecondary()) {
                writeChartSeries(chartModel.chartGroups.getGroup(i), (i == 0 && !firstSeriesVisible()));
            }
        }

        // Closes a block 0 that a helper opened during this body; resetting the flag lets the
        // alternate body start without an open block.
        if (pendingMarkerOpen) {
            EndBlockRecord markerWriter = new EndBlockRecord();
            markerWriter.setBlock(0, 0, 0, 0);
            markerWriter.write(output);

            pendingMarkerOpen = false;
        }

        output.writeInt(4148);
    }

    /**
     * Mirrors writeChartBody for secondary groups. It writes no header flags, a position record
     * with no source, no series axis, no series-axis label and no plot-area frame data.
     */
    private void writeAlternateBody() throws Exception {
        writeDefaults((byte) 1);
        output.writeInt(4147);

        // No source is set, so the alternate body carries a default position record.
        PositionRecord writer = new PositionRecord(false);
        writer.write(output);

        int ty = chartModel.getType();
        // The type comes from the first secondary group when one exists, and from the model
        // otherwise.
        ChartGroup ser = chartModel.chartGroups.getFirstGroup(true);
        if (ser != null) {
            ty = ser.getChartType();
        }

        if (ChartTypeHelper.hasAxes(ty)) {
            if (ChartTypeHelper.hasValueCategoryAxis(ty)) {
                // The final true argument suppresses writeSeriesIndex in writeSeries and
                // writeOptionalTail in writeSeriesAxis, so walls and floor formats appear only in
                // the primary body.
                writeSeriesAxis(chartModel.getSecondaryCategoryAxis(), (byte) 0, ty, true);
            } else {
                writeSeries(chartModel.getSecondaryCategoryAxis(), ty, true);
            }

            writeSeriesAxis(chartModel.getSecondaryValueAxis(), (byte) 1, ty, true);
        }

        writeDataTable(chartModel.getSecondaryCategoryAxis());
        writeDataTable(chartModel.getSecondaryValueAxis());

        // The legend flag is true here only when group 0 is itself secondary. This complements the
        // primary body's test, so the legend is written at most once across both bodies.
        for (int j = 0; j < chartModel.chartGroups.getCount(); j++) {
            if (chartModel.chartGroups.getGroup(j).isSecondary()) {
                writeChartSeries(chartModel.chartGroups.getGroup(j), (j == 0 && firstSeriesVisible()));
            }
        }

        if (pendingMarkerOpen) {
            EndBlockRecord markerWriter = new EndBlockRecord();
            markerWriter.setBlock(0, 0, 0, 0);
            markerWriter.write(output);

            pendingMarkerOpen = false;
        }

        output.writeInt(4148);
    }

    /**
     * Writes a category-kind axis section. It opens with axis record kind 0 and a nested block,
     * then writes axis options, category range, number format, tick or default-series records,
     * tick-label font, axis line and gridlines. Walls follow unless the third argument is true,
     * then extension data, future records and the pending block 4 end record.
     */
    void writeSeries(ChartComponent seriesBase, int type, boolean isPieType) throws Exception {
        new AxisRecord((byte) 0).write(this.output);
        this.output.writeInt(4147);

        this.writeSeriesMarker(0, seriesBase, type);

        // The category range record is built from the same component, before the number format.
        new CategoryRangeRecord(seriesBase).write(this.output);

        Object refs = null;
        this.writeNumberFormat(seriesBase);
        // writeSeriesBody may open block 4 through writeDefaultSeries, which is why the block 4
        // end record is checked at the end of this method.
        this.writeSeriesBody(seriesBase, type);
        this.writeErrorBars(seriesBase);
        this.writeTitle(seriesBase);
        this.writeCategoryAxis(seriesBase);
        this.writeValueAxis(seriesBase);

        // writeAlternateBody passes true here, so walls are written only from the primary body.
        if (!isPieType) {
            writeSeriesIndex(type);
        }

        this.writeExtraData(seriesBase, false);

        // Each stored entry must be a byte array; it is written unchanged, in list order, as the
        // payload of its own future record.
        if (seriesBase.futureRecords != null) {
            for (int i = 0; i < seriesBase.futureRecords.size(); i++) {
                FutureRecord nameRecordWriter = new FutureRecord();
                nameRecordWriter.setData(((byte[]) (byte[]) seriesBase.futureRecords.get(i)));
                nameRecordWriter.write(output);
            }
        }

        // Block 4 must end before the closing marker so that it nests inside this axis section.
        if (pendingMarkerClose) {
            EndBlockRecord markerWriter = new EndBlockRecord();
            markerWriter.setBlock(4, 0, 0, 0);
            markerWriter.write(output);

            pendingMarkerClose = false;
        }

        output.writeInt(4148);
    }

    /**
     * Writes a value-style axis section of the given kind. Records follow this order: value range,
     * data-point text properties (which may open blocks 0 and 4), number format, tick settings,
     * tick-label font, axis line and gridlines. Then come the floor for primary types that need
     * extra records, extension data with force true, and the block 4 end record.
     */
    private void writeSeriesAxis(ChartComponent seriesBase, byte axisType, int type, boolean isAlternate) throws Exception {
        new AxisRecord(axisType).write(this.output);
        this.output.writeInt(4147);

        // The value range settings are copied from the component before any text properties are
        // written.
        ValueRangeRecord identWriter = new ValueRangeRecord();
        identWriter.setAxis(seriesBase);
        identWriter.write(this.output);

        this.writeDataPoints(seriesBase);

        this.writeNumberFormat(seriesBase);
        this.writeSeriesOptions(seriesBase, type);
        this.writeErrorBars(seriesBase);
        this.writeTitle(seriesBase);
        this.writeCategoryAxis(seriesBase);
        this.writeValueAxis(seriesBase);

        // Floor formatting is written only in the primary body and only for types that need the
        // extra records.
        if (!isAlternate && ChartTypeHelper.needsExtraRecords(type)) {
            this.writeOptionalTail();
        }

        // force true makes a newly opened block 4 carry flag 1; if writeDataPoints already opened
        // the block, no second start record is written.
        this.writeExtraData(seriesBase, true);

        if (pendingMarkerClose) {
            EndBlockRecord markerWriter = new EndBlockRecord();
            markerWriter.setBlock(4, 0, 0, 0);
            markerWriter.write(output);

            pendingMarkerClose = false;
        }

        this.output.writeInt(4148);
    }

    /**
     * Writes nothing when there are no extension records and no extension data. Otherwise it makes
     * sure blocks 0 and 4 are open, writes each extension record in list order, then writes the
     * single extension data block.
     */
    private void writeExtraData(ChartComponent seriesBase, boolean force) throws Exception {
        if ((seriesBase.extensionRecords == null || seriesBase.extensionRecords.size() <= 0) && seriesBase.extensionData == null) {
            return;
        }

        if (!pendingMarkerOpen) {
            StartBlockRecord markerWriter = new StartBlockRecord();
            markerWriter.setBlock(0, 0, 0, 0);
            markerWriter.write(output);

            pendingMarkerOpen = true;
        }

        if (!pendingMarkerClose) {
            // The third block value is 1 only when the caller forces it: writeSeries passes false
            // and writeSeriesAxis passes true.
            int busyFlag = (force) ? 1 : 0;

            StartBlockRecord markerWriter = new StartBlockRecord();
            markerWriter.setBlock(4, 0, busyFlag, 0);
            markerWriter.write(output);

            pendingMarkerClose = true;
        }

        if ((seriesBase.extensionRecords != null) && (seriesBase.extensionRecords.size() > 0)) {
            for (int i = 0; i < seriesBase.extensionRecords.size(); i++) {
                ExtensionDataRecord extraMarker = new ExtensionDataRecord();
                extraMarker.setData(((byte[]) (byte[]) seriesBase.extensionRecords.get(i)));
                extraMarker.write(output);
            }
        }

        if (seriesBase.extensionData != null) {
            ExtensionBlockRecord markerWriter = new ExtensionBlockRecord();
            markerWriter.setData(seriesBase.extensionData);
            markerWriter.write(output);
        }
    }

    /**
     * Writes the series axis section, kind 2. Unlike the other two axis writers, it writes no
     * extension data and closes no block 4.
     */
    private void writeSeriesType(ChartComponent seriesBase, int type) throws Exception {
        new AxisRecord((byte) 2).write(this.output);
        this.output.writeInt(4147);

        this.writeSeriesMarker(2, seriesBase, type);

        this.writeNumberFormat(seriesBase);

        // A null axis still gets a tick record, only without settings copied from an axis.
        TickRecord typeWriter = new TickRecord();
        if (seriesBase != null) {
            typeWriter.setAxis(seriesBase);
        }
        typeWriter.write(this.output);

        this.writeErrorBars(seriesBase);
        this.writeTitle(seriesBase);
        this.writeCategoryAxis(seriesBase);
        this.writeValueAxis(seriesBase);

        this.output.writeInt(4148);
    }

    /**
     * Walls (line kind 3) are written only for types that need extra records and only when the
     * model has walls. The wall border goes into a line format record, and the walls' axis-line
     * formatting follows through writeTitle.
     */
    void writeSeriesIndex(int type) throws Exception {
        if (!ChartTypeHelper.needsExtraRecords(type) || chartModel.getWalls() == null) {
            return;
        }

        WallFormat subSeries = chartModel.getWallsFormat();

        new AxisLineFormatRecord((byte) 3).write(this.output);

        LineFormatRecord frameTextWriter = new LineFormatRecord(this.chart.getWorkbook());
        frameTextWriter.setLine(subSeries.getBorder(), false);

        frameTextWriter.write(this.output);

        this.writeTitle(subSeries);
    }

    /**
     * Floor counterpart of writeSeriesIndex: the same kind 3 line record, the floor border, then
     * its axis-line formatting. Nothing is written when the model has no floor; the caller checks
     * the chart type.
     */
    void writeOptionalTail() throws Exception {
        if (chartModel.getFloor() == null) {
            return;
        }

        FloorFormat bubbleSeries = chartModel.getFloorFormat();

        new AxisLineFormatRecord((byte) 3).write(this.output);

        LineFormatRecord frameTextWriter = new LineFormatRecord(this.chart.getWorkbook());
        frameTextWriter.setLine(bubbleSeries.getBorder(), false);

        frameTextWriter.write(this.output);

        this.writeTitle(bubbleSeries);
    }

    /**
     * Writes axis-line formatting for a component, and nothing for null. A hidden component gets
     * an invisible line record whatever its own line settings are. A visible component without an
     * axis line writes nothing; otherwise the line is written with its format and the flag true.
     */
    void writeTitle(ChartComponent seriesBase) throws Exception {
        if (seriesBase == null) {
            return;
        }
        if (!seriesBase.isVisible()) {
            new AxisLineFormatRecord((byte) 0).write(this.output);
            LineFormatRecord frameTextWriter = new LineFormatRecord(this.chart.getWorkbook());
            frameTextWriter.setInvisible();
            frameTextWriter.write(this.output);
            return;
        }
        if (seriesBase.getAxisLine() == null) {
            return;
        }

        new AxisLineFormatRecord((byte) 0).write(this.output);

        LineFormatRecord frameTextWriter = new LineFormatRecord(this.chart.getWorkbook());
        frameTextWriter.setLine(seriesBase.getAxisLineFormat(), true);

        frameTextWriter.write(this.output);
    }

    /**
     * Emits the font reference for a text element. count is the fallback font index and is
     * replaced by the font object's index when that index is 0 or more. With a null font and count
     * -1, nothing is written.
     */
    private void writeDataReference(FontInfo references, int count, int effectLength, ArrayList formatOptions) throws Exception {
        if (references == null && count == -1) {
            return;
        }

        if (references != null && references.getIndex() >= 0) {
            count = references.getIndex();
        }

        // With font runs, prepare decides the output. A return of -1 writes the font index
        // followed by the runs record. Any other value is written as the font index alone, with no
        // runs record after it.
        if (formatOptions != null) {
            FontRunsRecord strRefWriter = new FontRunsRecord();

            int formatId = strRefWriter.prepare(effectLength, count, formatOptions);
            if (formatId == -1) {
                new FontIndexRecord(count).write(this.output);
                strRefWriter.write(this.output);
            } else {
                new FontIndexRecord(formatId).write(this.output);
            }
        } else if (count >= 0) {
            new FontIndexRecord(count).write(this.output);
        }
    }

    /**
     * Writes the label text block for an axis component. Nothing is written when there is no
     * label, or when its text is empty and it has no automatic text.
     */
    void writeDataTable(ChartComponent seriesBase) throws Exception {
        TextLabel dataTable = seriesBase.getDisplayUnitLabel();
        if (dataTable == null) {
            return;
        }

        // firstWrite means the label has literal text; it also sets the run length passed to
        // writeDataReference and decides whether the text record is written.
        boolean firstWrite = !PathUtils.isNullOrEmpty(dataTable.getText());

        if (!firstWrite) {
            if (!dataTable.hasAutoText()) {
                return;
            }
        }

        TextRecord headerWriter = new TextRecord();
        // The five values returned by setLabel are kept for the effect area built further down.
        int[] settings = headerWriter.setLabel(dataTable);
        headerWriter.write(output);

        output.writeInt(4147);

        // The position is written when x or y is nonzero. It is also written when width or height
        // is nonzero, a manual width or height flag is set, and the parent is a ChartComponent.
        // Example: x=0, y=0, width 0.4, height 0, manual width and a ChartComponent parent writes
        // it; the same label with a non-component parent does not.
        if (!((dataTable.getX() == 0.0) && (dataTable.getY() == 0.0)) || !(((dataTable.getWidth() == 0.0) && (dataTable.getHeight() == 0.0)) || !(dataTable.hasManualWidth() || dataTable.hasManualHeight()) || (dataTable.parent == null) || !(dataTable.parent instanceof ChartComponent))) {
            PositionRecord clWriter = new PositionRecord(false);
            clWriter.setSource(dataTable, options.getSaveSettings().getSaveFormat());
            clWriter.write(output);
        }

        // The run length is the text length when literal text exists, and 0 otherwise.
        writeDataReference(dataTable.getFont(), dataTable.getFontIndex(), (firstWrite) ? dataTable.getText().length() : 0, dataTable.getFontRuns());

        TextOptionsRecord axisRecord = new TextOptionsRecord();
        axisRecord.reset();
        axisRecord.write(output);

        if (firstWrite) {
            new SeriesTextRecord(dataTable.getText()).write(output);
        }

        // A frame is written only for labels that have a format. writeTrendline returns true when
        // it also wrote the label's extra data, in which case it has already opened block 2.
        boolean hasTrendline = false;
        if (dataTable.hasFormat()) {
            hasTrendline = writeTrendline(dataTable, true);
        }

        // append is true when layout data, effect data or trendline extra data exists; it controls
        // the block 2 start and end records around the trailing blobs.
        boolean append = dataTable.layoutData != null;
        append = append || dataTable.getEffectData() != null;
        append = append || hasTrendline;

        ObjectLinkRecord dropsbarsWriter = new ObjectLinkRecord();
        // Maps tick-label positions 0, 1 and 2 to link types 3, 2 and 7; any other position leaves
        // the record's default.
        switch (seriesBase.getTickLabelPosition()) {
            case 0:
                dropsbarsWriter.setLinkType((byte) 3);
                break;

            case 1:
                dropsbarsWriter.setLinkType((byte) 2);
                break;

            case 2:
                dropsbarsWriter.setLinkType((byte) 7);
                break;
        }
        dropsbarsWriter.write(output);

        // This start record is skipped when writeTrendline already opened block 2, yet the end
        // record below is still written, so each block 2 start has exactly one end either way.
        if ((append) && (!hasTrendline)) {
            // The gap byte is 0, 1 or 2 for positions 0, 1 and 2, and 0 otherwise; masking with
            // 0xff keeps it to one byte.
            int gapByte = 0;
            switch (seriesBase.getTickLabelPosition()) {
                case 1:
                    gapByte = 1;
                    break;

                case 2:
                    gapByte = 2;
                    break;

            }
            StartBlockRecord markerWriter = new StartBlockRecord();
            markerWriter.setBlock(2, 4, ((int) ((int) gapByte) & (int) 0xff), 0);
            markerWriter.write(output);
        }

        // Bytes 12 to 15 of the stored layout data are overwritten in place with a flag derived
        // from rotation and reading order (0 for automatic labels). layoutData must therefore be
        // at least 16 bytes long, and the change stays in the model.
        if (dataTable.layoutData != null) {
            int isDown = 0;
            if (!dataTable.isAutomatic()) {
                // Example: rotation 0 and reading order 0 give 0^0^1 = 1; rotation 1 and reading
                // order 0 give 1^0^1 = 0.
                isDown = (int) (dataTable.getRotation() ^ dataTable.getReadingOrder() ^ 1);
            }

            byte[] result = BinaryUtils.getBytes(isDown);
            System.arraycopy(result, 0, dataTable.layoutData, 12, 4);

            // The data is wrapped with a four-byte header: two fixed bytes, then the first two
            // bytes BinaryUtils.getBytes gives for the length, then the payload. The length must
            // fit in those two bytes.
            byte[] _b = new byte[dataTable.layoutData.length + 4];
            _b[0] = (byte) 0x9D;
            _b[1] = 8;

            result = BinaryUtils.getBytes(dataTable.layoutData.length);
            System.arraycopy(result, 0, _b, 2, 2);

            System.arraycopy(dataTable.layoutData, 0, _b, 4, dataTable.layoutData.length);

            output.writeBytes(_b);
        }

        FontInfo references = dataTable.getFont();
        // The effect blob is written only when the label also has a font object; it gets the same
        // four-byte header with a different leading byte.
        if (dataTable.getEffectData() != null && references != null) {
            // The serializer receives an effect area built from the font and the five values
            // setLabel returned.
            new com.belvovio.redaction.internal.office.excel.core.drawing.effects.EffectSerializer().serialize(ChartSaveContext.createEffectArea(references, settings[0], settings[1], settings[2], settings[3], settings[4]));

            byte[] _b = new byte[dataTable.getEffectData().length + 4];
            _b[0] = (byte) 0xA5;
            _b[1] = 8;

            byte[] result = BinaryUtils.getBytes(dataTable.getEffectData().length);
            System.arraycopy(result, 0, _b, 2, 2);

            System.arraycopy(dataTable.getEffectData(), 0, _b, 4, dataTable.getEffectData().length);

            output.writeBytes(_b);
        }

        // Extension data is wrapped the same way and is written even without a font.
        if (dataTable.extensionData != null) {
            byte[] _b = new byte[dataTable.extensionData.length + 4];
            _b[0] = (byte) 0x9E;
            _b[1] = 8;

            byte[] result = BinaryUtils.getBytes(dataTable.extensionData.length);
            System.arraycopy(result, 0, _b, 2, 2);

            System.arraycopy(dataTable.extensionData, 0, _b, 4, dataTable.extensionData.length);

            output.writeBytes(_b);
        }

        // Closes block 2, whether it was opened above or inside writeTrendline.
        if (append) {
            EndBlockRecord markerWriter = new EndBlockRecord();
            markerWriter.setBlock(2, 0, 0, 0);
            markerWriter.write(output);
        }

        output.writeInt(4148);
    }

    /**
     * Writes axis options. The axis index (writeSeries passes 0, writeSeriesType passes 2) is
     * stored only for chart types 69 to 72, and axis settings are copied only from a non-null
     * component.
     */
    private void writeSeriesMarker(int type, ChartComponent seriesBase, int chartType) throws Exception {
        CategoryAxisOptionsRecord stdWriter = new CategoryAxisOptionsRecord();
        switch (chartType) {
            case 69:
            case 70:
            case 71:
            case 72:
                stdWriter.setAxisIndex(type);
                break;
        }

        if (seriesBase != null) {
            stdWriter.setAxis(seriesBase);
        }

        stdWriter.write(this.output);
    }

    /**
     * Returns true only with more than one axis group and either secondary groups or a visible
     * secondary value axis. The visible-axis case also marks axis group 0 active on every call,
     * and both write and writeHeaderFlags call this method.
     */
    boolean needsAlternateLayout() {
        if (chartModel.getAxisGroups().getCount() <= 1) {
            return false;
        }

        if (chartModel.chartGroups.hasSecondaryGroups()) {
            return true;
        }

        if (chartModel.getSecondaryValueAxis().isVisible()) {
            chartModel.getAxisGroups().getAt(0).setActive(true);
            return true;
        }

        return false;
    }

    /**
     * Writes header record 4166 of length 2. Its value is the number of bodies write will produce:
     * 2 when the alternate layout is needed, 1 otherwise.
     */
    private void writeHeaderFlags() throws Exception {
        output.writeShort(4166);
        output.writeShort(2);

        if (needsAlternateLayout()) {
            output.writeShort(2);
        } else {
            output.writeShort(1);
        }
    }

    /**
     * Writes record 4161 of length 18: a two-byte alternate flag (0 primary, 1 alternate), then
     * four four-byte values for plot-area left, top, width and height, giving 2 + 4*4 = 18.
     */
    private void writeDefaults(int alternate) throws Exception {
        output.writeShort(4161);
        output.writeShort(18);
        output.writeInt16((short) alternate);

        // When the plot area's inner width plus height is zero, every auto-layout flag is turned
        // off before the coordinates below are read, so those coordinates reflect the manual
        // layout.
        if ((chartModel.getPlotArea().getInnerWidth() + chartModel.getPlotArea().getInnerHeight()) == 0.0) {
            chartModel.setAutoLayout(false, false);
            chartModel.getPlotArea().setAutoLeft(false);
            chartModel.getPlotArea().setAutoTop(false);
            chartModel.getPlotArea().setAutoWidth(false);
            chartModel.getPlotArea().setAutoHeight(false);
            chartModel.getPlotArea().setInnerLayout(false);

            // The deferred record is patched at its remembered stream position and then cleared,
            // so the second call from the alternate body does not patch it again.
            if (chartModel.getDeferredLayout() != null) {
                // rewrite the deferred layout record in place, then return to the current position
                long cachedPos1 = output.getStreamPosition();
                output.setStreamPosition(chartModel.getDeferredLayout().position);

                chartModel.getDeferredLayout().update(chartModel);
                chartModel.getDeferredLayout().write(output);

                output.setStreamPosition(cachedPos1);

                chartModel.setDeferredLayout((DeferredLayoutRecord) null);
            }
        }

        // These getters are read after any flag changes above.
        output.writeInt(chartModel.getPlotArea().getLeft());
        output.writeInt(chartModel.getPlotArea().getTop());

        output.writeInt(chartModel.getPlotArea().getAreaWidth());
        output.writeInt(chartModel.getPlotArea().getAreaHeight());
    }

    /**
     * Writes major gridlines (line kind 1), only when they are present and visible.
     */
    void writeCategoryAxis(ChartComponent seriesBase) throws Exception {
        if ((seriesBase == null) || (seriesBase.getMajorGridlines() == null) || !seriesBase.getMajorGridlinesFormat().isVisible()) {
            return;
        }

        new AxisLineFormatRecord((byte) 1).write(output);

        LineFormatRecord frameTextWriter = new LineFormatRecord(chart.getWorkbook());
        frameTextWriter.setLine(seriesBase.getMajorGridlinesFormat(), false);

        frameTextWriter.write(output);
    }

    /**
     * Writes minor gridlines (line kind 2) under the same conditions.
     */
    void writeValueAxis(ChartComponent seriesBase) throws Exception {
        if ((seriesBase == null) || (seriesBase.getMinorGridlines() == null) || !seriesBase.getMinorGridlinesFormat().isVisible()) {
            return;
        }

        new AxisLineFormatRecord((byte) 2).write(output);

        LineFormatRecord frameTextWriter = new LineFormatRecord(chart.getWorkbook());
        frameTextWriter.setLine(seriesBase.getMinorGridlinesFormat(), false);

        frameTextWriter.write(output);
    }

    /**
     * Writes data-point text properties for an axis; a zero count writes nothing. Block 0 (flag 1
     * when the component is not automatic) and block 4 (carrying the tick-label gap byte) are
     * opened unless already open.
     */
    void writeDataPoints(ChartComponent seriesBase) throws Exception {
        if (seriesBase.getTextPropertyCount() == 0) {
            return;
        }

        if (!pendingMarkerOpen) {
            StartBlockRecord markerWriter = new StartBlockRecord();
            markerWriter.setBlock(0, 0, (seriesBase.isAutomatic()) ? 0 : 1, 0);
            markerWriter.write(output);

            pendingMarkerOpen = true;
        }

        if (!pendingMarkerClose) {
            int gapByte = 0;
            switch (seriesBase.getTickLabelPosition()) {
                case 1:
                    gapByte = 1;
                    break;

                case 2:
                    gapByte = 2;
                    break;

            }
            StartBlockRecord markerWriter = new StartBlockRecord();
            markerWriter.setBlock(4, 0, ((int) ((int) gapByte) & (int) 0xff), 0);
            markerWriter.write(output);

            pendingMarkerClose = true;
        }

        TextPropertiesRecord seriesTextWriter = new TextPropertiesRecord();
        seriesTextWriter.set(seriesBase.hasTextProperties(), seriesBase.getTextPropertyCount(), seriesBase.textPropertyFlags);
        seriesTextWriter.write(output);

        TextFormat defaultDataPoint = seriesBase.getTextFormat();

        // The text format is written as an object of kind 16. One TextStreamRecord is reused: each
        // prepare call loads the next payload and the following write emits it, so prepare and
        // write calls must stay paired and in this order.
        if (defaultDataPoint != null) {
            StartObjectRecord frameWriter = new StartObjectRecord();
            frameWriter.setObjectKind(16);
            frameWriter.write(output);

            TextStreamRecord frameTextWriter = new TextStreamRecord();
            frameTextWriter.prepareHeader(seriesBase, defaultDataPoint);
            frameTextWriter.write(output);

            frameTextWriter.prepareProperties();
            frameTextWriter.write(output);

            frameTextWriter.prepareLayout(defaultDataPoint, options.getSaveSettings().getSaveFormat());
            frameTextWriter.write(output);

            // When prepareFont returns false there is no font payload, so nothing is written for
            // it.
            if (frameTextWriter.prepareFont(defaultDataPoint.getFont(), defaultDataPoint.getFontIndex())) {
                frameTextWriter.write(output);
            }

            frameTextWriter.prepareFlags(defaultDataPoint.getLabelFlags());
            frameTextWriter.write(output);

            // Text is written only when it is non-null and non-empty.
            if (!((defaultDataPoint.getText() == null) || (defaultDataPoint.getText().length() == 0))) {
                frameTextWriter.prepareText(defaultDataPoint.getText());
                frameTextWriter.write(output);
            }

            // Fit-mode, border and area records appear only for formats that are not hidden and
            // have a format. They form their own sub-sequence closed by prepareEnd; the prepareEnd
            // after the footer closes the object body.
            if (!defaultDataPoint.isHidden() && defaultDataPoint.hasFormat()) {
                frameTextWriter.prepareFitMode(defaultDataPoint.isAutoFit(), defaultDataPoint);
                frameTextWriter.write(output);

                frameTextWriter.prepareProperties();
                frameTextWriter.write(output);

                frameTextWriter.prepareBorder(defaultDataPoint.getBorder(), chart.getWorkbook());
                frameTextWriter.write(output);

                frameTextWriter.prepareArea(defaultDataPoint.getArea(), chart.getWorkbook());
                frameTextWriter.write(output);

                // writeAreaExtensions writes straight to output rather than through a separate
                // write call.
                frameTextWriter.writeAreaExtensions(defaultDataPoint.getArea(), chart.getWorkbook(), output);

                frameTextWriter.prepareEnd();
                frameTextWriter.write(output);
            }

            frameTextWriter.prepareFooter();
            frameTextWriter.write(output);

            frameTextWriter.prepareEnd();
            frameTextWriter.write(output);

            EndObjectRecord frameWriter2 = new EndObjectRecord();
            frameWriter2.setObjectKind(16);
            frameWriter2.write(output);
        }
    }

    /**
     * Chart types 12, 13, 60 to 64 and 69 to 72 get only a tick record, with axis settings copied
     * only when the component has tick settings. Every other type goes through writeDefaultSeries.
     */
    void writeSeriesBody(ChartComponent seriesBase, int type) throws Exception {
        switch (type) {
            case 12:
            case 13:
            case 60:
            case 61:
            case 62:
            case 63:
            case 64:
            case 69:
            case 70:
            case 71:
            case 72:
                TickRecord formatWriter = new TickRecord();
                if (seriesBase.hasTickSettings()) {
                    formatWriter.setAxis(seriesBase);
                }
                formatWriter.write(output);
                break;

            default:
                this.writeDefaultSeries(seriesBase);
                break;
        }
    }

    /**
     * Unlike writeSeriesBody, this writes nothing at all when there are no tick settings.
     */
    void writeSeriesOptions(ChartComponent seriesBase, int type) throws Exception {
        if (!seriesBase.hasTickSettings()) {
            return;
        }

        TickRecord formatWriter = new TickRecord();
        formatWriter.setAxis(seriesBase);
        formatWriter.write(output);
    }

    /**
     * Writes the tick-label font reference, using the stored font index as the fallback and no
     * runs.
     */
    void writeErrorBars(ChartComponent seriesBase) throws Exception {
        if ((seriesBase == null) || (seriesBase.getTickLabels() == null)) {
            return;
        }

        writeDataReference(seriesBase.getTickLabels().font, seriesBase.getTickLabels().getFontIndex(), 0, null);
    }

    /**
     * pendingMarkerClose is cleared first, so block 4 is reopened here whenever the label-offset
     * record is needed, even if an earlier helper had opened it.
     */
    void writeDefaultSeries(ChartComponent seriesBase) throws Exception {
        TickLabels effect = seriesBase.getTickLabels();

        pendingMarkerClose = false;

        // A missing tick-label object counts as offset 100.
        int effectOffset = (effect == null) ? 100 : effect.getOffset();
        // The branch is skipped only when there are no future records, the offset is 100, and
        // either the alignment mode is not 1 or the axis is multi-level. Example: offset 100, no
        // future records, alignment 1 and a single level make the third part false, so the blocks
        // and the label offset are written.
        if ((seriesBase.futureRecords == null) && (effectOffset == 100) && (!(seriesBase.getAlignmentMode() == 1) || seriesBase.isMultiLevel())) {
        } else {
            pendingMarkerClose = true;

            StartBlockRecord markerWriter = new StartBlockRecord();
            // Block 13 is written once per save context, tracked on the shared options object.
            if (!options.extensionHeaderWritten) {
                markerWriter.setBlock(13, 0, 0, 0);
                markerWriter.write(output);

                options.extensionHeaderWritten = true;
            }

            // One StartBlockRecord is reused; each setBlock replaces its values before the next
            // write.
            if (!pendingMarkerOpen) {
                markerWriter.setBlock(0, 0, ((seriesBase.isAutomatic()) ? 0 : 1), 0);
                markerWriter.write(output);

                pendingMarkerOpen = true;
            }

            markerWriter.setBlock(4, 0, 0, 0);
            markerWriter.write(output);

            LabelOffsetRecord gapWriter = new LabelOffsetRecord();
            gapWriter.set(effectOffset, seriesBase.isMultiLevel());
            gapWriter.write(output);
        }

        // The tick record follows in every case, with axis settings always copied.
        TickRecord typeWriter = new TickRecord();
        typeWriter.setAxis(seriesBase);
        typeWriter.write(output);
    }

    /**
     * Writes a font pair for two components. A side counts only with a nonzero property count and
     * text properties; if neither side counts, nothing is written.
     */
    void writeAxisPair(ChartComponent seriesBase, ChartComponent seriesBase2) throws Exception {
        boolean xHasContent = !(seriesBase.getTextPropertyCount() == 0) && seriesBase.hasTextProperties();
        boolean yHasContent = !(seriesBase2.getTextPropertyCount() == 0) && seriesBase2.hasTextProperties();

        if (!xHasContent && !yHasContent) {
            return;
        }

        // -1 marks a side without content. It is written as-is in the font pair and decides below
        // whether that side gets style records.
        int xChecksum = -1;
        int yChecksum = -1;

        // The index comes from the font object when a font reference exists, and from the stored
        // font index otherwise.
        if (xHasContent) {
            if (seriesBase.getTextStyle().getFontReference() != null) {
                xChecksum = seriesBase.getTextStyle().getFont().getIndex();
            } else {
                xChecksum = seriesBase.getTextStyle().getFontIndex();
            }
        }

        if (yHasContent) {

            if (seriesBase2.getTextStyle().getFontReference() != null) {
                yChecksum = seriesBase2.getTextStyle().getFont().getIndex();
            } else {
                yChecksum = seriesBase2.getTextStyle().getFontIndex();
            }
        }

        FontPairRecord tParamWriter = new FontPairRecord();
        tParamWriter.set(xChecksum, yChecksum);
        tParamWriter.write(output);

        // Object kind 17 holds a font style and an optional colour for each side that has content,
        // x first.
        StartObjectRecord frameWriter = new StartObjectRecord();
        frameWriter.setObjectKind(17);
        frameWriter.write(output);

        TextStreamRecord frameTextWriter = new TextStreamRecord();

        if (xChecksum != -1) {
            frameTextWriter.prepareFontStyle(seriesBase.getTextStyle().getFont());
            frameTextWriter.write(output);

            if (seriesBase.getTextStyle().hasFontColor()) {
                frameTextWriter.prepareColor(seriesBase.getTextStyle().getFont().getColor());
                frameTextWriter.write(output);
            }
        }

        if (yChecksum != -1) {
            frameTextWriter.prepareFontStyle(seriesBase2.getTextStyle().getFont());
            frameTextWriter.write(output);

            if (seriesBase2.getTextStyle().hasFontColor()) {
                frameTextWriter.prepareColor(seriesBase2.getTextStyle().getFont().getColor());
                frameTextWriter.write(output);
            }
        }

        EndObjectRecord frameWriter2 = new EndObjectRecord();
        frameWriter2.setObjectKind(17);
        frameWriter2.write(output);
    }

    /**
     * Writes number format record 4174 with a two-byte payload. A non-empty format code writes the
     * stored format index; otherwise the plain number is written unless it is 0 and linked to
     * source. Example: no code, number 0, linked writes nothing; number 0, not linked writes 0.
     */
    void writeNumberFormat(ChartComponent seriesBase) throws Exception {
        if ((seriesBase == null) || (seriesBase.getTickLabels() == null)) {
            return;
        }

        TickLabels seriesPoint = seriesBase.getTickLabels();

        if (!PathUtils.isNullOrEmpty(seriesPoint.formatCode)) {
            int format = seriesPoint.formatIndex;

            output.writeShort(4174);
            output.writeShort(2);
            output.writeWord(format);
        } else {
            if ((seriesPoint.getNumber() == 0) && seriesPoint.linkedToSource) {
                return;
            }

            output.writeShort(4174);
            output.writeShort(2);
            output.writeWord(seriesPoint.getNumber());
        }
    }

    /**
     * True when chart group 0 is secondary; callers evaluate it only for index 0, so group 0
     * exists.
     */
    private boolean firstSeriesVisible() {
        return chartModel.chartGroups.getGroup(0).isSecondary();
    }

    /**
     * Writes one chart group: a format record with order and vary-colors flag, then a nested
     * block. The block holds the type-specific record, the optional extra format record,
     * value-axis text defaults, legend, up/down bars, line elements and the group extension block.
     */
    private void writeChartSeries(ChartGroup seriesRef, boolean alternate) throws Exception {
        int type = seriesRef.getChartType();

        ChartFormatRecord frameRef = new ChartFormatRecord();
        frameRef.setOrder(seriesRef.getOrder());
        if (seriesRef.isVaryColors()) {
            frameRef.setVaryColors();
        }
        frameRef.write(output);

        output.writeInt(4147);

        // Each type range selects its own record; bar, layout, stacked, some scatter and stock
        // types also get the extra format record. Types outside the listed cases, such as 65 to
        // 68, throw ChartFormatException after the format record and opening marker have already
        // been written.
        switch (type) {
            case 0:
            case 1:
            case 2:
            case 3:
            case 4:
            case 5:
                BarRecord typeRef = new BarRecord();
                typeRef.setChartType(type);
                typeRef.write(output);

                writeOptionalRecord();
                break;

            case 6:
            case 7:
            case 8:
            case 9:
            case 10:
            case 11:
            case 14:
            case 15:
            case 16:
            case 17:
            case 18:
            case 19:
            case 20:
                // Types 6 to 20 use the group's own gap width; types 21 to 34 and 50 to 56 use the
                // chart-wide gap width from the model.
                SeriesLayoutRecord barRef = new SeriesLayoutRecord(seriesRef.getOverlap(), seriesRef.getGroupGapWidth());
                barRef.setType(type, seriesRef.getShapeFlags());
                barRef.write(output);

                writeOptionalRecord();
                break;

            case 12:
            case 13:
                new PieFormatRecord(seriesRef).write(output);
                break;

            case 21:
            case 22:
            case 23:
            case 24:
            case 25:
            case 26:
            case 27:
            case 28:
            case 29:
            case 30:
            case 31:
            case 32:
            case 33:
            case 34:
                SeriesLayoutRecord areaRef = new SeriesLayoutRecord(seriesRef.getOverlap(), chartModel.getGapWidth());
                areaRef.setType(type, seriesRef.getShapeFlags());
                areaRef.write(output);

                writeOptionalRecord();
                break;

            case 35:
            case 36:
                new ScatterFormatRecord(seriesRef).write(output);
                break;

            case 37:
            case 38:
            case 39:
            case 40:
            case 41:
            case 42:
            case 43:
                StackedFormatRecord doughnutRef = new StackedFormatRecord();
                doughnutRef.setChartType(seriesRef.getChartType());
                doughnutRef.write(output);

                writeOptionalRecord();
                break;

            case 44:
            case 47:
                new ScatterFormatRecord(seriesRef).write(output);
                break;

            case 45:
            case 48:
                new ScatterFormatRecord(seriesRef).write(output);
                writeOptionalRecord();
                break;

            case 46:
            case 49:
                new ContourFormatRecord(seriesRef).write(output);
                // Contour values follow only when the group has at least one extra value.
                if ((seriesRef.getExtraValues() != null) && (seriesRef.getExtraValues().length > 0)) {
                    new ContourValuesRecord(seriesRef).write(output);
                }
                break;

            case 50:
            case 51:
            case 52:
            case 53:
            case 54:
            case 55:
            case 56:
                SeriesLayoutRecord bubbleRef = new SeriesLayoutRecord(seriesRef.getOverlap(), chartModel.getGapWidth());
                bubbleRef.setType(type, seriesRef.getShapeFlags());
                bubbleRef.write(output);

                writeOptionalRecord();
                break;

            case 57:
            case 58:
                new RadarFormatRecord(seriesRef).write(output);
                break;

            case 59:
                new RadarAreaRecord(seriesRef).write(output);
                break;

            case 60:
            case 61:
            case 62:
            case 63:
            case 64:
                new PieFormatRecord(seriesRef).write(output);
                break;

            case 69:
            case 70:
            case 71:
            case 72:
                StockFormatRecord stockRef = new StockFormatRecord();
                stockRef.setType(type, seriesRef);
                stockRef.write(output);

                writeOptionalRecord();
                break;

            default:
                throw new ChartFormatException(0, "Invalid chart type.");
        }

        // This test reads the primary value axis for every group, secondary ones included.
        if (chartModel.getValueAxis().getTextPropertyCount() != 0) {
            ValueAxisTextRecord gridRef = new ValueAxisTextRecord();
            gridRef.setDefaults();
            gridRef.write(output);
        }

        // alternate is the legend flag from the body writers, true for at most one group.
        if (chartModel.hasLegend() && alternate) {
            this.writeLegend();
        }

        if (seriesRef.hasUpDownBars()) {
            writeLabels(seriesRef);
        }

        // Series lines need both the group flag and a supporting chart type; the other line kinds
        // depend only on the group.
        if (seriesRef.hasSeriesLines() && ChartTypeHelper.supportsSeriesLines(type)) {
            this.writeTextElement((byte) 3, seriesRef.getSeriesLines());
        }

        if (seriesRef.hasDropLines()) {
            this.writeTextElement((byte) 2, seriesRef.getDropLines());
        }

        if (seriesRef.hasHighLowLines()) {
            this.writeTextElement((byte) 0, seriesRef.getHighLowLines());
        }

        if (seriesRef.hasLeaderLines()) {
            this.writeTextElement((byte) 1, seriesRef.getLeaderLines());
        }

        // Only the listed types get the group extension block; all others end after the line
        // elements.
        switch (type) {
            default:
                break;
            case 13:
            case 21:
            case 22:
            case 23:
            case 24:
            case 25:
            case 26:
            case 27:
            case 28:
            case 29:
            case 30:
            case 31:
            case 32:
            case 33:
            case 34:
            case 36:
            case 37:
            case 38:
            case 39:
            case 47:
            case 48:
            case 50:
            case 51:
            case 52:
            case 53:
            case 54:
            case 55:
            case 56:
            case 57:
            case 60:
            case 61:
            case 62:
            case 64:
                writeAxes(seriesRef);
                break;
        }

        output.writeInt(4148);
    }

    /**
     * Writes a chart line record of the given kind (callers use 3 series, 2 drop, 0 high-low, 1
     * leader), followed by its line format.
     */
    private void writeTextElement(byte type, LineFormat textElement) throws Exception {
        ChartLineRecord typeRef = new ChartLineRecord(type);
        typeRef.write(output);

        LineFormatRecord textRef = new LineFormatRecord(chart.getWorkbook());
        textRef.setLine(textElement, false);

        textRef.write(output);
    }

    /**
     * This check uses the model's overall chart type, not the current group's.
     */
    private void writeOptionalRecord() throws Exception {
        if (!ChartTypeHelper.needsExtraRecords(chartModel.getType())) {
            return;
        }

        ExtraFormatRecord optionalRef = new ExtraFormatRecord();
        optionalRef.setChart(chartModel);
        optionalRef.write(output);
    }

    /**
     * Writes two drop-bar blocks, up bars first and down bars second, each with a line format, an
     * area format and fill details. Missing bars still produce default line and area records.
     */
    private void writeLabels(ChartGroup seriesRef) throws Exception {
        DropBarRecord typeRef = new DropBarRecord(seriesRef.getGroupGapWidth());
        typeRef.write(output);

        output.writeInt(4147);

        DropBar label = seriesRef.getUpBars();

        LineFormatRecord frameRef = new LineFormatRecord(chart.getWorkbook());
        // The up-bar border is applied only when line settings exist; the down bars below apply
        // their border whenever the bars exist.
        if ((label != null) && (label.getLineSettings() != null)) {
            frameRef.setLine(label.getBorder(), false);
        }

        frameRef.write(output);

        AreaFormatRecord pfRef = new AreaFormatRecord(chart.getWorkbook());
        if (label != null) {
            pfRef.setArea(label.getArea());
        }

        pfRef.write(output);

        if (label != null) {
            this.writeShapeFillDetails(label.getArea(), pfRef.hasExtendedFill());
        }

        output.writeInt(4148);

        typeRef = new DropBarRecord(seriesRef.getGroupGapWidth());
        typeRef.write(output);

        output.writeInt(4147);

        label = seriesRef.getDownBars();

        frameRef = new LineFormatRecord(chart.getWorkbook());
        if (label != null) {
            frameRef.setLine(label.getBorder(), false);
        }

        frameRef.write(output);

        pfRef = new AreaFormatRecord(chart.getWorkbook());
        if (label != null) {
            pfRef.setArea(label.getArea());
        }

        pfRef.write(output);

        if (label != null) {
            this.writeShapeFillDetails(label.getArea(), pfRef.hasExtendedFill());
        }

        output.writeInt(4148);
    }

    /**
     * Writes the chart type id record that opens the group extension block's contents.
     */
    private void writeChartType(int type) throws Exception {
        ChartTypeIdRecord chartTypeRef = new ChartTypeIdRecord();
        chartTypeRef.setType(type);
        chartTypeRef.write(output);
    }

    /**
     * Writes the group extension block: its record, an opened block, the type id, then optional
     * data-table formatting. Without a data table the block closes right after the type id, and
     * both paths write exactly one closing marker.
     */
    private void writeAxes(ChartGroup seriesRef) throws Exception {
        GroupExtensionRecord axesRef = new GroupExtensionRecord();
        axesRef.setType(seriesRef.getChartType());
        axesRef.write(output);

        output.writeInt(4147);

        this.writeChartType(seriesRef.getChartType());
        DataTableFormat axesGroup = seriesRef.getDataTable();

        if (axesGroup == null) {
            output.writeInt(4148);
            return;
        }

        if (axesGroup.getBorderLine() != null) {
            LineFormatRecord frameRef = new LineFormatRecord(chart.getWorkbook());
            frameRef.setLine(axesGroup.getBorderLine(), false);

            frameRef.write(output);
        }

        if (axesGroup.getAreaFormat() != null) {
            AreaFormatRecord pfRef = new AreaFormatRecord(chart.getWorkbook());
            pfRef.setArea(axesGroup.getAreaFormat());

            pfRef.write(output);
        }

        if (axesGroup.getLabelOptions() != null) {
            DataLabelOptionsRecord datalabelsRef = new DataLabelOptionsRecord();
            datalabelsRef.setOptions(axesGroup.getLabelOptions());

            datalabelsRef.write(output);
        }

        // The data table record is written when either border is present; its middle argument is
        // always false.
        if (axesGroup.hasHorizontalBorder() || axesGroup.hasVerticalBorder()) {
            new DataTableRecord(axesGroup.hasHorizontalBorder(), false, axesGroup.hasVerticalBorder()).write(output);
        }

        if (axesGroup.getTextProperties() != null) {
            TextPropertiesStreamRecord axisValuesRef = new TextPropertiesStreamRecord(chart.getWorkbook());
            axisValuesRef.setProperties(axesGroup.getTextProperties(), 0);

            axisValuesRef.write(output);
        }

        output.writeInt(4148);
    }

    /**
     * Writes the legend section and returns true when it wrote frame extra data or opened blocks 5
     * and 9 for trailing blobs. The legend record is followed by a block holding the optional
     * position, the text-record block, the optional frame block, the trailing blobs and the block
     * 9 end. Block 5 ends after that block's closing marker.
     */
    private boolean writeLegend() throws Exception {
        // Legend text is preferred as the frame source, with the legend itself as the fallback.
        // The legend object must exist, since its position is read unconditionally.
        FrameElement trendLine = chartModel.getLegendText();
        if (trendLine == null) {
            trendLine = chartModel.getLegend();
        }

        LegendRecord chartLineWriter = new LegendRecord();
        if (trendLine != null) {
            chartLineWriter.setLegend(chartModel.getLegendText());
        }
        chartLineWriter.setPosition((byte) chartModel.getLegend().getPosition());
        chartLineWriter.write(output);

        output.writeInt(4147);

        int[] trackX = null;
        // A manual position is written when the frame source is not automatic or not auto-fitting.
        // The offsets calculate returns feed the layout checksum below; otherwise they stay null.
        if (!trendLine.isAutomatic() || !trendLine.isAutoFit()) {
            PositionRecord plotWriter = new PositionRecord(true);
            trackX = plotWriter.calculate(chartModel.getLegend());
            plotWriter.write(output);
        }

        TextRecord headerWriter = new TextRecord();
        // The values from setLegend feed the effect area later.
        int[] settings = headerWriter.setLegend(chartModel.getLegend());
        headerWriter.write(output);

        output.writeInt(4147);

        // The inner text block carries an empty position record, the legend font reference and
        // reset text options.
        PositionRecord clWriter = new PositionRecord(false);
        clWriter.write(output);

        FontInfo references = chartModel.getLegend().getFont();
        // Uses the legend font, with the legend's stored font index as the fallback and no runs.
        writeDataReference(references, chartModel.getLegend().getFontIndex(), 0, null);

        TextOptionsRecord axisRecord = new TextOptionsRecord();
        axisRecord.reset();
        axisRecord.write(output);

        output.writeInt(4148);

        boolean showMarker = false;
        boolean useAlignment = false;
        boolean hasExtraData = false;

        // A frame is written only when the frame source is not hidden: type 3 for auto-fit, 2
        // otherwise.
        if (!trendLine.isHidden()) {
            FrameRecord chartLineTwoWriter;

            if (trendLine.isAutoFit()) {
                chartLineTwoWriter = new FrameRecord((byte) 3);
            } else {
                chartLineTwoWriter = new FrameRecord((byte) 2);
            }

            chartLineTwoWriter.setFrame(trendLine);
            chartLineTwoWriter.write(output);

            output.writeInt(4147);

            LineFormatRecord frameRef = new LineFormatRecord(chart.getWorkbook());
            frameRef.setLine(trendLine.getBorder(), false);

            frameRef.write(output);

            this.writeShapeFill(trendLine.getArea());

            // Frame extra data is nested in blocks 5, then 9, then 7. Block 7 closes right away,
            // while 9 and 5 stay open until the end of the method, with the flags recording that.
            if (trendLine.getExtraData() != null) {
                if (!pendingMarkerOpen) {
                    StartBlockRecord markerWriter = new StartBlockRecord();
                    markerWriter.setBlock(0, 0, 0, 0);
                    markerWriter.write(output);

                    pendingMarkerOpen = true;
                }

                StartBlockRecord markerWriter = new StartBlockRecord();
                markerWriter.setBlock(5, 0, 0, 0);
                markerWriter.write(output);

                useAlignment = true;
                StartBlockRecord markerWriter2 = new StartBlockRecord();
                markerWriter2.setBlock(9, 1, 0, 0);
                markerWriter2.write(output);

                showMarker = true;
                StartBlockRecord markerWriter3 = new StartBlockRecord();
                markerWriter3.setBlock(7, 0, 0, 0);
                markerWriter3.write(output);

                ExtensionDataRecord extraMarker2 = new ExtensionDataRecord();
                extraMarker2.setData(trendLine.getExtraData());
                extraMarker2.write(output);

                EndBlockRecord markerWriter4 = new EndBlockRecord();
                markerWriter4.setBlock(7, 0, 0, 0);
                markerWriter4.write(output);

                hasExtraData = true;
            }

            output.writeInt(4148);
        }

        // The trailing blobs come from the legend object itself, not from the frame source.
        boolean appendElement = false;
        LegendFormat extraData = chartModel.getLegend();
        appendElement = appendElement || (extraData.layoutData != null);
        appendElement = appendElement || (extraData.getEffectData() != null);
        appendElement = appendElement || (extraData.extensionData != null);

        if (appendElement) {
            if (!pendingMarkerOpen) {
                StartBlockRecord markerWriter = new StartBlockRecord();
                markerWriter.setBlock(0, 0, 0, 0);
                markerWriter.write(output);

                pendingMarkerOpen = true;
            }

            // Blocks 5 and 9 are opened here only if the frame did not already open them, so each
            // has exactly one start.
            if (!showMarker && !useAlignment) {
                StartBlockRecord markerWriter = new StartBlockRecord();
                markerWriter.setBlock(5, 0, 0, 0);
                markerWriter.write(output);

                useAlignment = true;
                StartBlockRecord markerWriter2 = new StartBlockRecord();
                markerWriter2.setBlock(9, 1, 0, 0);
                markerWriter2.write(output);

                showMarker = true;
                hasExtraData = true;
            }

            if (extraData.layoutData != null) {
                // Bytes 12 to 15 of the legend layout data are replaced in place with the checksum
                // before wrapping, so the array needs at least 16 bytes.
                int checksum = this.computeChecksum(extraData, trackX);

                byte[] result = BinaryUtils.getBytes(checksum);
                System.arraycopy(result, 0, extraData.layoutData, 12, 4);

                byte[] _b = new byte[extraData.layoutData.length + 4];
                _b[0] = (byte) 0x9D;
                _b[1] = 8;

                result = BinaryUtils.getBytes(extraData.layoutData.length);
                System.arraycopy(result, 0, _b, 2, 2);

                System.arraycopy(extraData.layoutData, 0, _b, 4, extraData.layoutData.length);

                output.writeBytes(_b);
            }

            // references is the legend font; the effect blob is skipped without it.
            if (extraData.getEffectData() != null && references != null) {
                new com.belvovio.redaction.internal.office.excel.core.drawing.effects.EffectSerializer().serialize(ChartSaveContext.createEffectArea(references, settings[0], settings[1], settings[2], settings[3], settings[4]));

                byte[] _b = new byte[extraData.getEffectData().length + 4];
                _b[0] = (byte) 0xA5;
                _b[1] = 8;

                byte[] result = BinaryUtils.getBytes(extraData.getEffectData().length);
                System.arraycopy(result, 0, _b, 2, 2);

                System.arraycopy(extraData.getEffectData(), 0, _b, 4, extraData.getEffectData().length);

                output.writeBytes(_b);
            }

            if (extraData.extensionData != null) {
                byte[] _b = new byte[extraData.extensionData.length + 4];
                _b[0] = (byte) 0x9E;
                _b[1] = 8;

                byte[] result = BinaryUtils.getBytes(extraData.extensionData.length);
                System.arraycopy(result, 0, _b, 2, 2);

                System.arraycopy(extraData.extensionData, 0, _b, 4, extraData.extensionData.length);

                output.writeBytes(_b);
            }
        }

        // Block 9 closes inside the legend block and block 5 after it; moving either end record
        // breaks the nesting.
        if (showMarker) {
            EndBlockRecord markerWriter = new EndBlockRecord();
            markerWriter.setBlock(9, 0, 0, 0);
            markerWriter.write(output);
        }

        output.writeInt(4148);

        if (useAlignment) {
            EndBlockRecord markerWriter = new EndBlockRecord();
            markerWriter.setBlock(5, 0, 0, 0);
            markerWriter.write(output);
        }

        return hasExtraData;
    }

    /**
     * Combines the legend's options and style values, the rounded label offsets and three flags,
     * all by XOR.
     */
    private int computeChecksum(LegendFormat xData, int[] labelOffset) {
        int checksum = xData.getOptionsValue() ^ xData.getStyleValue();

        int labelX = 0;
        int labelY = 0;

        if (labelOffset != null) {
            // points to device units
            labelX = (int) ((labelOffset[0] * AlphaConverter.getResolution() / 72.0f) + 0.5);
            labelY = (int) ((labelOffset[1] * AlphaConverter.getResolution() / 72.0f) + 0.5);
        }

        // Example: options 6, style 3, zero offsets and only the vertical flag set give 6^3 = 5,
        // then 5^0^1 = 4.
        return checksum ^ (labelX ^ labelY) ^ ((xData.isVertical()) ? 1 : 0) ^ ((xData.isAutoPosition()) ? 1 : 0) ^ ((xData.isAutoFit()) ? 1 : 0);
    }

    /**
     * Writes a frame (type 3 for auto-fit, 2 otherwise) with its line, fill and optional extra
     * data, and returns true only when extra data was written. With showMarkers true it also opens
     * block 2, which writeDataTable closes later.
     */
    boolean writeTrendline(FrameElement trendLine, boolean showMarkers) throws Exception {
        boolean seriesWithTrendlineOrErrorBars = false;

        FrameRecord chartLineWriter;

        if (trendLine.isAutoFit()) {
            chartLineWriter = new FrameRecord((byte) 3);
        } else {
            chartLineWriter = new FrameRecord((byte) 2);
        }

        chartLineWriter.setFrame(trendLine);
        chartLineWriter.write(output);

        output.writeInt(4147);

        LineFormatRecord frameRef = new LineFormatRecord(chart.getWorkbook());
        frameRef.setLine(trendLine.getBorder(), showMarkers);

        frameRef.write(output);

        this.writeShapeFill(trendLine.getArea());

        if (trendLine.getExtraData() != null) {
            // Block 2 is opened here only for callers that will close it; writeDataTable passes
            // true.
            if (showMarkers) {
                StartBlockRecord markerWriter = new StartBlockRecord();
                markerWriter.setBlock(2, 4, 0, 0);
                markerWriter.write(output);
            }

            // Block 7 wraps the extra data record and is closed immediately after it.
            StartBlockRecord markerWriter2 = new StartBlockRecord();
            markerWriter2.setBlock(7, 1, 0, 0);
            markerWriter2.write(output);

            ExtensionDataRecord extraMarker = new ExtensionDataRecord();
            extraMarker.setData(trendLine.getExtraData());
            extraMarker.write(output);

            EndBlockRecord markerWriter3 = new EndBlockRecord();
            markerWriter3.setBlock(7, 0, 0, 0);
            markerWriter3.write(output);

            seriesWithTrendlineOrErrorBars = true;
        }

        output.writeInt(4148);

        return seriesWithTrendlineOrErrorBars;
    }
}
