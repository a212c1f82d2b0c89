/*
 * Models one chart data series. It holds formula references for the series name, values,
 * categories and bubble sizes, and creates its style, labels, data points, trend lines, error bars
 * and format records on first request. Many getters fall back to the owning chart group's default
 * style when the series has no setting of its own, while the peek methods return the raw field
 * without creating anything. setType and setSecondaryAxis move the series between the chart's
 * groups by reusing, converting, creating or removing groups, and throw LoadException when types
 * cannot be combined. The constructor leaves chartGroup unset, so it must be assigned before any
 * style or type call.
 */
package com.belvovio.redaction.internal.chart.series;

import com.belvovio.redaction.internal.spreadsheet.chart.model.lang.text.IntFormatter;
import com.belvovio.redaction.internal.spreadsheet.chart.model.util.collections.generic.CollectionUtil;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Iterator;

public class Series {
   /**
    * Stored index given by the collection; getPlotOrder and findSeriesIndex fall back to it.
    */
   private int index;
   boolean hasSecondaryAxis;
   DataLabels dataLabels;
   boolean isHidden;
   SeriesFormatting formatting;
   private DataPointCollection dataPoints;
   private SeriesStyle seriesStyle;
   ajP options;
   private int position;
   private final SeriesCollection seriesCollection;
   /**
    * Series name as a formula reference; null means the series has no name of its own.
    */
   FormulaRef nameText;
   /**
    * Last fallback returned by getDisplayName when no name can be resolved or computed.
    */
   String defaultName;
   private FormulaRef valuesRef;
   int scale;
   private FormulaRef categoryRef;
   private FormulaRef bubbleSizeRef;
   private TrendLineCollection trendLines;
   int counter;
   int lastIndex;
   ErrorBars errorBars;
   private ChartGroup chartGroup;
   /**
    * Becomes true when setValuesFormula accepts a non-blank formula; clearing the formula does not
    * reset it.
    */
   private boolean hasFormula;
   private SeriesLabels primaryLabels;
   private SeriesLabels secondaryLabels;
   /**
    * Together with plotOrder, this decides whether getPlotOrder returns an explicit order or the
    * stored index.
    */
   private boolean plotOrderUnset;
   private int plotOrder;
   private ChartFormat labelFormat;
   private FormatRecord borderFormat;
   private FormatRecord markerFormat;
   private boolean hidden;
   private ChartFormat textFormat;
   int zOrder;
   private FormatRecord errorBarFormat;
   int visibleFlags;
   int presentFlags;

   /**
    * Lazily created on first access; later calls return the same instance.
    */
   DataLabels getDataLabels() {
      if (this.dataLabels == null) {
         this.dataLabels = new DataLabels();
      }

      return this.dataLabels;
   }

   public SeriesFormatting getFormatting() {
      if (this.formatting == null) {
         this.formatting = new SeriesFormatting();
      }

      return this.formatting;
   }

   int getStoredIndex() {
      return this.index;
   }

   void setIndex(int value) {
      this.index = value;
   }

   void setPosition(int value) {
      this.position = value;
   }

   /**
    * The collection is built with this series as its owner on first call. peekDataPoints returns
    * null until then, so callers that must not allocate use the peek form.
    */
   public DataPointCollection getDataPoints() {
      if (this.dataPoints == null) {
         this.dataPoints = new DataPointCollection(this);
      }

      return this.dataPoints;
   }

   DataPointCollection peekDataPoints() {
      return this.dataPoints;
   }

   /**
    * The next getDataPoints call builds a fresh, empty collection; setType relies on this when the
    * series changes group.
    */
   void clearDataPoints() {
      this.dataPoints = null;
   }

   /**
    * Goes through getSeriesStyle, so reading the style also allocates a series style if none
    * exists.
    */
   public ChartStyle getStyle() {
      return this.getSeriesStyle().getStyle();
   }

   ChartStyle peekStyle() {
      return this.seriesStyle == null ? null : this.seriesStyle.peekStyle();
   }

   public ChartFormat getFormat() {
      return this.getSeriesStyle().getFormat();
   }

   ChartFormat peekFormat() {
      return this.seriesStyle == null ? null : this.seriesStyle.peekFormat();
   }

   /**
    * On first call the new style is seeded from the chart group's default style when one exists.
    * This dereferences chartGroup, so calling it before a group is assigned raises
    * NullPointerException.
    */
   SeriesStyle getSeriesStyle() {
      if (this.seriesStyle == null) {
         this.seriesStyle = new SeriesStyle(this);
         if (this.chartGroup.getDefaultStyle() != null) {
            this.seriesStyle.copyFrom(this.chartGroup.getDefaultStyle(), null);
         }
      }

      return this.seriesStyle;
   }

   void setSeriesStyle(SeriesStyle style) {
      this.seriesStyle = style;
   }

   SeriesStyle peekSeriesStyle() {
      return this.seriesStyle;
   }

   /**
    * chartGroup is not set here; copyFrom, setChartGroup or resetChartGroup must assign it before
    * style- or type-dependent calls.
    */
   Series(SeriesCollection collection, int index) {
      this.hasSecondaryAxis = false;
      this.isHidden = false;
      this.options = null;
      this.position = -1;
      this.defaultName = "";
      this.scale = 1;
      this.counter = 0;
      this.lastIndex = -1;
      this.plotOrderUnset = true;
      this.plotOrder = -1;
      this.labelFormat = null;
      this.hidden = false;
      this.textFormat = null;
      this.zOrder = -1;
      this.index = index;
      this.seriesCollection = collection;
      this.options = new ajP();
   }

   SeriesCollection getSeriesCollection() {
      return this.seriesCollection;
   }

   ChartData getChartData() {
      return this.seriesCollection.getChartData();
   }

   /**
    * True only when a name reference exists and FormulaRef reports it as non-empty.
    */
   boolean hasNameText() {
      return this.nameText != null && !this.nameText.isEmpty();
   }

   /**
    * Creates the name reference if missing. A null argument leaves that part untouched; a non-null
    * cachedName replaces the whole cache with a one-element list.
    */
   void setNameData(byte[] data, String cachedName) {
      if (this.nameText == null) {
         this.nameText = new FormulaRef(this.seriesCollection.getChart());
      }

      if (data != null) {
         this.nameText.data = data;
      }

      if (cachedName != null) {
         this.nameText.setCachedValues(new ArrayList());
         CollectionUtil.add(this.nameText.getCachedValues(), cachedName);
      }

   }

   public String getName() {
      // The name text is resolved against the group's type, or against the chart's type while the
      // series has no group yet.
      return this.nameText == null ? null : this.nameText.getText(true, this.chartGroup == null ? this.seriesCollection.getChart().getType() : this.chartGroup.getType());
   }

   /**
    * A null value first discards the old reference, but a new one is created and given the null
    * text, so nameText is never null after this call.
    */
   public void setName(String value) {
      if (value == null) {
         this.nameText = null;
      }

      if (this.nameText == null) {
         this.nameText = new FormulaRef(this.seriesCollection.getChart());
      }

      this.nameText.setText(value);
   }

   // Builds the default "SeriesN" name from the series' position among visible series, ordered by chart group.
   private String computeSeriesName() {
      // Entries are numbered in group order, then collection order, before sorting; the final
      // position comes from SeriesOrderEntry's ordering.
      int order = 0;
      ArrayList entries = new ArrayList();
      SeriesCollection collection = this.getSeriesCollection() != null ? this.getSeriesCollection() : null;
      Iterable groups = collection != null ? collection.getChart().chartGroups : null;

      // With no collection or no group list, and for a series that is not visible or belongs to no
      // listed group, the method returns null.
      if (groups != null && collection != null) {
         Iterator groupIterator = groups.iterator();

         while (groupIterator.hasNext()) {
            ChartGroup group = (ChartGroup)groupIterator.next();
            Iterator seriesIterator = collection.iterator();

            while (seriesIterator.hasNext()) {
               Series series = (Series)seriesIterator.next();
               if (series.isVisible() && series.getChartGroup() == group) {
                  SeriesOrderEntry entry = new SeriesOrderEntry(series);
                  entry.setOrder(order);
                  ++order;
                  CollectionUtil.add(entries, entry);
               }
            }
         }

         Collections.sort(entries);

         for(int i = 0; i < entries.size(); ++i) {
            if (((SeriesOrderEntry)entries.get(i)).getSeries() == this) {
               // The list position is zero-based, so the third sorted entry yields "Series"
               // followed by the text of 3.
               return "Series" + IntFormatter.toText(i + 1);
            }
         }
      }

      return null;
   }

   /**
    * The display name is resolved in order. First comes the name reference's display text. If the
    * series has a parsed name formula without usable cached values, the nearest earlier series
    * with such a formula and display text lends its text. Next is the computed SeriesN name, and
    * finally defaultName.
    */
   public String getDisplayName() {
      String name = this.nameText == null ? null : this.nameText.getDisplayText();
      if (name == null) {
         // When the chart has neither a name nor a category cache, cached values are ignored in
         // the checks below.
         boolean useCache = this.getSeriesCollection().getChart().hasNameCache() || this.getSeriesCollection().getChart().hasCategoryCache();
         if (this.nameText != null && (!useCache || this.nameText.getCachedValues() == null || this.nameText.getCachedValues().size() <= 0) && this.nameText.data != null && this.nameText.getParsed() != null) {
            // Walks backward from the preceding position; a series at position 3 checks positions
            // 2, 1 and 0 and takes the first match.
            for(int i = this.findSeriesIndex() - 1; i >= 0; --i) {
               FormulaRef previous = this.getSeriesCollection().get(i).nameText;
               if (previous != null && (!useCache || previous.getCachedValues() == null || previous.getCachedValues().size() <= 0) && previous.data != null && previous.getParsed() != null && previous.getDisplayText() != null) {
                  return previous.getDisplayText();
               }
            }
         }

         name = this.computeSeriesName();
      }

      return name == null ? this.defaultName : name;
   }

   public int getValuesCount() {
      return this.valuesRef == null ? 0 : this.valuesRef.getCount();
   }

   public boolean hasValues() {
      return this.valuesRef != null ? this.valuesRef.isValid() : false;
   }

   public String getValuesFormula() {
      return this.valuesRef == null ? null : this.valuesRef.getFormula(this.getType());
   }

   /**
    * A blank formula, or one that is only "=", clears valuesRef. Otherwise the new reference is
    * built from the previous one. Existing data points are invalidated, and each point with its
    * own style is marked format-changed with shadow on.
    */
   public void setValuesFormula(String formula) {
      formula = this.trimFormula(formula);
      if (formula != null && !"".equals(formula)) {
         this.valuesRef = new FormulaRef(this.seriesCollection.getChart(), formula, this.valuesRef);
         this.hasFormula = true;
         if (this.dataPoints != null) {
            this.dataPoints.invalidate();
            Iterator pointIterator = this.dataPoints.points.iterator();

            while(pointIterator.hasNext()) {
               DataPoint point = (DataPoint)pointIterator.next();
               if (point.peekStyle() != null) {
                  point.getStyle().setFormatChanged(true);
                  point.getStyle().setShadow(true);
               }
            }
         }
      } else {
         this.valuesRef = null;
      }

   }

   /**
    * Trims whitespace and removes a single leading '='. For example, "  =Sheet1!A1:A5 " becomes
    * "Sheet1!A1:A5", while "=" or "   " becomes null.
    */
   private String trimFormula(String formula) {
      if (formula == null) {
         return null;
      } else {
         formula = formula.trim();
         if (formula != null && !"".equals(formula)) {
            if (formula.charAt(0) == '=') {
               formula = formula.substring(1);
            }

            return formula != null && !"".equals(formula) ? formula : null;
         } else {
            return null;
         }
      }
   }

   FormulaRef peekValuesRef() {
      return this.valuesRef;
   }

   void setValuesRef(FormulaRef ref) {
      this.valuesRef = ref;
   }

   public String getCategoryFormula() {
      return this.categoryRef == null ? null : this.categoryRef.getFormula(this.getType());
   }

   /**
    * Uses the same trimming as the values formula, but leaves data points and hasFormula
    * untouched.
    */
   public void setCategoryFormula(String formula) {
      formula = this.trimFormula(formula);
      if (formula != null && !"".equals(formula)) {
         this.categoryRef = new FormulaRef(this.seriesCollection.getChart(), formula, this.categoryRef);
      } else {
         this.categoryRef = null;
      }

   }

   FormulaRef peekCategoryRef() {
      return this.categoryRef;
   }

   void setCategoryRef(FormulaRef ref) {
      this.categoryRef = ref;
   }

   FormulaRef peekBubbleSizeRef() {
      return this.bubbleSizeRef;
   }

   void setBubbleSizeRef(FormulaRef ref) {
      this.bubbleSizeRef = ref;
   }

   public TrendLineCollection getTrendLines() {
      if (this.trendLines == null) {
         this.trendLines = new TrendLineCollection(this);
      }

      return this.trendLines;
   }

   TrendLineCollection peekTrendLines() {
      return this.trendLines;
   }

   /**
    * An explicit smooth setting on the series wins. Otherwise the group's default style decides,
    * and the result is false when neither exists.
    */
   public boolean getSmooth() {
      if (this.seriesStyle != null && this.seriesStyle.isSmoothSet()) {
         return this.getSeriesStyle().isSmooth();
      } else {
         return this.chartGroup.peekDefaultStyle() != null ? this.chartGroup.getDefaultStyle().isSmooth() : false;
      }
   }

   public void setSmooth(boolean value) {
      this.getSeriesStyle().setSmooth(value);
   }

   /**
    * Unlike getSmooth, this does not consult the group's default style; without a series style it
    * is false.
    */
   public boolean getShadow() {
      return this.seriesStyle == null ? false : this.getSeriesStyle().hasShadow();
   }

   public void setShadow(boolean value) {
      this.getSeriesStyle().setShadow(value);
   }

   /**
    * Types that do not support invert-if-negative always read false, and the setter below ignores
    * them.
    */
   public boolean getInvertIfNegative() {
      if (ChartTypes.supportsInvertIfNegative(this.getType())) {
         if (this.seriesStyle != null && this.seriesStyle.isInvertSet()) {
            return this.getSeriesStyle().isInvertIfNegative();
         }

         if (this.chartGroup.getDefaultStyle() != null) {
            return this.chartGroup.getDefaultStyle().isInvertIfNegative();
         }
      }

      return false;
   }

   public void setInvertIfNegative(boolean value) {
      if (ChartTypes.supportsInvertIfNegative(this.getType())) {
         this.getSeriesStyle().setInvertIfNegative(value);
      }

   }

   /**
    * Non-3D types report 0. The group default is used only while the series has no style object at
    * all; once one exists, its gap width is returned.
    */
   public int getGapWidth() {
      if (!ChartTypes.is3D(this.getType())) {
         return 0;
      } else if (this.seriesStyle == null) {
         return this.chartGroup.getDefaultStyle() == null ? 0 : this.chartGroup.getDefaultStyle().getGapWidth();
      } else {
         return this.getSeriesStyle().getGapWidth();
      }
   }

   void setGapWidthValue(int value) {
      this.getSeriesStyle().setGapWidth(value);
   }

   /**
    * Deep-copies each part the source has into this series. Formula references are rebuilt against
    * this chart with the chart data index and a per-reference kind. Error bars are cleared when
    * the source has none. Data points and trend lines are copied only when the source has some, so
    * existing ones otherwise remain.
    */
   void copyFrom(Series source, CopyContext context) {
      // The source's group is matched by index in this chart's groups, so that index must exist
      // there. This runs first because later steps call getType and chartGroup.getParent.
      this.setChartGroup(this.seriesCollection.getChart().chartGroups.get(source.getChartGroup().getIndex()));
      if (source.seriesStyle != null) {
         this.seriesStyle = new SeriesStyle(this);
         this.seriesStyle.copyFrom(source.seriesStyle, context);
      }

      if (source.primaryLabels != null) {
         this.getPrimaryLabels().copyFrom(source.getPrimaryLabels(), context);
      }

      if (source.secondaryLabels != null) {
         this.getSecondaryLabels().copyFrom(source.getSecondaryLabels(), context);
      }

      if (source.nameText != null) {
         this.nameText = new FormulaRef(this.seriesCollection.getChart(), this.nameText);
         this.nameText.copyFrom(source.nameText, this.getChartData().getIndex(), context, this.getType(), 1);
      }

      if (source.valuesRef != null) {
         this.valuesRef = new FormulaRef(this.seriesCollection.getChart(), this.valuesRef);
         this.valuesRef.copyFrom(source.valuesRef, this.getChartData().getIndex(), context, this.getType(), 2);
      }

      if (source.categoryRef != null) {
         this.categoryRef = new FormulaRef(this.seriesCollection.getChart(), this.categoryRef);
         this.categoryRef.copyFrom(source.categoryRef, this.getChartData().getIndex(), context, this.getType(), 3);
      }

      if (source.bubbleSizeRef != null) {
         this.bubbleSizeRef = new FormulaRef(this.seriesCollection.getChart(), this.bubbleSizeRef);
         this.bubbleSizeRef.copyFrom(source.bubbleSizeRef, this.getChartData().getIndex(), context, this.getType(), 4);
      }

      if (source.errorBars != null) {
         if (this.errorBars == null) {
            this.errorBars = new ErrorBars(this, this.getSeriesCollection().getChart());
         }

         this.errorBars.copyFrom(source.errorBars, context);
      } else {
         this.errorBars = null;
      }

      if (source.dataPoints != null && source.dataPoints.size() != 0) {
         this.getDataPoints().copyFrom(source.dataPoints, context);
      }

      if (source.trendLines != null && source.trendLines.getCount() != 0) {
         this.getTrendLines().copyFrom(source.getTrendLines(), context);
      }

      // The stored index is taken from the source, which also changes the default plot order and
      // the fallback of findSeriesIndex.
      this.index = source.index;
      this.hasFormula = source.hasFormula;
      if (source.markerFormat != null) {
         this.markerFormat = new FormatRecord(this.seriesCollection.getChart(), this, 8);
         this.markerFormat.copyFrom(source.markerFormat, context);
      }

      // Assigned rather than copied, so both series refer to the same label format object.
      this.labelFormat = source.labelFormat;
      if (source.borderFormat != null) {
         this.borderFormat = new FormatRecord(this.chartGroup.getParent().getChart(), this, 15);
         this.borderFormat.copyFrom(source.borderFormat, context);
      }

      if (source.formatting != null) {
         this.getFormatting().copyFrom(source.formatting, context);
      }

      // This marks the plot order as set even when the source's was unset, in which case the
      // source's stored index is used.
      this.setPlotOrder(source.getPlotOrder());
      this.visibleFlags = source.visibleFlags;
      this.presentFlags = source.presentFlags;
      if (source.errorBarFormat != null) {
         this.errorBarFormat = new FormatRecord(this.seriesCollection.getChart(), this, 19);
         this.errorBarFormat.copyFrom(source.errorBarFormat, context);
      }

   }

   /**
    * Created on first call and seeded from the chart group's error bars with a fresh CopyContext
    * when the group has them.
    */
   public ErrorBars getErrorBars() {
      if (this.errorBars == null) {
         this.errorBars = new ErrorBars(this, this.getSeriesCollection().getChart());
         if (this.chartGroup != null && this.chartGroup.errorBars != null) {
            CopyContext context = new CopyContext(0);
            this.errorBars.copyFrom(this.chartGroup.errorBars, context);
         }
      }

      return this.errorBars;
   }

   ErrorBars peekErrorBars() {
      // Returns the series' own error bars, or else the group's, without creating either.
      return this.errorBars == null ? (this.chartGroup == null ? null : this.chartGroup.errorBars) : this.errorBars;
   }

   int getGroupType() {
      return this.chartGroup.getIndex();
   }

   public int getType() {
      return this.chartGroup.getType();
   }

   /**
    * Does nothing when the group already has this type.
    */
   public void setType(int value) {
      if (this.chartGroup.getType() != value) {
         Chart chart = this.seriesCollection.getChart();
         // When the series is the only one in the collection, its defaults are applied and the
         // whole chart takes the new type.
         if (this.seriesCollection.getCount() == 1) {
            this.applyChartType(value);
            chart.setType(value);
         } else if (ChartTypes.is3D(value)) {
            chart.setType(value);
         } else if (ChartTypes.is3D(chart.getType())) {
            chart.setType(value);
         } else {
            // Standalone types cannot sit alongside other series' types, so combining is refused.
            if (ChartTypes.isStandalone(value)) {
               throw new LoadException(0, "Some chart types could not be combined with other chart types.");
            }

            this.applyChartType(value);
            ChartGroup oldGroup = this.chartGroup;
            boolean onlySeries = oldGroup.getSeriesCount() == 1;
            boolean secondary = oldGroup.isSecondary();
            this.clearDataPoints();
            // If the old group cannot hold the new type, the series must go to the secondary side,
            // which fails when it is already there.
            if (!ChartTypes.canCombine(oldGroup.getType(), value)) {
               if (oldGroup.isSecondary()) {
                  throw new LoadException(0, "Some chart types could not be combined with other chart types.");
               }

               secondary = true;
               // With no secondary group yet, a sole series retypes its own group and makes it
               // secondary, while a shared group is left alone and a new secondary group is
               // created.
               if (!chart.chartGroups.hasSecondaryGroup()) {
                  if (onlySeries) {
                     this.chartGroup.setType(value);
                     if (!this.getChartGroup().isSecondary()) {
                        this.getChartGroup().setSecondary(true);
                     }
                  } else {
                     this.chartGroup.getIndex();
                     this.chartGroup = new ChartGroup(chart.chartGroups, value, true);
                     chart.chartGroups.add(this.chartGroup);
                  }

                  return;
               }

               if (!ChartTypes.canCombine(chart.chartGroups.findGroup(true).getType(), value)) {
                  throw new LoadException(0, "Some chart types could not be combined with other chart types.");
               }
            }

            // The old group is dropped only when this series was its sole member.
            if (onlySeries) {
               chart.chartGroups.remove(this.chartGroup);
            }

            // The first group on the chosen side with the same type is reused; otherwise the first
            // convertible one is retyped. If neither exists, a new group is created below.
            Iterator groupIterator = chart.chartGroups.iterator();

            ChartGroup group;
            while(groupIterator.hasNext()) {
               group = (ChartGroup)groupIterator.next();
               if (group.isSecondary() == secondary) {
                  if (group.getType() == value) {
                     this.chartGroup = group;
                     return;
                  }

                  if (ChartTypes.canConvert(group.getType(), value)) {
                     this.chartGroup = group;
                     group.setType(value);
                     return;
                  }
               }
            }

            this.chartGroup = new ChartGroup(chart.chartGroups, value, secondary);
            chart.chartGroups.add(this.chartGroup);
         }
      }
   }

   /**
    * Points the series at the chart's group at position 0.
    */
   void resetChartGroup(int value) {
      this.chartGroup = this.seriesCollection.getChart().chartGroups.get(0);
   }

   int getChartType() {
      return this.chartGroup.getType();
   }

   /**
    * Sets series-level defaults for the new type, allocating a series style through getFormat and
    * getPointFormat. Radar codes 60–64 choose visibility, smoothing and marker style (62 gives
    * visible, smooth, marker style 5) and then return. Stock codes set visible, with marker 5 for
    * 37–39 and 0 for 40–42.
    */
   void applyChartType(int type) {
      if (ChartTypes.isRadar(type)) {
         switch(type) {
         case 60:
            this.getFormat().setVisible(false);
            this.getPointFormat().setMarkerStyle(0);
            break;
         case 61:
            this.getFormat().setVisible(true);
            this.setSmooth(true);
            this.getPointFormat().setMarkerStyle(0);
            break;
         case 62:
            this.getFormat().setVisible(true);
            this.setSmooth(true);
            this.getPointFormat().setMarkerStyle(5);
            break;
         case 63:
            this.getFormat().setVisible(true);
            this.setSmooth(false);
            this.getPointFormat().setMarkerStyle(5);
            break;
         case 64:
            this.getFormat().setVisible(true);
            this.setSmooth(false);
            this.getPointFormat().setMarkerStyle(5);
            break;
         default:
            break;
         }

         return;
      }

      if (ChartTypes.isStock(type)) {
         this.getFormat().setVisible(true);
         switch(type) {
         case 37:
            this.getPointFormat().setMarkerStyle(5);
            return;
         case 38:
            this.getPointFormat().setMarkerStyle(5);
            return;
         case 39:
            this.getPointFormat().setMarkerStyle(5);
            return;
         case 40:
            this.getPointFormat().setMarkerStyle(0);
            return;
         case 41:
            this.getPointFormat().setMarkerStyle(0);
            return;
         case 42:
            this.getPointFormat().setMarkerStyle(0);
            return;
         default:
            break;
         }
      }

      // This test uses the group's current type, not the requested one. A group at 59 is retyped,
      // while a group at 58 gets style kind 1 and a marker style chosen by the target.
      if (ChartTypes.isLineVariant(this.chartGroup.getType())) {
         switch(type) {
         case 57:
            switch(this.chartGroup.getType()) {
            case 58:
               this.getStyle().setKind(1);
               this.getPointFormat().setMarkerStyle(5);
               break;
            case 59:
               this.chartGroup.setType(type);
            }
            break;
         case 58:
            switch(this.chartGroup.getType()) {
            case 58:
               this.getStyle().setKind(1);
               this.getPointFormat().setMarkerStyle(0);
               break;
            case 59:
               this.chartGroup.setType(type);
            }
            break;
         case 59:
            this.chartGroup.setType(type);
         }
      }

   }

   ChartGroup getChartGroup() {
      return this.chartGroup;
   }

   void setChartGroup(ChartGroup group) {
      this.chartGroup = group;
   }

   boolean isFormulaSet() {
      return this.hasFormula;
   }

   /**
    * Charts that are not data-bound treat every series as visible. Data-bound charts require a
    * values reference whose reference is valid.
    */
   boolean isVisible() {
      if (this.seriesCollection.getChart().isDataBound()) {
         if (this.valuesRef == null) {
            return false;
         }

         return this.valuesRef.isReferenceValid();
      } else {
         return true;
      }
   }

   public PointFormat getPointFormat() {
      return this.getSeriesStyle().getPointFormat();
   }

   PointFormat peekPointFormat() {
      return this.seriesStyle == null ? null : this.seriesStyle.peekPointFormat();
   }

   /**
    * Returns the point format of the series style, or else of the group's default style,
    * allocating neither.
    */
   PointFormat peekLabelFormat() {
      if (this.seriesStyle != null && this.seriesStyle.peekPointFormat() != null) {
         return this.seriesStyle.peekPointFormat();
      } else {
         return this.chartGroup.peekDefaultStyle() != null ? this.chartGroup.peekDefaultStyle().peekPointFormat() : null;
      }
   }

   public boolean isSecondaryAxis() {
      return this.chartGroup.isSecondary();
   }

   /**
    * 3-D group types refuse the secondary axis.
    */
   public void setSecondaryAxis(boolean secondary) {
      if (this.chartGroup.isSecondary() != secondary) {
         if (ChartTypes.is3D(this.chartGroup.getType())) {
            throw new LoadException(0, "If the chart type is 3-D chart type, you could not plot the series to the second axis ");
         } else {
            Chart chart = this.seriesCollection.getChart();
            // Moving the last primary series to the secondary side does nothing when nothing is on
            // the secondary side. Otherwise the secondary group becomes primary and takes this
            // series. The primary axes copy the secondary axes' settings, and the secondary axes
            // are hidden.
            if (!this.chartGroup.isSecondary() && this.seriesCollection.countOnAxis(false) <= 1) {
               if (this.seriesCollection.countOnAxis(true) == 0) {
                  return;
               }

               ChartGroup secondaryGroup = chart.chartGroups.findGroup(true);
               if (!ChartTypes.canCombine(secondaryGroup.getType(), this.chartGroup.getType())) {
                  throw new LoadException(0, "Some chart types could not be combined with other chart types");
               }

               chart.chartGroups.remove(this.chartGroup);
               if (secondaryGroup.isSecondary()) {
                  secondaryGroup.setSecondary(false);
               }

               this.chartGroup = secondaryGroup;
               CopyContext context = new CopyContext(0);
               chart.getCategoryAxis().copyFrom(chart.getSecondaryCategoryAxis(), context);
               chart.getValueAxis().copyFrom(chart.getSecondaryValueAxis(), context);
               chart.getSecondaryCategoryAxis().setVisible(false);
               chart.getSecondaryValueAxis().setVisible(false);
            } else {
               if (this.chartGroup.getSeriesCount() == 1) {
                  // The removed group is still held in chartGroup, so it serves as the template
                  // for a new group created below.
                  chart.chartGroups.remove(this.chartGroup);
               }

               ChartGroup targetGroup = chart.chartGroups.findGroup(secondary);
               if (targetGroup == null) {
                  ChartGroup created = new ChartGroup(chart.chartGroups);
                  created.copyFrom(this.chartGroup, null);
                  created.setSecondary(secondary);
                  this.chartGroup = created;
                  chart.chartGroups.add(created);
                  // For a fresh secondary group, when neither category axis is customized and the
                  // secondary value axis has crosses mode 0, the secondary category axis gets
                  // crosses mode 1.
                  if (secondary && !chart.getCategoryAxis().isCustomized() && !chart.getSecondaryCategoryAxis().isCustomized() && chart.getSecondaryValueAxis().getCrossesMode() == 0) {
                     chart.getSecondaryCategoryAxis().setCrossesMode(1);
                  }

               } else if (!ChartTypes.canCombine(targetGroup.getType(), this.chartGroup.getType())) {
                  throw new LoadException(0, "Some chart types could not be combined with other chart types");
               } else {
                  // The search follows the same reuse-or-convert order as setType, then falls back
                  // to a copy of the current group.
                  Iterator groupIterator = chart.chartGroups.iterator();

                  ChartGroup group;
                  while(groupIterator.hasNext()) {
                     group = (ChartGroup)groupIterator.next();
                     if (group.isSecondary() == secondary) {
                        if (group.getType() == this.chartGroup.getType()) {
                           this.chartGroup = group;
                           return;
                        }

                        if (ChartTypes.canConvert(group.getType(), this.chartGroup.getType())) {
                           group.setType(this.chartGroup.getType());
                           this.chartGroup = group;
                           return;
                        }
                     }
                  }

                  ChartGroup created = new ChartGroup(chart.chartGroups);
                  created.copyFrom(this.chartGroup, null);
                  created.setSecondary(secondary);
                  this.chartGroup = created;
                  chart.chartGroups.add(created);
               }
            }
         }
      }
   }

   /**
    * Each label set is created on first call; the flag passed to the constructor marks it primary
    * or secondary.
    */
   public SeriesLabels getPrimaryLabels() {
      if (this.primaryLabels == null) {
         this.primaryLabels = new SeriesLabels(this, false);
      }

      return this.primaryLabels;
   }

   SeriesLabels peekPrimaryLabels() {
      return this.primaryLabels;
   }

   public SeriesLabels getSecondaryLabels() {
      if (this.secondaryLabels == null) {
         this.secondaryLabels = new SeriesLabels(this, true);
      }

      return this.secondaryLabels;
   }

   SeriesLabels peekSecondaryLabels() {
      return this.secondaryLabels;
   }

   /**
    * The labels go to the slot matching their own isSecondary flag, replacing any earlier set
    * there.
    */
   void setLabels(SeriesLabels labels) {
      if (labels.isSecondary()) {
         this.secondaryLabels = labels;
      } else {
         this.primaryLabels = labels;
      }

   }

   /**
    * This and the following accessors read straight from the chart group, so every series in the
    * same group reports the same value; the short getters truncate the group's int to 16 bits.
    */
   public boolean hasVaryColors() {
      return this.chartGroup.isVaryColors();
   }

   public ChartFormat getVaryColorsFormat() {
      return this.chartGroup.getVaryColorsFormat();
   }

   public boolean isBubble3D() {
      return this.chartGroup.isBubble3D();
   }

   public ChartFormat getBubbleFormat() {
      return this.chartGroup.getBubbleFormat();
   }

   public boolean hasShowValue() {
      return this.chartGroup.isShowValue();
   }

   public ChartFormat getShowValueFormat() {
      return this.chartGroup.getShowValueFormat();
   }

   public boolean hasShowSeriesName() {
      return this.chartGroup.isShowSeriesName();
   }

   public ChartValue getMarkerSymbol() {
      return this.chartGroup.getMarkerSymbol();
   }

   public ChartValue getMarkerSize() {
      return this.chartGroup.getMarkerSize();
   }

   public boolean isSmoothLine() {
      return this.chartGroup.isSmoothLine();
   }

   public short getFirstSliceAngle() {
      return (short)this.chartGroup.getFirstSliceAngle();
   }

   public void setFirstSliceAngle(short value) {
      this.chartGroup.setFirstSliceAngle(value);
   }

   public short getHoleSize() {
      return (short)this.chartGroup.getHoleSize();
   }

   /**
    * For types 45 and 48, the hole size is also pushed to the chart itself.
    */
   public void setHoleSize(short value) {
      this.chartGroup.setHoleSize(value);
      int type = this.chartGroup.getType();
      switch(type) {
      case 45:
      case 48:
         this.chartGroup.getParent().getChart().setHoleSize(value);
      }

   }

   public short getOverlap() {
      return (short)this.chartGroup.getOverlap();
   }

   public short getSplitPosition() {
      return (short)this.chartGroup.getSplitPosition();
   }

   public int getBubbleTypeCount() {
      return this.chartGroup.getBubbleTypeCount();
   }

   public double getDoughnutValue() {
      return this.chartGroup.getDoughnutValue();
   }

   int[] getDataIndexes() {
      return this.chartGroup.getDataIndexes();
   }

   public boolean hasBubbleSizes() {
      return this.chartGroup.hasBubbleSizes();
   }

   public int getBubbleScale() {
      return this.chartGroup.getBubbleScale();
   }

   public int getSplitType() {
      return this.chartGroup.getSplitType();
   }

   public boolean hasSeriesLines() {
      return this.chartGroup.hasSeriesLines();
   }

   public int getDropLines() {
      return this.chartGroup.getDropLines();
   }

   /**
    * Uses the series' own explosion, or else the group default's, or else 0.
    */
   public int getExplosion() {
      if (this.seriesStyle != null && this.seriesStyle.peekExplosion() != null) {
         return this.seriesStyle.peekExplosion().getValue();
      } else {
         return this.chartGroup.peekDefaultStyle() != null && this.chartGroup.getDefaultStyle().peekExplosion() != null ? this.chartGroup.getDefaultStyle().getExplosion().getValue() : 0;
      }
   }

   /**
    * Only pie and doughnut groups accept it. The value is written to the series style, which is
    * allocated if needed, and also to the group default's explosion when one exists.
    */
   public void setExplosion(int value) {
      if (ChartTypes.isPie(this.chartGroup.getType()) || ChartTypes.isDoughnut(this.chartGroup.getType())) {
         this.getSeriesStyle().getExplosion().setValue(value);
         if (this.chartGroup.peekDefaultStyle() != null && this.chartGroup.getDefaultStyle().peekExplosion() != null) {
            this.chartGroup.getDefaultStyle().getExplosion().setValue(value);
         }

      }
   }

   boolean hasNoExplosion() {
      if (this.seriesStyle != null && this.seriesStyle.peekExplosion() != null) {
         return false;
      } else {
         return this.chartGroup.peekDefaultStyle() == null || this.chartGroup.getDefaultStyle().peekExplosion() == null;
      }
   }

   /**
    * Bit 1 holds the series override; without it the chart group's setting is returned.
    */
   public boolean isShowLeaderLines() {
      return this.isFlagSet(1, this.chartGroup.isShowLeaderLines());
   }

   /**
    * The group setting and the series bit are both written, so other series in the group without
    * their own bit follow the new value.
    */
   public void setShowLeaderLines(boolean value) {
      this.chartGroup.setShowLeaderLines(value);
      this.setFlag(1, value);
   }

   int getPlotOrder() {
      // With no explicit order, or a negative one, the stored index is used. For example,
      // setPlotOrder(2) gives 2, while setPlotOrder(-1) gives the stored index.
      return this.plotOrderUnset || this.plotOrder < 0 ? this.getStoredIndex() : this.plotOrder;
   }

   void setPlotOrder(int value) {
      this.plotOrder = value;
      this.plotOrderUnset = false;
   }

   public ChartFormat getBubbleSizeFormat() {
      return this.chartGroup.getBubbleSizeFormat();
   }

   ChartFormat peekLabelFormatOverride() {
      return this.labelFormat;
   }

   /**
    * The series is found by identity scan of the collection; when it is absent, the stored index
    * is returned.
    */
   int findSeriesIndex() {
      for(int i = 0; i < this.getSeriesCollection().getCount(); ++i) {
         if (this.seriesCollection.get(i) == this) {
            return i;
         }
      }

      return this.index;
   }

   /**
    * Counts only series sharing this series' group. In [a(G1), b(G2), c(G1)], c gets 1, and a
    * series not found gets 0.
    */
   int findChartGroupIndex() {
      int groupIndex = 0;

      for(int i = 0; i < this.getSeriesCollection().getCount(); ++i) {
         if (this.seriesCollection.get(i).chartGroup == this.chartGroup) {
            if (this.seriesCollection.get(i) == this) {
               return groupIndex;
            }

            ++groupIndex;
         }
      }

      return 0;
   }

   /**
    * The series style's flag wins whenever a style exists; otherwise the group default's flag is
    * used, or false when there is none.
    */
   boolean hasPointData() {
      if (this.seriesStyle == null) {
         return this.chartGroup.peekDefaultStyle() != null ? this.chartGroup.getDefaultStyle().pointData : false;
      } else {
         return this.seriesStyle.pointData;
      }
   }

   /**
    * Created on first call with kind 8, the same kind copyFrom uses for marker formats.
    */
   public FormatRecord getMarkerFormat() {
      if (this.markerFormat == null) {
         this.markerFormat = new FormatRecord(this.seriesCollection.getChart(), this, 8);
      }

      return this.markerFormat;
   }

   FormatRecord peekMarkerFormat() {
      return this.markerFormat;
   }

   boolean isHidden() {
      return this.hidden;
   }

   void setHidden(boolean value) {
      this.hidden = value;
   }

   ChartFormat getTextFormat() {
      if (this.textFormat == null) {
         this.textFormat = new ChartFormat(this.seriesCollection.getChart(), this);
      }

      return this.textFormat;
   }

   ChartFormat peekTextFormat() {
      return this.textFormat;
   }

   FormatRecord getErrorBarFormat() {
      if (this.errorBarFormat == null) {
         // Reaches the chart through the group's parent, so chartGroup must be set.
         this.errorBarFormat = new FormatRecord(this.chartGroup.getParent().getChart(), this, 19);
      }

      return this.errorBarFormat;
   }

   // presentFlags marks which bits were set explicitly; visibleFlags holds their values.
   boolean isFlagSet(int flag, boolean defaultValue) {
      return this.hasFlag(flag) ? (this.visibleFlags & flag) != 0 : defaultValue;
   }

   boolean hasFlag(int flag) {
      return (this.presentFlags & flag) != 0;
   }

   /**
    * For example, setFlag(1, false) records bit 1 as present and clears it in visibleFlags, so
    * isFlagSet(1, true) then returns false.
    */
   void setFlag(int flag, boolean value) {
      this.presentFlags |= flag;
      if (value) {
         this.visibleFlags |= flag;
      } else {
         this.visibleFlags &= ~flag;
      }

   }
}
