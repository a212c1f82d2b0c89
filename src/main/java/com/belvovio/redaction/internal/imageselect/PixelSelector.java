/*
 * Base selector that validates an image and options, fixes the working rectangle and keeps a list
 * of collected tag entries that subclasses fill by overriding the empty hooks. selectPixels then
 * merges that list with the option entries. It takes all of one source first and adds entries from
 * the other only when their id is absent from the first, with the flag choosing which source goes
 * first. When the given rectangle is empty, the image bounds are used instead.
 */
package com.belvovio.redaction.internal.imageselect;

import com.belvovio.redaction.internal.codesets.Collections.Generic.List;
import com.belvovio.redaction.internal.codesets.exceptions.ArgumentNullException;
import com.belvovio.redaction.internal.codesets.internal.geometry.IntRectangle;
import com.belvovio.redaction.internal.codesets.internal.imaging.CollectionFilter;
import com.belvovio.redaction.internal.codesets.internal.imaging.ItemPredicate;
import com.belvovio.redaction.internal.codesets.internal.imaging.SourceImage;
import com.belvovio.redaction.internal.codesets.internal.options.TagOptions;
import com.belvovio.redaction.internal.codesets.internal.runtime.NumericHelper;
import com.belvovio.redaction.internal.codesets.internal.tags.TagEntry;
import com.belvovio.redaction.internal.codesets.ms.System.IDisposable;

import java.util.Iterator;

/**
 * Collects tag entries for an image; subclasses add entries by overriding the hooks.
 */
public class PixelSelector
{
    private SourceImage image;
    private TagOptions options;
    /**
     * Filled from the source rectangle by copyTo in the constructor and never reassigned, so
     * getSettings always returns this same instance.
     */
    private IntRectangle settings = new IntRectangle();
    /**
     * Entries collected by the hooks; getPixels returns this list itself, so subclasses and
     * callers add to it directly.
     */
    private List<TagEntry> pixels;

    protected PixelSelector(SourceImage image, TagOptions options, IntRectangle source)
    {
        // A null image or null options is rejected here; a null source is not checked and throws a
        // NullPointerException at copyTo.
        if (image == null) throw new ArgumentNullException("imageToLoadPixelsFrom");
        if (options == null) throw new ArgumentNullException("options");
        this.image = image;
        this.options = options;
        source.copyTo(settings);
        pixels = new List<TagEntry>();
        // An empty area falls back to the image bounds
        if (settings.isEmpty())
            image.getBounds().copyTo(settings);
    }

    public final TagOptions getOptions()
    {
        return options;
    }

    public final IntRectangle getSettings()
    {
        return settings;
    }

    public List<TagEntry> getPixels()
    {
        return pixels;
    }

    /**
     * Merges the entries of the options with the collected ones; with {@code keepExisting}
     * the collected entries win over option entries with the same id, otherwise the option entries win.
     */
    public List<TagEntry> selectPixels(boolean keepExisting)
    {
        // Example with option ids {258, 262} and collected ids {262, 320}: false yields option
        // 258, option 262, collected 320; true yields collected 262, collected 320, option 258.
        List<TagEntry> result = new List<TagEntry>();
        TagEntry[] allPixels = options.getTags();
        if (!keepExisting)
        {
            // Add all options pixels
            for (TagEntry pixel : allPixels)
                result.addItem(pixel);
            // Then not existing in options
            Iterator iterator = pixels.getIterator();
            try
            {
                while (iterator.hasNext())
                {
                    TagEntry pixel = (TagEntry) iterator.next();
                    // Looks the id up in the options rather than in allPixels, so for any shared
                    // id the result holds the option entry.
                    if (!options.hasTag(pixel.getTagId()))
                        result.addItem(pixel);
                }
            }
            finally
            {
                // Disposal sits in finally, so the iterator is released even when a cast or add
                // throws mid-loop; iterators that are not IDisposable are left alone.
                if (NumericHelper.isInstanceOf(iterator, IDisposable.class))
                    ((IDisposable) iterator).dispose();
            }
        }
        else
        {
            // Add all existing pixels
            Iterator iterator = pixels.getIterator();
            try
            {
                // Every collected entry is copied, including several with the same id; only option
                // entries are filtered against them.
                while (iterator.hasNext())
                    result.addItem((TagEntry) iterator.next());
            }
            finally
            {
                if (NumericHelper.isInstanceOf(iterator, IDisposable.class))
                    ((IDisposable) iterator).dispose();
            }
            // Then not existing yet
            for (final TagEntry pixel : allPixels)
            {
                // One-element array holding the id that the anonymous predicate compares against.
                final int[] ids = new int[] { pixel.getTagId() };
                // Scans the whole collected list for each option entry, so this branch costs
                // options times collected comparisons.
                TagEntry[] matches = CollectionFilter.findAll(
                    TagEntry.class, pixels, new ItemPredicate() {
                        public boolean matches(TagEntry candidate)
                        {
                            return candidate.getTagId() == ids[0];
                        }

                        @Override
                        public boolean test(Object input) {
                            return matches((TagEntry) input);
                        }
                    });
                // A null and an empty result both count as no match, so the option entry is
                // appended only when no collected entry has its id.
                if (matches == null || matches.length == 0)
                    result.addItem(pixel);
            }
        }
        return result;
    }

    // Per-entry hooks; the base implementation does nothing.

    public void hook01() {
    }

    public void hook02() {
    }

    public void hook03() {
    }

    public void hook04() {
    }

    /**
     * Overridden by IndexedPixelSelector and ExtendedPixelSelector to add the entry with id 258;
     * SimplePixelSelector inherits the indexed version.
     */
    public void applyPrimary() {
    }

    public void hook05() {
    }

    /**
     * Overridden by ExtendedPixelSelector and SimplePixelSelector to add the entry with id 262,
     * with default color modes of 2 and 3 respectively.
     */
    public void applySecondary() {
    }

    public void hook07() {
    }

    public void hook08() {
    }

    public void hook09() {
    }

    public void hook10() {
    }

    public void hook11() {
    }

    public void hook12() {
    }

    public void hook13() {
    }

    public void hook14() {
    }

    public void hook06() {
    }

    public void hook15() {
    }

    /**
     * Overridden by ExtendedPixelSelector to add the entry with id 277.
     */
    public void applyTertiary() {
    }

    public void hook16() {
    }

    public void hook17() {
    }

    public void hook18() {
    }

    public void hook19() {
    }

    public void hook20() {
    }

    public void hook21() {
    }

    public void hook22() {
    }

    public void hook23() {
    }

    public void hook24() {
    }

    public void hook25() {
    }

    public void hook26() {
    }

    public void hook27() {
    }

    public void hook28() {
    }

    public void hook29() {
    }

    public void hook30() {
    }

    public void hook31() {
    }

    public void hook32() {
    }

    public void hook33() {
    }

    public void hook34() {
    }

    public void hook35() {
    }

    public void hook36() {
    }

    public void hook37() {
    }

    public void hook38() {
    }

    public void hook39() {
    }

    public void hook40() {
    }

    public void hook41() {
    }

    public void hook42() {
    }

    /**
     * Overridden by SimplePixelSelector to set a palette and color map and to add the entry with
     * id 320.
     */
    public void applyFinal() {
    }

    public void hook43() {
    }

    public void hook44() {
    }

    public void hook45() {
    }

    public void hook46() {
    }

    public void hook47() {
    }

    public void hook48() {
    }

    public void hook49() {
    }

    public void hook50() {
    }

    public void hook51() {
    }

    public void hook52() {
    }

    public void hook53() {
    }

    public void hook54() {
    }

    public void hook55() {
    }

    public void hook56() {
    }

    public void hook57() {
    }

    public void hook58() {
    }

    public void hook59() {
    }

    public void hook60() {
    }

    public void hook61() {
    }

    public void hook62() {
    }

    public void hook63() {
    }

    public void hook64() {
    }

    public void hook65() {
    }

    public void hook66() {
    }

    public void hook67() {
    }

    public void hook68() {
    }

    public void hook69() {
    }

    public void hook70() {
    }

    public void hook71() {
    }

    public void hook72() {
    }

    public void hook73() {
    }

    public void hook74() {
    }

    public void hook75() {
    }

    public void hook76() {
    }

    public void hook77() {
    }

    public void hook78() {
    }

    public void hook79() {
    }

    public void hook80() {
    }

    public void hook81() {
    }

    public void hook82() {
    }

    public void hook83() {
    }

    public void hook84() {
    }

    public void hook85() {
    }

    public void hook86() {
    }

}
