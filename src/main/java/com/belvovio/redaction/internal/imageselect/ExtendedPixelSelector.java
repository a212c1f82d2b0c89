/*
 * Indexed selector variant whose three hooks each write a value into its target options and append
 * the first resulting entry with a given id to the collected list: 258 from bit depths, 262 from
 * color mode, and 277 after the same bit depths as the primary hook. Values come from the options
 * when they carry tag 258 or 262. Otherwise the defaults are three 8s and mode 2.
 */
package com.belvovio.redaction.internal.imageselect;

import com.belvovio.redaction.internal.codesets.internal.geometry.IntRectangle;
import com.belvovio.redaction.internal.codesets.internal.imaging.CollectionFilter;
import com.belvovio.redaction.internal.codesets.internal.imaging.ItemPredicate;
import com.belvovio.redaction.internal.codesets.internal.imaging.SourceImage;
import com.belvovio.redaction.internal.codesets.internal.options.TagOptions;
import com.belvovio.redaction.internal.codesets.internal.tags.TagEntry;
import com.belvovio.redaction.internal.codesets.ms.System.ArrayHelper;

public class ExtendedPixelSelector extends IndexedPixelSelector
{
    /**
     * Shared default of three 8s, used when the options have no tag 258; the same array instance
     * is passed on every such call.
     */
    private static int[] defaultIndices = new int[] { 8, 8, 8 };
    public ExtendedPixelSelector(SourceImage image, TagOptions options, IntRectangle source)
    {
        super(image, options, source.copy());
        // Installs a new TagOptions(14) as the target options that the hooks below fill and read.
        setTargetOptions(new TagOptions(14));
    }

    @Override
    public void applyPrimary()
    {
        // Use default or option-specified indices
        TagOptions indexedAtom = resolveIndices(getOptions());
        TagEntry[] pixel = indexedAtom.getTags();
        TagEntry[] pixel1 = CollectionFilter.findAll(TagEntry.class, ArrayHelper.toEnumerable((pixel)), new ItemPredicate() {
                public boolean matches(TagEntry input)
                {
                    return input.getTagId() == 258;
                }

                @Override
                public boolean test(Object input) {
                    return matches((TagEntry) input);
                }

        });
        // Takes the first match, so the target tags must contain an entry with id 258; an empty
        // result makes pixel1[0] throw.
        getPixels().addItem(pixel1[0]);
    }

    @Override
    public void applySecondary()
    {
        TagOptions options = getOptions();
        int targetLevel = 2;
        if (options.hasTag(262)) targetLevel = options.getColorMode();

        TagOptions paAtom = getTargetOptions();
        paAtom.setColorMode(targetLevel);
        TagEntry[] pixel = paAtom.getTags();

        TagEntry[] pixel1 = CollectionFilter.findAll(TagEntry.class, ArrayHelper.toEnumerable((pixel)), new ItemPredicate() {
                public boolean matches(TagEntry input)
                {
                    return input.getTagId() == 262;
                }

                @Override
                public boolean test(Object input) {
                    return matches((TagEntry) input);
                }

        });
        getPixels().addItem(pixel1[0]);
    }

    @Override
    public void applyTertiary()
    {
        // Use same indices as primary
        TagOptions indexedAtom = resolveIndices(getOptions());
        TagEntry[] pixel = indexedAtom.getTags();
        // Unlike applyPrimary, this picks the entry with id 277 from the tags produced after the
        // bit depths are set.
        TagEntry[] pixel1 = CollectionFilter.findAll(TagEntry.class, ArrayHelper.toEnumerable((pixel)), new ItemPredicate() {
                public boolean matches(TagEntry input)
                {
                    return input.getTagId() == 277;
                }

                @Override
                public boolean test(Object input) {
                    return matches((TagEntry) input);
                }

        });
        getPixels().addItem(pixel1[0]);
    }

    /**
     * Writes the chosen bit depths into the target options and returns them: the options' own
     * depths when tag 258 is present, else defaultIndices, e.g. {8, 8, 8}.
     */
    private TagOptions resolveIndices(TagOptions options)
    {
        int[] indices = defaultIndices;
        if (options.hasTag(258)) indices = options.getBitDepths();
        TagOptions indexedAtom = getTargetOptions();
        indexedAtom.setBitDepths(indices);
        return indexedAtom;
    }
}
