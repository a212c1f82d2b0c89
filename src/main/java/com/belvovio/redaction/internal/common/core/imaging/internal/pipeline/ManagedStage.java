/*
 * Keeps a stage registered in StageRegistry, paired with its source image, from construction until
 * its resources are released. It also offers a helper that gives low-depth raw settings a default
 * frame.
 */
package com.belvovio.redaction.internal.common.core.imaging.internal.pipeline;

import com.belvovio.redaction.internal.imaging.DefaultFactory;
import com.belvovio.redaction.internal.imaging.RasterImage3;
import com.belvovio.redaction.internal.imaging.RawDataSettings;
import com.belvovio.redaction.internal.imaging.Rectangle2;
import com.belvovio.redaction.internal.common.core.imaging.internal.registry.StageRegistry;
import com.belvovio.redaction.internal.common.core.imaging.internal.stages.StageBase;

/**
 * Stage that is registered with the {@link StageRegistry} until its resources are released.
 */
public abstract class ManagedStage extends StageBase {

    /**
     * Registration comes after the base constructor, so getSource() already returns the image
     * stored by StageBase.
     */
    protected ManagedStage(RasterImage3 src, Rectangle2 rectangle) {
        super(src, rectangle);
        StageRegistry.register(this, getSource());
    }

    /**
     * Only settings whose palette depth is 8 or less and whose frame is null get a new frame; null
     * options are ignored. For example, depth 8 with no frame gets DefaultFactory.createDefault(),
     * while depth 24 is left untouched.
     */
    protected static void prepareTarget(RawDataSettings options) {
        if (options != null) {
            if (options.getPaletteType().getDepth() <= 8) {
                if (options.getFrame() == null) {
                    options.setFrame(DefaultFactory.createDefault());
                }
            }
        }
    }

    /**
     * The stage leaves the registry before the base class releases its resources.
     */
    @Override
    protected void releaseResources() {
        StageRegistry.unregister(this);
        super.releaseResources();
    }
}
