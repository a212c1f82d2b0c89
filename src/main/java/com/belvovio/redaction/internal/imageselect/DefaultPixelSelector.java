/*
 * Selector that overrides no hooks and adds no entries of its own; the base receives source.copy()
 * rather than the caller's rectangle.
 */
package com.belvovio.redaction.internal.imageselect;

import com.belvovio.redaction.internal.codesets.internal.geometry.IntRectangle;
import com.belvovio.redaction.internal.codesets.internal.imaging.SourceImage;
import com.belvovio.redaction.internal.codesets.internal.options.TagOptions;

public class DefaultPixelSelector extends PixelSelector
{
    public DefaultPixelSelector(SourceImage image, TagOptions options, IntRectangle source)
    {
        super(image, options, source.copy());
    }
}
