/*
 * Groups consecutive paragraphs into line boxes for floating shape layout and measures each
 * paragraph through the shared metrics object. A box holds one content paragraph, or two adjacent
 * ones that are joined, plus the blank paragraphs around them; their heights go into top, leading
 * offset and bottom. Chained calls pass the previous box back in, so its paragraph list is reused
 * and its bottom becomes the next box's top.
 */
package com.belvovio.redaction.internal.document;

import com.belvovio.redaction.internal.chart.axis.internal.ListUtil;
import java.util.ArrayList;

final class ParagraphLayout {
    private FloatingShapeLayout metrics;

    ParagraphLayout(final FloatingShapeLayout metrics0) {
        this.metrics = metrics0;
    }

    final ParagraphLayout.LineBox read(Paragraph candidate, ParagraphLayout.LineBox result0) throws Exception {
        boolean isBlank;
        double spacing;
        double lineHeight;
        if (candidate == null) {
            return null;
        } else {
            final ParagraphLayout.LineBox result = new ParagraphLayout.LineBox(result0 == null);

            if (result0 != null) {
                // The list object is shared with the previous box and not copied, so removing its
                // skipped entries here also changes what the previous box holds.
                result.setParagraphs(result0.getParagraphs());

                for (int paragraph = 0; paragraph < result0.getSkipCount(); ++paragraph) {
                    result.getParagraphs().remove(0);
                }

                // Blank paragraphs left over from the previous box become this box's skipped lines
                // on top.
                result.setSkipCount(result.getParagraphCount());
                result.setTop(result0.getBottom());
            }

            while (candidate != null) {
                lineHeight = this.metrics.measureParagraphHeight(candidate);

                if (isBlank = this.metrics.isBlankParagraph(candidate)) {
                    if (result.getParagraphs() == null) {
                        result.setParagraphs(new ArrayList<>());
                    }

                    ListUtil.add(result.getParagraphs(), candidate);

                    // blank paragraphs before the first content paragraph are skipped lines on top
                    if (result.getFirstParagraph() == null) {
                        result.setSkipCount(result.getSkipCount() + 1);
                        result.setTop(result.getTop() + lineHeight);
                    } else {
                        result.setBottom(result.getBottom() + lineHeight);
                    }
                } else {
                    // Spacing counts only while no end paragraph is set, so the second paragraph
                    // of a joined pair adds none.
                    spacing = result.getEndParagraph() == null ? ParagraphMeasurer.measureSpacing(candidate) : 0.0D;

                    // A second content paragraph ends the box: its spacing goes to the bottom, and
                    // the loop stops before advancing, so the next call starts from it.
                    if (result.getFirstParagraph() != null) {
                        result.setBottom(result.getBottom() + spacing);
                        break;
                    }

                    result.setFirstParagraph(candidate);
                    // For example, height 30 and spacing 6 add 24 to the leading offset, and in a
                    // first box the 6 goes to top.
                    result.setLeadingOffset(result.getLeadingOffset() + (lineHeight - spacing));

                    if (result0 == null) {
                        result.setTop(result.getTop() + spacing);
                    }
                }

                candidate = FloatingShapeLayout.getNextParagraph(candidate);

                if (!isBlank) {
                    lineHeight = ParagraphMeasurer.measureLineGap(result.getFirstParagraph());

                    // A following blank paragraph moves the line gap from the leading offset to
                    // the bottom; a gap of 4 takes 4 from one and adds 4 to the other.
                    if (this.metrics.isBlankParagraph(candidate)) {
                        result.setLeadingOffset(result.getLeadingOffset() - lineHeight);
                        result.setBottom(result.getBottom() + lineHeight);
                    } else {
                        // The box goes on only when the gap and the next spacing are both at most
                        // 1, the next paragraph is a single line and the one after it is blank;
                        // then the current paragraph becomes the end paragraph and the next
                        // becomes first.
                        if (!(lineHeight <= 1.0D) || !(ParagraphMeasurer.measureSpacing(candidate) <= 1.0D) || !this.metrics.isSingleLineParagraph(candidate) || !this.metrics.isBlankParagraph(FloatingShapeLayout.getNextParagraph(candidate))) {
                            break;
                        }

                        result.setEndParagraph(result.getFirstParagraph());
                        result.setFirstParagraph((Paragraph) null);
                    }
                }
            }

            return result;
        }
    }

    static final class LineBox {
        private Paragraph firstParagraph;
        private Paragraph endParagraph;
        private ArrayList<Paragraph> paragraphs;
        private int skipCount;
        private double leadingOffset;
        private double top;
        private double bottom;
        private boolean topLevel;

        LineBox(final boolean topLevel0) {
            this.topLevel = topLevel0;
        }

        final Paragraph getFirstParagraph() {
            return this.firstParagraph;
        }

        final void setFirstParagraph(final Paragraph value) {
            this.firstParagraph = value;
        }

        final Paragraph getEndParagraph() {
            return this.endParagraph;
        }

        final void setEndParagraph(final Paragraph value) {
            this.endParagraph = value;
        }

        /**
         * Only blank paragraphs are ever added to the list, so this is the last trailing blank
         * when any remain past the skipped ones, and otherwise the content paragraph.
         */
        final Paragraph getLastParagraph() {
            return this.getRemainingParagraphCount() > 0 ? this.paragraphs.get(this.paragraphs.size() - 1) : this.firstParagraph;
        }

        final ArrayList<Paragraph> getParagraphs() {
            return this.paragraphs;
        }

        final void setParagraphs(final ArrayList<Paragraph> value) {
            this.paragraphs = value;
        }

        final int getSkipCount() {
            return this.skipCount;
        }

        final void setSkipCount(final int value) {
            this.skipCount = value;
        }

        final int getParagraphCount() {
            return this.paragraphs != null ? this.paragraphs.size() : 0;
        }

        private int getRemainingParagraphCount() {
            return this.getParagraphCount() - this.skipCount;
        }

        /**
         * Top counts in full for a first box but half for a chained one, and bottom always counts
         * half: top 10, leading 20 and bottom 6 give 33, or 28 when chained.
         */
        final double getHeight() {
            return this.top / (double) (this.topLevel ? 1 : 2) + this.leadingOffset + this.bottom / 2.0D;
        }

        final double getLeadingOffset() {
            return this.leadingOffset;
        }

        final void setLeadingOffset(final double value) {
            this.leadingOffset = value;
        }

        final double getTop() {
            return this.top;
        }

        final void setTop(final double value) {
            this.top = value;
        }

        final double getBottom() {
            return this.bottom;
        }

        final void setBottom(final double value) {
            this.bottom = value;
        }
    }
}
