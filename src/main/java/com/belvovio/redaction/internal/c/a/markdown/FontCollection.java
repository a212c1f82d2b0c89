/*
 * Holds a font-name-to-bytes map as a font source; PageRenderer fills the map, keyed by the name
 * of each font's first entry.
 */
package com.belvovio.redaction.internal.c.a.markdown;

class FontCollection extends com.belvovio.redaction.internal.c.a.pd.internal.fonts.FontSource {
    private com.belvovio.redaction.internal.c.a.pd.internal.ms.System.Collections.Generic.Dictionary<String, byte[]> fonts;

    public FontCollection(com.belvovio.redaction.internal.c.a.pd.internal.ms.System.Collections.Generic.Dictionary<String, byte[]> fMap) {
        this.fonts = fMap;
    }

}
