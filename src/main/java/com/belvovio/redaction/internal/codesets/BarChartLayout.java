/*
 * Lays out a bar series with one bar per data point. When the series shows data labels, it also
 * adds one label overlay per point. The constructor builds both lists in point order.
 * measureOverride sizes each bar from the available width, the gap setting and the value axis.
 * arrangeOverride centers each bar in its category slot, then places each label against its
 * arranged bar. Index i in barItems, in overlayItems (when filled) and in the series' data points
 * refers to the same point, and every loop relies on that pairing.
 */
package com.belvovio.redaction.internal.codesets;

import com.belvovio.redaction.internal.c.a.s.ms.System.StringHelper;

/**
 * Расположение диаграммы с использованием полос.
 */
class BarChartLayout extends ChartSeriesBase
{
    //region Fields

    private com.belvovio.redaction.internal.codesets.Collections.Generic.List<BarElement> barItems;
    /**
     * Filled only when data labels were visible at construction, so measure and arrange read it
     * only under the same visibility check.
     */
    private com.belvovio.redaction.internal.codesets.Collections.Generic.List<LabelOverlay> overlayItems;

    //endregion


    //region Constructors

    BarChartLayout(ChartLayoutContext parent, ChartModel chart)
    {
        super(parent, chart);

        barItems = new com.belvovio.redaction.internal.codesets.Collections.Generic.List<BarElement>();
        overlayItems = new com.belvovio.redaction.internal.codesets.Collections.Generic.List<LabelOverlay>();

        /* Перебор точек */
        int count = chart.getSeries().getDataPoints().getCount();
        // Set only when the primary axis has kind 0 and the secondary axis uses exactly the "0%"
        // number format. It then supplies that format to labels that have none.
        boolean setColumnPercentPattern = false;
        ChartAxis ches = getChart().getSeries().getParentChart().getAxes().getPrimaryAxis();
        if (ches != null && ches.getKind() == 0)
        {
            ches = getChart().getSeries().getParentChart().getAxes().getSecondaryAxis();
            setColumnPercentPattern = ches != null && ("0%".equals(ches.getNumberFormat()));
        }

        for (int i = 0; i < count; i++)
        {
            ChartPoint point = getChart().getSeries().getDataPoints().get(i);

            /* Создаём полосы */
            BarElement item = new BarElement(chart, point);
            // Each bar is kept in barItems for layout and is also registered as a selectable
            // child.
            barItems.addItem(item);
            addSelectable(item);

            /* Создание контейнера для отображения меток */
            if (chart.getSeries().getDataLabels().isVisible())
            {
                // Only a null or empty label number format is replaced, so a format already set on
                // the point wins. This runs before the LabelFormat below is built, so that object
                // sees the new format.
                if (setColumnPercentPattern && StringHelper.isNullOrEmpty(point.getDataLabel().getLabelFormat().getNumberFormat()))
                {
                    point.getDataLabel().getLabelFormat().setNumberFormat("0%");
                }
                LabelFormat labelFormat = new LabelFormat((DataLabel) point.getDataLabel(), chart.getTextStyle());
                LabelOverlay overlayItem = new LabelOverlay(point, labelFormat);
                overlayItems.addItem(overlayItem);
                addSelectable(overlayItem);
            }
        }
    }

    //endregion


    //region Implementation

    /// <summary>
    /// При переопределении в классе задает измерения исходных данных, а затем генерирует или размещает дочерние элементы.
    /// </summary>
    @Override
    protected void measureOverride(LayoutContext args)
    {
        // The layout takes all the space it is offered. Each bar's width is that width split per
        // point and divided by 1 + gap ratio: 400 wide, 4 points and gap width 150 give 400 / 4 /
        // 2.5 = 40.
        setDesiredWidth(args.getWidth());
        setDesiredHeight(args.getHeight());

        /* Вычисление ширины полосы на точку данных */
        float width = args.getWidth() / getChart().getSeries().getDataPoints().getCount() / (1.0f + getGapRatio());
        /* Расположение столбцов */
        for (int i = 0; i < getChart().getSeries().getDataPoints().getCount(); i++)
        {
            ChartPoint point = getChart().getSeries().getDataPoints().get(i);
            BarElement item = barItems.get(i);

            /* Вычисление высоты полосы */
            float height = getChartData().valueAxis.valueToPosition(point.getValue());

            // valueToPosition gives the bar's top edge, so the bar height is the distance from
            // there to the bottom. An area 300 tall with a position of 100 yields a 200-unit bar,
            // which arrangeOverride then places at top 100.
            item.measure(new LayoutContext(width, args.getHeight() - height));

            /* Расположение контейнера наложения */
            if (getChart().getSeries().getDataLabels().isVisible())
            {
                // Labels get the whole layout area as their measure constraint rather than the
                // bar's size.
                overlayItems.get(i).measure(args);
            }
        }
    }

    /// <summary>
    /// При переопределении в классе задает позицию дочерних элементов относительно верхнего левого угла родительского элемента.
    /// </summary>
    @Override
    protected void arrangeOverride(LayoutContext args)
    {
        int count = getChart().getSeries().getDataPoints().getCount();
        // Each point owns an equal slot groupW and its bar is centered in it. At 400 wide with 4
        // points, groupW is 100, and a 40-wide bar at i = 1 gets left 100 + 50 - 20 = 130.
        float groupW = args.getWidth() / count;
        for (int i = 0; i < count; i++)
        {
            ChartPoint point = getChart().getSeries().getDataPoints().get(i);
            float value = getChartData().valueAxis.valueToPosition(point.getValue());
            barItems.get(i).setTop(value);
            barItems.get(i).setLeft((i * groupW) + (groupW / 2f) - (barItems.get(i).getWidth() / 2f));
            barItems.get(i).arrange();
        }

        /* Размещение меток данных относительно столбцов */
        if (getChart().getSeries().getDataLabels().isVisible())
        {
            // Runs after the bar loop because label positions are taken from each bar's arranged
            // top, left, width and height.
            applyValueScaling();
        }
    }

    /**
     * Places each label against its bar by the point's label position code. Code 2 centers the
     * label vertically on the bar, 3 aligns its bottom with the bar's bottom, and 4 aligns its top
     * with the bar's top. Any other code puts the label directly above the bar. Every label is
     * then centered horizontally on its bar.
     */
    private void applyValueScaling()
    {
        int count = getChart().getSeries().getDataPoints().getCount();
        for (int i = 0; i < count; i++)
        {
            BarElement barItem = barItems.get(i);
            LabelOverlay overlayItem = overlayItems.get(i);
            switch (getChart().getSeries().getDataPoints().get(i).getDataLabel().getLabelFormat().getPosition())
            {
                case 2:
                    overlayItem.setTop((barItem.getTop() + barItem.getHeight() / 2f) - (overlayItem.getHeight() / 2f));
                    break;
                case 3:
                    overlayItem.setTop((barItem.getTop() + barItem.getHeight()) - overlayItem.getHeight());
                    break;
                case 4:
                    overlayItem.setTop(barItem.getTop());
                    break;
                default:
                    overlayItem.setTop(barItem.getTop() - overlayItem.getHeight());
                    break;
            }
            overlayItem.setLeft((barItem.getLeft() + barItem.getWidth() / 2f) - (overlayItem.getWidth() / 2f));
            overlayItem.arrange();
        }
    }

    /// <summary>
    /// Получает минимальные и максимальные значения в диапазоне.
    /// </summary>
    @Override
    void collectPointRange(double[] minValue, double[] maxValue)
    {
        // Results go into the first slot of each array. Seeding both from point 0 needs at least
        // one point, and a single point gives min equal to max. Values 3, -2, 7 give min -2 and
        // max 7.
        ChartPoint startPoint = getChart().getSeries().getDataPoints().get(0);
        minValue[0] = startPoint.getValue();
        maxValue[0] = startPoint.getValue();

        if (getChart().getSeries().getDataPoints().getCount() > 1)
        {
            for (int i = 1; i < getChart().getSeries().getDataPoints().getCount(); i++)
            {
                ChartPoint point = getChart().getSeries().getDataPoints().get(i);
                if (point.getValue() > maxValue[0]) maxValue[0] = point.getValue();
                if (point.getValue() < minValue[0]) minValue[0] = point.getValue();
            }
        }
    }

    //endregion


    //region Properties

    /// <summary>
    /// Возвращает соотношение ширины полосы и зазора.
    /// </summary>
    protected final float getGapRatio()
    {
        // Gap width is a percentage, so 150 becomes 1.5.
        return getChart().getSeries().getGapWidth() / 100F;
    }

    //endregion
}
