/*
 * Works out page offset and limit for a layout source and then makes a chosen container the
 * source's container. The constructor captures the page count, the source's container as current,
 * its start index, and whether it is non-atomic, which decides if commit splits it. update only
 * sets limit, offset and flagged for the getters. commit builds a range calculator over the
 * source's and current containers, handles the split case, then attaches current to the source and
 * refreshes it.
 */
package com.belvovio.redaction.internal.document;

final class LayoutCursor {
    private LayoutSource source;
    private int count;
    private Container current;
    private int baseIndex;
    private boolean needsSplit;
    private int index;
    private int limit;
    private int offset;
    private boolean flagged;

    LayoutCursor(LayoutSource source, int baseOffset) throws Exception {
        this.source = source;
        this.count = source.getLayoutInfo().getCount();
        this.current = (Container)source.getContainer();
        this.baseIndex = this.current.getStartIndex();
        this.needsSplit = !this.current.isAtomic();
        this.index = baseOffset;
    }

    final LayoutSource getSource() {
        return this.source;
    }

    final int getCount() {
        return this.count;
    }

    final Container getCurrent() {
        return this.current;
    }

    final int getBaseIndex() {
        return this.baseIndex;
    }

    final int getIndex() {
        return this.index;
    }

    final int getLimit() {
        return this.limit;
    }

    final int getOffset() {
        return this.offset;
    }

    final boolean isFlagged() {
        return this.flagged;
    }

    /**
     * Offset is measured from the layout's base offset: count 10, base 5 and index 12 give offset
     * 7 and limit 9. In a split section starting after the base, unless the layout mode kind is 2,
     * both come from the section start: start 8 gives offset 4 and limit min(9, 4) = 4. Flagged is
     * set when the section's page setup reports restart page and that section offset is below
     * count.
     */
    final void update(int index) throws Exception {
        int newLimit = this.count - 1;
        int baseOffset = this.source.getLayoutInfo().getBaseOffset();
        int newOffset = index - baseOffset;
        boolean restart = false;
        if (this.source.isSplitSection()) {
            int sectionStart = this.source.getSectionStart();
            if (baseOffset < sectionStart) {
                int sectionOffset = index - sectionStart;
                restart = this.source.getSection().getPageSetup().isRestartPage() && sectionOffset < this.count;
                if (this.source.getLayoutMode().getKind() != 2) {
                    newOffset = sectionOffset;
                    newLimit = Math.min(newLimit, sectionOffset);
                }
            }
        }
        this.limit = newLimit;
        this.offset = newOffset;
        this.flagged = restart;
    }

    final void commit() throws Exception {
        RangeCalculator calculator = new RangeCalculator();
        Container container = (Container)this.source.getContainer();
        calculator.addContainer(container);
        if (container != this.current) {
            calculator.addContainer(this.current);
        }
        // Only a container found non-atomic at construction has its start applied from the saved
        // base index before the chunk slice is appended.
        if (this.needsSplit) {
            CharUtils.applyStart(this.current, this.baseIndex, true);
            Chunk chunk = (Chunk)container.getBlock();
            Container target = (Container)this.current.copy();
            ListLevelNode listLevelNode = (ListLevelNode)chunk.getListLevel();
            ListDefinition listDefinition = (ListDefinition)listLevelNode.getDefinition();
            int levelCount = listDefinition.getLevels().length;
            target.appendRun(chunk.slice(false));
        }
        this.source.setContainer(this.current);
        this.current.attach(this.source);
        this.source.refresh();
        this.source.getLayoutInfo().getCount();
    }
}
