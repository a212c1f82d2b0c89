/*
 * Common base for the GIF block readers, holding the frame context that getFrameContext returns,
 * while each subclass supplies its own matches and createBlock.
 */
package com.belvovio.redaction.internal.core.lib.imaging.internal.gifreaders;

import com.belvovio.redaction.internal.imaging.GifContext;
import com.belvovio.redaction.internal.fileformats.gif.GifBlockHandler;
import com.belvovio.redaction.internal.core.lib.imaging.internal.lifecycle.Releasable;

public abstract class GifBlockReaderBase implements GifBlockHandler, Releasable {

    private GifContext frameContext;

    @Override
    public final GifContext getFrameContext() {
        return frameContext;
    }
}
