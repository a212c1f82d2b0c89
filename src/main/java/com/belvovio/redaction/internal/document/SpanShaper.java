/*
 * Shaper that hands cluster counting, measuring, splitting and merging to a ClusterShaper built
 * from the given factory, and keeps each node's text or length in step after every split and
 * merge. Counting, measuring and index lookup first require a non-null shapeable span, and
 * measuring and lookup answer 0 when the span has no clusters. Shaping here only applies letter
 * spacing to the glyphs of each cluster.
 */
package com.belvovio.redaction.internal.document;

import com.belvovio.redaction.internal.chart.axis.internal.CharKindChecker;

final class SpanShaper extends ShaperBase {
    private ClusterShaper shaper;

    SpanShaper(final ITextShaperFactory factory) {
        this.shaper = new ClusterShaper(factory);
    }

    @Override
    final int countClusters(final TextCluster cluster) throws Exception {
        validateSpan(cluster);
        return this.shaper.count(cluster);
    }

    @Override
    final int countSpanClusters(final TextSpan span) throws Exception {
        validateSpan(span);
        return this.shaper.countSpan(span);
    }

    @Override
    final int measureRange(final TextCluster cluster, final int startIdx, final int endIdx) throws Exception {
        validateSpan(cluster);
        return this.hasNoClusters(cluster) ? 0 : this.shaper.measure(cluster, startIdx, endIdx);
    }

    @Override
    final int findClusterIndex(final TextSpan span, int idx) throws Exception {
        validateSpan(span);
        return this.hasNoClusters(span) ? 0 : this.shaper.findIndex(span, idx);
    }

    /**
     * The count is taken off this run's length, so a run of length 10 split with count 4 is left
     * with 6.
     */
    @Override
    final void splitRun(final GroupNode run, final GroupNode remainder, final int count) throws Exception {
        this.shaper.split(run, remainder, count);
        run.setLength(run.getLength() - count);
    }

    @Override
    final void splitCluster(final TextCluster cluster, final TextCluster remainder, final int count) throws Exception {
        // Both texts are rebuilt from the clusters each node holds after the split, not cut from
        // the old string.
        this.shaper.split(cluster, remainder, count);
        cluster.setText(Cluster.getString(this.shaper.getClusters(cluster)));
        remainder.setText(Cluster.getString(this.shaper.getClusters(remainder)));
    }

    @Override
    final void mergeCluster(final TextCluster receiver, final TextCluster source) throws Exception {
        // Source text is appended after the receiver's, so "ab" and "cd" give "abcd".
        this.shaper.merge(receiver, source);
        receiver.setText(receiver.getText() + source.getText());
    }

    @Override
    final void mergeRun(final GroupNode receiver, final GroupNode source) throws Exception {
        this.shaper.merge(receiver, source);
        receiver.setLength(receiver.getLength() + source.getLength());
    }

    @Override
    final void clearSpan(final TextSpan span) {
        this.shaper.clear(span);
    }

    @Override
    final char getCharAt(final TextSpan span, int index) throws Exception {
        // An empty span yields the zero character; otherwise the index picks a cluster, and the
        // result is the first character of the description of that cluster's first code point.
        Cluster[] clusters = this.shaper.getClusters(span);
        if (clusters.length == 0) {
            return Character.MIN_VALUE;
        } else {
            Cluster cluster = clusters[index];
            return CharKindChecker.describe(cluster.getCodepoints()[0]).charAt(0);
        }
    }

    @Override
    final Cluster[] getClusters(final TextSpan span) throws Exception {
        return this.shaper.getClusters(span);
    }

    @Override
    final void shapeSpan(final TextSpan span) throws Exception {
        this.applyLetterSpacing(span);
    }

    /**
     * Clusters go through this check too, since a TextCluster is accepted where a TextSpan is
     * expected.
     */
    private static void validateSpan(TextSpan span) throws Exception {
        if (span == null) {
            throw new NullPointerException("Value cannot be null.\r\nParameter name: span");
        } else if (!(span).isShapeable()) {
            throw new IllegalStateException("span is not shapeable");
        }
    }

    private void applyLetterSpacing(TextSpan span) throws Exception {
        int spacing;
        // Zero spacing leaves the glyphs untouched.
        if ((spacing = span.getLetterSpacing()) == 0) {
            return;
        }

        Cluster[] clusters = this.shaper.getClusters(span);
        float fontSize = span.getStyle().getFont().getSize();
        int unitsPerEm = span.getStyle().getFont().getMetrics().getUnitsPerEm();
        int spacingPx = spacing;
        // spacing expressed in the font's design units
        short gridSize = (short) (int) ((float) spacing / 1000.0F * (float) unitsPerEm / fontSize);

        // the spacing is attached to the last glyph of every cluster
        for (Cluster cluster : clusters) {
            int lastIndex = cluster.getGlyphs().length - 1;
            Glyph glyph = cluster.getGlyphs()[lastIndex];
            // The scaled wrapper takes the original glyph's slot in the array returned by
            // getGlyphs.
            ScaledGlyph scaled = new ScaledGlyph(glyph, gridSize);
            cluster.getGlyphs()[lastIndex] = scaled;
        }

    }

    private boolean hasNoClusters(TextSpan span) throws Exception {
        return this.shaper.getClusters(span).length == 0;
    }
}
