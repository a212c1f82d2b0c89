/*
 * Loads fonts from byte arrays or files into shared collections and returns only the fonts each
 * load added, caching those lists so repeat loads of the same bytes or path skip the work. Each
 * load runs under one lock: it snapshots a collection's fonts, loads into it, and subtracts the
 * snapshot. Path loads also keep each file's collection, reusing a cached collection with equal
 * data. findFont searches those per-file collections by family and style.
 */
package com.belvovio.redaction.internal.c.a.s.internal.fonttables;

import com.belvovio.redaction.internal.codesets.Collections.Generic.Dictionary;
import com.belvovio.redaction.internal.codesets.Collections.Generic.KeyValuePair;
import com.belvovio.redaction.internal.codesets.Collections.Generic.List;
import com.belvovio.redaction.internal.c.a.s.exceptions.FontException;
import com.belvovio.redaction.internal.c.a.s.internal.conversion.OpenTypeConverter;
import com.belvovio.redaction.internal.c.a.s.internal.cryptography.Md5;
import com.belvovio.redaction.internal.c.a.s.internal.fontcollection.FontCollection;
import com.belvovio.redaction.internal.c.a.s.internal.fonts.Font;
import com.belvovio.redaction.internal.c.a.s.internal.helpers.NumericHelper;
import com.belvovio.redaction.internal.c.a.s.internal.io.File;
import com.belvovio.redaction.internal.c.a.s.internal.io.Path;
import com.belvovio.redaction.internal.c.a.s.internal.io.Stream;
import com.belvovio.redaction.internal.c.a.s.internal.streams.StreamWrapper;
import com.belvovio.redaction.internal.c.a.s.internal.text.MimeTypeMap;
import com.belvovio.redaction.internal.c.a.s.internal.util.ArrayComparer;
import com.belvovio.redaction.internal.c.a.s.ms.System.Array;
import com.belvovio.redaction.internal.c.a.s.ms.System.BitConverter;
import com.belvovio.redaction.internal.c.a.s.ms.System.StringExtensions;

import java.util.Iterator;

public class FontCache {

    /**
     * Guards the caches; each load method holds it for its whole cache check and load.
     */
    private static final Object lock = new Object();
    /**
     * Keyed by full file path. Several paths may share one collection after mergeCache.
     */
    private static final Dictionary<String, FontCollection> fontCache = new Dictionary<>();
    /**
     * Receives every byte-array load, so it grows with each load; nothing in this class removes
     * fonts from it.
     */
    private static FontCollection scratch = new FontCollection();
    /**
     * Keyed by the MD5 hex of the bytes, holding the fonts those bytes added; only non-empty lists
     * are stored.
     */
    private static final Dictionary<String, List<Font>> collectionCache = new Dictionary<>();
    private static final Dictionary<String, List<Font>> resultCache = new Dictionary<>();

    public static List<Font> loadFromBytes(byte[] data) {
        String textHash;
        Md5 md5 = new Md5();
        try {
            // Hashing the content means equal bytes from any array hit the same cache entry.
            textHash = BitConverter.toHexString(md5.computeHash(data));
        } finally {
            if (md5 != null) {
                md5.dispose();
            }
        }
        synchronized (lock) {
            List<Font>[] fonts = new List[]{null};
            boolean contains = collectionCache.tryGetValue(textHash, fonts);
            if (contains == true) {
                return fonts[0];
            }

            // Works on a copy of the input data.
            byte[] duplicate = new byte[data.length];
            System.arraycopy(data, 0, duplicate, 0, data.length);

            // Snapshot of the fonts in scratch before the load; subtract compares against it
            // afterwards to find the new ones.
            Font[] preloaded = NumericHelper
                    .cast(Array.wrap(scratch.getFonts()).copy(), Font[].class);

            StreamWrapper reader = StreamWrapper.fromBytes(duplicate);
            scratch.load(reader.getStream(), duplicate.length);
            reader.close();
            List<Font> result = subtract(preloaded, scratch.getFonts());
            // An empty result is not cached, so the same bytes are loaded into scratch again on
            // the next call.
            if (result.size() > 0) {
                collectionCache.addItem(textHash, result);
            }

            return result;
        }
    }

    public static List<Font> loadFromPath(String filePath) {
        // A full path lets relative and absolute spellings of one file share cache entries.
        String textHash = Path.getFullPath(filePath);
        synchronized (lock) {
            if (resultCache.containsKey(textHash)) {
                return resultCache.getItem(textHash);
            }

            Font[] preloaded = new Font[0];
            FontCollection collection = null;

            // A file already in fontCache is not reread. Because preloaded then equals the
            // collection's fonts, subtract returns an empty list.
            if (fontCache.containsKey(textHash)) {
                collection = fontCache.getItem(textHash);
                preloaded = NumericHelper
                        .cast(Array.wrap(collection.getFonts()).copy(), Font[].class);
            } else {
                collection = new FontCollection();
                try {
                    Stream stream = File.openRead(textHash);
                    byte[] data;
                    try {
                        data = new byte[((Long)stream.getLength()).intValue()];
                        stream.read(data, 0, data.length);
                        stream.close();
                    } finally {
                        if (stream != null) {
                            stream.dispose();
                        }
                    }

                    // Data whose first four bytes read as OTTO goes through OpenTypeConverter
                    // first; any other data is loaded as is.
                    if (data != null && "OTTO".equals(MimeTypeMap.getInstance().getString(data, 0, 4))) {
                        byte[] unpacked = OpenTypeConverter.convert(data);
                        StreamWrapper reader = StreamWrapper.fromBytes(unpacked);
                        collection.load(reader.getStream(), unpacked.length);
                        reader.close();

                        // If an equal collection is already cached under another path, that one is
                        // used and this new one is disposed.
                        collection = mergeCache(collection, fontCache);
                        fontCache.addItem(textHash, collection);
                    } else if (data != null) {
                        StreamWrapper reader = StreamWrapper.fromBytes(data);
                        collection.load(reader.getStream(), data.length);
                        reader.close();

                        collection = mergeCache(collection, fontCache);
                        fontCache.addItem(textHash, collection);
                    }
                }
                catch (FontException fontEx)
                {
                    // A font that cannot be read is skipped.
                }
                catch (Exception e)
                {
                    // A font that cannot be read is skipped.
                }
            }

            List<Font> result = subtract(preloaded, collection.getFonts());
            if (result.size() > 0) {
                resultCache.addItem(textHash, result);
            }

            return result;
        }
    }

    /**
     * Returns the first cached collection whose data equals this one's, disposing the new one;
     * otherwise it returns the input. An exception while iterating returns whatever is held at
     * that point.
     */
    private static FontCollection mergeCache(FontCollection fontCollection,
                                             Dictionary<String, FontCollection> cache) {

        Iterator iterator = cache.getEnumerator();
        try {
            while (iterator.hasNext()) {
                KeyValuePair kvp = (KeyValuePair) iterator.next();
                if (ArrayComparer.areEqual(fontCollection.getData(), ((FontCollection) kvp.getValue()).getData())) {
                    fontCollection.dispose();
                    fontCollection = (FontCollection) kvp.getValue();
                    break;
                }
            }
        } catch (Exception e) {
            // The collection is returned unmerged.
        } finally {
            if (iterator != null) {
                ((Dictionary.Enumerator) iterator).dispose();
            }
        }

        return fontCollection;
    }

    /**
     * Returns null for an empty path or a path not held in fontCache. Otherwise it returns the
     * first font of the matching family, swapped for the first font matching both family and style
     * when the styles differ. If no font matches both, the family-only match is kept.
     */
    public static Font findFont(FontKey key) {
        if (StringExtensions.isNullOrEmpty(key.getFilePath())) {
            return null;
        }

        if (!fontCache.containsKey(key.getFilePath())) {
            return null;
        }

        Font font = null;
        for (Font kvp : fontCache.getItem(key.getFilePath()).getFonts()) {
            if (kvp.matchesFamily(key.getFamilyName())) {
                font = kvp;
                break;
            }
        }

        if (font != null && !key.getStyle().equals(font.getStyle())) {
            for (Font kvp : fontCache.getItem(key.getFilePath()).getFonts()) {
                if (kvp.matchesFamily(key.getFamilyName()) && key.getStyle().equals(kvp.getStyle())) {
                    font = kvp;
                    break;
                }
            }
        }
        return font;
    }

    private static List<Font> subtract(Font[] first,
                                       Font[] second) {

        List<Font> result = new List<>();
        // Equal lengths count as nothing added and give an empty list without comparing fonts. For
        // example, with 3 fonts before and 5 after, the method returns the 2 that equals finds
        // missing from first.
        if (first.length == second.length) {
            return result;
        }

        for (Font current : second) {
            if (!containsFont(first, current)) {
                result.addItem(current);
            }
        }

        return result;
    }

    private static boolean containsFont(Font[] fonts, Font font) {
        for (Font current : fonts) {
            if (font.equals(current)) {
                return true;
            }
        }
        return false;
    }
}
