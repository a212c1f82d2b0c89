/*
 * Splits one frame against a width limit in two phases and keeps the outcome in shared fields.
 * begin resets the state, stores the source, limit and strict flag, then sends a LayoutContext
 * source to processBlock and any other source to processRun as a Container. Either of those may
 * set pending, and processPending then finishes with processFrame or processContainer, picked
 * again by the source's type. Callers read getCurrent and getResultCode afterwards; processAt runs
 * both phases in one call.
 */
package com.belvovio.redaction.internal.document;

final class ElementProcessor {
    private Frame current;
    private int resultCode;
    private boolean pending;
    private Frame source;
    private PageBreaker pageBreaker = new PageBreaker();
    private RangeCalculator rangeCalc = new RangeCalculator();
    private int limit;
    private boolean strict;

    final Frame getCurrent() {
        return current;
    }

    final int getResultCode() {
        return resultCode;
    }

    final boolean isPending() {
        return pending;
    }

    /**
     * Does nothing unless begin left work pending, and clears the flag afterwards so a second call
     * is a no-op.
     */
    final void processPending() throws Exception {
        if (this.pending) {
            if (source instanceof LayoutContext) {
                processFrame();
            } else {
                processContainer();
            }
            this.pending = false;
        }
    }

    final void processAt(Frame current, int maxWidth, boolean emptyLines) throws Exception {
        begin(current, maxWidth, emptyLines);
        if (this.pending) {
            processPending();
        }
    }

    /**
     * Every call resets resultCode to 0, current to null and pending to false, so nothing carries
     * over from an earlier frame.
     */
    final ElementProcessor begin(Frame source, int maxWidth, boolean emptyLines) throws Exception {
        this.source = source;
        this.limit = maxWidth;
        this.strict = emptyLines;
        this.resultCode = 0;
        this.current = null;
        this.pending = false;

        final Frame current = source;

        if (current instanceof LayoutContext) {
            processBlock();
        } else {
            processRun();
        }
        return this;
    }

    private void processBlock() throws Exception {
        LayoutContext block = (LayoutContext) source;

        boolean wrappingApplied = CharUtils.isWrappingApplied(block, this.strict);
        this.pageBreaker.calculate(block, this.limit, wrappingApplied);

        // current is set before any check, so getCurrent returns the page breaker's result even
        // when one of the returns below ends the block early.
        this.current = this.pageBreaker.getResult();

        if (this.pageBreaker.getBreakResult() == 10) {
            block.prepare();

            if (block.getLastNode(true, true).getNodeType() == 21858) {
                block.getFormat().getParentFormat().setModified(true);
            }

            block.getLayoutInfo().isInline();

            // resultCode becomes 4 by default and is replaced only when computeBreak returns
            // something other than 1, in which case the block's format is also marked modified.
            this.resultCode = 4;
            int x = CharUtils.computeBreak(block);

            if (x != 1) {
                resultCode = x;
                block.getFormat().setModified(true);
            }
            return;
        }

        // Any other nonzero break result is handed through as the result code with no second
        // phase.
        if (this.pageBreaker.getBreakResult() != 0) {
            this.resultCode = this.pageBreaker.getBreakResult();
            return;
        }

        if (block.canContinue() == false) {
            this.resultCode = 0;
            return;
        }

        // Reached only when the break result is 0 and the block can continue, which leaves
        // processFrame to run.
        this.pending = true;
    }

    private void processRun() throws Exception {
        Container current = (Container) source;
        this.current = current;
        rangeCalc.calculate(current);

        // An empty range ends the run with result code 9 and leaves nothing pending.
        if (rangeCalc.isEmpty()) {
            this.resultCode = 9;
            return;
        }

        // The limit can only shrink here: a limit of 500 against a maximum extent of 300 becomes
        // 300.
        this.limit = Math.min(this.limit, rangeCalc.getMaxExtent());

        boolean inline = (current.getLayoutInfo()).isInline() && (current.getNextFrame() == null);

        // The walk back happens only for an inline container with no next frame, and stops at the
        // container's start even if it still exceeds the limit.
        if (inline) {
            // Step back until the frame fits into the limit
            while (this.current.getExtent() > this.limit) {
                if (((Container) this.current).isAtStart()) {
                    break;
                }
                this.current = this.current.getPrevious();
            }
        }
        this.pending = true;
    }

    private void processContainer() throws Exception {
        Container src = (Container) source;
        Container cur = (Container) this.current;

        this.current.getExtent();
        // The width passed on is what remains after the current frame: limit 300 with a current
        // extent of 120 gives 180.
        this.resultCode = CharUtils.breakContainer(cur, this.limit - this.current.getExtent(), this.strict);

        // A result of 1 becomes 3 when processRun stepped back to an earlier frame than the
        // source.
        if (this.current != src && this.resultCode == 1) {
            this.resultCode = 3;
        }

        if (!src.getLayoutInfo().isInline()) {
            if (this.resultCode == 5) {
                Section2 sect = (Section2) src.getSection();

                // Stops at the first row that is null or marked as the end; each cell whose
                // paragraph has styles gets its style replaced with a copy of the style at its own
                // index.
                for (Row row = (Row) sect.getFirstRow(); row != null && !row.isEnd(); row = (Row) row.getNextRow()) {
                    for (Cell2 cell = row.getFirstCell(); cell != null; cell = (Cell2) cell.getNextCell()) {
                        Paragraph2 p = cell.getParagraph(false);
                        if (p != null && p.getStyles().getCount() > 0) {
                            int styleId = p.getStyleIndex();
                            p.setStyle(p.getStyles().get(styleId).copy());
                        }
                    }
                }

            }
        }
    }

    private void processFrame() throws Exception {
        // Needs current to be a LayoutContext, which is the page breaker's result from
        // processBlock; otherwise the cast throws.
        LayoutContext block = (LayoutContext) this.current;

        this.resultCode = CharUtils.breakBlock(block, this.limit - this.current.getExtent(), this.strict);
    }
}
