/*
 * Walks a document under the given HTML save options and returns the list tracker it built. Only
 * the choice of each paragraph's list kind is specialised here, and the private constructor leaves
 * convert as the sole entry point.
 */
package com.belvovio.redaction.internal.document;

final class ParagraphLayoutVisitor extends ParagraphListVisitor {

    private ParagraphLayoutVisitor(HtmlSaveOptions options) {
        super(options);
    }

    static HtmlOutput convert(Document document, HtmlSaveOptions options) throws Exception {
        ParagraphLayoutVisitor tracker = new ParagraphLayoutVisitor(options);
        document.accept(tracker);
        return tracker.getListTracker();
    }

    @Override
    protected final int computeListKind(Paragraph paragraph, int outputFormat) {
        if (isPlainParagraph(paragraph)) {
            if (isPlainFormat(paragraph, outputFormat)) {
                return 0;
            }
            if (isSpacerCandidate(paragraph, outputFormat)) {
                return 1;
            }
        }
        return 2;
    }

    private static boolean isPlainParagraph(Paragraph paragraph) {
        if (paragraph.isDeleteRevision()) {
            return false;
        }

        if (paragraph.getFormatting().getOutlineLevel() > 0 && paragraph.getFormatting().getOutlineLevel() <= 6) {
            return false;
        }

        if (paragraph.getParagraphFormat().getShading().isVisible() || paragraph.getParagraphFormat().getBorders().isVisible()) {
            return false;
        }

        return true;
    }

    /**
     * Qualifies only when CSS styles are in use and the output format is 4 or 5. A paragraph that
     * is the last child of its cell and also ends that cell is excluded.
     */
    private boolean isSpacerCandidate(Paragraph paragraph, int outputFormat) {
        if (!usesCssStyles()) {
            return false;
        }

        if (outputFormat != 4 && outputFormat != 5) {
            return false;
        }

        if (paragraph.isInCell() && paragraph.isLastChildInCell() && paragraph.isEndOfCell()) {
            return false;
        }

        return true;
    }
}
