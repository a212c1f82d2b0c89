/*
 * Keeps at most one Block for its owner and hands it out again while requests target the same
 * page; a request for any other page replaces it with a new block.
 */
package com.belvovio.redaction.internal.chart.series;

class ViewCache extends CacheBase {
    private Block cachedBlock;
    private int flags;

    ViewCache(Model shape, RecordInfo record) {
        super(shape, record);
        this.flags = -1;
    }

    @Override
    void flushTo(OutputSink stream) {
        if (cachedBlock != null) {
            cachedBlock.content.writeTo(stream);
        }
    }

    @Override
    public int getFlags() {
        return flags;
    }

    @Override
    public void setFlags(int flags) {
        this.flags = flags;
    }

    @Override
    public void clearCached() {
        cachedBlock = null;
    }

    @Override
    public Block obtain(int flags, boolean readOnly) {
        this.flags = flags;
        // Flags that map to the cached block's page reuse that block after updating it with the
        // new flags; any other page replaces the cached block.
        if (cachedBlock != null && cachedBlock.content.getPageIndex() == context.pages.pageOf(flags)) {
            cachedBlock.content.update(flags);
            return cachedBlock;
        }
        cachedBlock = new Block(owner, context, context.pages.getOrCreate(flags, true), readOnly);
        return cachedBlock;
    }

    @Override
    public Block acquire(int pageIndex, boolean readOnly, boolean override, boolean strict) {
        // On a page match the cached block is returned only if canReuse accepts it; otherwise null
        // comes back and the cache is left as it was.
        if (cachedBlock != null && cachedBlock.content.getPageIndex() == pageIndex) {
            if (canReuse(cachedBlock, readOnly, override)) {
                return cachedBlock;
            }
            return null;
        }
        cachedBlock = createBlock(pageIndex, readOnly, override, strict);
        return cachedBlock;
    }
}
