/*
 * Measures paragraph heights by visiting a paragraph's nodes, collecting its visible run text into
 * a buffer of font-tagged runs, and passing that buffer to a text measurer with the paragraph's
 * line spacing. Runs inside field codes are skipped, which is tracked with a stack of open fields
 * and a count of fields past their separator. Total heights add space before and after, reduced
 * against neighbouring paragraphs, and are cached per paragraph.
 */
package com.belvovio.redaction.internal.document;

import com.belvovio.redaction.internal.chart.axis.internal.ObjectStack;
import com.belvovio.redaction.internal.chart.axis.internal.ObjectUtils;
import com.belvovio.redaction.internal.chart.axis.internal.StringUtils;
import com.belvovio.redaction.internal.c.a.w.ref.RefDouble;

import java.util.ArrayDeque;
import java.util.LinkedHashMap;

final class ParagraphMeasurer extends DocumentVisitor implements Visitor {

    private Document document;
    private TextMeasurer textMeasurer;
    private ResourceContext resourceContext;
    private CellContent buffer = new CellContent();
    /**
     * The cache is keyed by paragraph only. The width argument is not part of the key, so a later
     * call with a different width returns the first result.
     */
    private LinkedHashMap<Paragraph, Double> measuredHeights = new LinkedHashMap<>();
    private ObjectStack<FieldStart> fieldStack = new ObjectStack<FieldStart>();
    private boolean inFieldSeparator;
    private ArrayDeque<Boolean> separatorStack = new ArrayDeque<Boolean>();
    /**
     * Counts the open fields whose separator has been seen; inFieldSeparator tells whether the
     * innermost open field is one of them.
     */
    private int separatedCount;

    ParagraphMeasurer(Document document, TextMeasurer textMeasurer, LayoutHints layoutHints) {
        this.document = document;
        this.textMeasurer = textMeasurer;

        // The resource context gets a callback on this measurer and the document's compatibility
        // options; visitRun passes run text to it.
        resourceContext = new ResourceContext(new LineCallback(this), this.document.getCompatibilityOptions(), 1);
    }

    final double measureParagraphTotal(Paragraph paragraph, double d) throws Exception {
        RefDouble total = new RefDouble(0.0);

        if (ObjectUtils.tryGetValue(measuredHeights, paragraph, total))
            return total.get();

        double height = spaceBeforeOf(paragraph) + measureParagraph(paragraph, d) + spaceAfterOf(paragraph);
        ObjectUtils.put(measuredHeights, paragraph, height);
        return height;
    }

    final double measureParagraph(Paragraph p, double d) throws Exception {
        // The buffer is shared across calls, so it is emptied before each visit fills it again.
        buffer.getRuns().clear();
        p.accept(this);
        Font font = null;
        ParagraphFormat fmt = p.getParagraphFormat();
        // The break font is compared by reference. When it is the same object as the last run's
        // font, null is passed instead.
        if (p.getLastRun(false) != null && p.getParagraphBreakFont() == p.getLastRun(false).getFont())
            font = null;
        else
            font = p.getParagraphBreakFont();
        return textMeasurer.measureHeightWithFont(buffer, d, fmt.getLineSpacingRule(), fmt.getLineSpacing(), font);

    }

    final double measureBuffer(CellContent buf) {
        if (buf != null)
            return textMeasurer.measureWidth(buf);

        return 0;
    }

    static double spaceBeforeOf(Paragraph p) {
        Paragraph p2 = ObjectUtils.as(p.getPreviousBlock(), Paragraph.class);
        double before = p.getParagraphFormat().getSpaceBefore();
        // Space before is reduced by the previous paragraph's space after, never below zero:
        // before 12 with previous after 6 gives 6, and before 6 with previous after 12 gives 0. It
        // is 0 outright when both paragraphs share a style index and the same-style option is on.
        if (!p.getParagraphFormat().getNoSpaceBetweenParagraphsOfSameStyle() || p2 == null || p2.getParagraphAttributes().getStyleIndex() != p.getParagraphAttributes().getStyleIndex()) {
            if (p2 != null)
                before = Math.max(before - p2.getParagraphFormat().getSpaceAfter(), 0);
            return before;
        } else
            return 0;
    }

    static double spaceAfterOf(Paragraph p) {
        Paragraph p2 = ObjectUtils.as(p.getNextBlock(), Paragraph.class);
        double after = p.getParagraphFormat().getSpaceAfter();
        // Nothing is subtracted here, unlike spaceBeforeOf; the reduction is applied once, to the
        // next paragraph's space before.
        if (!p.getParagraphFormat().getNoSpaceBetweenParagraphsOfSameStyle() || p2 == null || p2.getParagraphAttributes().getStyleIndex() != p.getParagraphAttributes().getStyleIndex())
            return after;
        else
            return 0;
    }

    /**
     * Text is field code when any open field has not reached its separator, that is, when the
     * stack is deeper than the number of open fields past their separator.
     */
    private boolean isInFieldCode() {
        return fieldStack.size() > separatedCount;
    }

    @Override
    public final void addText(String str, Font font1, int i) {
        // The result is not used; empty text is still appended.
        StringUtils.hasText(str);

        RunFontInfo info;
        TextSegment lastRun;

        info = RunFontInfo.create(font1, document, i);
        // Text with equal font info is appended to the last run instead of starting a new one, so
        // consecutive text in the same font stays one run.
        if ((lastRun = buffer.getLastRun()) != null && ObjectUtils.areEqual(lastRun.getFontInfo(), info))
            lastRun.setText(lastRun.getText() + str);
        else
            buffer.getRuns().add(str, info);
    }

    @Override
    public final int visitRun(Run run) throws Exception {
        // Example: an outer field start gives depth 1 and count 0, so its runs are code and are
        // skipped. After its separator the count is 1 and runs are measured. A nested field start
        // makes the depth 2 while the count stays 1, so the nested code is skipped again.
        if (StringUtils.hasText(run.getText()) && !isInFieldCode())
            resourceContext.processText(run.getText(), run.getFont());
        return 0;
    }

    @Override
    public final int visitTableStart(Table table) {
        return 1;
    }

    @Override
    public final int visitCellStart(Cell cell) {
        return 1;
    }

    @Override
    public final int visitFieldStart(FieldStart fieldStart) {
        fieldStack.push(fieldStart);
        // Saves whether the enclosing field was past its separator; the value is restored when
        // this field ends.
        separatorStack.push(inFieldSeparator);
        inFieldSeparator = false;
        return 0;
    }

    @Override
    public final int visitFieldSeparator(FieldSeparator fieldSeparator) {
        // Counted only once per field, even if the field holds several separators.
        if (!inFieldSeparator)
            ++separatedCount;
        inFieldSeparator = true;
        return 0;
    }

    @Override
    public final int visitFieldEnd(FieldEnd fieldEnd) {
        // Removes this field's contribution to the count. On an empty stack, poll returns null,
        // which restores false.
        if (inFieldSeparator)
            --separatedCount;
        inFieldSeparator = Boolean.TRUE.equals(separatorStack.poll());
        fieldStack.pop();
        return 0;
    }

    @Override
    public final int visitShapeStart(Shape shape) {
        return 1;
    }

    @Override
    public final int visitGroupShapeStart(GroupShape groupShape) {
        return 1;
    }

    @Override
    public final int visitCommentStart(Comment comment) {
        return 1;
    }

    @Override
    public final int visitFootnoteStart(Footnote footnote) {
        return 1;
    }
}
