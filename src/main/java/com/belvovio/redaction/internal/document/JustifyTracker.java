/*
 * Pads justified paragraphs with spaces that fill the width their text leaves unused. pushEntry
 * opens an entry holding the available width for a paragraph, consumeWidth subtracts each measured
 * text run from every open entry, and computeSpacing closes that paragraph's entry and returns the
 * padding. All three share one stack, so entries must close in reverse order of opening.
 */
package com.belvovio.redaction.internal.document;

import com.belvovio.redaction.internal.chart.axis.internal.FontMetrics2;
import com.belvovio.redaction.internal.chart.axis.internal.FontMetricsProvider;
import com.belvovio.redaction.internal.chart.axis.internal.MathUtil;
import com.belvovio.redaction.internal.chart.axis.internal.ObjectUtils;
import com.belvovio.redaction.internal.chart.axis.internal.Stack;
import com.belvovio.redaction.internal.chart.axis.internal.StringFormatter;

// Tracks the remaining width of pushed entries and fills it with spaces when an entry is closed.
final class JustifyTracker {

    /**
     * Fixed at construction; true only for justification type 51.
     */
    private boolean enabled;
    private Stack<WidthEntry> entries = new Stack<WidthEntry>();
    private LayoutContext3 inputContext;
    private StateMonitor context;
    private FontMetricsProvider measurer;

    JustifyTracker(int justificationType, LayoutContext3 inputContext,
                   StateMonitor context, FontMetricsProvider measurer)
    {
        this.enabled = justificationType == 51;
        this.inputContext = inputContext;
        this.context = context;
        this.measurer = measurer;
    }

    /**
     * Pushes nothing unless tracking is active, CharUtils supports the layout context, and its
     * width property is positive.
     */
    final void pushEntry(DocumentContext2 paragraph) throws Exception {
        if (!isActive()) {
            return;
        }

        context.checkState();
        boolean supported = CharUtils.isSupported(inputContext.getProperties(), inputContext.getFlags());
        if (!supported) {
            return;
        }
        double width = inputContext.getProperties().getDouble("width");
        if (width <= 0) {
            return;
        }

        entries.push(new WidthEntry(paragraph, width));
    }

    /**
     * Returns padding only for the paragraph whose entry is on top, popping it; for example,
     * remaining width 20 with a space width of 4 rounds 5, giving five spaces. Any other
     * paragraph, a used-up width or an invalid font size yields an empty string.
     */
    final String computeSpacing(DocumentContext2 paragraph, Font font) throws Exception {
        if (!isActive()) {
            return "";
        }

        context.checkState();
        WidthEntry state = ObjectUtils.read(entries);
        if (state == null || state.getParagraph() != paragraph) {
            return "";
        }

        entries.pop();
        if (state.getRemainingWidth() > 0 && MathUtil.isValid(font.getSize())) {
            double spaceWidth = measureText(ControlChar.SPACE, font);
            String result = StringFormatter.repeat(' ', MathUtil.round(state.getRemainingWidth() / spaceWidth));
            return result;
        }

        return "";
    }

    final void consumeWidth(String text, Font font) throws Exception {
        // Skips measuring when nothing is open; every open entry, not only the top one, loses the
        // measured width.
        if (entries.size() <= 0) {
            return;
        }

        float width = measureText(text, font);
        for (WidthEntry state : entries) {
            state.subtractWidth(width);
        }
    }

    /**
     * Requires the enabled flag, a context type of 0 or 2, and a width property that is present.
     */
    private boolean isActive() {
        if (!enabled) {
            return false;
        }

        int type = inputContext.getType();
        if (type != 0 && type != 2) {
            return false;
        }

        if (inputContext.getProperties().getProperty("width") == null) {
            return false;
        }

        return true;
    }

    private float measureText(String text, Font font) throws Exception {
        FontMetrics2 metrics = measurer.measure(font.getName(), (float)font.getSize(), font.getBoldItalicFlags());
        float width = metrics.widthOf(text);
        return width;
    }

    static final class WidthEntry {

        private DocumentContext2 paragraph;
        private double remainingWidth;

        WidthEntry(DocumentContext2 paragraph, double width) {
            this.paragraph = paragraph;
            this.remainingWidth = width;
        }

        final void subtractWidth(double width) {
            remainingWidth -= width;
        }

        final DocumentContext2 getParagraph() {
            return paragraph;
        }

        final double getRemainingWidth() {
            return remainingWidth;
        }
    }
}
