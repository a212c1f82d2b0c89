/*
 * Selector whose primary hook writes bit depths into the target options and appends the resulting
 * entry with id 258 to the collected list. The depths come from the options when they carry tag
 * 258, else a single 8. Other hooks stay as inherited.
 */
package com.belvovio.redaction.internal.imageselect;

import com.belvovio.redaction.internal.codesets.internal.geometry.IntRectangle;
import com.belvovio.redaction.internal.codesets.internal.imaging.CollectionFilter;
import com.belvovio.redaction.internal.codesets.internal.imaging.ItemPredicate;
import com.belvovio.redaction.internal.codesets.internal.imaging.SourceImage;
import com.belvovio.redaction.internal.codesets.internal.options.TagOptions;
import com.belvovio.redaction.internal.codesets.internal.tags.TagEntry;
import com.belvovio.redaction.internal.codesets.ms.System.ArrayHelper;

public class IndexedPixelSelector extends ConfigurableSelectorBase
{
    public IndexedPixelSelector(SourceImage image, TagOptions options, IntRectangle source)
    {
        super(image, options, source.copy());
    }

    @Override
    public void applyPrimary()
    {
        // Bit depths from the options, or a single 8 by default
        TagOptions options = getOptions();
        // A fresh one-element array on each call, unlike the shared static default in
        // ExtendedPixelSelector.
        int[] indices = new int[] { 8 };
        if (options.hasTag(258)) indices = options.getBitDepths();

        TagOptions jatom = getTargetOptions();
        jatom.setBitDepths(indices);
        TagEntry[] pixel = jatom.getTags();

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
        // Takes the first match, so the target tags must contain an entry with id 258, or
        // pixel1[0] throws.
        getPixels().addItem(pixel1[0]);
    }
}
