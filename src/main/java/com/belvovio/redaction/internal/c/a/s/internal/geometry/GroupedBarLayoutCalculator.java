/*
 * Splits the flattened path groups among pairs of shapes and merges each share into one group.
 * createPaths hands out the groups in order, computes the mean length of each pair, and gets
 * padded bounds from computeStackOffsets. It then transforms each merged group's shapes with those
 * bounds and the two shapes of its pair. The padding gives every group the same height and the
 * same width relative to its pair's mean length.
 */
package com.belvovio.redaction.internal.c.a.s.internal.geometry;

import com.belvovio.redaction.internal.codesets.Collections.Generic.o;
import com.belvovio.redaction.internal.c.a.s.ms.System.O;

public abstract class GroupedBarLayoutCalculator extends PresetGeometry2 {
    @Override
    GuidePair[] createPaths(o<PathGroup> groups) {
        CurvePath[] shapes = this.getShapes();
        // Shapes are taken two per group, so an odd last shape is left out; for 5 shapes
        // groupCount is 2.
        int groupCount = shapes.length / 2;
        o flattened = PathGroup.flattenGroups(groups);
        int[] counts = this.distributeCounts(flattened.size(), groupCount);
        PathGroup[] merged = new PathGroup[groupCount];
        double[] averageLengths = new double[groupCount];
        // cursor walks the flattened list once across all groups, so group 0 gets the first
        // counts[0] entries, group 1 the next counts[1], and so on.
        int cursor = 0;

        // Each pair of shapes receives its share of the flattened groups, merged into one group
        for(int groupIndex = 0; groupIndex < groupCount; ++groupIndex) {
            int count = counts[groupIndex];
            PathGroup[] members = new PathGroup[count];

            for(int memberIndex = 0; memberIndex < count; ++memberIndex) {
                members[memberIndex] = (PathGroup)flattened.oH(cursor++);
            }

            merged[groupIndex] = PathGroup.merge(O.ab(members));
            averageLengths[groupIndex] = (shapes[groupIndex * 2].getLength() + shapes[groupIndex * 2 + 1].getLength()) / 2.0;
        }

        BoundsHolder[] offsets = this.computeStackOffsets(merged, averageLengths);
        o result = new o();

        for(int groupIndex = 0; groupIndex < groupCount; ++groupIndex) {
            result.b(O.ab(this.transformShapes(merged[groupIndex].getShapes(), offsets[groupIndex], shapes[groupIndex * 2], shapes[groupIndex * 2 + 1])));
        }

        return (GuidePair[])result.toArray(new GuidePair[0]);
    }

    // Pads each group's bounds to the tallest height and to a common width-per-length ratio
    private BoundsHolder[] computeStackOffsets(PathGroup[] groups, double[] averageLengths) {
        Bounds[] bounds = (Bounds[])((Bounds[])O.h(O.c(com.belvovio.redaction.internal.c.a.s.internal.r5b.f.bp(Bounds.class), groups.length)));

        int index;
        for(index = 0; index < bounds.length; ++index) {
            groups[index].getBounds().getBounds().copyTo(bounds[index]);
        }

        // With a single group there is nothing to match, so its copied bounds are returned
        // unchanged.
        if (groups.length > 1) {
            index = 0;
            double maxHeight = bounds[index].getHeight();
            double maxRatio = bounds[index].getWidth() / averageLengths[index];

            for(int other = index + 1; other < bounds.length; ++other) {
                Bounds current = bounds[other].copy();
                if (current.getHeight() > maxHeight) {
                    maxHeight = current.getHeight();
                }

                double ratio = current.getWidth() / averageLengths[other];
                if (ratio > maxRatio) {
                    maxRatio = ratio;
                }
            }

            for(index = 0; index < bounds.length; ++index) {
                Bounds current = bounds[index].copy();
                // For example, heights 10 and 16 give maxHeight 16, so the first group grows 3
                // above and 3 below; widths 20 and 30 with mean lengths 10 and 10 give ratios 2
                // and 3, so the first group gains 10 in width.
                double extraHeight = maxHeight - current.getHeight();
                double extraWidth = maxRatio * averageLengths[index] - current.getWidth();
                // getIndex decides where the extra width goes: index 1 splits it between both
                // sides, index 2 puts it all on the left, and any other index puts it all on the
                // right.
                if (groups[index].getIndex() == 1) {
                    bounds[index] = new Bounds(current.getLeft() - extraWidth / 2.0, current.getTop() - extraHeight / 2.0, current.getRight() + extraWidth / 2.0, current.getBottom() + extraHeight / 2.0);
                } else if (groups[index].getIndex() == 2) {
                    bounds[index] = new Bounds(current.getLeft() - extraWidth, current.getTop() - extraHeight / 2.0, current.getRight(), current.getBottom() + extraHeight / 2.0);
                } else {
                    bounds[index] = new Bounds(current.getLeft(), current.getTop() - extraHeight / 2.0, current.getRight() + extraWidth, current.getBottom() + extraHeight / 2.0);
                }
            }
        }

        BoundsHolder[] holders = new BoundsHolder[bounds.length];

        for(index = 0; index < bounds.length; ++index) {
            holders[index] = new BoundsHolder(bounds[index].copy());
        }

        return holders;
    }
}
