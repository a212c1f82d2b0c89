/*
 * Lays out a page-edge decoration made of two margin edges and one filled band, where the band's
 * place along the edge follows the spec's position within its first-to-last page range. layout()
 * clears earlier output, then picks either the top/bottom pair or the left/right pair. It asks
 * computeSpacing for three values: the strip thickness (margin), the band thickness (gap) and the
 * band's distance from the start (offset). The band is painted in the spec's back color onto the
 * inherited canvas.
 */
package com.belvovio.redaction.internal.document;

import com.belvovio.redaction.internal.chart.axis.internal.BoundsRect;
import com.belvovio.redaction.internal.chart.axis.internal.ColorValue;
import com.belvovio.redaction.internal.chart.axis.internal.FillBrush;
import com.belvovio.redaction.internal.chart.axis.internal.PatternTarget;

final class EdgeLayout extends LayoutBase
{
    private LayoutSpec spec;

    public EdgeLayout(DocumentBase document, LayoutSpec spec)
    {
        super(document, spec);
        this.spec = spec;
    }

    @Override
    protected final void layout()
    {
        resetLayout();
        if (isLandscape())
        {
            layoutTopAndBottom();
        }
        else
        {
            layoutLeftAndRight();
        }

    }

    /**
     * Orientation 0 always takes the top/bottom branch. Orientation -1 chooses by shape, taking
     * top/bottom when height is at least width (a 100 x 100 spec qualifies). Any other value gives
     * left/right.
     */
    private boolean isLandscape()
    {
        if (spec.getOrientation() != 0)
        {
            if (spec.getOrientation() == -1)
            {
                if (spec.getHeight() >= spec.getWidth())
                {
                    return true;
                }
            }

            return false;
        }

        return true;
    }

    /**
     * Top and bottom strips span the full width and are margin tall. BoundsRect.create is passed
     * corner coordinates, while the band's constructor gets origin plus width and height. So the
     * band starts offset below the top and is gap tall.
     */
    private void layoutTopAndBottom()
    {
        Spacing spacing = computeSpacing(spec.getHeight());
        addEdge(2, BoundsRect.create(getBounds().getLeft(), getBounds().getTop(), getBounds().getRight(), getBounds().getTop() + (float)spacing.getMargin()));
        addEdge(3, BoundsRect.create(getBounds().getLeft(), getBounds().getBottom() - (float)spacing.getMargin(), getBounds().getRight(), getBounds().getBottom()));
        addFilledRect(new BoundsRect(getBounds().getLeft(), getBounds().getTop() + (float)spacing.getOffset(), getBounds().getWidth(), (float)spacing.getGap()));
    }

    /**
     * Mirrors layoutTopAndBottom on the other axis, measuring along the spec's width instead of
     * its height.
     */
    private void layoutLeftAndRight()
    {
        Spacing spacing = computeSpacing(spec.getWidth());
        addEdge(0, BoundsRect.create(getBounds().getLeft(), getBounds().getTop(), getBounds().getLeft() + (float)spacing.getMargin(), getBounds().getBottom()));
        addEdge(1, BoundsRect.create(getBounds().getRight() - (float)spacing.getMargin(), getBounds().getTop(), getBounds().getRight(), getBounds().getBottom()));
        addFilledRect(new BoundsRect(getBounds().getLeft() + (float)spacing.getOffset(), getBounds().getTop(), (float)spacing.getGap(), getBounds().getHeight()));
    }

    /**
     * In the first two cases gap and offset stay at their default 0, so the band added afterwards
     * has no thickness.
     */
    private Spacing computeSpacing(double bandWidth)
    {
        if (spec.getFirstPage() == spec.getLastPage())
        {
            Spacing spacing = new Spacing();
            spacing.setMargin(12.0D);
            return spacing;
        }
        else if (bandWidth <= 36.0D)
        {
            // Up to 36 units, each edge strip takes half the band width, so 30 gives two strips of
            // 15 that meet in the middle.
            Spacing spacing = new Spacing();
            spacing.setMargin(bandWidth / 2.0D);
            return spacing;
        }
        else
        {
            // First and last differ here, so spanCount is at least 2 and the division below never
            // divides by zero. span is the band width minus the two 12-unit margins.
            int spanCount = Math.abs(spec.getLastPage() - spec.getFirstPage()) + 1;
            double span = bandWidth - 24.0D;
            double gap = 12.0D;
            if (spec.getSizeMode() == -1)
            {
                // With size mode -1, the band takes an equal share of span but never less than 6,
                // so span 100 over 5 pages gives 20.
                gap = Math.max(span / spanCount, 6.0D);
            }

            // Step between neighbouring positions, chosen so the last position's band ends at span
            // + 12. Example: width 124, pages 1..5, gap 12 gives span 100 and step (100 - 12) / 4
            // = 22, so position 3 starts at 12 + 2 * 22 = 56.
            double offset = (span - gap) / (spanCount - 1);
            double totalOffset;
            if (spec.getLastPage() > spec.getFirstPage())
            {
                totalOffset = 12.0D + (spec.getPosition() - spec.getFirstPage()) * offset;
            }
            else
            {
                // A descending range counts from the far end. With pages 5..1 and the numbers
                // above, position 3 lands at 100 + 12 - 12 - 2 * 22 = 56 and position 5 at 12.
                totalOffset = span + 12.0D - gap - (spec.getPosition() - spec.getLastPage()) * offset;
            }

            Spacing spacing = new Spacing();
            spacing.setMargin(12.0D);
            spacing.setGap(gap);
            spacing.setOffset(totalOffset);
            return spacing;
        }
    }

    /**
     * Adds a pattern target filled with the spec's back color, then a shape built from the same
     * bounds.
     */
    private void addFilledRect(BoundsRect bounds)
    {
        PatternTarget target = PatternTarget.of(bounds);
        target.setBrush(new FillBrush(ColorValue.read(spec.getBackColor())));
        canvas.add(target);
        canvas.add(CharUtils.createShape(bounds));
    }

    /**
     * Mutable result of computeSpacing; any value never set stays 0.
     */
    static final class Spacing
    {
        private double margin;
        private double gap;
        private double offset;

        public final double getMargin()
        {
            return margin;
        }

        public final void setMargin(double margin)
        {
            this.margin = margin;
        }

        public final double getGap()
        {
            return gap;
        }

        public final void setGap(double gap)
        {
            this.gap = gap;
        }

        public final double getOffset()
        {
            return offset;
        }

        public final void setOffset(double offset)
        {
            this.offset = offset;
        }
    }
}
