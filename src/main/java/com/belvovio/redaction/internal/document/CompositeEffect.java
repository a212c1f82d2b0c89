package com.belvovio.redaction.internal.document;

import com.belvovio.redaction.internal.document.internal.ColorValue;
import com.belvovio.redaction.internal.chart.axis.internal.ObjectUtils;
import com.belvovio.redaction.internal.chart.axis.internal.ShapeWriter;
import com.belvovio.redaction.internal.chart.axis.internal.SvgFilterChainBase;

/**
 * Blurs a shape and then composites two colours from the source, each resolved against the theme.
 */
final class CompositeEffect extends FilterEffectBase
{
    private EffectSource source;

    public CompositeEffect(EffectSource source, ThemeProvider theme)
    {
        super(theme);
        this.source = source;
    }

    /**
     * Apply effect to shape
     * @param shape Source shape
     * @param context Drawing context
     * @param transform Color transform
     */
    @Override
    public final void apply(ShapeWriter shape, int context, ColorTransform transform)
    {
        // Apply blur
        FilterEffectBase blur = CharUtils.createEffect(
            new BlurEffectKind(), themeProvider);
        // The blur goes first, so the composite filter is added after whatever the blur adds to
        // the filter list.
        blur.apply(shape, context, transform);
        shape.getFilters().add(
            createCompositeFilter(transform));
    }

    /**
     * Apply effect to color
     * @param current Current color value
     * @param transform Color transform
     * @return Adjusted color
     */
    @Override
    public final ColorValue filter(ColorValue current, ColorTransform transform)
    {
        // Colours get the default filter before the composite, matching the blur-then-composite
        // order used for shapes.
        current = SvgFilterChainBase.apply(
            current, 
            ObjectUtils.getDefaultFilter()
        );

        // Apply composite
        return SvgFilterChainBase.apply(current, createCompositeFilter(transform));
    }

    /**
     * Both colours are resolved on every call with the given transform, so nothing is cached
     * between calls.
     */
    private SvgFilterChainBase createCompositeFilter(ColorTransform transform)
    {
        // Create composite filter
        return ObjectUtils.createComposite(
            source.getFirst().resolve(themeProvider, transform),
            source.getSecond().resolve(themeProvider, transform)
        );
    }

    @Override
    public final int getStage()
    {
        return 4;
    }
}
