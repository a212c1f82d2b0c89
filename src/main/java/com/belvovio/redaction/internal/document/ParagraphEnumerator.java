/*
 * Records the first and last run properties seen while the base enumerator walks a paragraph, and
 * can hold in an end phase. The first start character sets firstPosition, each end character moves
 * lastPosition, and a paragraph end inside or at the end of a run takes the paragraph's last
 * position. A phase switch carries lastPosition over as the next firstPosition. In the end phase
 * moveNext clears firstPosition and returns true without advancing until exitEndPhase is called.
 */
package com.belvovio.redaction.internal.document;

final class ParagraphEnumerator
extends BaseParagraphEnumerator {
    private RunProperties firstPosition;
    private RunProperties lastPosition;
    private boolean inEndPhase;

    ParagraphEnumerator(Iterable<Node> parent, Paragraph paragraph) {
        super(parent, paragraph);
    }

    @Override
    final boolean moveNext() throws Exception {
        if (this.inEndPhase) {
            this.firstPosition = null;
            return true;
        }
        return super.moveNext();
    }

    @Override
    protected final void onStartChar(char ch) {
        if (this.firstPosition == null) {
            this.firstPosition = this.getCurrentEnumerator().getFirstPosition();
        }
    }

    @Override
    protected final void onEndChar(char ch) {
        this.lastPosition = this.getCurrentEnumerator().getFirstPosition();
    }

    @Override
    protected final void onParagraphEnd() {
        if (this.isInRun() || this.isAtRunEnd()) {
            this.lastPosition = this.getCurrentParagraph() != null ? this.getCurrentParagraph().getLastPosition() : null;
        }
    }

    @Override
    protected final void onPhaseSwitch() {
        this.firstPosition = this.lastPosition;
        this.lastPosition = null;
    }

    @Override
    final boolean isInEndPhase() {
        return this.inEndPhase;
    }

    final void enterEndPhase() {
        this.inEndPhase = true;
    }

    final void exitEndPhase() {
        this.inEndPhase = false;
    }

    final RunProperties getFirstPosition() {
        return this.firstPosition;
    }
}
