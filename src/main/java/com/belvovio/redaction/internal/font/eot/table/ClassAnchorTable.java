/*
 * Builds one anchor table per class from a table offset and a list of 16-bit offsets relative to
 * it. Each anchor is loaded through TableBase.load from the shared font stream during
 * construction, and getAnchor returns the anchor for a class index.
 */
package com.belvovio.redaction.internal.font.eot.table;

public class ClassAnchorTable
{
    private com.belvovio.redaction.internal.core.api.support.Collections.Generic.List<AnchorTable> anchors = new com.belvovio.redaction.internal.core.api.support.Collections.Generic.List<AnchorTable>();
    private int anchorCount;
    private long baseOffset;

    public ClassAnchorTable(long offset, int anchorCount, com.belvovio.redaction.internal.core.api.support.Collections.Generic.List<Integer> offsets, FontStream stream) {
        this.anchorCount = anchorCount;

        // The offset list must match the declared count exactly; otherwise construction stops with
        // InvalidFontException before any anchor is read.
        if (anchorCount != offsets.size()) {
            throw new InvalidFontException(com.belvovio.redaction.internal.core.api.support.ms.System.StringHelper.format(
                    com.belvovio.redaction.internal.core.api.support.ms.System.StringHelper.concat("array of anchor offsets has incorrect length = {0} ",
                            "when ClassCount for this array = {1}"),
                    new Object[]{offsets.size(), anchorCount}));
        }

        baseOffset = offset & 0XFFFFFFFFL;

        for (int i = 0; i < anchorCount; ++i) {
            // Each relative offset is masked to its unsigned 16-bit value, so a stored -1 adds
            // 65535: with a table offset of 1000 the anchor is read at 66535.
            AnchorTable anchor = new AnchorTable(offset + (offsets.get(i) & 0xFFFF));
            anchor = TableBase.load(anchor, stream);
            anchors.addItem(anchor);
        }
    }

    /**
     * Indexes follow the order of the offsets list, and bounds checks are left to the list.
     */
    public final AnchorTable getAnchor(int classIndex) {
        return anchors.get(classIndex);
    }
}
