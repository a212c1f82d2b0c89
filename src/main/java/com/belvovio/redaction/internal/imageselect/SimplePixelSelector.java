/*
 * Indexed selector that keeps the inherited bit-depth hook and adds two more entries from its
 * target options. The first is the entry with id 262, taken after setting a color mode of 3 unless
 * the options give one. The second is the entry with id 320, taken after a palette is chosen from
 * the first bit depth and a color map is set. Each hook appends the first matching entry to the
 * collected list.
 */
package com.belvovio.redaction.internal.imageselect;

import com.belvovio.redaction.internal.codesets.internal.geometry.IntRectangle;
import com.belvovio.redaction.internal.codesets.internal.imaging.CollectionFilter;
import com.belvovio.redaction.internal.codesets.internal.imaging.ColorPalette;
import com.belvovio.redaction.internal.codesets.internal.imaging.ItemPredicate;
import com.belvovio.redaction.internal.codesets.internal.imaging.SourceImage;
import com.belvovio.redaction.internal.codesets.internal.options.TagOptions;
import com.belvovio.redaction.internal.codesets.internal.tags.TagEntry;
import com.belvovio.redaction.internal.codesets.ms.System.ArrayHelper;

public class SimplePixelSelector extends IndexedPixelSelector
{
    public SimplePixelSelector(SourceImage image, TagOptions options, IntRectangle source)
    {
        super(image, options, source.copy());
    }

    @Override
    public void applySecondary()
    {
        TagOptions options = getOptions();
        int targetLevel = 3;
        // Same steps as ExtendedPixelSelector.applySecondary, except that the default mode here is
        // 3 instead of 2.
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
    public void applyFinal()
    {
        TagOptions options = getOptions();
        TagOptions combinedAtom = getTargetOptions();

        // Palette depends on whether the first bit depth is 8
        int[] indices = options.getBitDepths();
        // getBitDepths is read without checking tag 258, and the first depth is masked to its low
        // 16 bits before the comparison. So {8, 8, 8} and {0x10008} both pick the eight-bit
        // palette, while {4} or a null array picks the default; an empty array makes indices[0]
        // throw.
        ColorPalette viewLevel = indices != null && (indices[0] & 0xFFFF) == 8
                ? ColorPalette.createEightBit()
                : ColorPalette.createDefault();
        // The palette is set before getColorMap, so the fallback map read next comes from this
        // palette.
        combinedAtom.setPalette(viewLevel);

        // Use the color map of the options if present; otherwise the one derived from the palette
        int[] mask = combinedAtom.getColorMap();
        if (options.hasTag(320))
            mask = options.getColorMap();
        combinedAtom.setColorMap(mask);

        TagEntry[] pixel = combinedAtom.getTags();
        TagEntry[] pixel1 = CollectionFilter.findAll(TagEntry.class, ArrayHelper.toEnumerable((pixel)), new ItemPredicate() {
                public boolean matches(TagEntry input)
                {
                    return input.getTagId() == 320;
                }

                @Override
                public boolean test(Object input) {
                    return matches((TagEntry) input);
                }

        });
        // Requires the target tags to include an entry with id 320, since pixel1[0] throws on an
        // empty match.
        getPixels().addItem(pixel1[0]);
    }
}
