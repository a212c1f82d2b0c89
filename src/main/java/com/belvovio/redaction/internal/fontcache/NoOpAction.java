/*
 * Handler action with an empty run; loadFonts passes it to ExceptionGuard.evaluate alongside each
 * install attempt.
 */
package com.belvovio.redaction.internal.fontcache;

import com.belvovio.redaction.internal.core.graphics.imaging.internal.buffers.ExceptionGuard;

class NoOpAction implements ExceptionGuard.Action
{
    final FontCache fontCache;
    
    NoOpAction(final FontCache fontCache) {
        this.fontCache = fontCache;
    }
    
    @Override
    public void run() {
    }
}
