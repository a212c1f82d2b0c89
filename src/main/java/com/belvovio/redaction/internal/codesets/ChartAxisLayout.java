/*
 * Arranges a pair of axes into one combined box with a gap band between them, and paints that
 * band. arrangeAxes builds margins from the shared metrics, scales them by dpi / 96 and adjusts
 * them by level. It then merges both axes' extents through AxisStacker, stores spacer, offsetY and
 * bounds, and gives each axis its offset. render paints the band from offsetY and bounds, so it
 * relies on arrangeAxes having run first.
 */
package com.belvovio.redaction.internal.codesets;

import com.belvovio.redaction.internal.c.a.s.exceptions.ArgumentException;
import com.belvovio.redaction.internal.c.a.s.internal.drawing.Brush;
import com.belvovio.redaction.internal.c.a.s.internal.drawing.RectF;
import com.belvovio.redaction.internal.c.a.s.internal.drawing.SolidBrush;
import com.belvovio.redaction.internal.c.a.s.internal.runtime.Operators;
import com.belvovio.redaction.internal.c.a.s.ms.System.MathHelper;

/**
  Расположение оси диаграммы.
*/
final class ChartAxisLayout extends AxisLayoutBase
{
    //region Fields

    /// <summary>
    /// Промежуток между осями.
    /// </summary>
    public Spacing spacer;
    /// <summary>
    /// Объект, обозначающий фактические границы.
    /// </summary>
    private BoundsRect bounds;
    /// <summary>
    /// Смещение по вертикали оси по оси Y.
    /// </summary>
    private float offsetY;
    /// <summary>
    /// Положение вертикальной оси по оси X.
    /// </summary>
    private float pivotX;

    //endregion


    //region Constructors

    /// <summary>
    /// Инициализирует новый экземпляр класса <see cref="ChartAxisLayout"/>.
    /// </summary>
    ChartAxisLayout(LayoutParent parent, AxisFormat format, AxisGroup chart)
    {
        super(parent, format, chart.getSettings());
        this.spacer = new Spacing();
        this.bounds = new BoundsRect();

        // Only parents of kind 1 or 4 are accepted. Any other kind throws ArgumentException after
        // the base constructor has already run.
        if (parent.getKind() != 1 && parent.getKind() != 4)
        {
            throw new ArgumentException();
        }
    }

    //endregion


    //region Properties

    /// <summary>
    /// Returns First axis.
    /// </summary>
    public final AxisElement getFirstAxis()
    {
        return firstAxis;
    }

    /// <summary>
    /// Returns Second axis.
    /// </summary>
    public final AxisElement getSecondAxis()
    {
        return secondAxis;
    }

    //endregion


    //region Implementation

    @Override
    protected AxisBox arrangeAxes(BoundsRect region)
    {
        AxisBox box1 = firstAxis.getLayoutInfo().getBox();
        AxisBox box2 = secondAxis.getLayoutInfo().getBox();
        AxisMargins spec = new AxisMargins();

        spec.offset = metrics.getOffset();
        spec.top = metrics.getTop();
        spec.spacing = metrics.getSpacing();
        spec.width = metrics.getWidth();
        spec.bottom = metrics.getBottom();

        // Margin constants are in 96-dpi units. At 144 dpi the scale is 1.5, so the 14-unit top
        // padding becomes 21.
        float scale = dpi / 96f;

        // Applies only at level 0 when the previous layout is not another ChartAxisLayout.
        if (options.level == 0 && !Operators.is(previousLayout, ChartAxisLayout.class))
        {
            spec.top = spec.top + (14f * scale);
            spec.bottom = spec.bottom + (14f * scale);
            // Width is replaced outright here, whatever metrics supplied.
            spec.width = 73f * scale;

            // Spacing doubles once the second axis extent is longer than dpi units, for example
            // 120 at 96 dpi.
            if (box2.extent.length > dpi)
            {
                spec.spacing *= 2;
            }

            if (options.multiLevel)
            {
                // This recomputes bottom from metrics, so in multi-level mode the earlier 14-unit
                // padding is dropped. The result is metrics bottom plus 17 scaled units, not plus
                // 31.
                spec.bottom = metrics.getBottom() + (17f * scale);
            }
        }

        if (Operators.is(firstAxis, ChartAxisLayout.class))
        {
            // Overrides any top computed above, including the level-0 padding.
            spec.top = 12f * scale;
        }

        // Deeper levels halve top, cut spacing to 80 percent, and add scaled padding to bottom and
        // width.
        if (options.level > 0 && !Operators.is(previousLayout, ChartAxisLayout.class))
        {
            spec.top *= 0.5f;
            spec.spacing *= 0.8f;
            spec.bottom = spec.bottom + (5f * scale);
            spec.width = spec.width + (2f * scale);
        }
        float mgap = metrics.getGap();
        float halfGap = mgap / 2;

        // The first combine only fills spacer. The second combine also receives spacer and
        // produces the merged extent.
        AxisStacker result = AxisStacker.combine(box1.extent.copy(), box2.extent.copy(), halfGap, spec.copy());
        result.copyTo(spacer);

        /* Положение центра */
        pivotX = spec.offset;

        /* Формирование границы, объединяющей две оси */
        AxisBox axisBound = new AxisBox();

        /* Ширина - наибольшая из ширин двух осей */
        axisBound.width = MathHelper.max(box1.width, box2.width);

        /* Формирование результирующего осевого блока */
        AxisStacker box = AxisStacker.combine(box1.extent.copy(), box2.extent.copy(), halfGap, spec.copy(), spacer.copy());
        box.copyTo(axisBound.extent);

        /* Установка границ оси Y */
        bounds.height = mgap;
        bounds.width = axisBound.width;

        /* Рассчитайте смещение по оси Y */
        offsetY = axisBound.extent.length - spec.offset;
        // offsetY is the center line of the gap band. Extent length 200 minus offset 20 gives 180,
        // or 170 when a gap of 10 lies outside the axes.
        if (!getRoot().layoutOptions.isGapInside()) offsetY -= mgap;

        /* Позиционирование осей */
        BoundsRect b1 = new BoundsRect();
        // Each axis is centered horizontally within the wider of the two widths. Vertically, the
        // first axis offset is reduced by spacer.before and the second is increased by
        // spacer.after.
        b1.width = (axisBound.width - box1.width) / 2;
        b1.height = (axisBound.extent.length - box1.extent.length) - spacer.before;

        BoundsRect b2 = new BoundsRect();
        b2.width = (axisBound.width - box2.width) / 2;
        b2.height = (axisBound.extent.length - box2.extent.length) + spacer.after;

        // With the gap outside, the second axis offset is also reduced by the full gap, since
        // halfGap * 2 equals mgap.
        if (!getRoot().layoutOptions.isGapInside())
        {
            b2 = new BoundsRect();
            b2.width = (axisBound.width - box2.width) / 2;
            b2.height = (axisBound.extent.length - box2.extent.length) + spacer.after - halfGap * 2;
        }

        secondAxis.setOffset(b2.copy());
        firstAxis.setOffset(b1.copy());

        return axisBound;
    }

    /// <summary>
    /// Визуализирует все дочерние объекты в дерево элементов.
    /// </summary>
    @Override
    public void render(RenderContext canvas)
    {
        // Only a parent of kind 1 gets the band: a rectangle as wide as bounds, gap tall and
        // centered on offsetY. The brush must be a SolidBrush, or the cast throws
        // ClassCastException.
        if (getParentElement().getKind() == 1)
        {
            float offset = offsetY;
            float gap = metrics.getGap();
            Brush gettedfillColor = resolveBrush(canvas.fillSource);

            RectF box = new RectF(0, offset - gap / 2, bounds.width, gap);
            canvas.graphics.fillRectangle(box, null, new SolidFill(((SolidBrush)gettedfillColor).getColor().toArgb()));
        }

        super.render(canvas.copy());
    }

    //endregion

    public final float getOffsetY()
    {
        // Meaningful only after arrangeAxes; before that it is 0.
        return offsetY;
    }
}
