/*
 * Applies one style setting from a PropertySetting to a styled element, and applies it again
 * whenever a scale or data change is reported. The setting's single attribute name selects the
 * property, and its target value selects the effect. Without a range, visibility hides or shows
 * the whole element and a solid fill sets fill type 1. With a range on a text element, visibility
 * hides or shows that span, and bold makes every run bold. A range start below 0 selects the
 * whole-element path.
 */
package com.belvovio.redaction.internal.codesets;

import com.belvovio.redaction.internal.codesets.internal.runtime.NumericHelper;
import com.belvovio.redaction.internal.codesets.internal.runtime.StringSwitchMap;
import com.belvovio.redaction.internal.codesets.internal.types.IndexRange;
import java.util.Iterator;

final class SeriesStyleApplier extends StyleBehavior implements LayoutChangeListener {
    private final String styleValue;
    private final com.belvovio.redaction.internal.codesets.internal.types.IndexRange<Integer> range = new com.belvovio.redaction.internal.codesets.internal.types.IndexRange<Integer>();
    public final PropertySetting valueSource;
    /**
     * Property names and values share this map: indexes 0, 1 and 5 are property names, 2 to 4 are
     * values, and the switches below act only on those indexes.
     */
    private static final com.belvovio.redaction.internal.codesets.internal.runtime.StringSwitchMap styleNames = new StringSwitchMap("style.visibility", "fill.type", "hidden", "visible", "solid", "style.fontWeight");

    /**
     * Returns null unless the setting names exactly one attribute. The range (-1, -1) marks
     * whole-element styling.
     */
    public static SeriesStyleApplier create(StyledElement pointStyle, PropertySetting term) {
        if (term.getAttributeNames().size() != 1) {
            return null;
        }

        return new SeriesStyleApplier(pointStyle, new IndexRange<Integer>(-1, -1), term, term.getAttributeNames().get(0).getValue());
    }

    /**
     * Same single-attribute check as create, but the style is meant for the given index range of a
     * text element.
     */
    public static SeriesStyleApplier createWithRange(StyledElement pointStyle, IndexRange<Integer> range, PropertySetting term) {
        if (term.getAttributeNames().size() != 1) {
            return null;
        }

        return new SeriesStyleApplier(pointStyle, range.copy(), term, term.getAttributeNames().get(0).getValue());
    }

    private SeriesStyleApplier(StyledElement pointStyle, IndexRange<Integer> range, PropertySetting term, String styleValue) {
        super(pointStyle);
        // The given range is written into this object's own final range field rather than stored
        // as a reference.
        range.copyTo(this.range);
        valueSource = term;
        this.styleValue = styleValue;
    }

    @Override
    public final void onScaleChanged(float f) {
        applyFormatting();
    }

    @Override
    public final void onDataChanged() {
        applyFormatting();
    }

    /**
     * A negative start selects the whole-element path; otherwise the range path is given a copy of
     * the stored range.
     */
    private void applyFormatting() {
        if (range.start.intValue() < 0) {
            applyStyle(target);
        } else {
            applyRangeStyle(range.copy());
        }
    }

    private void applyStyle(StyledElement pointStyle) {
        // The whole-element path handles only visibility and fill type; a font-weight setting has
        // no effect here.
        switch (styleNames.indexOf(styleValue)) {
        case 0:
            switch (styleNames.indexOf(NumericHelper.castAs(valueSource.getTargetValue(), String.class))) {
            case 2:
                pointStyle.setHidden(true);
                break;
            case 3:
                pointStyle.setHidden(false);
                break;
            }

            break;
        case 1:
            switch (styleNames.indexOf(NumericHelper.castAs(valueSource.getTargetValue(), String.class))) {
            case 4:
                // Only "solid" is recognized; any other fill value leaves the fill unchanged.
                pointStyle.getFill().setFillType((byte) 1);
                break;
            }

            break;
        }
    }

    /**
     * Acts only when the target is a TextElement. Visibility marks start through end in the text
     * body's hidden ranges, while bold is set on every run of the body regardless of the range.
     */
    private void applyRangeStyle(IndexRange<Integer> range) {
        switch (styleNames.indexOf(styleValue)) {
        case 0:
            if (NumericHelper.isOfType(target, TextElement.class)) {
                HiddenRanges hiddenRanges = NumericHelper.castAs(target, TextElement.class).getTextBody().hiddenRanges;
                switch (styleNames.indexOf(NumericHelper.castAs(valueSource.getTargetValue(), String.class))) {
                case 2:
                    hiddenRanges.setRangeHidden(range.start.intValue(), range.end.intValue(), true);
                    break;
                case 3:
                    hiddenRanges.setRangeHidden(range.start.intValue(), range.end.intValue(), false);
                    break;
                }
            }

            break;
        case 5:
            if (NumericHelper.isOfType(target, TextElement.class) && "bold".equals(NumericHelper.castAs(valueSource.getTargetValue(), String.class))) {
                {
                    Iterator<TextRun> runIterator = NumericHelper.castAs(target, TextElement.class).getTextBody().getRuns().getEnumerator();
                    try {
                        while (runIterator.hasNext()) {
                            TextRun run = runIterator.next();
                            run.getRunFormat().getFontFormat().setBold((byte) 1);
                        }
                    } finally {
                        if (NumericHelper.isInstanceOf(runIterator, com.belvovio.redaction.internal.codesets.ms.System.IDisposable.class)) {
                            ((com.belvovio.redaction.internal.codesets.ms.System.IDisposable) runIterator).dispose();
                        }
                    }
                }
            }

            break;
        }
    }
}
