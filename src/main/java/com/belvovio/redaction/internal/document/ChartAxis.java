/*
 * ChartAxis holds the settings of one chart axis and works out where its labels go. Most settings
 * live in a ChartPropertyBag under fixed integer slots, and the public and package accessors read
 * or write those slots. Helper objects such as the number format, tick labels, formulas, font
 * metrics, text format and cross axis are built on first use and then cached in fields. The layout
 * methods combine this axis's stored position with the cross axis's crossing and orientation, so
 * an owning AxisCollection must be set before they run. deepCopy gives a copy its own property bag
 * and formulas and rebuilds its links to other objects.
 */
package com.belvovio.redaction.internal.document;

import com.belvovio.redaction.internal.chart.axis.internal.BoundsRect;
import com.belvovio.redaction.internal.chart.axis.internal.ExtensionList;
import com.belvovio.redaction.internal.chart.axis.internal.FontMetrics2;
import com.belvovio.redaction.internal.chart.axis.internal.ListUtil;
import com.belvovio.redaction.internal.chart.axis.internal.ObjectUtils;
import com.belvovio.redaction.internal.chart.axis.internal.StringFormatter;
import com.belvovio.redaction.internal.chart.axis.internal.StrokeStyle;

import java.util.ArrayList;

public class ChartAxis implements ChartElement, ChartContainer, ChartLegendElement, ChartFormatElement, Cloneable {
	/**
	 * Integer-keyed store for most settings: each accessor uses a fixed slot, so accessors that
	 * name the same slot number share one value.
	 */
	private ChartPropertyBag properties;
	private int direction;
	private ExtensionList<ChartExtension> extensions;
	private Chart2 chart;
	/**
	 * Cache for the axis found by getCrossAxisId; deepCopy sets it to null so that a copy looks up
	 * its own.
	 */
	private ChartAxis crossAxis;
	private int type;
	private AxisFormulaSet formulas;
	private AxisCollection axisCollection;
	private ArrayList<ChartSeries> seriesList;
	private BoundsRect parentGroup;
	private ChartConverterContext chartSpaceHolder;
	private boolean inverted;
	private boolean plotVisibleOnly;
	private boolean multiLevel;
	private boolean labelStaggered;
	private String formatCode;
	/**
	 * NaN means not yet measured; getLineSpacing fills it from the font metrics on first call.
	 */
	private float lineSpacing = Float.NaN;
	private AxisTitle titleInfo;
	private boolean titleAutoDeleted;
	private ChartNumberFormat numberFormat;
	private AxisTickLabels tickLabels;
	private ChartFormat format;
	private StrokeStyle textFormat;
	private FontMetrics2 fontMetrics;

	/**
	 * The axis collection is not set here, so getCrossAxis, the layout methods and
	 * setHidden(false) need setAxisCollection to be called first.
	 */
	ChartAxis(int axisType, Chart2 chart, DocumentBase document, boolean isChartEx) {
		this.seriesList = new ArrayList<>();
		this.titleAutoDeleted = true;
		this.type = axisType;
		this.chart = chart;
		this.properties = new ChartPropertyBag(document, isChartEx);
	}

	public int getType() {
		return this.type;
	}

	/**
	 * Slot 1 is checked before slot 2: slot 1 true gives 0 whatever slot 2 holds, slot 2 alone
	 * gives 2, and neither gives 1.
	 */
	public int getCategoryType() {
		if ((Boolean)this.properties.get(1)) {
			return 0;
		}
		if ((Boolean)this.properties.get(2)) {
			return 2;
		}
		return 1;
	}

	public void setCategoryType(int value) {
		switch (value) {
			// Value 0 writes only slot 1 and leaves slot 2 as it was; getCategoryType still
			// returns 0 because it tests slot 1 first.
			case 0: {
				this.properties.set(1, Boolean.TRUE);
				break;
			}
			case 1: {
				this.properties.set(1, Boolean.FALSE);
				this.properties.set(2, Boolean.FALSE);
				break;
			}
			case 2: {
				this.properties.set(1, Boolean.FALSE);
				this.properties.set(2, Boolean.TRUE);
				break;
			}
			// Any value other than 0, 1 or 2 is rejected and no slot is changed.
			default: {
				throw new IllegalArgumentException(StringFormatter.format("Wrong value is specified: {0}.", value));
			}
		}
	}

	public int getCrosses() {
		return (int)(Integer)this.properties.get(5);
	}

	public void setCrosses(int value) {
		this.properties.set(5, value);
	}

	public double getCrossesAt() {
		return (double)(Double)this.properties.get(6);
	}

	public void setCrossesAt(double value) {
		this.properties.set(6, value);
	}

	/**
	 * Orientation 0 counts as reversed; the setter writes 0 for true and 1 for false.
	 */
	public boolean getReverseOrder() {
		return this.getScaling().getOrientation() == 0;
	}

	public void setReverseOrder(boolean value) {
		this.getScaling().setOrientation(value ? 0 : 1);
	}

	public int getMajorTickMark() {
		return (int)(Integer)this.properties.get(16);
	}

	public void setMajorTickMark(int value) {
		this.properties.set(16, value);
	}

	public int getMinorTickMark() {
		return (int)(Integer)this.properties.get(17);
	}

	public void setMinorTickMark(int value) {
		this.properties.set(17, value);
	}

	public double getMajorUnit() {
		return this.getMajorUnitSettings().getValue();
	}

	public boolean getMajorUnitIsAuto() {
		return this.getMajorUnitSettings().isAuto();
	}

	public void setMajorUnitIsAuto(boolean value) {
		// The boolean is passed through the settings object's isAuto(boolean) overload, which
		// stores it.
		this.getMajorUnitSettings().isAuto(value);
	}

	public int getMajorUnitScale() {
		return (int)(Integer)this.properties.get(13);
	}

	public void setMajorUnitScale(int value) {
		this.properties.set(13, value);
	}

	public double getMinorUnit() {
		return this.getMinorUnitSettings().getValue();
	}

	public void setMinorUnit(double value) {
		// The argument goes through ObjectUtils.validateDoubleArgument before it reaches the minor
		// unit settings.
		ObjectUtils.validateDoubleArgument(value, "value");
		this.getMinorUnitSettings().setValue(value);
	}

	public boolean getMinorUnitIsAuto() {
		return this.getMinorUnitSettings().isAuto();
	}

	public int getMinorUnitScale() {
		return (int)(Integer)this.properties.get(15);
	}

	public void setMinorUnitScale(int value) {
		this.properties.set(15, value);
	}

	public int getBaseTimeUnit() {
		return (int)(Integer)this.properties.get(4);
	}

	public void setBaseTimeUnit(int value) {
		this.properties.set(4, value);
	}

	public ChartNumberFormat getNumberFormat() {
		// Built once on first read and the same instance is returned after that; deepCopy clears
		// it for the copy.
		if (this.numberFormat == null) {
			this.numberFormat = new ChartNumberFormat(this, this.chart);
		}
		return this.numberFormat;
	}

	public AxisDisplayUnit getDisplayUnit() {
		AxisDisplayUnit unit;
		// On first read a display unit is created, linked back to this axis and stored in slot 9,
		// so later reads return that same object.
		if ((unit = (AxisDisplayUnit)this.properties.get(9)) == null) {
			unit = new AxisDisplayUnit();
			unit.setAxis(this);
			this.properties.set(9, unit);
		}
		return unit;
	}

	public boolean getAxisBetweenCategories() {
		// A cross-between value of 0 means the axis crosses between categories.
		return this.getCrossBetween() == 0;
	}

	public AxisScaling getScaling() {
		return (AxisScaling)this.properties.get(22);
	}

	public int getTickMarkSpacing() {
		return (int)(Integer)this.properties.get(28);
	}

	public void setTickMarkSpacing(int value) {
		ObjectUtils.validateIntArgument(value, "value");
		this.properties.set(28, value);
	}

	public boolean getHidden() {
		return (boolean)(Boolean)this.properties.get(32);
	}

	public void setHidden(boolean value) {
		// The old value is read before writing, so the axis manager is told only when a hidden
		// axis becomes visible; hiding an axis or setting the same value triggers no update.
		boolean changed = this.getHidden() != value;
		this.setHiddenFlag(value);
		if (changed && !value) {
			this.axisCollection.getOwner().getAxisManager().updateAxis(this);
		}
	}

	public boolean hasMajorGridlines() {
		return this.getMajorGridlines() != null;
	}

	public void hasMajorGridlines(boolean value) {
		// Does nothing when the state already matches; turning gridlines on stores freshly built
		// default major gridlines, and turning them off stores null.
		if (this.hasMajorGridlines() == value) {
			return;
		}
		this.setMajorGridlines(value ? ChartAxis.createGridlines(1) : null);
	}

	public AxisTickLabels getTickLabels() {
		if (this.tickLabels == null) {
			this.tickLabels = new AxisTickLabels(this);
		}
		return this.tickLabels;
	}

	final boolean isAutoCategoryType() {
		// True only for a type 0 axis whose slot 2 flag is set, which is the case getCategoryType
		// reports as 2.
		return this.isCategoryType() && (boolean)(Boolean)this.properties.get(2);
	}

	final boolean isNumericCategoryAxis() throws Exception {
		// Only the first value set of the formulas decides whether the category axis is numeric.
		return this.isAutoCategoryType() && this.getAxisFormulas().hasValues() && this.getAxisFormulas().getValueSets()[0].isNumeric();
	}

	final boolean isDateAxisType() throws Exception {
		// A deleted axis is never treated as a date axis; otherwise the first value set must
		// report value type 3.
		return !this.isAxisDeleted() && this.getAxisFormulas().hasValues() && this.getAxisFormulas().getValueSets()[0].getValueType() == 3;
	}

	final ChartPropertyBag getProperties() {
		return this.properties;
	}

	final int getTickLabelSkip() {
		return (int)(Integer)this.properties.get(10);
	}

	final void setTickLabelSkip(int value) {
		this.properties.set(10, value);
	}

	final int getAxisId() {
		return (int)(Integer)this.properties.get(0);
	}

	final void setAxisId(int value) {
		this.properties.set(0, value);
	}

	final int getAxisPosition() {
		return (int)(Integer)this.properties.get(3);
	}

	final void setAxisPosition(int value) {
		this.properties.set(3, value);
	}

	final int getCrossAxisId() {
		return (int)(Integer)this.properties.get(7);
	}

	final void setCrossAxisId(int value) {
		this.properties.set(7, value);
	}

	final int getCrossBetween() {
		return (int)(Integer)this.properties.get(8);
	}

	final void setCrossBetween(int value) {
		this.properties.set(8, value);
	}

	final GridlineFormat getMajorGridlines() {
		Object value;
		if ((value = this.properties.get(18)) != null) {
			return (GridlineFormat)value;
		}
		return null;
	}

	final void setMajorGridlines(GridlineFormat value) {
		this.properties.set(18, value);
	}

	final GridlineFormat getMinorGridlines() {
		Object value;
		if ((value = this.properties.get(19)) != null) {
			return (GridlineFormat)value;
		}
		return null;
	}

	final void setMinorGridlines(GridlineFormat value) {
		this.properties.set(19, value);
	}

	final boolean isAxisDeleted() {
		return (boolean)(Boolean)this.properties.get(20);
	}

	final void setAxisDeleted(boolean value) {
		this.properties.set(20, value);
	}

	final ShapeProperties getShapeProperties() {
		return (ShapeProperties)this.properties.get(23);
	}

	final AxisUnitSettings getMajorUnitSettings() {
		return (AxisUnitSettings)this.properties.get(12);
	}

	final AxisUnitSettings getMinorUnitSettings() {
		return (AxisUnitSettings)this.properties.get(14);
	}

	final boolean isTickMarkSpacingAuto() {
		// getDirect is used rather than get, so spacing counts as auto only when slot 28 itself
		// holds no stored value.
		return this.properties.getDirect(28) == null;
	}

	final NumberFormatSettings getNumberFormatSettings() {
		Object value;
		if ((value = this.properties.get(21)) != null) {
			return (NumberFormatSettings)value;
		}
		return null;
	}

	final void setNumberFormatSettings(NumberFormatSettings value) {
		this.properties.set(21, value);
	}

	final String getFormatCode() {
		// Cached after the first read: an empty string when no number format settings exist, else
		// their format code. A later setNumberFormatSettings does not change the cached text; only
		// setFormatCode does.
		if (this.formatCode == null) {
			this.formatCode = (this.getNumberFormatSettings() != null ? this.getNumberFormatSettings().getFormatCode() : "");
		}
		return this.formatCode;
	}

	final void setFormatCode(String value) {
		this.formatCode = value;
	}

	final ChartShape getAxisData() {
		return (ChartShape)this.properties.get(31);
	}

	final boolean isTickLabelsVisible() {
		// Tick label position 3 means the labels are hidden; setTickLabelsVisible writes 2 to show
		// them and 3 to hide them.
		return this.getTickLabels().getPosition() != 3;
	}

	final void setTickLabelsVisible(boolean value) {
		this.getTickLabels().setPosition(value ? 2 : 3);
	}

	final ExtensionList<ChartExtension> getCustomExtensions() {
		return (ExtensionList<ChartExtension>)this.properties.get(27);
	}

	final void setCustomExtensions(ExtensionList<ChartExtension> value) {
		this.properties.set(27, value);
	}

	final ExtensionList<ChartExtension> getMinorExtensions() {
		return (ExtensionList<ChartExtension>)this.properties.get(29);
	}

	final ExtensionList<ChartExtension> getMajorExtensions() {
		return (ExtensionList<ChartExtension>)this.properties.get(30);
	}

	@Deprecated
	@Override
	public ObjectValue generateAutoTitle() {
		ObjectValue title = null;
		// Returns null when there is no title info, and a title built from the text "Axis Title"
		// when the title info has no text of its own.
		if (this.titleInfo != null) {
			title = ((this.titleInfo.getTitleText() == null) ? ChartHelper.createTitleText("Axis Title") : this.titleInfo.getTitleText());
		}
		return title;
	}

	@Deprecated
	@Override
	public int getRelativeFontSize(int baseFontSize) {
		return baseFontSize;
	}

	@Deprecated
	@Override
	public AxisTitle getDCTitle() {
		return this.titleInfo;
	}

	@Deprecated
	@Override
	public int getTitlePosition() {
		// Remaps the effective position: 0 gives 1, 1 gives 2, 2 gives 3, and 3 or any other value
		// gives 0.
		switch (this.getEffectivePosition()) {
			case 0: {
				return 1;
			}
			case 1: {
				return 2;
			}
			case 2: {
				return 3;
			}
			case 3: {
				return 0;
			}
			default: {
				return 0;
			}
		}
	}

	public DocumentBase getDocument() {
		return this.chart.getChartSpace().getContainer().getDocument();
	}

	@Deprecated
	@Override
	public boolean getTitleDeleted() {
		// True when titleAutoDeleted is false or there is no title info; the constructor sets
		// titleAutoDeleted to true, so the title then counts as present exactly when titleInfo is
		// set.
		return !this.titleAutoDeleted || this.titleInfo == null;
	}

	@Deprecated
	@Override
	public String getDefaultTitleText() {
		return DefaultTitleSource.getTitle();
	}

	@Deprecated
	@Override
	public double getDefaultFontSize() {
		return this.getDefaultFontSizeValue();
	}

	@Deprecated
	@Override
	public double getDefaultDisplayedFontSize() {
		return this.getDefaultFontSizeValue();
	}

	@Deprecated
	@Override
	public int getStyleItem() {
		return 0;
	}

	@Deprecated
	@Override
	public ChartModel getChartSpace() {
		return this.chart.getChartSpace();
	}

	@Deprecated
	@Override
	public boolean isVisible() {
		return !this.getTitleDeleted();
	}

	@Deprecated
	@Override
	public NumberFormatSettings getNumFmt_INumberFormatProvider() {
		return this.getNumberFormatSettings();
	}

	@Deprecated
	@Override
	public void setNumFmt_INumberFormatProvider(NumberFormatSettings value) {
		this.setNumberFormatSettings(value);
	}

	@Deprecated
	@Override
	public boolean isInherited() {
		return false;
	}

	@Deprecated
	@Override
	public void materializeSpPr() {
		// Creates shape properties only when slot 23 is missing, so an existing object and its
		// fill and outline are kept.
		if (this.properties.contains(23)) {
			return;
		}
		ShapeProperties shapeProperties = new ShapeProperties();
		this.properties.set(23, shapeProperties);
	}

	@Deprecated
	@Override
	public boolean isFillSupported() {
		// Fill is offered only for charts whose chart space is not ChartEx.
		return !this.getChart().getChartSpace().isChartEx();
	}

	@Deprecated
	@Override
	public Fill getFill() {
		return this.getShapeProperties().getFill();
	}

	@Deprecated
	@Override
	public void setFill(Fill value) {
		this.getShapeProperties().setFill(value);
	}

	@Deprecated
	@Override
	public LineFormat getOutline() {
		return this.getShapeProperties().getOutline();
	}

	@Deprecated
	@Override
	public int getShapeType() {
		return 0;
	}

	@Deprecated
	@Override
	public ThemeProvider getThemeProvider() {
		return this.getDocument().getTheme2();
	}

	final AxisTitle getTitleInfo() {
		return this.titleInfo;
	}

	final void setTitleInfo(AxisTitle value) {
		this.titleInfo = value;
	}

	final ChartAxis deepCopy() {
		// The memberwise clone first shares every reference with this axis; the steps below
		// replace the parts that must belong to the copy.
		ChartAxis axis = (ChartAxis)this.memberwiseClone();
		// Clearing formulas first makes getAxisFormulas build a new set for the copy, so copyTo
		// fills that set instead of the one this axis uses.
		axis.formulas = null;
		this.getAxisFormulas().copyTo(axis.getAxisFormulas());
		if (this.properties != null) {
			axis.properties = this.properties.deepClone();
			AxisDisplayUnit unit;
			// The cloned display unit still points at this axis, so it is re-linked to the copy.
			if ((unit = (AxisDisplayUnit)axis.properties.getDirect(9)) != null) {
				unit.setAxis(axis);
			}
		}
		if (this.titleInfo != null) {
			// The title is cloned and re-parented so that edits to the copy's title do not reach
			// this axis.
			axis.titleInfo = this.titleInfo.deepClone();
			axis.titleInfo.setParent(axis);
		}
		if (this.chartSpaceHolder != null) {
			axis.chartSpaceHolder = this.chartSpaceHolder;
		}
		// Cached helpers are cleared so the copy rebuilds them for itself, and the series list
		// starts empty instead of shared.
		axis.crossAxis = null;
		axis.numberFormat = null;
		axis.tickLabels = null;
		axis.format = null;
		axis.seriesList = new ArrayList<>();
		if (this.extensions != null) {
			axis.extensions = CloneHelper.cloneList(this.extensions);
		}
		return axis;
	}

	final void setType(int value) {
		this.type = value;
	}

	final void setDisplayUnit(AxisDisplayUnit value) {
		// A non-null unit is linked back to this axis before being stored; null simply clears slot
		// 9.
		if (value != null) {
			value.setAxis(this);
		}
		this.properties.set(9, value);
	}

	final void setChart(Chart2 value) {
		this.chart = value;
		// Appends the new chart's series without clearing the list, so calling this twice adds
		// each series twice.
		for (ChartSeries series : value.getSeries()) {
			this.seriesList.add(series);
		}
	}

	final void setHiddenFlag(boolean value) {
		this.properties.set(32, value);
	}

	// Builds the default gridline outline; type 1 is used for major gridlines.
	private static GridlineFormat createGridlines(int type) {
		LineFormat lineFormat = new LineFormat();
		lineFormat.setWidth(9525.0);
		lineFormat.setEndCap(2);
		lineFormat.setDashType(0);
		lineFormat.setRoundJoin(false);
		ArrayList stops = new ArrayList<>();
		GradientStopPosition gradientStop = new GradientStopPosition();
		// Type 1 gets stops 0.15 and 0.85; every other type gets 0.05 and 0.95.
		gradientStop.setValue((type == 1) ? 0.15 : 0.05);
		ListUtil.add(stops, gradientStop);
		GradientStopEnd gradientStopEnd = new GradientStopEnd();
		gradientStopEnd.setValue((type == 1) ? 0.85 : 0.95);
		ListUtil.add(stops, gradientStopEnd);
		GradientStopSet gradientStops = new GradientStopSet(12);
		gradientStops.setStops(stops);
		ColorLookup fill = new ColorLookup();
		fill.setSource(gradientStops);
		lineFormat.setFill(fill);
		GridlineFormat gridline = new GridlineFormat();
		gridline.getShapeProperties().setOutline(lineFormat);
		return gridline;
	}

	final int getDefaultFontSizeValue() {
		// Axes in ChartEx charts default to font size 9, all others to 10.
		if (this.getChart().getChartSpace().isChartEx()) {
			return 9;
		}
		return 10;
	}

	final AxisCollection getAxisCollection() {
		return this.axisCollection;
	}

	final void setAxisCollection(AxisCollection value) {
		this.axisCollection = value;
	}

	final BoundsRect getParentGroup() {
		return this.parentGroup;
	}

	final void setParentGroup(BoundsRect value) {
		this.parentGroup = value;
	}

	final ChartConverterContext getChartSpaceHolder() {
		return this.chartSpaceHolder;
	}

	final void setChartSpaceHolder(ChartConverterContext value) {
		this.chartSpaceHolder = value;
	}

	final float measureTextHeight() throws Exception {
		return ChartHelper.measureTextHeight(new ChartShape(), this.chartSpaceHolder);
	}

	final AxisFormulaSet getAxisFormulas() {
		if (this.formulas == null) {
			this.formulas = AxisFormulaSet.create(this);
		}
		return this.formulas;
	}

	final void setAxisFormulas(AxisFormulaSet value) {
		this.formulas = value;
	}

	final boolean usesCustomLabelOffset() {
		// True for stored positions 1 or 2, or for a non-category axis in a ChartEx chart whose
		// series type is not 42.
		return this.getAxisPosition() == 1 || this.getAxisPosition() == 2 || (this.chart != null && this.chart.isChartEx() && !this.isCategoryType() && this.chart.getSeriesType() != 42);
	}

	final boolean isCategoryType() {
		return this.getType() == 0;
	}

	final ChartAxis getCrossAxis() {
		// Looked up by cross axis id through the axis collection and cached; if the lookup returns
		// null, the next call tries again.
		if (this.crossAxis == null) {
			this.crossAxis = this.axisCollection.getAxisById(this.getCrossAxisId());
		}
		return this.crossAxis;
	}

	final void setCrossAxis(ChartAxis value) {
		this.crossAxis = value;
	}

	final boolean isLabelBetweenCategories() throws Exception {
		// Amounts to: a category axis whose cross axis crosses between categories, or a category
		// axis that is a date axis.
		return !(!this.getCrossAxis().getAxisBetweenCategories() && !this.isDateAxisType()) && this.isCategoryType();
	}

	final boolean isLabelPositionReversed() {
		// With the cross axis not reversed, tick label position 1 gives true, and effective
		// position 0 or 1 gives true unless the tick label position is 0. Example: effective
		// position 1, tick position 2, not reversed: matching is false and reverse is false, so
		// the result is true.
		boolean isPositionMatch = this.getEffectivePosition() == 1 || this.getEffectivePosition() == 0;
		boolean isMatchingDirection = this.getCrossAxis().getReverseOrder() ? (this.getTickLabels().getPosition() == 1) : (this.getTickLabels().getPosition() == 0);
		boolean isReverseDirection = this.getCrossAxis().getReverseOrder() ? (this.getTickLabels().getPosition() == 0) : (this.getTickLabels().getPosition() == 1);
		return (isPositionMatch && !isMatchingDirection) || isReverseDirection;
	}

	final boolean isCrossingAtEnd() throws Exception {
		// True only at effective position 0 when the cross axis crosses at its minimum with
		// orientation 1 or at its maximum with orientation 0.
		boolean isValSame = this.getCrossAxis().getAxisFormulas().getCrossValue() == this.getCrossAxis().getAxisFormulas().getMinimum() && this.getCrossAxis().getScaling().getOrientation() == 1;
		boolean isValLarge = this.getCrossAxis().getAxisFormulas().getCrossValue() == this.getCrossAxis().getAxisFormulas().getMaximum() && this.getCrossAxis().getScaling().getOrientation() == 0;
		return this.getEffectivePosition() == 0 && (isValSame || isValLarge);
	}

	final int getEffectivePosition() {
		// A non-category axis in a ChartEx chart always reports position 1; otherwise the stored
		// position may be swapped to the opposite side.
		if (this.chart != null && this.chart.isChartEx() && !this.isCategoryType()) {
			return 1;
		}
		// When crosses and the cross axis orientation point the same way, stored position 1
		// becomes 2 and 0 becomes 3. Example: crosses 1, orientation 1, position 1 gives 2.
		if ((this.getCrosses() == 1 && this.getCrossAxis().getScaling().getOrientation() == 1) || (this.getCrosses() == 2 && this.getCrossAxis().getScaling().getOrientation() == 0)) {
			if (this.getAxisPosition() == 1) {
				return 2;
			}
			if (this.getAxisPosition() == 0) {
				return 3;
			}
		}
		// In the opposite pairing, stored position 2 becomes 1 and 3 becomes 0.
		if ((this.getCrosses() == 2 && this.getCrossAxis().getScaling().getOrientation() == 1) || (this.getCrosses() == 1 && this.getCrossAxis().getScaling().getOrientation() == 0)) {
			if (this.getAxisPosition() == 2) {
				return 1;
			}
			if (this.getAxisPosition() == 3) {
				return 0;
			}
		}
		// With crosses 0, stored position 2 becomes 1 when the cross axis orientation is 1; every
		// case not matched above returns the stored position.
		if (this.getCrosses() == 0 && this.getAxisPosition() == 2 && this.getCrossAxis().getScaling().getOrientation() == 1) {
			return 1;
		}
		return this.getAxisPosition();
	}

	final boolean isLogBaseSet() {
		Object logBase;
		// True only when slot 24 directly holds the value 2.
		return (logBase = this.properties.getDirect(24)) != null && (int)logBase == 2;
	}

	final boolean isInverted() {
		return this.inverted;
	}

	final void setInverted(boolean value) {
		this.inverted = value;
	}

	final boolean isMultiLevel() {
		return this.multiLevel;
	}

	final void setMultiLevel(boolean value) {
		this.multiLevel = value;
	}

	final boolean isLabelStaggered() {
		return this.labelStaggered;
	}

	final void setLabelStaggered(boolean value) {
		this.labelStaggered = value;
	}

	final float getLineSpacing() throws Exception {
		// NaN serves as the "not measured" marker, so the font metrics are read once and reused.
		if (Float.isNaN(this.lineSpacing)) {
			this.lineSpacing = this.getFontMetrics().getLineSpacingPoints();
		}
		return this.lineSpacing;
	}

	final float getLineHeightOffset() throws Exception {
		// Example: line spacing 12 points and descent 3 points give (12 - 3) / 3 = 3.
		return (this.getFontMetrics().getLineSpacingPoints() - this.getFontMetrics().getDescentPoints()) / 3.0f;
	}

	final float getTickLabelOffsetY() throws Exception {
		// layout is null whenever the chart is not a ChartLayout, and that selects the font-based
		// branch below.
		ChartLayout layout = ObjectUtils.safeCast(this.chart, ChartLayout.class);
		boolean flag2;
		// The line height offset is added when custom offsets apply outside ChartEx, when a manual
		// layout exists, or when there is no manual layout and the label position is not reversed.
		if (this.usesCustomLabelOffset() && !this.chart.isChartEx()) {
			flag2 = true;
		} else if (layout == null || layout.getManualLayout() == null) {
			flag2 = !this.isLabelPositionReversed();
		} else {
			flag2 = true;
		}
		float num = flag2 ? this.getLineHeightOffset() : 0.0f;
		if (layout == null) {
			if (this.usesCustomLabelOffset() && !this.isCategoryType() && !this.chart.isChartEx()) {
				// Example: line spacing 12 and tick label offset 100 add 12 × 100 / 200 = 6
				// points.
				return num + this.getLineSpacing() * (this.getTickLabels().getOffset() / 200.0f);
			}
			float value = Math.min(this.getFontMetrics().getAscentPoints(), this.getFontMetrics().getEmAscentPoints());
			float descentPoints = this.getFontMetrics().getDescentPoints();
			float component3 = this.getFontMetrics().getLeadingPoints();
			// Extra descent counts only when the metrics both have it and apply it; otherwise it
			// is 0.
			float num5 = this.getFontMetrics().hasExtraDescent() ? (this.getFontMetrics().isExtraDescentApplied() ? this.getFontMetrics().getExtraDescentPoints() : 0.0f) : 0.0f;
			float defaultChartFontSize = ObjectUtils.toPoints(10);
			// Half the combined descent is used, but never less than ObjectUtils.toPoints(2).
			descentPoints = Math.max((descentPoints + num5) / 2.0f, ObjectUtils.toPoints(2));
			value = value + component3 - num5;
			float num9 = value / 2.0f - descentPoints;
			// The tick label offset scales with the larger of the adjusted ascent and
			// ObjectUtils.toPoints(10).
			num9 += this.getTickLabels().getOffset() * 0.003f * Math.max(value, defaultChartFontSize);
			return num + num9;
		}
		// With a layout present, the offset is always a share of the line spacing, using the same
		// divisor of 200 as the branch above.
		return num + this.getLineSpacing() * (this.getTickLabels().getOffset() / 200.0f);
	}

	final StrokeStyle getTextFormat() throws Exception {
		ShapeProperties itemProperties = this.getShapeProperties();
		if (this.textFormat == null) {
			ChartFallback relativeFallback;
			// In ChartEx, style entry 1 supplies the format when this axis has no shape properties
			// or only empty ones; the result is cached, so later property changes do not alter it.
			// Needs chartSpaceHolder to be set.
			if (this.chartSpaceHolder.getChartSpace().isChartEx() && (relativeFallback = this.chartSpaceHolder.getChartSpace().getChartStyle().getEntry(1)).getEntryFormat() != null && (this.getShapeProperties() == null || this.getShapeProperties().isEmpty())) {
				itemProperties = relativeFallback.getEntryFormat().toShapeProperties();
			}
			this.textFormat = ChartHelper.createTextFormat(itemProperties, this.chartSpaceHolder.getDocumentContext().getThemeSource(), 0);
		}
		return this.textFormat;
	}

	final double getRotationDegrees() {
		LengthValue rotation = this.getAxisData().getBodyProperties().getRotation();
		// The stored rotation is divided by 60000; for example 5400000 gives 90.0.
		return rotation.getValue() / 60000.0;
	}

	final FontMetrics2 getFontMetrics() throws Exception {
		if (this.fontMetrics == null) {
			// Measured once from the axis data and chart space holder; getLineSpacing,
			// getLineHeightOffset and getTickLabelOffsetY all read this cached instance.
			this.fontMetrics = ChartHelper.createFontMetrics(this.getAxisData(), this.chartSpaceHolder);
		}
		return this.fontMetrics;
	}

	final boolean isLogarithmic() {
		// Scaling type 1 marks a logarithmic axis.
		return this.getScaling().getType() == 1;
	}

	final boolean isPlotVisibleOnly() {
		return this.plotVisibleOnly;
	}

	final void setPlotVisibleOnly(boolean value) {
		this.plotVisibleOnly = value;
	}

	final Chart2 getChart() {
		return this.chart;
	}

	@Deprecated
	@Override
	public ExtensionList<ChartExtension> getExtensions() {
		return this.extensions;
	}

	@Deprecated
	@Override
	public void setExtensions(ExtensionList<ChartExtension> value) {
		this.extensions = value;
	}

	final ArrayList<ChartSeries> getSeriesList() {
		return this.seriesList;
	}

	final int getDirection() {
		return this.direction;
	}

	final void setDirection(int value) {
		this.direction = value;
	}

	protected Object memberwiseClone() {
		// The class implements Cloneable, so clone returns a shallow field-by-field copy; the
		// checked exception is rethrown unchecked only to satisfy the compiler.
		try {
			return this.clone();
		} catch (CloneNotSupportedException e) {
			throw new IllegalStateException(e);
		}
	}
}
