/*
 * Converter feature reporting its pass count and accepting a first-pass flag from row writers.
 */
package com.belvovio.redaction.internal.core.media.imaging.internal.interlacecontrol;

import com.belvovio.redaction.internal.core.media.imaging.internal.features.ConverterFeature;

public interface InterlaceController extends ConverterFeature {
    int getPassCount();

    void setFirstPass(boolean firstPass);
}
