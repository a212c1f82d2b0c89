/*
 * Sizes, positions and draws a chart legend in two flows, and both read and write the line
 * renderer's legendLayout.bounds. The per-point flow measures category or numbered labels with
 * measureEntryText and measureEntryLabels, sizes the box in measureSeriesLegendSize, places it
 * with placeSeriesLegend and draws symbol-plus-text cells in placeLegendEntries. The series flow
 * sizes from the renderer's legend entries in measureLegendSize, places with placeLegend and draws
 * in layoutLegend, after orderEntries has sorted the entries by kind and axis. Drawing reads its
 * grid width and height from the bounds that placement stores, so placement has to run first;
 * unless the legend overlays the plot, placement also shrinks or shifts plotAreas[0].
 * measureLegendSize and applyLegendPosition also set the renderer's vertical flag as a side
 * effect.
 */
package com.belvovio.redaction.internal.codesets;

import com.belvovio.redaction.internal.codesets.Collections.Generic.List;
import com.belvovio.redaction.internal.codesets.internal.drawing.IntRectangle;
import com.belvovio.redaction.internal.codesets.internal.drawing.Matrix;
import com.belvovio.redaction.internal.codesets.internal.drawing.PointF;
import com.belvovio.redaction.internal.codesets.internal.drawing.PointI;
import com.belvovio.redaction.internal.codesets.internal.drawing.RasterImage;
import com.belvovio.redaction.internal.codesets.internal.drawing.RectF;
import com.belvovio.redaction.internal.codesets.internal.drawing.SizeF;
import com.belvovio.redaction.internal.codesets.internal.drawing.SizeI;
import com.belvovio.redaction.internal.codesets.internal.globalization.CultureInfo;
import com.belvovio.redaction.internal.codesets.internal.paths.GraphicsPath;
import com.belvovio.redaction.internal.codesets.internal.runtime.LayoutBase;
import com.belvovio.redaction.internal.codesets.internal.runtime.NumericHelper;
import com.belvovio.redaction.internal.codesets.internal.state.StateHolder;
import com.belvovio.redaction.internal.codesets.ms.System.EnumHelper;
import com.belvovio.redaction.internal.codesets.ms.System.FloatHelper;
import com.belvovio.redaction.internal.codesets.ms.System.FormatParser;
import com.belvovio.redaction.internal.codesets.ms.System.IntegerHelper;
import com.belvovio.redaction.internal.codesets.ms.System.MathFunctions;
import com.belvovio.redaction.internal.codesets.ms.System.ObjectHelper;
import com.belvovio.redaction.internal.codesets.ms.System.StringHelper;

/**
 * Declares no fields, so instances carry no state; all layout work is done by static methods that
 * take a ChartContext and work through its line renderer.
 */
class LegendLayout extends LayoutBase {
	public LegendLayout() {
	}

	/**
	 * Measures every chart model's values with the renderer's font through a Matrix built on a 1x1
	 * raster. It keeps the largest width and the largest height separately, so the result can pair
	 * one entry's width with another entry's height. An empty list returns (0, 0).
	 */
	private static SizeF measureEntries(ChartContext context) {
		List<ChartModel> entries = context.getAllPoints();
		SizeF maxLegend = new SizeF(0, 0);
		SizeF size = new SizeF();
		Matrix matrix = Matrix.create(new RasterImage(1, 1));
		for (int i = 0; i < entries.size(); i++) {
			// size is reused as the output buffer through copyTo, so no new SizeF is made for each
			// entry.
			matrix.apply(entries.get(i).getValues(), context.getLineRenderer().getFontInfo()).copyTo(size);
			if (maxLegend.getWidth() < size.getWidth()) {
				maxLegend.setWidth(size.getWidth());
			}
			if (maxLegend.getHeight() < size.getHeight()) {
				maxLegend.setHeight(size.getHeight());
			}
		}

		return maxLegend;
	}

	/**
	 * Returns true at the first series that is a line type and whose line fill type is not 0, and
	 * stops scanning there; an empty list returns false.
	 */
	private static boolean hasMarkerSymbol(List<ChartModel> series) {
		boolean hasSymbol = false;
		for (int i = 0; i < series.size(); i++) {
			ChartModel model = series.get(i);
			if (model.getSeries().getFormat().getLine().getFill().getFillType() == 0
					|| !AxisTypeConverter.isLineType(model.getSeries().getType())) {
				continue;
			}

			hasSymbol = true;
			break;
		}

		return hasSymbol;
	}

	/**
	 * The symbol cell is as tall as the tallest measured entry and half as wide, so a tallest
	 * entry of 20 gives a 10x20 cell. When any line series has a non-zero line fill, the width is
	 * fixed at 28 so the line segment has room, and the height is unchanged.
	 */
	static SizeF computeSymbolSize(ChartContext context) {
		SizeF maxLegend = measureEntries(context).toSizeF();
		float legendWidth = maxLegend.getHeight() * 0.5F;

		float legendHeight = maxLegend.getHeight();

		if (hasMarkerSymbol(context.getAllPoints())) {
			legendWidth = 28.0F;
		}

		return new SizeF(legendWidth, legendHeight);
	}

	/**
	 * Returns false only when all four numeric fields are NaN and all six mode, anchor and target
	 * references are null; any single field that is set makes it true.
	 */
	static boolean hasManualLayout(LegendBase legend) {
		if (FloatHelper.isNaN(legend.getManualLayout().getX())
				&& FloatHelper.isNaN(legend.getManualLayout().getY())
				&& FloatHelper.isNaN(legend.getManualLayout().getWidth())
				&& FloatHelper.isNaN(legend.getManualLayout().getHeight())
				&& legend.getManualLayout().getXMode() == null && legend.getManualLayout().getYMode() == null
				&& legend.getManualLayout().getWidthMode() == null && legend.getManualLayout().getHeightMode() == null
				&& legend.getManualLayout().getAnchor() == null && legend.getManualLayout().getTarget() == null) {
			return false;
		}

		return true;
	}

	/**
	 * Draws one symbol into bound according to the series type. Scatter gets a filled and stroked
	 * square whose side is the bound width, centred vertically: a 10x20 bound at y 0 gives a
	 * square at y 5 with side 10. Line series get a horizontal stroke through the middle and then,
	 * if there is a marker, a centred marker. Any other type gets the same centred square.
	 */
	static void layoutSymbolSeries(RectF bound, ChartModel model, DataPoint2 point) {
		if (AxisTypeConverter.isScatterType(model.getSeries().getType())) {
			float size = bound.getWidth();
			RectF cb = new RectF(bound.getX(), bound.getY() + (bound.getHeight() - size) / 2, size, size);

			GraphicsPath path = new GraphicsPath();
			path.addRectangle(cb.toRectangle());
			model.fillPath(path);
			model.strokePath(path);
		} else if (AxisTypeConverter.isLineType(model.getSeries().getType())) {
			if (model.getSeries().getFormat().getLine().getFill().getFillType() != 0
					|| model.getSeries().getFormat().getLine().getFill().getFillType() != -1) {
				model.drawLine(new PointF(bound.getX(), bound.getY() + (float) (bound.getHeight() / 2)),
						new PointF(bound.getX() + bound.getWidth(), bound.getY() + (float) (bound.getHeight() / 2)));
			}

			if (model.getSeries().getMarker() != null) {
				float xCenter = bound.getX() + (float) (bound.getWidth() / 2);
				float yCenter = bound.getY() + (float) (bound.getHeight() / 2);
				// The marker is capped at half the cell height: with a cell height of 20 the cap
				// is 10, so a marker of size 14 is drawn at 10.
				float maxSymbolSize = bound.getHeight() * 0.5F;
				float symbolSize = model.getSeries().getMarker().getSize();
				if (symbolSize > maxSymbolSize) {
					symbolSize = maxSymbolSize;
				}

				model.getMarkerPainter().drawSymbol(xCenter, yCenter, symbolSize);
			}
		} else {
			float size = bound.getWidth();
			RectF cb = new RectF(bound.getX(), bound.getY() + (bound.getHeight() - size) / 2, size, size);
			// With exactly one model in the context, the square is drawn on the data point, fill
			// before stroke, and only if the point does not already hold that rectangle. With
			// several models it is drawn on the model, stroke before fill.
			if (model.getContext().getAllPoints().size() == 1) {
				if (!point.hasRect(cb.toRectangle())) {
					point.fillRect(cb.toRectangle());
					point.strokeRect(cb.toRectangle());
				}
			} else {
				model.strokeRect(cb.toRectangle());
				model.fillRect(cb.toRectangle());
			}
		}
	}

	/**
	 * Returns true only when the element has exactly one series, that series has no data labels
	 * (null or a count of 0), its type is one of the listed codes, and either it varies colours or
	 * its point formats differ from one another.
	 */
	static boolean isSimpleLegendEntry(ChartElement element) {
		if (element.getSeriesGroup().getSeriesList().size() != 1) {
			return false;
		}

		if (element.getSeriesGroup().getSeriesList().getItem(0).getDataLabels() != null
				&& element.getSeriesGroup().getSeriesList().getItem(0).getDataLabels().getCount() > 0) {
			return false;
		}

		// The cast throws ClassCastException if the first series is not a SeriesDefaults.
		SeriesDefaults series = (SeriesDefaults) element.getSeriesGroup().getSeriesList().getItem(0);
		// Type codes accepted by the check. Membership is tested by a linear scan, and reaching
		// the end of the array means the type is not accepted.
		int[] types = new int[] { 0, 2, 6, 5, 3, 4, 1, 34, 32, 37, 33, 35, 19, 21, 24, 25, 20, 23, 22, 53, 54, 55, 56,
				57, 70, 72, 71, 68, 69, 7, 9, 38, 40, 39, 10, 8, 11, 13, 12, 41, 43, 42, 14, 15, 17, 44, 46, 45, 18,
				16 };
		int i = 0;
		while (i < types.length && series.getType() != types[i]) {
			i++;
		}

		if (i == types.length) {
			return false;
		}

		PointFormatList formats = series.getPointFormats();

		if (series.isVaryColors()) {
			return true;
		}

		// A list with a single format counts as uniform, because hasUniformFormat has nothing to
		// compare, so that case falls through to false.
		if (formats.size() > 0 && !hasUniformFormat(formats)) {
			return true;
		}

		return false;
	}

	/**
	 * Compares every format with the first one on format, marker format, marker size and marker
	 * symbol, and returns false at the first mismatch; lists of size 0 or 1 return true.
	 */
	private static boolean hasUniformFormat(PointFormatList formats) {
		for (int j = 1; j < formats.size(); j++) {
			boolean isFormatSame = formats.getFormatAt(0).getFormat().equals(formats.getFormatAt(j).getFormat());
			boolean isMarkerFormatSame = formats.getFormatAt(0).getMarker().getFormat()
					.equals(formats.getFormatAt(j).getMarker().getFormat());
			boolean isMarkerSizeSame = IntegerHelper.areEqual(formats.getFormatAt(0).getMarker().getSize(),
					formats.getFormatAt(j).getMarker().getSize());
			boolean isMarkerSymbolSame = EnumHelper.areEqual(MarkerSymbol.class, formats.getFormatAt(0).getMarker().getSymbol(),
					MarkerSymbol.class, formats.getFormatAt(j).getMarker().getSymbol());
			if (!isFormatSame || !isMarkerFormatSame || !isMarkerSizeSame || !isMarkerSymbolSame) {
				return false;
			}
		}

		return true;
	}

	/**
	 * Draws one legend cell per data point of the model inside the renderer's legend bounds, laid
	 * out as a grid or as a single row. Example grid: bounds width 204 and entryWidth 50 give 4
	 * columns; 10 entries then need 3 rows, and the horizontal gap is (204 - 200) / 4 = 1.
	 */
	static void placeLegendEntries(ChartModel model, ChartContext context, LegendBase legend, ChartModel point) {
		LineSeriesRenderer renderer = context.getLineRenderer();
		LayoutState legendLayout = renderer.legendLayout;

		// When both legend x and y are set they are treated as fractions of the chart: chartX 10,
		// chart width 400 and legend x 0.25 give bounds x 110. Negative results are clamped to 0,
		// and the width and height are kept.
		if (!FloatHelper.isNaN(legend.getX()) && !FloatHelper.isNaN(legend.getY())) {
			legendLayout.bounds.setX(NumericHelper
					.roundToInt(context.getChartX() + legend.getX() * context.getChartWidth(), 13));
			legendLayout.bounds.setY(NumericHelper
					.roundToInt(context.getChartY() + legend.getY() * context.getChartHeight(), 13));

			if (legendLayout.bounds.getX() < 0) {
				legendLayout.bounds.setX(0);
			}

			if (legendLayout.bounds.getY() < 0) {
				legendLayout.bounds.setY(0);
			}
		}

		List<DataPoint2> entries = model.getPoints();
		legendLayout.reset();

		SizeF symbolSize = computeSymbolSize(context).toSizeF();
		SizeF text = measureEntryText(model, context).toSizeF();
		// entryWidth is the symbol width plus the widest label, rounded, and is the fixed cell
		// width of the grid.
		int entryWidth = NumericHelper.roundToInt(symbolSize.getWidth() + text.getWidth(), 13);

		int width = legendLayout.bounds.getWidth();
		int height = legendLayout.bounds.getHeight();

		// The 4 is the left inset that the start x and the text width below also use; a cell wider
		// than the bounds still gets one column.
		int column = (width - 4) / entryWidth;
		if (column <= 0) {
			column = 1;
		}

		// Float division makes partial rows count: 10 entries in 4 columns is 2.5, so 3 rows.
		int row = MathHelper.ceilInt((float) entries.size() / column);

		float entryGap = (float) (width - entryWidth * column) / column;
		if (entryGap < 0) {
			entryGap = 0;
		}

		// Row gap is the height left after an 8-unit allowance and the text rows, shared per row,
		// and it may go negative so rows overlap. The overlap is limited to 60% of the symbol
		// height: height 50, text 20 and 3 rows give (50 - 8 - 60) / 3 = -6, which is kept, while
		// a symbol height of 20 would stop any gap below -12.
		float entryRowGap = NumericHelper.roundToInt((height - 8 - text.getHeight() * row) / row, 13);
		if (entryRowGap < 0) {
			if (-entryRowGap > symbolSize.getHeight() * 0.6F) {
				entryRowGap = -symbolSize.getHeight() * 0.6F;
			}
		}

		// categories holds the summed label widths, not the widest one, so minimalHeightCategories
		// is the width of every symbol and label placed side by side.
		SizeF categories = measureEntryLabels(model, context).toSizeF();
		int minimalHeightCategories = NumericHelper
				.roundToInt(symbolSize.getWidth() * entries.size() + categories.getWidth(), 13);
		// If that whole row fits inside width - 4, the layout becomes one row: the spare width is
		// split evenly per entry and the row gap uses the full height. For example width 304, a
		// row of 200 and 4 entries give a gap of 25.
		if (minimalHeightCategories <= width - 4) {
			row = 1;
			column = 1;
			entryGap = (width - 4.0F - minimalHeightCategories) / entries.size();
			entryRowGap = NumericHelper.roundToInt((height - text.getHeight() * row) / row, 13);
		}

		// The start is inset by 4 plus half a gap and moved down by half a row gap, which centres
		// the cells in their slots.
		float x = legendLayout.bounds.getX() + 4.0F;
		float y = legendLayout.bounds.getY();

		x += entryGap / 2;
		y += entryRowGap / 2;

		List<CategoryItem> cats;
		// The category list follows the series' axis, the same choice measureEntryText and
		// measureEntryLabels make, so measured and drawn labels come from one list.
		if (!model.getSeries().isSecondaryAxis()) {
			cats = context.getPrimaryCategories();
		} else {
			cats = context.getSecondaryCategories();
		}

		// i is 1-based so it can double as the numbered fallback label. Entries past the end of
		// the renderer's list count as visible; hidden ones are skipped without moving x or y.
		for (int i = 1; i <= entries.size(); i++) {
			if (i > renderer.getEntries().size() || !renderer.getEntries().get(i - 1).getEntryState().isHidden()) {
				// Stops drawing all remaining entries once a symbol would hang more than 60% of
				// its height below the bottom of the bounds.
				if (y + symbolSize.getHeight() * 0.6F > legendLayout.bounds.getY() + legendLayout.bounds.getHeight()) {
					return;
				}

				RectF bounds = new RectF(x, y, symbolSize.getWidth(), symbolSize.getHeight());
				layoutEntrySymbol(bounds.toRectangle(), model, i - 1, context);
				// The label defaults to the 1-based number in the current culture. It becomes the
				// category's full name when a category exists at that index, or a single space
				// when there are categories but fewer than the entries.
				String name = IntegerHelper.toString(i, CultureInfo.getCurrentCulture());

				if (i - 1 < cats.size()) {
					name = buildFullName(cats.get(i - 1));
				} else if (cats.size() != 0) {
					name = " ";
				}

				// Each text box gets its column's share of the inner width, less the symbol width
				// that sits to its left.
				float textWidth = (float) (width - 4) / column;
				float textHeight = legendLayout.bounds.getHeight();
				if (legendLayout.bounds.getHeight() < text.getHeight()) {
					textHeight = text.getHeight();
				}

				// A cell that crosses the bottom of the bounds has its text height cut by the
				// overflow: bounds at y 0 with height 100, y 90 and a symbol height of 20 overflow
				// by 10.
				if (y + symbolSize.getHeight() > legendLayout.bounds.getY() + legendLayout.bounds.getHeight()) {
					textHeight = textHeight - ((y + symbolSize.getHeight())
							- (legendLayout.bounds.getY() + legendLayout.bounds.getHeight()));
				}

				RectF textBound = new RectF(x + symbolSize.getWidth(), y, textWidth - symbolSize.getWidth(), textHeight);
				// Measured against a 1000x1000 limit; the result is used only to advance x in
				// single-row mode.
				SizeF textSize = SizeI.of(TextMeasurer.measureText(name, 0, renderer.getFont(), 0, context,
						new SizeF(1000, 1000))).toSizeF();
				TextMeasurer.drawText(textBound.toRectangle(), name, 0, renderer.getFont(),
						renderer.getTextFormat().getColor(), 0, 2, context);
				// In single-row mode x moves by this entry's own symbol and text width, so cells
				// pack tightly. In grid mode it moves by the fixed entryWidth and wraps when i is
				// a multiple of column, and i also counts hidden entries.
				if (minimalHeightCategories <= width - 4) {
					x = x + (symbolSize.getWidth() + textSize.getWidth()) + entryGap;
				} else {
					x = x + entryWidth + entryGap;
					if (i % column == 0) {
						x = legendLayout.bounds.getX() + 4 + entryGap / 2;
						y = y + text.getHeight() + entryRowGap;
					}
				}
			}
		}
	}

	/**
	 * Draws the symbol for point i. A null point is replaced by model.createDataPoint() so that
	 * drawing has a target.
	 */
	static void layoutEntrySymbol(RectF bounds, ChartModel model, int i, ChartContext context) {
		DataPoint2 nullPoint = model.getPoints().get(i);
		if (nullPoint == null) {
			nullPoint = model.createDataPoint();
		}

		if (AxisTypeConverter.isScatterType(model.getSeries().getType())) {
			// Scatter squares use the renderer's default width as their side rather than the cell
			// width, centred vertically in the cell.
			float size = context.getLineRenderer().getDefaultWidth();
			RectF cb = new RectF(bounds.getX(), bounds.getY() + (bounds.getHeight() - size) / 2, size, size);
			GraphicsPath path = new GraphicsPath();
			path.addRectangle(cb.toRectangle());
			nullPoint.fillPath(path);
			nullPoint.strokePath(path);
		} else if (AxisTypeConverter.isLineType(model.getSeries().getType())) {
			if (model.getSeries().getFormat().getLine().getFill().getFillType() != 0
					|| model.getSeries().getFormat().getLine().getFill().getFillType() != -1) {
				nullPoint.drawLine(new PointF(bounds.getX(), bounds.getY() + (float) (bounds.getHeight() / 2)),
						new PointF(bounds.getX() + bounds.getWidth(), bounds.getY() + (float) (bounds.getHeight() / 2)));
			}

			if (nullPoint.getDataPoint().getSymbolInfo() != null) {
				float xCenter = bounds.getX() + (float) (bounds.getWidth() / 2);
				float yCenter = bounds.getY() + (float) (bounds.getHeight() / 2);

				// Marker size: 0 means 40% of the cell height; a size up to that 40% is used as
				// is. A larger size scales the 40% by 1 plus marker / chart height, capped at 1,
				// so a marker never exceeds 80% of the cell height. Height 20 and marker 12 on a
				// 300-high chart give 8 * 1.04 = 8.32.
				float symbolSize;
				if (nullPoint.getDataPoint().getMarker().getSize() == 0) {
					symbolSize = bounds.getHeight() * 0.4F;
				} else if (nullPoint.getDataPoint().getMarker().getSize() <= bounds.getHeight() * 0.4F) {
					symbolSize = nullPoint.getDataPoint().getMarker().getSize();
				} else {
					float size = nullPoint.getDataPoint().getMarker().getSize() / context.getChartHeight();
					if (size > 1) {
						size = 1;
					}

					symbolSize = bounds.getHeight() * 0.4F * (1.0F + size);
				}

				nullPoint.getMarkerPainter().drawSymbol(xCenter, yCenter, symbolSize);
			}
		} else {
			// Other types get a bar as wide as the cell and half as tall, centred vertically: a
			// 20-high cell gives a 10-high bar at y + 5.
			float size = bounds.getWidth();
			float pointSize = bounds.getHeight() / 2;
			RectF cb = new RectF(bounds.getX(), bounds.getY() + bounds.getHeight() / 2 - pointSize / 2, size,
					pointSize);

			nullPoint.strokeRect(cb.toRectangle());
			nullPoint.fillRect(cb.toRectangle());
		}
	}

	/**
	 * Returns the widest and tallest label over the visible entries, using the same label choice
	 * as placeLegendEntries; with no entries it returns (0, 0).
	 */
	static SizeF measureEntryText(ChartModel model, ChartContext context) {
		List<DataPoint2> entries = model.getPoints();
		SizeF textSize = new SizeF(0, 0);
		SizeF size = new SizeF();

		List<CategoryItem> categories;
		if (!model.getSeries().isSecondaryAxis()) {
			categories = context.getPrimaryCategories();
		} else {
			categories = context.getSecondaryCategories();
		}

		if (categories.size() > 0) {
			for (int i = 0; i < entries.size(); i++) {
				// An index beyond the renderer's entry list counts as visible, matching the check
				// in placeLegendEntries.
				if (i > context.getLineRenderer().getEntries().size() - 1
						|| !context.getLineRenderer().getEntries().get(i).getEntryState().isHidden()) {
					// With fewer categories than entries, every entry is measured as a single
					// space; otherwise the category at the same index is measured.
					if (categories.size() >= entries.size()) {
						String name = buildFullName(categories.get(i));
						SizeI.of(TextMeasurer.measureText(name, 0, context.getLineRenderer().getFont(), 0, context,
										new SizeF(1000, 1000)))
								.copyTo(size);
					} else {
						SizeI.of(TextMeasurer.measureText(" ", 0, context.getLineRenderer().getFont(), 0, context,
										new SizeF(1000, 1000)))
								.copyTo(size);
					}

					if (textSize.getWidth() < size.getWidth()) {
						textSize.setWidth(size.getWidth());
					}

					if (textSize.getHeight() < size.getHeight()) {
						textSize.setHeight(size.getHeight());
					}
				}
			}
		} else {
			// Without categories the numbers 1..n are measured for every entry, and hidden entries
			// are not skipped here.
			for (int i = 1; i <= entries.size(); i++) {
				String name = IntegerHelper.toString(i, CultureInfo.getCurrentCulture());
				SizeI.of(TextMeasurer.measureText(name, 0, context.getLineRenderer().getFont(), 0, context,
								new SizeF(1000, 1000)))
						.copyTo(size);
				if (textSize.getWidth() < size.getWidth()) {
					textSize.setWidth(size.getWidth());
				}

				if (textSize.getHeight() < size.getHeight()) {
					textSize.setHeight(size.getHeight());
				}
			}
		}

		return textSize;
	}

	/**
	 * Prefixes the names of all ancestors, separated by spaces, walking up to the root: a leaf
	 * North under Europe becomes "Europe North".
	 */
	private static String buildFullName(CategoryItem item) {
		String name = buildSingleName(item);
		while (item.getParent() != null) {
			item = item.getParent();
			name = StringHelper.concat(buildSingleName(item), " ", name);
		}

		return name;
	}

	/**
	 * Formats the label with the item's format code. A source-linked item has its code parsed and
	 * resolved, and the grandparent of the resolved result is used as the format.
	 */
	private static String buildSingleName(CategoryItem item) {
		String name = item.getLabel();
		if (item.isSourceLinked()) {
			return NumberFormatter
					.format(
							MathHelper.resolveFormat(
									FormatParser.parse(item.getFormatCode()), false)
							.getParent().getParent(),
							name, false);
		} else {
			return NumberFormatter
					.format(item.getFormatCode(), name, false);
		}
	}

	/**
	 * Like measureEntryText, but it sums the widths instead of keeping the widest, so the width is
	 * that of every label in one row. It iterates over categories and does not skip hidden
	 * entries.
	 */
	static SizeF measureEntryLabels(ChartModel model, ChartContext context) {
		List<DataPoint2> entries = model.getPoints();
		SizeF entrySize = new SizeF(0, 0);
		SizeF size = new SizeF();

		List<CategoryItem> categories =
				model.getSeries().isSecondaryAxis()
						? context.getSecondaryCategories()
						: context.getPrimaryCategories();
		if (categories.size() > 0) {
			for (int i = 0; i < categories.size(); i++) {
				if (categories.size() >= entries.size()) {
					String name = buildFullName(categories.get(i));
					SizeI.of(TextMeasurer.measureText(name, 0, context.getLineRenderer().getFont(), 0, context,
							new SizeF(1000, 1000))).copyTo(size);
				} else {
					SizeI.of(TextMeasurer.measureText(" ", 0, context.getLineRenderer().getFont(), 0, context,
							new SizeF(1000, 1000))).copyTo(size);
				}

				entrySize.setWidth(entrySize.getWidth() + size.getWidth());
				if (entrySize.getHeight() < size.getHeight()) {
					entrySize.setHeight(size.getHeight());
				}
			}
		} else {
			for (int i = 1; i <= entries.size(); i++) {
				String name = IntegerHelper.toString(i, CultureInfo.getCurrentCulture());
				SizeI.of(TextMeasurer.measureText(name, 0, context.getLineRenderer().getFont(), 0, context,
						new SizeF(1000, 1000))).copyTo(size);
				entrySize.setWidth(entrySize.getWidth() + size.getWidth());
				if (entrySize.getHeight() < size.getHeight()) {
					entrySize.setHeight(size.getHeight());
				}
			}
		}

		return entrySize;
	}

	/**
	 * A cell as tall as the tallest label and 40% as wide: a label height of 20 gives 8x20.
	 */
	static SizeF measureEntryBox(ChartModel model, ChartContext context) {
		SizeF textSize = measureEntryText(model, context).toSizeF();
		float legendWidth = textSize.getHeight() * 0.4F;

		float legendHeight = textSize.getHeight();

		return new SizeF(legendWidth, legendHeight);
	}

	/**
	 * Preferred size of the per-point legend. Positions other than 0 and 3 stack one entry per
	 * row; positions 0 and 3 use a single row if it fits, otherwise a balanced grid. The height is
	 * always kept within the chart height minus 16.
	 */
	static SizeI measureSeriesLegendSize(ChartModel model, LegendBase legend, ChartContext context) {
		List<DataPoint2> entries = model.getPoints();
		SizeF textSize = new SizeF();
		int width;
		int height;
		if (legend.getPosition() != 3 && legend.getPosition() != 0) {
			SizeF symbolSize = computeSymbolSize(context).toSizeF();
			measureEntryText(model, context).copyTo(textSize);
			// Example for the stacked layout: symbol 10 and text 60x15 give width 4 + 70 + 1 = 75,
			// and 5 entries give height 15 + 8 + 4 * 15 = 83.
			width = NumericHelper.roundToInt(4.0F + symbolSize.getWidth() + textSize.getWidth(), 13) + 1;
			height = NumericHelper.roundToInt(textSize.getHeight() + 8.0F + (entries.size() - 1) * textSize.getHeight(),
					13);
			if (width > context.getChartWidth()) {
				width = NumericHelper.roundToInt(context.getChartWidth(), 13);
			}

			if (height > context.getChartHeight() - 16.0F) {
				height = NumericHelper.roundToInt(context.getChartHeight(), 13) - 16;
			}
		} else {
			SizeF symbolSize = computeSymbolSize(context).toSizeF();
			SizeF entryTextSize = measureEntryText(model, context).toSizeF();
			int entryWidth = NumericHelper.roundToInt(symbolSize.getWidth() + entryTextSize.getWidth(), 13) + 1;
			// The usable width is the chart width less 16 for margins and 4 for the inset.
			int availableWidth = NumericHelper.roundToInt(context.getChartWidth(), 13) - 16 - 4;
			int columns = availableWidth / entryWidth;
			if (columns == 0) {
				columns = 1;
			}

			measureEntryLabels(model, context).copyTo(textSize);
			// textSize now holds the summed label widths from measureEntryLabels, so this is the
			// width of one row holding every entry.
			int singleRowWidth = NumericHelper.roundToInt(symbolSize.getWidth() * model.getPoints().size() + textSize.getWidth(), 13)
					+ 1;
			if (singleRowWidth <= availableWidth) {
				width = 4 + singleRowWidth;
				height = NumericHelper.roundToInt(textSize.getHeight(), 13) + 8;
			} else {
				// The column count is rebalanced: 7 points with 5 columns need 2 rows, and ceil(7
				// / 2) = 4 columns, so the width uses 4 cells instead of 5.
				int rows = MathHelper.ceilInt((double) model.getPoints().size() / columns);
				width = 4 + MathHelper.ceilInt((double) model.getPoints().size() / rows) * entryWidth;
				height = rows * NumericHelper.roundToInt(textSize.getHeight(), 13) + 8;
			}

			if (height > context.getChartHeight() - 16.0F) {
				height = NumericHelper.roundToInt(context.getChartHeight(), 13) - 16;
			}
		}

		return new SizeI(width, height);
	}

	/**
	 * Sets the legend bounds size, places the legend by position code and reserves room in
	 * plotAreas[0] unless the legend overlays the plot. The bounds take the legend's fractional
	 * width and height when either one is set, but the position math below always uses the
	 * measured legendSize.
	 */
	static PointI placeSeriesLegend(ChartModel model, IntRectangle[] plotAreas, ChartContext context) {
		float x = 0;
		float y = 0;
		Legend legend = context.getChartElement().getLegend();
		SizeI legendSize = measureSeriesLegendSize(model, (LegendBase) legend, context).toSize();
		// margin separates the legend from the chart edge; spacing separates it from the plot
		// area, and the plot loses legend size plus spacing.
		int margin = 8;
		int spacing = 6;
		LayoutState legendLayout = context.getLineRenderer().legendLayout;
		legendLayout.bounds = new IntRectangle(0, 0, legendSize.getWidth(), legendSize.getHeight());
		if (FloatHelper.isNaN(legend.getWidth()) && FloatHelper.isNaN(legend.getHeight())) {
			legendLayout.bounds = new IntRectangle(0, 0, legendSize.getWidth(), legendSize.getHeight());
		} else {
			legendLayout.bounds = new IntRectangle(0, 0,
					NumericHelper.roundToInt(legend.getWidth() * context.getChartWidth(), 13),
					NumericHelper.roundToInt(legend.getHeight() * context.getChartHeight(), 13));
		}

		int chartHeight = NumericHelper.roundToInt(context.getChartHeight(), 13);
		int chartWidth = NumericHelper.roundToInt(context.getChartWidth(), 13);
		int chartX = NumericHelper.roundToInt(context.getChartX(), 13);
		int chartY = NumericHelper.roundToInt(context.getChartY(), 13);
		switch (legend.getPosition()) {
			case 0:
				// Position 0 is centred horizontally with its bottom a margin above the chart's
				// bottom: chart y 0, height 400 and legend height 50 give y 342, and the plot
				// height drops by 56.
				x = (float) ((float) chartX + (chartWidth - legendSize.getWidth()) / 2.0);
				y = (float) (chartY + chartHeight - margin) - legendSize.getHeight();
				if (!legend.getOverlay()) {
					plotAreas[0].setHeight(plotAreas[0].getHeight() - (legendSize.getHeight() + spacing));
				}
				break;
			case 1:
				// Position 1 sits a margin from the chart's left edge, centred vertically; the
				// plot moves right and narrows by the legend width plus spacing.
				x = (float) chartX + margin;
				y = (float) ((float) chartY + (chartHeight - legendSize.getHeight()) / 2.0);
				if (!legend.getOverlay()) {
					plotAreas[0].setX(plotAreas[0].getX() + (legendSize.getWidth() + spacing));
					plotAreas[0].setWidth(plotAreas[0].getWidth() - (legendSize.getWidth() + spacing));
				}
				break;
			case 2:
				// Position 2 sits a margin from the right edge, centred vertically; only the plot
				// width shrinks.
				x = (float) (chartX + chartWidth - margin) - legendSize.getWidth();
				y = (float) ((float) chartY + (chartHeight - legendSize.getHeight()) / 2.0);
				if (!legend.getOverlay()) {
					plotAreas[0].setWidth(plotAreas[0].getWidth() - (legendSize.getWidth() + spacing));
				}
				break;
			case 3:
				x = (float) ((float) chartX + (chartWidth - legendSize.getWidth()) / 2.0);
				// Position 3 is centred horizontally, below the margin plus the current bounds
				// height plus spacing; the plot moves down and shortens by the same amount.
				y = (float) (chartY + margin + legendLayout.bounds.getHeight()) + spacing;
				if (!legend.getOverlay()) {
					plotAreas[0].setY(plotAreas[0].getY() + (legendSize.getHeight() + spacing));
					plotAreas[0].setHeight(plotAreas[0].getHeight() - (legendSize.getHeight() + spacing));
				}
				break;
			case 4:
				// Position 4 is right-aligned; it drops below the bounds height only when the
				// chart has a title, and the plot narrows.
				x = (float) (chartX + chartWidth - margin) - legendSize.getWidth();
				if (context.getChartElement().hasTitle()) {
					y = (float) (chartY + margin + legendLayout.bounds.getHeight()) + spacing;
				} else {
					y = (float) chartY + margin;
				}
				if (!legend.getOverlay()) {
					plotAreas[0].setWidth(plotAreas[0].getWidth() - (legendSize.getWidth() + spacing));
				}
				break;
			default:
				break;
		}

		// The bounds are rebuilt at the rounded position and keep the size chosen above.
		legendLayout.bounds = new IntRectangle(NumericHelper.roundToInt(x, 13), NumericHelper.roundToInt(y, 13),
				legendLayout.bounds.getWidth(), legendLayout.bounds.getHeight());
		return new PointI(legendLayout.bounds.getX(), legendLayout.bounds.getY());
	}

	/**
	 * Same placement as placeSeriesLegend, but the size comes from measureLegendSize, positions 3
	 * and 4 offset by the title renderer's bounds height, and position 4 also moves the plot down.
	 * The bounds receive the measured size.
	 */
	static PointI placeLegend(IntRectangle[] plotAreas, ChartContext context) {
		float x = 0;
		float y = 0;
		SizeI legendSize = new SizeI();
		Legend legend = context.getChartElement().getLegend();
		measureLegendSize(context, (LegendBase) legend).copyTo(legendSize);
		int chartHeight = NumericHelper.roundToInt(context.getChartHeight(), 13);
		int chartWidth = NumericHelper.roundToInt(context.getChartWidth(), 13);
		int chartX = NumericHelper.roundToInt(context.getChartX(), 13);
		int chartY = NumericHelper.roundToInt(context.getChartY(), 13);
		int margin = 8;
		int spacing = 6;
		switch (legend.getPosition()) {
			case 0:
				x = (float) ((float) chartX + (chartWidth - legendSize.getWidth()) / 2.0);
				y = (float) (chartY + chartHeight - margin) - legendSize.getHeight();
				if (!legend.getOverlay()) {
					plotAreas[0].setHeight(plotAreas[0].getHeight() - (legendSize.getHeight() + spacing));
				}
				break;
			case 1:
				x = (float) chartX + margin;
				y = (float) ((float) chartY + (chartHeight - legendSize.getHeight()) / 2.0);
				if (!legend.getOverlay()) {
					plotAreas[0].setX(plotAreas[0].getX() + (legendSize.getWidth() + spacing));
					plotAreas[0].setWidth(plotAreas[0].getWidth() - (legendSize.getWidth() + spacing));
				}
				break;
			case 2:
				x = (float) (chartX + chartWidth - margin) - legendSize.getWidth();
				y = (float) ((float) chartY + (chartHeight - legendSize.getHeight()) / 2.0);
				if (!legend.getOverlay()) {
					plotAreas[0].setWidth(plotAreas[0].getWidth() - (legendSize.getWidth() + spacing));
				}
				break;
			case 3:
				x = (float) ((float) chartX + (chartWidth - legendSize.getWidth()) / 2.0);
				y = (float) (chartY + margin + context.getTitleRenderer().legendLayout.bounds.getHeight()) + spacing;
				if (!legend.getOverlay()) {
					plotAreas[0].setY(plotAreas[0].getY() + (legendSize.getHeight() + spacing));
					plotAreas[0].setHeight(plotAreas[0].getHeight() - (legendSize.getHeight() + spacing));
				}
				break;
			case 4:
				x = (float) (chartX + chartWidth - margin) - legendSize.getWidth();
				if (context.getChartElement().hasTitle()) {
					y = (float) (chartY + margin + context.getTitleRenderer().legendLayout.bounds.getHeight()) + spacing;
				} else {
					y = (float) chartY + margin;
				}
				if (!legend.getOverlay()) {
					plotAreas[0].setWidth(plotAreas[0].getWidth() - (legendSize.getWidth() + spacing));
					plotAreas[0].setY(plotAreas[0].getY() + (legendSize.getHeight() + spacing));
				}
				break;
			default:
				break;
		}

		context.getLineRenderer().legendLayout.bounds = new IntRectangle(NumericHelper.roundToInt(x, 13),
				NumericHelper.roundToInt(y, 13), legendSize.getWidth(), legendSize.getHeight());
		return new PointI(context.getLineRenderer().legendLayout.bounds.getX(),
				context.getLineRenderer().legendLayout.bounds.getY());
	}

	/**
	 * Size of the series legend. Positions other than 0 and 3 stack the entries and set the
	 * renderer vertical; positions 0 and 3 lay them out in a row or grid and clear that flag.
	 */
	static SizeI measureLegendSize(ChartContext context, LegendBase legend) {
		SizeF symbolSize = getLegendBounds(context).toSizeF();
		int padding = context.getLineRenderer().getPaddingX();
		int gap = context.getLineRenderer().getGapWidth();
		int count = context.getLineRenderer().getEntries().size();
		new SizeF();
		SizeF labelSize = new SizeF();
		int width;
		int height;
		if (legend.getPosition() != 3 && legend.getPosition() != 0) {
			context.getLineRenderer().setVertical(true);
			int maxHeight = NumericHelper.roundToInt(context.getChartHeight(), 13) - 16;
			int maxWidth = NumericHelper.roundToInt(context.getChartWidth(), 13) / 3;
			measureLabelBlock(new SizeF(maxWidth, maxHeight).toSizeF(), context).copyTo(labelSize);
			// Example: padding 5, symbol 20, label 80x14, gap 4 and 6 entries give width 105 and
			// height 10 + 6 * 18 = 118, each then capped at a third of the chart width and the
			// chart height minus 16.
			width = MathHelper.ceilInt(padding + symbolSize.getWidth() + labelSize.getWidth());
			height = MathHelper.ceilInt(2 * padding + count * (labelSize.getHeight() + gap));
			if (width > maxWidth) {
				width = maxWidth;
			}

			if (height > maxHeight) {
				height = maxHeight;
			}
		} else {
			// Horizontal legends may use the chart width less 16 and at most half the chart height
			// less 8.
			SizeF availableSize = new SizeF(context.getChartWidth() - 16.0F, context.getChartHeight() / 2.0F - 8.0F);
			measureLabelBlock(availableSize.toSizeF(), context).copyTo(labelSize);
			int entryWidth = MathHelper.ceilInt(symbolSize.getWidth() + labelSize.getWidth());
			int availableWidth = MathHelper.roundToInt(availableSize.getWidth()) - padding;
			int columns = availableWidth / entryWidth;
			if (columns == 0) {
				columns = 1;
			}

			SizeF rowSize = computeEntryLayoutBounds(availableSize.toSizeF(), context).toSizeF();
			int singleRowWidth = MathHelper.ceilInt(symbolSize.getWidth() * count + rowSize.getWidth());
			// If every symbol and label fits in one row, the legend is one row tall plus padding;
			// otherwise a grid of columns entries per row.
			if (singleRowWidth <= availableWidth) {
				context.getLineRenderer().setVertical(false);
				width = padding + singleRowWidth + gap;
				height = MathHelper.ceilInt(rowSize.getHeight() + 2 * padding);
			} else {
				context.getLineRenderer().setVertical(false);
				width = padding + columns * entryWidth + gap;
				height = MathHelper.ceilInt((float) count / columns) * (MathHelper.ceilInt(labelSize.getHeight()) + gap)
						+ 2 * padding;
				int maxHeight = NumericHelper.roundToInt(context.getChartHeight(), 13) / 2 - 8;
				if (height > maxHeight) {
					int fittedHeight = 0;
					int shown = 0;
					// add one row at a time until the height limit or the entry count is passed
					for (; fittedHeight <= maxHeight && shown <= count; fittedHeight = MathHelper.ceilInt((float) shown / columns)
							* (MathHelper.ceilInt(labelSize.getHeight()) + gap) + 2 * padding, shown += columns) {
					}

					// Continuing the example: 12 < 20 and 70 exceeds 60, so one row is dropped and
					// the height becomes 50, two rows. If shown passed count, the last fitted
					// height is used as is.
					if (shown < count && fittedHeight != maxHeight) {
						if (fittedHeight > maxHeight) {
							height = fittedHeight - (MathHelper.ceilInt(labelSize.getHeight()) + gap);
						}
					} else {
						height = fittedHeight;
					}
				}
			}

			if (height > context.getChartHeight() - 16.0F) {
				height = NumericHelper.roundToInt(context.getChartHeight(), 13) - 16;
			}
		}

		return new SizeI(width, height);
	}

	/**
	 * Returns the widest and tallest entry label measured within availableSize, with each width
	 * padded by twice the renderer's gap width; no entries give (0, 0).
	 */
	static SizeF measureLabelBlock(SizeF availableSize, ChartContext context) {
		SizeF size = new SizeF(availableSize.getWidth(), availableSize.getHeight());
		SizeF maxLegend = new SizeF(0, 0);
		SizeF markerSize = new SizeF();

		int paddingX = context.getLineRenderer().getGapWidth();
		List<LegendEntry> entries = context.getLineRenderer().getEntries();
		for (int i = 0; i < entries.size(); i++) {
			TextMeasurer.measureLabel(entries.get(i).getText(), context.getLineRenderer().getFontInfo(), size.toSizeF())
					.copyTo(markerSize);
			markerSize.setWidth(markerSize.getWidth() + (float) (2 * paddingX));
			if (maxLegend.getWidth() < markerSize.getWidth()) {
				maxLegend.setWidth(markerSize.getWidth());
			}

			if (maxLegend.getHeight() < markerSize.getHeight()) {
				maxLegend.setHeight(markerSize.getHeight());
			}
		}

		return maxLegend;
	}

	/**
	 * The symbol cell is the custom width if set, else the renderer's default width, and one font
	 * line tall.
	 */
	static SizeF getLegendBounds(ChartContext context) {
		if (context.getLineRenderer().isCustomWidth()) {
			return new SizeF(context.getLineRenderer().getCustomWidth(),
					TextMeasurer.getLineHeight(context.getLineRenderer().getFontInfo()));
		} else {
			return new SizeF(context.getLineRenderer().getDefaultWidth(),
					TextMeasurer.getLineHeight(context.getLineRenderer().getFontInfo()));
		}
	}

	/**
	 * Like measureLabelBlock, but it sums the padded widths, giving the width of every label in
	 * one row.
	 */
	static SizeF computeEntryLayoutBounds(SizeF bounds, ChartContext context) {
		List<LegendEntry> entries = context.getLineRenderer().getEntries();
		SizeF legendBounds = new SizeF(0, 0);
		SizeF size = new SizeF();

		int paddingX = context.getLineRenderer().getGapWidth();
		for (int i = 0; i < entries.size(); i++) {
			TextMeasurer.measureLabel(entries.get(i).getText(), context.getLineRenderer().getFontInfo(), bounds.toSizeF())
					.copyTo(size);
			size.setWidth(size.getWidth() + (float) (2 * paddingX));
			legendBounds.setWidth(legendBounds.getWidth() + size.getWidth());
			if (legendBounds.getHeight() < size.getHeight()) {
				legendBounds.setHeight(size.getHeight());
			}
		}

		return legendBounds;
	}

	/**
	 * Draws the series legend into the renderer's bounds, first letting a manual x and y override
	 * them and ordering the entries. offsetY, the renderer's paddingX, is the left inset, and
	 * offsetX, the gap width, separates symbol and text.
	 */
	static void layoutLegend(boolean secondaryAxis, ChartModel model, ChartContext context, LegendBase legend) {
		LineSeriesRenderer renderer = context.getLineRenderer();

		applyLegendPosition(context);

		List<LegendEntry> entries = orderEntries(AxisTypeConverter.isScatterType(model.getSeries().getType()), secondaryAxis, renderer.getEntries(), context);
		int n = entries.size();
		LayoutState legendLayout = renderer.legendLayout;

		legendLayout.reset();

		SizeF legendSize = getLegendBounds(context).toSizeF();
		int offsetY = renderer.getPaddingX();
		int offsetX = renderer.getGapWidth();

		float minRowHeight = renderer.getMinRowHeight();
		float minColumnHeight = renderer.getMinColumnHeight();

		int lineCount = 1;
		int width = legendLayout.bounds.getWidth();
		int height = legendLayout.bounds.getHeight();

		SizeF markerSize = SizeF.EMPTY.toSizeF();
		int entryWidth = 0;

		SizeF bounds = computeEntryLayoutBounds(new SizeF(context.getChartWidth(), context.getChartHeight()), context)
				.toSizeF();
		// Text boxes are at least as tall as the tallest label, even in bounds that are shorter.
		float entryHeight = legendLayout.bounds.getHeight() < bounds.getHeight()
				? bounds.getHeight() : legendLayout.bounds.getHeight();

		int preferredSizeH = NumericHelper.roundToInt(legendSize.getWidth() * n + bounds.getWidth(), 13);
		int availableWidth = legendLayout.bounds.getWidth() - offsetY;
		int textWidth = availableWidth - NumericHelper.roundToInt(legendSize.getWidth(), 13);

		SizeF availableSize = new SizeF(textWidth, entryHeight);
		measureLabelBlock(availableSize.toSizeF(), context).copyTo(markerSize);

		int singleRow = 0;
		int visibleRows = 1;
		int columns;
		float entryGap;
		float rowGap;
		// Single row: the spare width is split into n + 1 gaps, one before each entry and one at
		// the end. Width 400, inset 5, a row of 295 and 4 entries give gaps of 20.
		if (preferredSizeH <= width - offsetY) {
			columns = n;
			int rows = 1;
			entryGap = (float) (width - offsetY - preferredSizeH) / (columns + 1);
			rowGap = (float) (height - renderer.getItemGap() * rows) / rows;
			singleRow = 1;
		} else {
			entryWidth = NumericHelper.roundToInt(legendSize.getWidth() + markerSize.getWidth(), 13);
			// Grid: the columns are rebalanced from the row count, so 7 entries with room for 5
			// columns become 2 rows of 4.
			int maxColumns = MathHelper.floorInt((float) availableWidth / entryWidth);
			if (maxColumns < 1) {
				maxColumns = 1;
			}

			int rowCount = MathHelper.ceilInt((float) n / maxColumns);
			columns = MathHelper.ceilInt((float) n / rowCount);
			entryGap = (float) (availableWidth - entryWidth * columns) / columns;
			// Visible rows are the bounds height divided by the label height, rounded and kept
			// between 1 and rowCount; lineCount is how many font lines a label takes.
			visibleRows = NumericHelper.roundToInt(MathFunctions.round(height / markerSize.getHeight()), 14);
			if (visibleRows == 0) {
				visibleRows = 1;
			}

			if (visibleRows > rowCount) {
				visibleRows = rowCount;
			}

			rowGap = (height - markerSize.getHeight() * visibleRows) / visibleRows;
			lineCount = MathHelper.ceilInt(markerSize.getHeight() / TextMeasurer.getLineHeight(renderer.getFontInfo()));
		}

		if (entryGap < 0) {
			entryGap = 0;
		}

		// Multi-line labels take the column minimum for the row gap, single-line labels the row
		// minimum.
		if (lineCount > 1) {
			if (rowGap < minColumnHeight) {
				rowGap = minColumnHeight;
			}
		} else {
			if (rowGap < minRowHeight) {
				rowGap = minRowHeight;
			}
		}

		float left = legendLayout.bounds.getX();
		float top = legendLayout.bounds.getY();

		// Single-row layout starts after a full gap to match its n + 1 gaps; the grid starts after
		// half a gap.
		float x = left + offsetY + entryGap / (singleRow != 0 ? 1 : 2);
		float y = top + rowGap / 2;

		RenderState newState = null;
		// If the data options are a RenderState wrapper, its inner options are used while drawing
		// and the wrapper is restored at the end. In both cases the options carry the legend
		// bounds during the loop.
		if (NumericHelper.isInstanceOf(context.getDataOptions(), RenderState.class)) {
			newState = (RenderState) context.getDataOptions();
			context.setDataOptions(newState.getOptions());
		}

		RectF oldb = context.getDataOptions().getBounds().toRectangle();
		context.getDataOptions().setBounds(RectF.fromIntRect(legendLayout.bounds).toRectangle());
		for (int i = 0; i < entries.size(); i++) {
			LegendEntry legendEntry = entries.get(i);
			// With more than one visible row, drawing stops once the next row's rounded bottom
			// passes the bounds; with one visible row nothing is cut here.
			if (visibleRows > 1
					&& MathFunctions.round(y + markerSize.getHeight()) > legendLayout.bounds.getBottom()) {
				break;
			}

			// For type 73 the first series' type is used instead; types 58 to 61 draw text without
			// a symbol.
			int type = context.getChartElement().getType() != 73
					? context.getChartElement().getType()
					: context.getChartElement().getSeriesGroup().getSeriesList().getItem(0).getType();

			// item drawing
			RectF bound = new RectF(x, y, legendSize.getWidth(), legendSize.getHeight());

			if (type != 58 && type != 59 && type != 60 && type != 61) {
				drawLegendEntry(bound.toRectangle(), legendEntry, context);
			}

			// Text drawing
			String text = legendEntry.getText();
			PointF textPoint = new PointF(x + legendSize.getWidth() + offsetX, y);

			if (singleRow != 0) {
				TextMeasurer.drawText(new RectF(textPoint.toPoint(), new SizeF(markerSize.getWidth(), markerSize.getHeight())),
						text,
						0,
						renderer.getFont(),
						renderer.getTextFormat().getColor(),
						0, 2,
						context);
				// The measuring height is raised to at least one font line plus 1, so a short
				// bounds does not shrink the measured width used to advance x.
				SizeI remainingSpace = legendLayout.bounds.getSize().toSize();
				if (remainingSpace.getHeight() < TextMeasurer.getLineHeight(renderer.getFontInfo())) {
					remainingSpace.setHeight(MathHelper.roundToInt(TextMeasurer.getLineHeight(renderer.getFontInfo()) + 1.0));
				}

				SizeF size = TextMeasurer.measureLabel(text, renderer.getFontInfo(), remainingSpace.toSize()).toSizeF();
				x = x + (legendSize.getWidth() + size.getWidth() + 2 * offsetX) + entryGap;
			} else {
				// Grid text boxes use the label width and height computed earlier, rounded up,
				// with 1 taken off the width.
				float availableTextWidth = MathHelper.ceilInt(availableSize.getWidth()) - 1.0F;
				float availableTextHeight = MathHelper.ceilInt(availableSize.getHeight());
				TextMeasurer.drawText(new RectF(textPoint.getX(), textPoint.getY(), availableTextWidth, availableTextHeight).toRectangle(),
						text,
						0,
						renderer.getFont(),
						renderer.getTextFormat().getColor(),
						0, 2,
						context);
				x = x + entryWidth + entryGap;

				// i is 0-based, so the wrap comes after every columns-th entry, back to the left
				// start with half a gap.
				if ((i + 1) % columns == 0) {
					x = legendLayout.bounds.getX() + offsetY + entryGap / 2;
					y = y + markerSize.getHeight() + rowGap;
				}
			}
		}

		if (newState != null) {
			StateHolder stateHolder = NumericHelper
					.castTo(context.getDataOptions(), RenderState.class).getHolder();
			newState.getHolder().append(stateHolder);
			context.setDataOptions(newState);
		} else {
			context.getDataOptions().setBounds(oldb);
		}
	}

	/**
	 * Acts only when both legend x and y are set: it sets the vertical flag by position, then
	 * builds the bounds from chart fractions. Chart x 10, width 400 and x 0.25 give 110; negative
	 * coordinates clamp to 0.
	 */
	private static void applyLegendPosition(ChartContext context) {
		LayoutState legendLayout = context.getLineRenderer().legendLayout;
		Legend legend = context.getChartElement().getLegend();
		if (!FloatHelper.isNaN(legend.getX())
				&& !FloatHelper.isNaN(legend.getY())) {
			switch (legend.getPosition()) {
				case 0:
				case 3:
					context.getLineRenderer().setVertical(false);
					break;
				case 1:
				case 2:
				case 4:
					context.getLineRenderer().setVertical(true);
					break;
				default:
					break;
			}

			int x = NumericHelper
					.roundToInt(context.getChartX() + legend.getX() * context.getChartWidth(), 13);
			int y = NumericHelper
					.roundToInt(context.getChartY() + legend.getY() * context.getChartHeight(), 13);
			SizeI size = new SizeI(NumericHelper
					.roundToInt(legend.getWidth() * context.getChartWidth(), 13),
					NumericHelper.roundToInt(
							legend.getHeight() * context.getChartHeight(), 13));

			if (x < 0) {
				x = 0;
			}

			if (y < 0) {
				y = 0;
			}

			legendLayout.bounds = new IntRectangle(new PointI(x, y), size.toSize());
		}
	}

	/**
	 * Entry type 2 draws a horizontal line through the middle of the cell in the label item's
	 * colour and its owner's line format. Type 1 draws the series symbol by chart type, and other
	 * types draw nothing.
	 */
	static void drawLegendEntry(RectF bound, LegendEntry legendEntry, ChartContext context) {
		if (legendEntry.getEntryType() == 2) {
			PointF startPoint = new PointF(bound.getX(), bound.getY() + (float) (bound.getHeight() / 2));
			PointF endPoint = new PointF(bound.getRight(), bound.getY() + (float) (bound.getHeight() / 2));
			ContentRenderer.drawLine(startPoint.toPoint(), endPoint.toPoint(),
					legendEntry.getLabelItem().getTextFormat().getColor(),
					(LineFormat) legendEntry.getLabelItem().getOwner().getFormat().getLine(),
					context);
		} else if (legendEntry.getEntryType() == 1) {
			ChartModel model = legendEntry.getModel();

			ChartModel entryModel = legendEntry.getModel();
			if (AxisTypeConverter.isScatterType(model.getSeries().getType())) {
				float size = context.getLineRenderer().getDefaultWidth();
				RectF cb = new RectF(bound.getX(), bound.getY() + (bound.getHeight() - size) / 2, size, size);

				GraphicsPath path = new GraphicsPath();
				path.addRectangle(cb.toRectangle());
				model.fillPath(path);
				model.strokePath(path);
			} else if (AxisTypeConverter.isLineType(model.getSeries().getType())) {
				if (model.getSeries().getFormat().getLine().getFill().getFillType() != 0
						|| model.getSeries().getFormat().getLine().getFill().getFillType() != -1) {
					model.drawLine(new PointF(bound.getX(), bound.getY() + (float) (bound.getHeight() / 2)),
							new PointF(bound.getX() + bound.getWidth(),
									bound.getY() + (float) (bound.getHeight() / 2)));
				}

				// Symbol code 4 skips the marker. Otherwise a size of 0 or one above half the cell
				// height becomes half the height, so a 20-high cell allows up to 10.
				if (entryModel.getSeries().getMarker().getSymbol() != 4) {
					float xCenter = bound.getX() + (float) (bound.getWidth() / 2);
					float yCenter = bound.getY() + (float) (bound.getHeight() / 2);
					float symbolSize;
					if (entryModel.getSeries().getMarker().getSize() == 0) {
						symbolSize = bound.getHeight() * 0.5F;
					} else if (entryModel.getSeries().getMarker().getSize() <= bound.getHeight() * 0.5F) {
						symbolSize = entryModel.getSeries().getMarker().getSize();
					} else {
						symbolSize = bound.getHeight() * 0.5F;
					}

					entryModel.getMarkerPainter().drawSymbol(xCenter, yCenter, symbolSize);
				}
			} else if (!AxisTypeConverter.isPieType(model.getSeries().getType())) {
				float textSize = bound.getWidth();
				float size = context.getLineRenderer().getDefaultWidth();
				RectF cb = new RectF(bound.getX(), bound.getY() + bound.getHeight() / 2 - size / 2, textSize, size);

				if (!ChartTypes.isRenderedExternally(context.getChartElement())) {
					model.strokeRect(cb.toRectangle());
					model.fillRect(cb.toRectangle());
				} else {
					ContentRenderer.drawBox(legendEntry.getEntryInfo().getColor(), context, cb.toRectangle(),
							null, null);
				}
			}
		}
	}

	/**
	 * Splits the entries into type 1 and type 2, each by axis; entries of any other type are left
	 * out. The series of the first model decides whether primary or secondary groups lead.
	 */
	static List<LegendEntry> orderEntries(boolean isScatter, boolean secondaryAxis,
			List<LegendEntry> entries, ChartContext context) {
		List<LegendEntry> primaryTitle = filterEntries(1, false, entries);
		List<LegendEntry> secondaryTitle = filterEntries(1, true, entries);

		List<LegendEntry> primaryAxisEntries =
				filterEntries(2, false,
						entries);
		List<LegendEntry> secondaryAxisEntries =
				filterEntries(2, true,
						entries);

		// These flags hold the axes' isReversed values.
		boolean primaryOrdered = context.getPrimaryAxis().getAxisOptions().isReversed();
		boolean secondaryOrdered = context.getSecondaryAxis().getAxisOptions().isReversed();
		boolean primaryFirst = true;
		List<ChartModel> pData = context.getAllPoints();
		if (pData.size() > 0) {
			if (pData.get(0).getSeries().isSecondaryAxis()) {
				primaryFirst = false;
			}
		}

		boolean isBarLegend = false;
		if (primaryTitle.size() > 0) {
			ChartModel model = primaryTitle.get(0).getModel();
			if (AxisTypeConverter.isAreaType(model.getSeries().getType())
					|| AxisTypeConverter.isBarType(model.getSeries().getType())) {
				isBarLegend = true;
			}
		}

		if (secondaryTitle.size() > 0) {
			ChartModel model = secondaryTitle.get(0).getModel();
			if (AxisTypeConverter.isAreaType(model.getSeries().getType())
					|| AxisTypeConverter.isBarType(model.getSeries().getType())) {
				isBarLegend = true;
			}
		}

		// Reversal only ever happens for scatter legends: with a secondary axis it needs an
		// unreversed primary axis when there is no bar or area, or a reversed secondary axis when
		// there is; without one, it needs a bar or area legend.
		if (secondaryAxis) {
			if (!isBarLegend) {
				if (!primaryOrdered && isScatter) {
					primaryTitle = groupAndReverse(primaryTitle);
					secondaryTitle = groupAndReverse(secondaryTitle);

					// filterEntries builds new lists, so reversing them leaves the renderer's
					// entry list untouched.
					primaryAxisEntries.reverse();
					secondaryAxisEntries.reverse();
				}
			} else {
				if (secondaryOrdered && isScatter) {
					primaryTitle = groupAndReverse(primaryTitle);
					secondaryTitle = groupAndReverse(secondaryTitle);

					primaryAxisEntries.reverse();
					secondaryAxisEntries.reverse();
				}
			}
		} else {
			if (isBarLegend) {
				if (isScatter) {
					primaryTitle = groupAndReverse(primaryTitle);
					secondaryTitle = groupAndReverse(secondaryTitle);

					primaryAxisEntries.reverse();
					secondaryAxisEntries.reverse();
				}
			}
		}

		// With the primary axis first the order is primary type 1, secondary type 1, primary type
		// 2, secondary type 2; otherwise each pair is swapped.
		List<LegendEntry> order = new List<LegendEntry>();
		if (primaryFirst) {
			order.addRange(primaryTitle);
			order.addRange(secondaryTitle);
			order.addRange(primaryAxisEntries);
			order.addRange(secondaryAxisEntries);
		} else {
			order.addRange(secondaryTitle);
			order.addRange(primaryTitle);
			order.addRange(secondaryAxisEntries);
			order.addRange(primaryAxisEntries);
		}

		return order;
	}

	/**
	 * Splits the list into runs of consecutive entries whose series share a type, reverses each
	 * run and joins the runs in their original order. Types A, A, B, A for e1..e4 give e2, e1, e3,
	 * e4; an empty list is returned as is.
	 */
	private static List<LegendEntry> groupAndReverse(List<LegendEntry> title) {
		List<List<LegendEntry>> groups = new List<List<LegendEntry>>();
		ChartModel currentModel = null;

		if (title.size() > 0) {
			currentModel = title.get(0).getModel();

			List<LegendEntry> firstGroup = new List<LegendEntry>();
			firstGroup.addItem(title.get(0));
			groups.addItem(firstGroup);

			for (int i = 1; i < title.size(); i++) {
				LegendEntry entry = title.get(i);
				if (entry.getModel().getSeries().getType() == currentModel.getSeries().getType()) {
					(groups.get(groups.size() - 1)).addItem(title.get(i));
				} else {
					currentModel = entry.getModel();

					List<LegendEntry> nextGroup = new List<LegendEntry>();
					nextGroup.addItem(title.get(i));
					groups.addItem(nextGroup);
				}
			}

			List<LegendEntry> result = new List<LegendEntry>();
			for (int i = 0; i < groups.size(); i++) {
				List<LegendEntry> group = groups.get(i);
				group.reverse();
				result.addRange(group);
			}

			return result;
		}

		return title;
	}

	/**
	 * Keeps the entries of the given type on the given axis, in their original order.
	 */
	private static List<LegendEntry> filterEntries(int type, boolean secondary,
			List<LegendEntry> entries) {
		List<LegendEntry> result = new List<LegendEntry>();
		for (int i = 0; i < entries.size(); i++) {
			LegendEntry entry = entries.get(i);
			if (entry.getEntryType() == type && entry.getModel().getSeries().isSecondaryAxis() == secondary) {
				result.addItem(entry);
			}
		}

		return result;
	}

	/**
	 * LegendLayout declares no fields, so nothing is copied.
	 */
	public void copyInto(LegendLayout target) {
	}

	public LegendLayout createCopy() {
		LegendLayout copy = new LegendLayout();
		copyInto(copy);
		return copy;
	}

	@Override
	public Object clone() {
		return createCopy();
	}

	/**
	 * With no fields to compare, any two LegendLayout instances count as equal.
	 */
	private boolean isEqualTo(LegendLayout obj) {
		return true;
	}

	@Override
	public boolean equals(Object obj) {
		// Null and objects of other types are unequal; the same reference is equal.
		if (ObjectHelper.referenceEquals(null, obj)) return false;
		if (ObjectHelper.referenceEquals(this, obj)) return true;
		if (!(obj instanceof LegendLayout)) return false;
		return isEqualTo((LegendLayout) obj);
	}

	/**
	 * Returns a new instance, the same as clone.
	 */
	@Override
	public Object duplicate() {
		return this.createCopy();
	}
}
