package com.belvovio.redaction.internal.pdf.internal.eps.postscript;

import java.awt.Font;
import java.util.TreeMap;

/// <summary>
/// Font cache for font entity
/// </summary>
class FontCache {
    /// <summary>
    /// Font name key
    /// </summary>
    String key;
    /// <summary>
    /// All fonts for current name
    /// </summary>
    TreeMap<String, Font> fonts = new TreeMap<String, Font>();

    /// <summary>
    /// Initializes a new instance of the
    /// <see cref="FontCache"/> class.
    /// </summary>
    /// <param name="key">The key.</param>
    public FontCache(String key) {
        this.key = key;
    }

    /// <summary>
    /// Gets the fonts.
    /// </summary>
    /// <value>
    /// The fonts.
    /// </value>
    public TreeMap<String, Font> getFonts() {
        // Returns the live map, so callers add or remove fonts in this cache directly. Entries are
        // kept sorted by their string key.
        return this.fonts;
    }

    @Override
    public int hashCode() {
        final int prime = 31;
        int result = 1;
        // Like equals, rests on key alone; a null key contributes 0.
        result = prime * result + ((key == null) ? 0 : key.hashCode());
        return result;
    }

    @Override
    public boolean equals(Object obj) {
        if (this == obj)
            return true;
        if (obj == null)
            return false;
        // Exact class match, so a subclass instance never equals a FontCache.
        if (getClass() != obj.getClass())
            return false;
        FontCache other = (FontCache) obj;
        // Equality rests on key alone, and two null keys are equal.
        if (key == null) {
            if (other.key != null)
                return false;
        } else if (!key.equals(other.key))
            return false;
        return true;
    }
}
