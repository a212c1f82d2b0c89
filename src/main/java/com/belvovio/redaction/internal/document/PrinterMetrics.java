/*
 * Measures font metrics and character widths through a PrinterApi and converts the device units it
 * returns into points using the printer's vertical DPI. The constructor connects to the printer
 * and loads a font map under a static lock, and every later PrinterApi call takes that same lock.
 * Widths are cached per combination of font name, size, style and truncate flag, in one
 * CharWidthCache per combination held in a concurrent map. getFontMetrics returns
 * PrinterFontMetrics objects, whose width methods call back into this instance so that they share
 * its caches and printer connection.
 */
package com.belvovio.redaction.internal.document;

import com.belvovio.redaction.internal.chart.axis.internal.BooleanHasher;
import com.belvovio.redaction.internal.chart.axis.document.internal.CodePointIterator;
import com.belvovio.redaction.internal.chart.axis.document.internal.FontMetrics;
import com.belvovio.redaction.internal.chart.axis.internal.GlyphSet;
import com.belvovio.redaction.internal.chart.axis.document.internal.PrinterApi;
import com.belvovio.redaction.internal.chart.axis.document.internal.PrinterLog;

import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

final class PrinterMetrics
{
    /**
     * Static, so one lock serializes PrinterApi calls across every PrinterMetrics instance, not
     * just within one.
     */
    private static final Object lock = new Object();

    /**
     * Static and set by each constructor, so a later instance whose printer setup fails turns this
     * off for all instances.
     */
    private static volatile boolean printerAvailable;

    private final Map<FontMetricsKey, CharWidthCache> metricsCache;

    /**
     * Starts at 96 and keeps that value only if PrinterApi construction or initialize throws;
     * otherwise initPrinter replaces it with the printer's own vertical DPI.
     */
    private int dpiY = 96;

    private PrinterApi printerApi;

    /**
     * Font name to pitch-and-family byte, as reported by the printer; null when no printer is
     * available.
     */
    private final Map<String, Byte> fontPitchAndFamily;

    static boolean isPrinterAvailable()
    {
        return printerAvailable;
    }

    /**
     * Without a printer this is false for every name; with one, the name must be a key of the
     * printer's font map.
     */
    final boolean isFontAvailable(String fontName)
    {
        if (printerAvailable) {
            return containsFont(fontName);
        }
        return false;
    }

    /**
     * Indexes 0, 1 and 2 of the returned array are read as ascent, descent and line spacing in
     * device units, and each is converted to points before the metrics object is built.
     */
    final PrinterFontMetrics getFontMetrics(String fontName, float sizePoints, int fontStyle, boolean truncateFontHeight)
    {
        if (!printerAvailable || printerApi == null) throw new IllegalStateException("No Windows printer is available.");
        double[] fontMetrics;
        synchronized (lock) {
            fontMetrics = printerApi.getPrinterFontMetrics(fontName, sizePoints, fontStyle, getPitchAndFamily(fontName), truncateFontHeight);
        }
        float ascent = toPoints((float)fontMetrics[0]);
        float descent = toPoints((float)fontMetrics[1]);
        float lineSpacing = toPoints((float)fontMetrics[2]);
        return new PrinterFontMetrics(this, fontName, fontStyle, ascent, descent, lineSpacing, truncateFontHeight);
    }

    /**
     * The value is the vertical DPI only, which is the single DPI that toPoints divides by.
     */
    public final float getDpi()
    {
        return (float) dpiY;
    }

    /**
     * initPrinter must run before getFontsPitchAndFamily, because the map lookup reads the
     * printerAvailable flag and the printerApi field that initPrinter sets.
     */
    PrinterMetrics()
    {
        dpiY = 96;
        metricsCache = new ConcurrentHashMap<FontMetricsKey, CharWidthCache>();
        synchronized (lock) {
            initPrinter();
            fontPitchAndFamily = getFontsPitchAndFamily();
        }
    }

    /**
     * Size is part of the key, so 10pt and 12pt of the same font get separate caches, each filled
     * lazily by the measure methods.
     */
    private CharWidthCache getFontCache(String fontName, float sizePoints, int fontStyle, boolean truncateFontHeight)
    {
        FontMetricsKey key = this.new FontMetricsKey(fontName, sizePoints, fontStyle, truncateFontHeight);
        CharWidthCache fontCache = metricsCache.get(key);
        if (fontCache == null) {
            fontCache = this.new CharWidthCache(key);
            metricsCache.put(key, fontCache);
        }
        return fontCache;
    }

    /**
     * Fonts missing from the printer map, including every font when no printer is available, pass
     * 0 to the printer calls.
     */
    private byte getPitchAndFamily(String fontName)
    {
        if (containsFont(fontName)) {
            return fontPitchAndFamily.get(fontName);
        }
        return 0;
    }

    /**
     * A cached width of 0 counts as not yet measured, so a character the printer reports as 0 wide
     * is asked for again on each call.
     */
    private float measureChar(int charCode, CharWidthCache cache, boolean truncateFontHeight)
    {
        int width = cache.getCachedWidth(charCode);
        if (width > 0) {
            return this.toPoints(width);
        }
        synchronized (lock) {
            width = printerApi.getCharWidthPoints(charCode, cache.key.fontName, cache.key.sizePoints, cache.key.fontStyle, getPitchAndFamily(cache.key.fontName), truncateFontHeight);
            cache.setCachedWidth(charCode, width);
        }
        return this.toPoints(width);
    }

    private float measureCharInFont(int charCode, String fontName, float sizePoints, int fontStyle, boolean truncateFontHeight)
    {
        return measureChar(charCode, getFontCache(fontName, sizePoints, fontStyle, truncateFontHeight), truncateFontHeight);
    }

    /**
     * Cached widths are summed until the first cache miss; the rest of the text from the
     * iterator's offset then goes to one batched printer call, and the total is converted to
     * points once at the end.
     */
    private float measureText(String text, CharWidthCache cache)
    {
        int width = 0;
        CodePointIterator si = new CodePointIterator(text);
        while (si.hasNext()) {
            int size;
            Integer codePoint = si.nextCodePoint();
            // Only code points 32 to 126 are ever cached, so any other character sends the
            // remaining text into the batched path.
            if ((size = cache.getCachedWidth(codePoint)) != 0) {
                width += size;
            } else {
                width += measureTextBatched(text.substring(si.getOffset()), cache);
                break;
            }
        }
        return this.toPoints(width);
    }

    /**
     * Returns raw device units, not points, because measureText converts the combined total
     * itself.
     */
    private float measureTextBatched(String text, CharWidthCache cache)
    {
        int width = 0;
        // The cache is re-read under the lock because another thread may have filled some widths
        // since measureText checked them.
        synchronized (lock) {
            GlyphSet pending = new GlyphSet();
            CodePointIterator si = new CodePointIterator(text);
            while (si.hasNext()) {
                int codePoint = si.nextCodePoint();
                int size;
                if ((size = cache.getCachedWidth(codePoint)) == 0) {
                    pending.add(codePoint);
                } else {
                    width += size;
                }
            }
            // A single pending code point uses the one-character call; two or more share one array
            // call; if nothing is pending, no printer call is made at all.
            if (pending.getCount() == 1) {
                int codePoint = pending.get(0);
                int size = printerApi.getCharWidthPoints(codePoint, cache.key.fontName, cache.key.sizePoints, cache.key.fontStyle, getPitchAndFamily(cache.key.fontName), cache.key.truncateFontHeight);
                cache.setCachedWidth(codePoint, size);
                width += size;
            } else if (pending.getCount() > 1) {
                int[] codePointsPending = pending.toArray();
                int[] sizes = printerApi.getCharWidthsPoints(codePointsPending, cache.key.fontName, cache.key.sizePoints, cache.key.fontStyle, getPitchAndFamily(cache.key.fontName), cache.key.truncateFontHeight);
                // Widths are matched to code points by position, so a length mismatch would put
                // widths in the wrong cache slots.
                if (codePointsPending.length != sizes.length) {
                    throw new IllegalStateException("Cannot happen");
                }
                for (int k = 0; k < codePointsPending.length; k++) {
                    int codePoint = codePointsPending[k];
                    int size = sizes[k];
                    cache.setCachedWidth(codePoint, size);
                    width += size;
                }
            }
        }
        return width;
    }

    private float measureTextInFont(String text, String fontName, float sizePoints, int fontStyle, boolean truncateFontHeight)
    {
        return measureText(text, getFontCache(fontName, sizePoints, fontStyle, truncateFontHeight));
    }

    /**
     * Points are 1/72 inch, so units divided by DPI times 72; for example, at 600 DPI a width of
     * 300 units gives 300 / 600 * 72 = 36 points.
     */
    private float toPoints(double dpxNum)
    {
        return (float)(((double)dpxNum) / ((double)dpiY) * 72);
    }

    /**
     * Any Throwable leaves the instance with no printer: the flag is false and printerApi is null.
     * If initialize returns false, printerApi is also left null.
     */
    private void initPrinter()
    {
        try {
            printerApi = new PrinterApi();
            printerAvailable = printerApi.initialize();
            dpiY = printerApi.getDpiY();
            if (!printerAvailable) printerApi = null;
        }
        catch (Throwable e) {
            printerAvailable = false;
            printerApi = null;
            PrinterLog.logError(e);
        }
    }

    /**
     * A null map means no printer was available during construction, and every font is then
     * reported as missing.
     */
    private boolean containsFont(String fontName)
    {
        if (fontPitchAndFamily != null) {
            return fontPitchAndFamily.containsKey(fontName);
        }
        return false;
    }

    private Map<String, Byte> getFontsPitchAndFamily()
    {
        if (!printerAvailable) return null;
        Map<String, Byte> map = printerApi.getFontPitchAndFamilyMap();
        return map;
    }

    /**
     * Built only by getFontMetrics; the metrics fields hold point values, while width queries are
     * measured on demand through the owning PrinterMetrics.
     */
    public class PrinterFontMetrics implements FontMetrics
    {
        private final PrinterMetrics printerMetrics;
        private final String fontName;
        private final int fontStyle;
        private float ascentPoints;
        private float descentPoints;
        private float lineSpacingPoints;
        private float ascentRawPoints;
        private float descentRawPoints;
        private final boolean truncateFontHeight;
        @Override
        public float getCharWidthPoints(int charCode, float fontSize)
        { return printerMetrics.measureCharInFont(charCode, fontName, fontSize, fontStyle, truncateFontHeight); }
        @Override
        public float getRawCharWidthPoints(int charCode, float fontSize)
        { return getCharWidthPoints(charCode, fontSize); }
        @Override
        public float getTextWidthPoints(String text, float fontSize)
        { return printerMetrics.measureTextInFont(text, fontName, fontSize, fontStyle, truncateFontHeight); }
        @Override
        public float getAscentPoints()
        { return ascentPoints; }
        public void setAscentPoints(float value)
        { ascentPoints = value; }
        @Override
        public float getDescentPoints()
        { return descentPoints; }
        public void setDescentPoints(float value)
        { descentPoints = value; }
        @Override
        public float getAscentRawPoints()
        { return ascentRawPoints; }
        public void setAscentRawPoints(float value)
        { ascentRawPoints = value; }
        @Override
        public float getDescentRawPoints()
        { return descentRawPoints; }
        public void setDescentRawPoints(float value)
        { descentRawPoints = value; }
        @Override
        public float getLineSpacingPoints()
        { return lineSpacingPoints; }
        public void setLineSpacingPoints(float value)
        { lineSpacingPoints = value; }

        PrinterFontMetrics(PrinterMetrics printerMetrics, String fontName, int fontStyle, float ascentPoints, float descentPoints, float lineSpacingPoints, boolean truncateFontHeight)
        {
            this.printerMetrics = printerMetrics;
            this.fontName = fontName;
            this.fontStyle = fontStyle;
            setAscentPoints(ascentPoints);
            setDescentPoints(descentPoints);
            setLineSpacingPoints(lineSpacingPoints);
            // The raw ascent and descent start equal to the adjusted ones; only the setters can
            // make them differ.
            setAscentRawPoints(ascentPoints);
            setDescentRawPoints(descentPoints);
            this.truncateFontHeight = truncateFontHeight;
        }
    }

    /**
     * Holds widths for printable ASCII 32 to 126, which is 95 slots indexed by code point minus
     * 32; 0 means not measured, and code points outside that range are never stored.
     */
    final class CharWidthCache
    {
        private final FontMetricsKey key;
        private int[] charWidths = new int[95];

        CharWidthCache(FontMetricsKey key)
        {
            this.key = key;
        }

        final int getCachedWidth(int unicode)
        {
            if (unicode < 32 || unicode > 126) {
                return 0;
            }
            return charWidths[unicode - 32];
        }

        final void setCachedWidth(int unicode, int size)
        {
            if (32 <= unicode && unicode <= 126) {
                charWidths[unicode - 32] = size;
            }
        }
    }

    /**
     * Identifies one cache; equality compares the float size exactly, so 10.0 and 10.000001 get
     * separate caches.
     */
    final class FontMetricsKey
    {
        private final String fontName;
        private final float sizePoints;
        private final int fontStyle;
        private final boolean truncateFontHeight;

        @Override
        public final int hashCode()
        {
            // The size is scaled and truncated so that fractional sizes still change the hash; for
            // example, 10.5 * 32771 = 344095.5 becomes 344095 before the XOR.
            return fontName.hashCode() ^ ((int)(sizePoints * (32771f))) ^ fontStyle ^ BooleanHasher.hash(truncateFontHeight);
        }

        @Override
        public final boolean equals(Object obj)
        {
            if (!(obj instanceof FontMetricsKey)) {
                return false;
            }
            FontMetricsKey key = (FontMetricsKey)obj;
            return key.sizePoints == sizePoints&& key.fontStyle == fontStyle&& fontName.equals(key.fontName) && (key.truncateFontHeight == truncateFontHeight);
        }

        FontMetricsKey(String fontName, float sizePoints, int fontStyle, boolean truncateFontHeight)
        {
            this.fontName = fontName;
            this.sizePoints = sizePoints;
            this.fontStyle = fontStyle;
            this.truncateFontHeight = truncateFontHeight;
        }
    }
}
