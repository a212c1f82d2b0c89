/*
 * Installs one family and style from a given font file into the font cache's temp store and
 * reports whether the cache can now return it, in a form ExceptionGuard.evaluate can run. If the
 * cache already has that pair it answers true at once; otherwise it copies the file under a name
 * built from family, style name and extension, queues it, and asks again.
 */
package com.belvovio.redaction.internal.fontcache;

import com.belvovio.redaction.internal.core.graphics.imaging.FontStyle;
import com.belvovio.redaction.internal.core.graphics.imaging.internal.buffers.ExceptionGuard;
import com.belvovio.redaction.internal.core.graphics.imaging.internal.diagnostics.Log;
import com.belvovio.redaction.internal.core.graphics.imaging.internal.drawing.TempFileFactory;
import com.belvovio.redaction.internal.core.graphics.imaging.internal.files.FilePath;
import com.belvovio.redaction.internal.core.graphics.imaging.internal.platform.Constants;
import com.belvovio.redaction.internal.core.graphics.imaging.system.io.FileUtils;

class InstallFontAction implements ExceptionGuard.Func
{
    final FontCache fontCache;
    final String fontName;
    final int styleIndex;
    final String fontFile;
    
    InstallFontAction(final FontCache fontCache, final String fontName, final int styleIndex, final String fontFile) {
        this.fontCache = fontCache;
        this.fontName = fontName;
        this.styleIndex = styleIndex;
        this.fontFile = fontFile;
    }
    
    /**
     * Any RuntimeException while copying or queueing leaves the result false; a blocked family
     * also gives false even after the copy is queued.
     */
    public Boolean tryInstall() {
        TempFileFactory item = this.fontCache.getInstalledFont(this.fontName, this.styleIndex);
        if (item == null) {
            try {
                final String fileName = Constants.concat(new String[] { this.fontName, "-", FontStyle.getName(FontStyle.class, this.styleIndex), FilePath.getExtension(this.fontFile) });
                String s = FilePath.combine(this.fontCache.tempFontsDir, fileName);
                // Same naming and refresh rule as installFontFiles, so both reuse each other's
                // copies in the temp folder.
                if (FontCache.isFileOutdated(s, this.fontFile)) {
                    Log.trace(Constants.concat("TryInstallFontFile: font file: ", this.fontFile));
                    s = FontCache.makeUniquePath(s);
                    FileUtils.copy(this.fontFile, s, true);
                }
                this.fontCache.tempFontStore.addFile(s, this.styleIndex);
                item = this.fontCache.getInstalledFont(this.fontName, this.styleIndex);
            }
            catch (RuntimeException ex) {}
        }
        return item != null;
    }
    
    @Override
    public Object call() {
        return this.tryInstall();
    }
}
