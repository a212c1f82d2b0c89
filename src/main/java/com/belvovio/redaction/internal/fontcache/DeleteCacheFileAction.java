/*
 * Deletes the file at the path FontCache.getCacheFile returns, checking first that it exists,
 * packaged as an ExceptionGuard action so a guard can run it.
 */
package com.belvovio.redaction.internal.fontcache;

import com.belvovio.redaction.internal.core.graphics.imaging.internal.buffers.ExceptionGuard;
import com.belvovio.redaction.internal.core.graphics.imaging.system.io.FileUtils;

final class DeleteCacheFileAction implements ExceptionGuard.Action
{
    @Override
    public void run() {
        if (FileUtils.exists(FontCache.getCacheFile())) {
            FileUtils.delete(FontCache.getCacheFile());
        }
    }
}
