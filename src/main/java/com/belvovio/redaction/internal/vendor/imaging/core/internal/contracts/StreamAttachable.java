/*
 * Extends FrameHandler with one method that attaches a StreamSource to the implementer.
 */
package com.belvovio.redaction.internal.vendor.imaging.core.internal.contracts;

import com.belvovio.redaction.internal.imaging.FrameHandler;
import com.belvovio.redaction.internal.vendor.imaging.core.system.io.StreamSource;

public interface StreamAttachable extends FrameHandler {
	public void attachStream(StreamSource streamSource);
}
