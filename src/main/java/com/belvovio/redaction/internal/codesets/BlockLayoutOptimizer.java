/*
 * Arranges the level-one children of a layout node into a grid of lines, scales that grid to fit
 * the node's available size, and writes positions and scaled sizes back to the children.
 * arrangeLayout wraps each such child in a Slot, paired with a sibling whose kind is the child's
 * parent kind, and then picks rows and columns by one of three strategies. Each strategy ends in
 * buildLayout, and its measureLayout call leaves the final unscaled positions in the slots.
 * measureRows and measureColumns mirror each other for the horizontal and vertical options: both
 * place slots line by line, in snake or reversed order, then shift everything so the smallest
 * coordinate is zero. When the fit scale passes isValid, it is stored at value index 30 and pushed
 * into every slot through applyLayout, and the node is invalidated and reports false.
 */
package com.belvovio.redaction.internal.codesets;

import com.belvovio.redaction.internal.codesets.internal.runtime.NumericHelper;
import com.belvovio.redaction.internal.codesets.ms.System.MathHelper;

/**
 * Optimizes the layout of nested block containers.
 */
class BlockLayoutOptimizer extends LayoutStrategy {
    /**
     * Result of a layout search: grid size, fit scale and the unscaled measured extent of the
     * grid, with value semantics through copyTo, copy and field-wise equality.
     */
    private static class Placement extends com.belvovio.redaction.internal.codesets.internal.runtime.ValueStruct {
        private int column;
        private int row;
        /**
         * Fit scale chosen by buildLayout, never above 1; getX and getY multiply the stored extent
         * by it.
         */
        private double scale;
        // Elements positions stored without blocks scaling
        private Vector2D position = new Vector2D();

        /**
         * Leaves the numeric fields at zero; used as the target that copyTo fills in.
         */
        public Placement() {
        }

        public final double getScale() {
            return scale;
        }

        public final double getX() {
            // Scaled extent along x. For example, position.x 300 at scale 0.5 gives 150, which
            // arrangeLayout then stores as the node's metric x.
            return position.x * scale;
        }

        public final double getY() {
            return position.y * scale;
        }

        /**
         * The position argument is not kept: this.position stays the instance created with the
         * object and is filled through copyTo.
         */
        public Placement(int row, int column, double scale, Vector2D position) {
            this.column = row;
            this.row = column;
            this.scale = scale;
            position.copyTo(this.position);
        }

        /**
         * Writes every field into obj, including its position vector, so obj must be non-null; any
         * Placement has its own position instance from its field initializer.
         */
        public void copyTo(Placement obj) {
            obj.column = this.column;
            obj.row = this.row;
            obj.scale = this.scale;
            this.position.copyTo(obj.position);
        }

        public Placement copy() {
            Placement value = new Placement();
            copyTo(value);
            return value;
        }

        @Override
        public Object clone() {
            return copy();
        }

        /**
         * Compares all four fields, with scale compared by exact double equality, so scales that
         * differ only by rounding are unequal.
         */
        private boolean isSameAs(Placement another) {
            return another.column == this.column &&
                    another.row == this.row &&
                    another.scale == this.scale &&
                    com.belvovio.redaction.internal.codesets.ms.System.ObjectHelper.areEqual(another.position, this.position);
        }

        @Override
        public int hashCode() {
            // Hashes the same four fields that isSameAs compares, which keeps hashCode consistent
            // with equals.
            return com.belvovio.redaction.internal.support.HashUtils.hashOf(this.column, this.row, this.scale, this.position);
        }

        @Override
        public boolean equals(Object obj) {
            // Null and same-reference checks come before the type test, so isSameAs only ever
            // receives a distinct Placement.
            if (com.belvovio.redaction.internal.codesets.ms.System.ObjectHelper.referenceEquals(null, obj)) {
                return false;
            } else if (com.belvovio.redaction.internal.codesets.ms.System.ObjectHelper.referenceEquals(this, obj)) {
                return true;
            } else if (!(obj instanceof Placement)) {
                return false;
            } else {
                return isSameAs((Placement) obj);
            }
        }

        /**
         * Behaves like clone: copy() fills a new Placement's own position through copyTo.
         */
        @Override
        public Object deepClone() {
            return copy();
        }
    }

    /**
     * One child's box during arrangement: its unscaled size, gaps taken from its paired sibling's
     * size, a working scale, and the x/y position that the measure methods write.
     */
    private static class Slot {
        private double x;

        public final double getX() {
            return x;
        }

        public final void setX(double value) {
            x = value;
        }

        private double y;

        public final double getY() {
            return y;
        }

        public final void setY(double value) {
            y = value;
        }

        /**
         * Multiplier applied by every size and gap getter. The measure methods read sizes only
         * through these getters, so setScale changes all measured extents at once.
         */
        private double scale;

        public final double getWidth() {
            return (double) width * scale;
        }

        private double width;

        public final double getHeight() {
            return (double) height * scale;
        }

        private double height;

        public final double getGapX() {
            return (double) gapX * scale;
        }

        /**
         * Unscaled gaps; they stay zero when the slot has no previous node, because the
         * constructor only sets them in that case.
         */
        private double gapX;

        public final double getGapY() {
            return (double) gapY * scale;
        }

        private double gapY;

        public final LayoutNode getOwner() {
            return owner;
        }

        private LayoutNode owner;
        /**
         * Sibling found by findParentNode, possibly null; its size supplies this slot's gaps, and
         * applyLayout scales it together with the owner.
         */
        private LayoutNode previous;

        /**
         * The owner's size is read once here as plain doubles; later changes to the owner's
         * metrics do not change this slot's width or height.
         */
        public Slot(LayoutNode previous, LayoutNode owner) {
            this.owner = owner;
            this.previous = previous;
            this.width = owner.getMetrics().getWidth();
            this.height = owner.getMetrics().getHeight();
            if (previous != null) {
                this.gapX = previous.getMetrics().getWidth();
                this.gapY = previous.getMetrics().getHeight();
            }
            this.scale = 1.0;
        }

        public final void setScale(double value) {
            scale = value;
        }

        /**
         * buildBestLayout calls this after its search, so that the final buildLayout measures
         * every slot at scale 1.
         */
        public final void resetScale() {
            scale = 1.0;
        }

        /**
         * Pushes the slot scale into the owner's values at indices 61 and 15 and into its metrics
         * at 10 and 11. A nonzero angle from metric 12 produces separate per-axis factors instead
         * of one uniform scale.
         */
        public final void applyLayout() {
            final double angle = owner.getMetrics().getAngle(12);
            if (angle != 0) {
                final Vector2D dimensions =
                        LayoutMath.fromAngle(
                                angle,
                                owner.getMetrics().getInnerWidth(),
                                owner.getMetrics().getInnerHeight()
                        ).copy();
                // Each factor is the LayoutMath.fromAngle extent divided by the inner size, times
                // the slot scale. For example, an x extent of 120 over an inner width of 100 at
                // scale 0.5 gives 0.6.
                final double scaleX = dimensions.x / owner.getMetrics().getInnerWidth() * scale;
                final double scaleY = dimensions.y / owner.getMetrics().getInnerHeight() * scale;
                owner.setValue(scaleY, 15);
                owner.setValue(scaleX, 61);
                // Indices 32 and 18 are also written, both with the x factor, only when the
                // unscaled x ratio passes isValid.
                if (isValid(dimensions.x / owner.getMetrics().getInnerWidth())) {
                   owner.setValue(scaleX, 32);
                   owner.setValue(scaleX, 18);
                }
                // Uses the raw stored height and width times the per-axis factors; getHeight and
                // getWidth would apply scale a second time, since the factors already include it.
                owner.getMetrics().setValueAt(11, this.height * scaleY);
                owner.getMetrics().setValueAt(10, this.width * scaleX);
            } else {
                // Without an angle, one uniform scale goes to both indices, and the metrics take
                // the scaled size from the getters.
                owner.scaleValues(scale, 61, 15);
                owner.getMetrics().setValueAt(11, this.getHeight());
                owner.getMetrics().setValueAt(10, this.getWidth());
            }
            // The paired sibling is scaled by the same factor, so the gaps derived from it shrink
            // along with the slot.
            if (previous != null) {
                previous.scaleValues(scale, 61, 15);
            }
        }
    }

    /**
     * Returns <code>true</code>, if the block layout optimizer can use the specified kind of layout.
     *
     * @param kind The kind of value that the layout optimizer will change.
     * @return <code>true</code>, if Block Layout Optimizer can use the specified type of layout;
     * <code>false</code>, otherwise.
     */
    @Override
    public boolean isTargetKind(int kind) {
        // Only value index 30 counts, the same index arrangeLayout writes the fit scale to;
        // resolveOverlaps uses this check to limit which edge indices it may write.
        return kind == 30;
    }

    /**
     * Sets a value that the layout optimizer will change.
     *
     * @param node  Layout node.
     * @param value The value that will be set.
     */
    @Override
    public void setTargetValue(LayoutNode node, double value) {
        // Writes index 30 through setValue, the same call arrangeLayout uses to store the fit
        // scale.
        node.setValue(value, 30);
    }

    /**
     * Resolves overlaps between the layout nodes.
     *
     * @param node Layout node.
     * @return <code>true</code>, if the overlaps are resolved; <code>false</code>, otherwise.
     */
    @Override
    public boolean resolveOverlaps(LayoutNode node) {
        // Changes only inside the write branch below, so a node without a container, or without
        // any edge that leads to a write, returns true.
        boolean result = true;
        if (node.getContainer() != null) {
            for (final LayoutEdge edge : node.getContainer().getEdges()) {
                LayoutNode node2 = edge.resolveTarget(node);
                // Edges whose resolved target is null or is rejected by isValidNeighbor are
                // skipped.
                if (node2 != null && isValidNeighbor(node2)) {
                    double delta = node.getEdgeDirection(edge);
                    // Signed requirement: the neighbor's extent on the edge axis, multiplied by
                    // this node's direction along the edge.
                    double required = node2.getExtent(edge.getAxis()) * delta;
                    // On the primary axis with a negative direction, a nonzero metric angle
                    // replaces the extent: metric 10 when the edge index is 61, otherwise 11,
                    // still multiplied by delta.
                    if (LayoutMath.isPrimaryAxis(edge.getAxis()) && delta < 0) {
                        int i = edge.getIndex() == 61 ? 10 : 11;
                        double angle = node2.getMetrics().getAngle(i);
                        if (angle != 0) {
                            required = angle * delta;
                        }
                    }
                    // Proceeds only when the requirement matches the neighbor's signed offset
                    // under isEqual's tolerance.
                    if (isEqual(required, node2.getOffset(edge.getAxis()) * delta)) {
                        double current = node.getValue(edge.getIndex());
                        // Writes only on edges of type 2 whose index passes isTargetKind, and only
                        // when the current value is not already equal to required.
                        if (edge.getType() == 2 &&
                                !isEqual(required, current) &&
                                isTargetKind(edge.getIndex())) {
                            node.setValueAt(edge.getIndex(), required);
                            // After the write, result is ANDed with whether the stored value still
                            // differs from required.
                            result &= node.getValue(edge.getIndex()) != required;
                        }
                    }
                }
            }
        }
        return result;
    }

    /**
     * Arranges the layout nodes.
     *
     * @param node Layout node.
     * @return <code>true</code>, if the layout nodes are correctly arranged; <code>false</code>, otherwise.
     */
    @Override
    public boolean arrangeLayout(LayoutNode node) {
        // One Slot per child of level 1, kept in child order; this order is also the fill order of
        // the grid.
        com.belvovio.redaction.internal.codesets.Collections.Generic.GenericList<Slot> slots = new com.belvovio.redaction.internal.codesets.Collections.Generic.GenericList<Slot>();
        {
            java.util.Iterator<LayoutNode> tempVarIterator_0 = node.getChildren().getEnumerator();
            try {
                while (tempVarIterator_0.hasNext()) {
                    LayoutNode child = tempVarIterator_0.next();
                    if (child.getKind().getLevel() == 1) {
                        // Previous is searched in the same child list, so it is a sibling or null.
                        slots.addItem(new Slot(findParentNode(child, node.getChildren()), child));
                    }
                }
            } finally {
                // Each enumeration in this class is wrapped this way, so an iterator that
                // implements Disposable is released even when the loop body throws.
                if (NumericHelper.isInstanceOf(tempVarIterator_0, com.belvovio.redaction.internal.codesets.ms.System.Disposable.class)) {
                    (((com.belvovio.redaction.internal.codesets.ms.System.Disposable) tempVarIterator_0)).dispose();
                }
            }
        }
        // With no slots nothing is measured (measureLayout reads slot 0) and the method returns
        // true.
        if (slots.size() != 0) {
            // Index 30 is read here as the spacing between lines, and the fit scale is later
            // written back to the same index.
            double spacing = node.getValue(30);
            Vector2D maxSize = new Vector2D(node.getValue(61), node.getValue(15));
            // On the main axis, the available length subtracts values 3 and 14 and is floored at
            // 1. For example, 100 - 20 - 90 yields 1 rather than -10, which keeps the fit ratios
            // positive.
            if (getOptions().isHorizontal()) {
                maxSize.x = MathHelper.max(1d, node.getValue(61) - node.getValue(3) - node.getValue(14));
            } else {
                maxSize.y = MathHelper.max(1d, node.getValue(15) - node.getValue(3) - node.getValue(14));
            }
            Placement placement = new Placement();
            // Each branch returns a fresh Placement that is copied into placement; the count
            // option is raised to at least 1 before use, so buildLayoutForCount never divides by
            // zero.
            switch (getOptions().getArrangement()) {
                case 1: // Row
                    buildRowLayout(slots, maxSize.copy(), spacing, node.getValue(0)).copyTo(placement);
                    break;

                case 2: // Count
                    buildLayoutForCount(slots, maxSize.copy(), spacing, node.getValue(0), MathHelper.maxInt(1, getOptions().getCount())).copyTo(placement);
                    break;

                default: // Auto
                    buildBestLayout(slots, maxSize.copy(), spacing, node.getValue(0)).copyTo(placement);
                    break;
            }
            // The node's metric x and y receive the scaled extent of the whole grid, not a
            // position.
            node.getMetrics().setX(placement.getX());
            node.getMetrics().setY(placement.getY());
            // Width and height repeat the available sizes computed for maxSize, so the node's
            // metrics match the box the grid was fitted to.
            if (getOptions().isHorizontal()) {
                node.getMetrics().setWidth(MathHelper.max(1d, node.getValue(61) - node.getValue(3) - node.getValue(14)));
                node.getMetrics().setHeight(node.getValue(15));
            } else {
                node.getMetrics().setWidth(node.getValue(61));
                node.getMetrics().setHeight(MathHelper.max(1d, node.getValue(15) - node.getValue(3) - node.getValue(14)));
            }
            applySpacing(node, getOptions().getSpacingX(), getOptions().getSpacingY());
            {
                java.util.Iterator<Slot> tempVarIterator_1 = slots.getEnumerator();
                try {
                    while (tempVarIterator_1.hasNext()) {
                        Slot slot1 = tempVarIterator_1.next();
                        // Slot x/y come from the last measureLayout call, inside buildLayout, with
                        // every slot at scale 1, so the owners get unscaled positions; applyLayout
                        // below scales sizes, not these positions.
                        slot1.getOwner().getMetrics().setPosition(new Vector2D(slot1.getX(), slot1.getY()));
                    }
                } finally {
                    if (NumericHelper.isInstanceOf(tempVarIterator_1, com.belvovio.redaction.internal.codesets.ms.System.Disposable.class)) {
                        (((com.belvovio.redaction.internal.codesets.ms.System.Disposable) tempVarIterator_1)).dispose();
                    }
                }
            }
            // When the scale passes isValid it is recorded and applied to each slot, the node is
            // invalidated, and false is returned, which under this method's contract marks the
            // arrangement as not yet correct.
            if (isValid(placement.getScale())) {
                node.setValue(placement.getScale(), 30);
                {
                    java.util.Iterator<Slot> tempVarIterator_2 = slots.getEnumerator();
                    try {
                        while (tempVarIterator_2.hasNext()) {
                            Slot slot2 = tempVarIterator_2.next();
                            slot2.setScale(placement.getScale());
                            slot2.applyLayout();
                        }
                    } finally {
                        if (NumericHelper.isInstanceOf(tempVarIterator_2, com.belvovio.redaction.internal.codesets.ms.System.Disposable.class)) {
                            (((com.belvovio.redaction.internal.codesets.ms.System.Disposable) tempVarIterator_2)).dispose();
                        }
                    }
                }
                node.invalidate();
                return false;
            }
        }
        return true;
    }

    /**
     * Returns the first node in others whose kind is the same LayoutKind instance (compared with
     * ==) as node's parent kind. It returns null for nodes not at level 1, for kinds without a
     * parent kind, and when nothing matches.
     */
    private LayoutNode findParentNode(LayoutNode node, com.belvovio.redaction.internal.codesets.Collections.Generic.GenericList<LayoutNode> others) {
        if (node.getKind().getLevel() == 1) {
            LayoutKind needKind = node.getKind().getParentKind();
            if (needKind != null) {
                {
                    java.util.Iterator<LayoutNode> tempVarIterator_3 = others.getEnumerator();
                    try {
                        while (tempVarIterator_3.hasNext()) {
                            LayoutNode other = tempVarIterator_3.next();
                            if (other.getKind() == needKind) {
                                return other;
                            }
                        }
                    } finally {
                        if (NumericHelper.isInstanceOf(tempVarIterator_3, com.belvovio.redaction.internal.codesets.ms.System.Disposable.class)) {
                            (((com.belvovio.redaction.internal.codesets.ms.System.Disposable) tempVarIterator_3)).dispose();
                        }
                    }
                }
            }
        }
        return null;
    }

    /**
     * Searches for a grid that fits maxSize, shrinking a trial scale until a pass gives every slot
     * a place. In each pass, count is the number of slots still without a place beyond the first.
     */
    private Placement buildBestLayout(com.belvovio.redaction.internal.codesets.Collections.Generic.GenericList<Slot> slots, Vector2D maxSize, double spacing, double x) {
        int rows = 1, columns = 1;
        double scale = 1;
        int count = slots.size();
        // Each pass restarts at 1x1. With a single slot, count becomes 0 at once and the result is
        // a 1x1 grid.
        while (count > 0) {
            count = slots.size() - 1;
            columns = 1;
            rows = 1;
            // Slots stay at scale 1 on the first pass; later passes measure them at the reduced
            // scale.
            if (scale != 1) {
                {
                    java.util.Iterator<Slot> tempVarIterator_4 = slots.getEnumerator();
                    try {
                        while (tempVarIterator_4.hasNext()) {
                            Slot slot = tempVarIterator_4.next();
                            slot.setScale(scale);
                        }
                    } finally {
                        if (NumericHelper.isInstanceOf(tempVarIterator_4, com.belvovio.redaction.internal.codesets.ms.System.Disposable.class)) {
                            (((com.belvovio.redaction.internal.codesets.ms.System.Disposable) tempVarIterator_4)).dispose();
                        }
                    }
                }
            }
            // Spacing shrinks with the slots, while the per-line offset x is passed unscaled.
            double scaledSpacing = spacing * scale;
            Vector2D dimensions = measureLayout(slots, columns, rows, scaledSpacing, x).copy();
            if (getOptions().isHorizontal()) {

                // Horizontal: first lengthen the line (rows) one slot at a time while the x extent
                // fits. A trial that overflows leaves its oversized measure in dimensions, and
                // that ends the loop.
                while (count > 0 && dimensions.x <= maxSize.x) {
                    measureLayout(slots, columns, rows + 1, scaledSpacing, x).copyTo(dimensions);
                    if (dimensions.x <= maxSize.x) {
                        ++rows;
                        count -= 1;
                    }
                }
                // Then add whole lines (columns) while the y extent fits; each new line holds rows
                // slots, so count may drop below zero, which also ends the search.
                while (count > 0 && dimensions.y <= maxSize.y) {
                    measureLayout(slots, columns + 1, rows, scaledSpacing, x).copyTo(dimensions);
                    if (dimensions.y <= maxSize.y) {
                        ++columns;
                        count -= rows;
                    }
                }
            } else {

                // Vertical mirror: columns grow first, one slot each, then rows, each new row
                // covering columns slots.
                while (count > 0 && dimensions.y <= maxSize.y) {
                    measureLayout(slots, columns + 1, rows, scaledSpacing, x).copyTo(dimensions);
                    if (dimensions.y <= maxSize.y) {
                        ++columns;
                        count -= 1;
                    }
                }
                while (count > 0 && dimensions.x <= maxSize.x) {
                    measureLayout(slots, columns, rows + 1, scaledSpacing, x).copyTo(dimensions);
                    if (dimensions.x <= maxSize.x) {
                        ++rows;
                        count -= columns;
                    }
                }
            }
            // Slots remain unplaced, so the scale shrinks by the better fit of the two next-step
            // grids. Example: with maxSize (150,100), v2 (200,100) gives min(1, 0.75) = 0.75 and
            // v1 (100,300) gives min(0.33, 1.5) = 0.33, so scale is multiplied by 0.75.
            if (count > 0) {
                Vector2D v1 = measureLayout(slots, columns, rows + 1, scaledSpacing, x).copy();
                Vector2D v2 = measureLayout(slots, columns + 1, rows, scaledSpacing, x).copy();
                scale *= MathHelper.max(MathHelper.min(maxSize.y / v2.y, maxSize.x / v2.x), MathHelper.min(maxSize.y / v1.y, maxSize.x / v1.x));
            }
        }

        {
            // Resets to scale 1 so that buildLayout measures unscaled; its own fit scale then
            // handles any shrinking.
            java.util.Iterator<Slot> tempVarIterator_5 = slots.getEnumerator();
            try {
                while (tempVarIterator_5.hasNext()) {
                    Slot slot2 = tempVarIterator_5.next();
                    slot2.resetScale();
                }
            } finally {
                if (NumericHelper.isInstanceOf(tempVarIterator_5, com.belvovio.redaction.internal.codesets.ms.System.Disposable.class)) {
                    (((com.belvovio.redaction.internal.codesets.ms.System.Disposable) tempVarIterator_5)).dispose();
                }
            }
        }
        // The final measure uses the original spacing, because the trial scale has been discarded.
        return buildLayout(slots, columns, rows, spacing, x, maxSize.copy());
    }


    /**
     * Grows one dimension at a time, keeping rows and columns within one of each other, until
     * columns*rows covers the slots. Example with 5 slots, horizontal: (1,1) → rows 2 → columns 2
     * → rows 3, ending with 2 columns and 3 rows.
     */
    private Placement buildRowLayout(com.belvovio.redaction.internal.codesets.Collections.Generic.GenericList<Slot> slots, Vector2D maxSize, double spacing, double x) {
        int columns = 1, rows = 1;
        // With one slot the loop never runs and the grid stays 1x1.
        while (columns * rows < slots.size()) {
            if (getOptions().isHorizontal()) {
                if (rows > columns) {
                    ++columns;
                } else {
                    ++rows;
                }
            } else {
                if (columns > rows) {
                    ++rows;
                } else {
                    ++columns;
                }
            }
        }
        return buildLayout(slots, columns, rows, spacing, x, maxSize.copy());
    }

    private Placement buildLayoutForCount(com.belvovio.redaction.internal.codesets.Collections.Generic.GenericList<Slot> slots, Vector2D maxSize, double spacing, double x, int count) {
        // c caps the requested count at the slot count, and r starts from ceil(size/count) passed
        // through NumericHelper.clamp with 14. For example, 7 slots with count 3 give c = 3 and a
        // ceiling of 3.
        int c = MathHelper.minInt(count, slots.size());
        int r = NumericHelper.clamp(MathHelper.ceiling((double) slots.size() / count), 14);
        // Horizontal gives columns = r lines of rows = c slots each; vertical swaps the two.
        return buildLayout(slots, getOptions().isHorizontal() ? r : c, getOptions().isHorizontal() ? c : r, spacing, x, maxSize.copy());
    }

    /**
     * Measures the grid once and derives a scale that never enlarges. For example, dimensions
     * (300,100) with maxSize (150,200) give min(1, 2, 0.5) = 0.5. The measurement also leaves the
     * slot positions in place.
     */
    private Placement buildLayout(com.belvovio.redaction.internal.codesets.Collections.Generic.GenericList<Slot> slots, int columns, int rows, double spacing, double x, Vector2D maxSize) {
        Vector2D dimensions = measureLayout(slots, columns, rows, spacing, x).copy();
        double scale = MathHelper.min(1, MathHelper.min(maxSize.y / dimensions.y, maxSize.x / dimensions.x));
        return new Placement(rows, columns, scale, dimensions.copy());
    }

    /**
     * Requires a non-empty slot list because it reads item 0. The last parameter carries the
     * callers' x argument and becomes a per-line offset: that value times the first slot's width
     * plus gapX when horizontal, or its height plus gapY when vertical.
     */
    private Vector2D measureLayout(com.belvovio.redaction.internal.codesets.Collections.Generic.GenericList<Slot> slots, int columns, int rows, double spacingX, double spacingY) {
        // Centered layouts ignore the offset, because measureRows and measureColumns then shift
        // each line by the centring amount instead.
        if (getOptions().isCentered()) {
            spacingY = 0.0;
        }
        if (getOptions().isHorizontal()) {
            return measureRows(slots, columns, rows, spacingX, spacingY * (slots.getItem(0).getWidth() + slots.getItem(0).getGapX()));
        } else {
            return measureColumns(slots, columns, rows, spacingX, spacingY * (slots.getItem(0).getHeight() + slots.getItem(0).getGapY()));
        }
    }

    /**
     * Places slots into up to columns lines of up to rows slots each; each line runs along x and
     * lines stack along y. Example: three slots of width 10, gap 2 and height 5, one line,
     * forward, with no offset, land at x 0, 12 and 24 and give (34, 5).
     */
    private Vector2D measureRows(com.belvovio.redaction.internal.codesets.Collections.Generic.GenericList<Slot> slots, int columns, int rows, double spacingX, double x) {
        double w = 0, h = 0, gw = 0;
        int i = 0;
        // 1 when items advance in the positive direction of the axis
        int forwardX = getOptions().getAlignment() == 0 || getOptions().getAlignment() == 2 ? 1 : 0;
        // Taken together, alignment 0 advances both axes forward, 1 only y, 2 only x, and any
        // other value neither.
        int forwardY = getOptions().getAlignment() == 0 || getOptions().getAlignment() == 1 ? 1 : 0;
        double posX = 0, posY = 0;
        // The minima let positions from backward lines go negative and be shifted to zero at the
        // end.
        double minPosX = Double.MAX_VALUE, minPosY = Double.MAX_VALUE;
        for (int c = 0; c < columns && i < slots.size(); c++) {
            boolean leftToRight = c % 2 == 0;
            // unless reversed, every second line runs the other way
            boolean ltr = !getOptions().isReversed() && leftToRight == false
                    ? forwardX == 0
                    : forwardX != 0;
            // cw becomes the line thickness (its tallest slot) and acc_h the line length including
            // gaps.
            double cw = 0;
            double acc_h = 0;
            int index0 = i;
            for (int r = 0; r < rows && i < slots.size(); r++, i++) {
                // Each slot's gap is added after it, except at the last position of a line.
                double s = slots.getItem(i).getWidth() + (r < rows - 1 ? slots.getItem(i).getGapX() : 0);
                acc_h += s;
                cw = MathHelper.max(cw, slots.getItem(i).getHeight());
                slots.getItem(i).setX(posX);
                slots.getItem(i).setY(posY);
                if (posX < minPosX) {
                    minPosX = posX;
                }
                if (posY < minPosY) {
                    minPosY = posY;
                }
                if (ltr) {
                    posX += s;
                } else {
                    // Going backward, step back by this slot's gap and the next slot's width, so
                    // the next slot's far edge meets this slot's near edge.
                    if (r < rows - 1) {
                        posX -= slots.getItem(i).getGapX();
                    }
                    if (i + 1 < slots.size()) {
                        posX -= slots.getItem(i + 1).getWidth();
                    }
                }
            }
            // Aligns slots inside the line against its thickness before spacing is added to cw.
            offsetRows(slots, index0, rows, cw);
            if (c != columns - 1) {
                cw += spacingX;
            }
            if (forwardY != 0) {
                posY += cw;
            } else {
                if (c != columns - 1) {
                    posY -= spacingX;
                }
                posY -= maxSecondaryExtent(slots, i, rows);
            }
            w += cw;
            // The widest line, including the accumulated per-line offset gw, sets the returned x
            // extent.
            if (acc_h + gw > h) {
                h = acc_h + gw;
            }
            // Reversed undoes the whole line's advance, so every line starts from the same edge.
            // Otherwise the position steps by the next slot's width, so the snake turns at the
            // line's end: a forward line ending at 34 with a next width of 10 puts the next slot
            // at 24.
            if (getOptions().isReversed()) {
                posX -= ltr ? +acc_h : -acc_h;
            } else if (i < slots.size()) {
                posX -= ltr ? +slots.getItem(i).getWidth() : -slots.getItem(i).getWidth();
            }
            if (getOptions().isCentered()) {
                // Shifts by half the length difference between this line and the next, measured by
                // totalPrimaryExtent. For example, lengths 34 and 22 shift by 6.
                double alignment = (ltr ? +1 : -1) * (acc_h - totalPrimaryExtent(slots, i, MathHelper.minInt(rows, slots.size() - i))) * 0.5d;
                posX += getOptions().isReversed() ? +alignment : -alignment;
            } else {
                double off = ltr ? +x : -x;
                posX += getOptions().isReversed() ? +off : -off;
                // Reversed lines accumulate the offset into gw, while snake lines keep gw at a
                // single offset.
                gw = getOptions().isReversed()
                        ? gw + x
                        : x;
            }
        }
        {
            // Shifts every slot so the smallest x and y become zero and all positions are
            // non-negative.
            java.util.Iterator<Slot> tempVarIterator_6 = slots.getEnumerator();
            try {
                while (tempVarIterator_6.hasNext()) {
                    Slot slot = tempVarIterator_6.next();
                    slot.setX(slot.getX() - minPosX);
                    slot.setY(slot.getY() - minPosY);
                }
            } finally {
                if (NumericHelper.isInstanceOf(tempVarIterator_6, com.belvovio.redaction.internal.codesets.ms.System.Disposable.class)) {
                    (((com.belvovio.redaction.internal.codesets.ms.System.Disposable) tempVarIterator_6)).dispose();
                }
            }
        }
        // x is the longest line (h) and y the summed line thicknesses with spacing (w), despite
        // the local names.
        return new Vector2D(h, w);
    }

    /**
     * Mirror of measureRows with the axes swapped: up to rows lines of up to columns slots, each
     * line running along y and lines stacking along x; it returns the summed line widths as x and
     * the longest line as y.
     */
    private Vector2D measureColumns(com.belvovio.redaction.internal.codesets.Collections.Generic.GenericList<Slot> slots, int columns, int rows, double spacingX, double x) {
        double w = 0, h = 0, gw = 0;
        int i = 0;
        // 1 when items advance in the positive direction of the axis
        int forwardX = getOptions().getAlignment() == 0 || getOptions().getAlignment() == 2 ? 1 : 0;
        int forwardY = getOptions().getAlignment() == 0 || getOptions().getAlignment() == 1 ? 1 : 0;
        double posX = 0, posY = 0;
        double minPosX = Double.MAX_VALUE, minPosY = Double.MAX_VALUE;
        for (int c = 0; c < rows && i < slots.size(); c++) {
            boolean leftToRight = c % 2 == 0;
            // unless reversed, every second line runs the other way
            boolean ltr = !getOptions().isReversed() && leftToRight == false ? forwardY == 0 : forwardY != 0;
            // cw becomes the line's widest slot and acc_h its length along y including gaps.
            double cw = 0;
            double acc_h = 0;
            int index0 = i;
            for (int r = 0; r < columns && i < slots.size(); r++, i++) {
                double s = slots.getItem(i).getHeight() + (r < columns - 1 ? slots.getItem(i).getGapY() : 0);
                acc_h += s;
                cw = MathHelper.max(cw, slots.getItem(i).getWidth());
                slots.getItem(i).setX(posX);
                slots.getItem(i).setY(posY);
                if (posX < minPosX) {
                    minPosX = posX;
                }
                if (posY < minPosY) {
                    minPosY = posY;
                }
                if (ltr) {
                    posY += s;
                } else {
                    // Going backward, step up by this slot's gap and the next slot's height, so
                    // the next slot's bottom edge meets this slot's top edge.
                    if (r < columns - 1) {
                        posY -= slots.getItem(i).getGapY();
                    }
                    if (i + 1 < slots.size()) {
                        posY -= slots.getItem(i + 1).getHeight();
                    }
                }
            }
            // Aligns slots horizontally inside the line against its width before spacing is added.
            offsetColumns(slots, index0, columns, cw);
            if (c != rows - 1) {
                cw += spacingX;
            }
            if (forwardX != 0) {
                posX += cw;
            } else {
                // Backward stacking moves left by the spacing and by the next line's widest slot.
                if (c != rows - 1) {
                    posX -= spacingX;
                }
                posX -= maxPrimaryExtent(slots, i, columns);
            }
            h += cw;
            if (acc_h + gw > w) {
                w = acc_h + gw;
            }
            // Same line-restart rule as measureRows, applied along y with heights.
            if (getOptions().isReversed()) {
                posY -= ltr ? +acc_h : -acc_h;
            } else if (i < slots.size()) {
                posY -= ltr ? +slots.getItem(i).getHeight() : -slots.getItem(i).getHeight();
            }
            if (getOptions().isCentered()) {
                // Centres against the next line's height total from totalSecondaryExtent.
                double alignment = (ltr ? +1 : -1) * (acc_h - totalSecondaryExtent(slots, i, MathHelper.minInt(columns, slots.size() - i))) * 0.5d;
                posY += getOptions().isReversed() ? +alignment : -alignment;
            } else {
                double off = ltr ? +x : -x;
                posY += getOptions().isReversed() ? +off : -off;
                gw = getOptions().isReversed()
                        ? gw + x
                        : x;
            }
        }

        {
            // Shifts every slot so the smallest coordinates become zero.
            java.util.Iterator<Slot> tempVarIterator_7 = slots.getEnumerator();
            try {
                while (tempVarIterator_7.hasNext()) {
                    Slot slot = tempVarIterator_7.next();
                    slot.setX(slot.getX() - minPosX);
                    slot.setY(slot.getY() - minPosY);
                }
            } finally {
                if (NumericHelper.isInstanceOf(tempVarIterator_7, com.belvovio.redaction.internal.codesets.ms.System.Disposable.class)) {
                    (((com.belvovio.redaction.internal.codesets.ms.System.Disposable) tempVarIterator_7)).dispose();
                }
            }
        }

        return new Vector2D(h, w);
    }

    /**
     * Offsets each slot's y within a line of thickness extent: vertical align 3 meets the far
     * edges (extent - height) and 2 centres (half of that); any other value leaves y unchanged.
     * For example, extent 8 with height 5 gives 3 or 1.5.
     */
    private void offsetRows(com.belvovio.redaction.internal.codesets.Collections.Generic.GenericList<Slot> slots, int index, int rows, double extent) {
        for (int r = 0, i = index; r < rows && i < slots.size(); r++, i++) {
            double offset = 0;
            if (getOptions().getVerticalAlign() == 3) {
                offset = extent - slots.getItem(i).getHeight();
            } else if (getOptions().getVerticalAlign() == 2) {
                offset = (extent - slots.getItem(i).getHeight()) * 0.5d;
            }
            slots.getItem(i).setY(slots.getItem(i).getY() + offset);
        }
    }

    /**
     * Same rule along x, using horizontal align and widths.
     */
    private void offsetColumns(com.belvovio.redaction.internal.codesets.Collections.Generic.GenericList<Slot> slots, int index, int columns, double extent) {
        for (int c = 0, i = index; c < columns && i < slots.size(); c++, i++) {
            double offset = 0;
            if (getOptions().getHorizontalAlign() == 3) {
                offset = extent - slots.getItem(i).getWidth();
            } else if (getOptions().getHorizontalAlign() == 2) {
                offset = (extent - slots.getItem(i).getWidth()) * 0.5d;
            }
            slots.getItem(i).setX(slots.getItem(i).getX() + offset);
        }
    }

    /**
     * Largest height among up to rows slots starting at index; returns 0 when index is past the
     * end, as after the last line.
     */
    private static double maxSecondaryExtent(com.belvovio.redaction.internal.codesets.Collections.Generic.GenericList<Slot> slots, int index, int rows) {
        double result = 0;
        for (int r = 0, i = index; r < rows && i < slots.size(); r++, i++) {
            if (slots.getItem(i).getHeight() > result) {
                result = slots.getItem(i).getHeight();
            }
        }
        return result;
    }

    /**
     * Largest width among up to rows slots starting at index; returns 0 when index is past the
     * end.
     */
    private static double maxPrimaryExtent(com.belvovio.redaction.internal.codesets.Collections.Generic.GenericList<Slot> slots, int index, int rows) {
        double result = 0;
        for (int c = 0, i = index; c < rows && i < slots.size(); c++, i++) {
            if (slots.getItem(i).getWidth() > result) {
                result = slots.getItem(i).getWidth();
            }
        }
        return result;
    }

    /**
     * Length of the next line. The gap is dropped only at position columns-1, and measureRows
     * passes min(rows, remaining), so the last existing slot loses its gap.
     */
    private static double totalPrimaryExtent(com.belvovio.redaction.internal.codesets.Collections.Generic.GenericList<Slot> slots, int index, int columns) {
        double result = 0;
        for (int c = 0, i = index; c < columns && i < slots.size(); c++, i++) {
            result += slots.getItem(i).getWidth() + (c < columns - 1 ? slots.getItem(i).getGapX() : 0);
        }
        return result;
    }

    /**
     * Height total of the next line, with the same gap rule as totalPrimaryExtent.
     */
    private static double totalSecondaryExtent(com.belvovio.redaction.internal.codesets.Collections.Generic.GenericList<Slot> slots, int index, int rows) {
        double result = 0;
        for (int r = 0, i = index; r < rows && i < slots.size(); r++, i++) {
            result += slots.getItem(i).getHeight() + (r < rows - 1 ? slots.getItem(i).getGapY() : 0);
        }
        return result;
    }

    /**
     * Gets the block layout optimization options.
     */
    private LayoutOptions getOptions() {
        // Casts the inherited options; any other options type throws ClassCastException here.
        return (LayoutOptions) this.getLayoutOptions();
    }
}
