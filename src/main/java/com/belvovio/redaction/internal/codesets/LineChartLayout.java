/*
 * Lays out a series as floating segments, where each point's segment spans from the previous
 * running total to the new one. Points flagged as totals restart from zero. Optional connector
 * lines join neighbouring segments, and anchors mark points with visible labels. The constructor
 * builds segmentItems, arrowItems and connectorItems in point order. measureOverride sizes
 * segments along the value axis and by the category step, and arrangeOverride positions segments,
 * then connectors, then anchors. Connector i joins segment i to segment i + 1, so connectorItems
 * must stay one shorter than segmentItems.
 */
package com.belvovio.redaction.internal.codesets;

import com.belvovio.redaction.internal.c.a.s.internal.runtime.Operators;
import com.belvovio.redaction.internal.c.a.s.ms.System.Disposable;
import com.belvovio.redaction.internal.c.a.s.ms.System.DoubleHelper;
import com.belvovio.redaction.internal.c.a.s.ms.System.MathHelper;
import java.util.Iterator;

/**
  Расположение диаграммы с использованием ломаных линий.
*/
class LineChartLayout extends ChartSeriesBase
{
    //region Fields

    private com.belvovio.redaction.internal.codesets.Collections.Generic.List<ConnectorLine> connectorItems;

    //endregion


    //region Constructors

    LineChartLayout(ChartLayoutContext parent, ChartModel chart)
    {
        super(parent, chart);

        connectorItems = new com.belvovio.redaction.internal.codesets.Collections.Generic.List<ConnectorLine>();

        /* Перебор точек */
        double lastValue = 0;
        for (int i = 0; i < chart.getPoints().size(); i++)
        {
            DataPoint point = (DataPoint) chart.getPoints().get(i);
            // A total point sets the running value to its own value; every other point adds to it.
            // Values 5, 3, -2 followed by a total point of 6 give 5, 8, 6, 6.
            lastValue = point.getPointFormat().isTotal() ? point.getValue() : lastValue + point.getValue();

            /* Создание сегмента (области данных) */
            DrawingGroup item = new DrawingGroup(point);
            segmentItems.addItem(item);
            // The segment stores the running value, not the point's own value; layout maps it
            // through the value axis.
            item.setValue(lastValue);
            addSelectable(item);

            /* Создание маркера угла */
            if (!point.isHidden() && point.getDataLabel() != null && point.getDataLabel().isVisible())
            {
                LeaderLineAnchor anchorItem = new LeaderLineAnchor(item);
                arrowItems.addItem(anchorItem);
                addSelectable(anchorItem);
            }
        }

        /* Создание соединяющих линий */
        if (getChart().getSeries().hasConnectorLines())
        {
            // One connector per adjacent pair, so n points give n - 1 connectors. There are none
            // when the series has no connector lines.
            for (int i = 0; i < (chart.getPoints().size() - 1); i++)
            {
                ConnectorLine item = new ConnectorLine(chart);
                addSelectable(item);
                connectorItems.addItem(item);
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
        // The value axis must be an AxisLayout because it is dereferenced. The category axis may
        // be another type, leaving gapAxis null, which the gap-factor check below allows for.
        AxisLayout axis = Operators.as(getChartData().valueAxis, AxisLayout.class);
        ClusteredAxisLayout gapAxis = Operators.as(getChartData().categoryAxis, ClusteredAxisLayout.class);

        /* Расположение сегментов */
        float lastPos = axis.valueToPosition(0.0);
        for (int i = 0; i < segmentItems.size(); i++)
        {
            // A total segment starts from the axis position of 0 rather than from the previous
            // total.
            if (segmentItems.get(i).getPoint().getPointFormat().isTotal()) lastPos = axis.valueToPosition(0.0);

            float width;

            float currentPos = axis.valueToPosition(segmentItems.get(i).getValue());
            // The span is the distance between the previous and current positions whatever their
            // order: positions 150 and 90 give 60.
            width = MathHelper.max(lastPos, currentPos) - MathHelper.min(lastPos, currentPos);

            // A zero-length segment that has a fill color still gets a 0.001 span.
            if (width < 0.001f && segmentItems.get(i).getPoint().getPointFormat().getFill().getColor() != null)
            {
                width = 0.001f;
            }

            // Segment thickness across the category: step 60 and gap width 50 give 60 - 60 * 0.5 /
            // 2 = 45.
            float offset = getGapRatio() - (getGapRatio() * getBarGapRatio() / 2f);

            // A group gap factor that is a number overrides this: step 60 and factor 0.5 give 60 /
            // 1.5 = 40.
            if (gapAxis != null && !DoubleHelper.isNaN(gapAxis.getAxis().getGroupFormat().getGapFactor()))
            {
                offset = getGapRatio() / (1f + (float)gapAxis.getAxis().getGroupFormat().getGapFactor());
            }

            // Thickness goes in the first dimension and the value span in the second, the same
            // order BarChartLayout uses for bar width and height.
            segmentItems.get(i).measure(new LayoutContext(offset, width));
            // The next segment starts where this one ends.
            lastPos = currentPos;
        }

        /* Выбор размера соединителей */
        for (int i = 0; i < connectorItems.size(); i++)
        {
            // Connectors get the full area; their end points are set during arrange.
            connectorItems.get(i).measure(args);
        }

        /* Выбор размера стрелок */
        Iterator iterator = arrowItems.getEnumerator();
        try
        {
            while (iterator.hasNext())
            {
                ChartContainerBase arrowItem = (ChartContainerBase) iterator.next();
                // Anchors are measured at their own preferred size, not against the area.
                arrowItem.measure(arrowItem.getPreferredSize());
            }
        }
        finally
        {
            // Disposes the enumerator when it supports that, even if measuring throws.
            if (Operators.isInstance(iterator, Disposable.class))
            {
                ((Disposable) iterator).dispose();
            }
        }
    }

    /// <summary>
    /// При переопределении в классе задает позицию дочерних элементов относительно верхнего левого угла родительского элемента.
    /// </summary>
    @Override
    protected void arrangeOverride(LayoutContext args)
    {
        AxisLayout axis = Operators.as(getChartData().valueAxis, AxisLayout.class);

        /* Размещение сегментов */
        float lastPos = axis.valueToPosition(0.0);

        for (int i = 0; i < segmentItems.size(); i++)
        {
            // Restarting at zero here as well keeps arranged tops consistent with the spans
            // measured above.
            if (segmentItems.get(i).getPoint().getPointFormat().isTotal()) lastPos = axis.valueToPosition(0.0);
            float currentPos = axis.valueToPosition(segmentItems.get(i).getValue());
            // The top is the smaller of the two positions, so the segment covers the interval
            // whichever way the value moved.
            segmentItems.get(i).setTop(MathHelper.min(lastPos, currentPos));
            // Centers the segment in its category slot: step 60 and width 45 at i = 2 give 120 +
            // 30 - 22.5 = 127.5.
            segmentItems.get(i).setLeft((i * getGapRatio()) + (getGapRatio() / 2f) - (segmentItems.get(i).getWidth() / 2f));
            lastPos = currentPos;
            segmentItems.get(i).arrange();
        }

        /* Размещение соединителей */
        for (int i = 0; i < connectorItems.size(); i++)
        {
            /* Сегмент начала */
            if (segmentItems.get(i).getPoint().getValue() < 0)
            {
                // The connector starts at the right edge of segment i, at its bottom when the
                // point's own value is negative and at its top otherwise.
                connectorItems.get(i).getStartPoint().setLeft(segmentItems.get(i).getLeft() + segmentItems.get(i).getWidth());
                connectorItems.get(i).getStartPoint().setTop(segmentItems.get(i).getTop() + segmentItems.get(i).getHeight());
            }
            else
            {
                connectorItems.get(i).getStartPoint().setLeft(segmentItems.get(i).getLeft() + segmentItems.get(i).getWidth());
                connectorItems.get(i).getStartPoint().setTop(segmentItems.get(i).getTop());
            }

            /* Сегмент конечного сегмента */
            if (segmentItems.get(i + 1).getPoint().getPointFormat().isTotal())
            {
                // When the next segment is a total, the end sits on its top, or on its bottom for
                // a negative value.
                if (segmentItems.get(i + 1).getPoint().getValue() < 0)
                {
                    connectorItems.get(i).getEndPoint().setLeft(segmentItems.get(i + 1).getLeft());
                    connectorItems.get(i).getEndPoint().setTop(segmentItems.get(i + 1).getTop() + segmentItems.get(i + 1).getHeight());
                }
                else
                {
                    connectorItems.get(i).getEndPoint().setLeft(segmentItems.get(i + 1).getLeft());
                    connectorItems.get(i).getEndPoint().setTop(segmentItems.get(i + 1).getTop());
                }
            }
            else
            {
                // For a non-total next segment the choice flips: its top for a negative value, its
                // bottom otherwise.
                if (segmentItems.get(i + 1).getPoint().getValue() < 0)
                {
                    connectorItems.get(i).getEndPoint().setLeft(segmentItems.get(i + 1).getLeft());
                    connectorItems.get(i).getEndPoint().setTop(segmentItems.get(i + 1).getTop());
                }
                else
                {
                    connectorItems.get(i).getEndPoint().setLeft(segmentItems.get(i + 1).getLeft());
                    connectorItems.get(i).getEndPoint().setTop(segmentItems.get(i + 1).getTop() + segmentItems.get(i + 1).getHeight());
                }
            }

            /* Ширина вне диапазона */
            if (!segmentItems.get(i).isInRange() || segmentItems.get(i).getPoint().isHidden())
            {
                // A segment that is out of range or hidden moves the start to its bottom center,
                // overriding the edge chosen above. The block after this does the same for the end
                // point.
                connectorItems.get(i).getStartPoint().setLeft(segmentItems.get(i).getLeft() + (segmentItems.get(i).getWidth() / 2f));
                connectorItems.get(i).getStartPoint().setTop(segmentItems.get(i).getTop() + segmentItems.get(i).getHeight());
            }
            if (!segmentItems.get(i + 1).isInRange() || segmentItems.get(i + 1).getPoint().isHidden())
            {
                connectorItems.get(i).getEndPoint().setLeft(segmentItems.get(i + 1).getLeft() + (segmentItems.get(i + 1).getWidth() / 2f));
                connectorItems.get(i).getEndPoint().setTop(segmentItems.get(i + 1).getTop() + segmentItems.get(i + 1).getHeight());
            }
            // Arranged only after both end points are final.
            connectorItems.get(i).arrange();
        }

        //Размещение стрелок
        layoutArrows(args);
    }

    /**
     * Positions each anchor against the segment it was built for. That segment is read back
     * through LeaderLineAnchor rather than by index, because anchors skip hidden or unlabeled
     * points. Every anchor is then centered horizontally on its segment.
     */
    private void layoutArrows(LayoutContext args)
    {
        float arrowOffset = 4f;
        for (int i = 0; i < arrowItems.size(); i++)
        {
            DrawingGroup segmentItem = (DrawingGroup) Operators.as(arrowItems.get(i), LeaderLineAnchor.class).getSegment();
            ChartContainerBase arrowItem = arrowItems.get(i);

            // Code 2 centers the anchor vertically. Codes 3 and 4 put it inside one end of the
            // segment, swapping ends for negative values. Code 6 puts it outside the segment, 4
            // units below the bottom for negative values and above the top otherwise. Other codes
            // leave the top as it was.
            switch (segmentItem.getPoint().getDataLabel().getPosition())
            {
                case 2:
                    arrowItem.setTop((segmentItem.getTop() + segmentItem.getHeight() / 2f) - (arrowItem.getHeight() / 2f));
                    break;
                case 3:
                    /* Размещение стрелок */
                    if (segmentItem.getPoint().getValue() < 0)
                    {
                        arrowItem.setTop(segmentItem.getTop());
                    }
                    else
                    {
                        arrowItem.setTop((segmentItem.getTop() + segmentItem.getHeight()) - arrowItem.getHeight());
                    }
                    break;
                case 4:
                    /* Размещение стрелок */
                    if (segmentItem.getPoint().getValue() < 0)
                    {
                        arrowItem.setTop((segmentItem.getTop() + segmentItem.getHeight()) - arrowItem.getHeight());
                    }
                    else
                    {
                        arrowItem.setTop(segmentItem.getTop());
                    }
                    break;
                case 6:
                    /* Размещение стрелок */
                    if (segmentItem.getPoint().getValue() < 0)
                    {
                        arrowItem.setTop((segmentItem.getTop() + segmentItem.getHeight()) + arrowOffset);
                    }
                    else
                    {
                        arrowItem.setTop((segmentItem.getTop() - arrowItem.getHeight()) - arrowOffset);
                    }
                    break;
            }

            arrowItem.setLeft((segmentItem.getLeft() + segmentItem.getWidth() / 2f) - (arrowItem.getWidth() / 2f));
            arrowItem.arrange();
        }
    }

    //endregion


    //region Properties

    /// <summary>
    /// Возвращает соотношение ширины полосы и зазора.
    /// </summary>
    private float getBarGapRatio()
    {
        // Converts the gap width percentage to a fraction, so 50 gives 0.5.
        return getChart().getSeries().getGapWidth() / 100F;
    }

    /// <summary>
    /// Возвращает шаг категории на оси.
    /// </summary>
    protected final float getGapRatio()
    {
        // Takes the category step from the category axis: the category width when it is a
        // BandAxisLayout, otherwise the unit width of a LinearAxisLayout.
        if (Operators.is(getChartData().categoryAxis, BandAxisLayout.class))
        {
            return Operators.as(getChartData().categoryAxis, CategoryAxisLayout.class).getCategoryWidth();
        }
        else
        {
            return Operators.as(getChartData().categoryAxis, LinearAxisLayout.class).getUnitWidth();
        }
    }

    //endregion
}
