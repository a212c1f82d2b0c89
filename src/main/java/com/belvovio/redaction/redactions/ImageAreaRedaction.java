package com.belvovio.redaction;

import com.belvovio.redaction.internal.c.a.ms.c.c;

import java.awt.Point;

/**
 * Edits an image region whose corner is topLeft, using the given options.
 */
public class ImageAreaRedaction extends Redaction
{
    private RegionReplacementOptions options;
    public final RegionReplacementOptions getOptions()
    {
        return this.options;
    }
    private void setOptions(RegionReplacementOptions value)
    {
        this.options = value;
    }

    private Point topLeft;
    public final Point getTopLeft()
    {
        return this.topLeft;
    }
    private void setTopLeft(Point value)
    {
        this.topLeft = value;
    }

    /**
     * Both values are stored as given, with no null check.
     */
    public ImageAreaRedaction(Point topLeft, RegionReplacementOptions options)
    {
        setTopLeft(topLeft);
        setOptions(options);
    }

    /**
     * Formats that are not images are logged as skipped rather than thrown.
     */
    @Override
    public RedactionLogEntry applyTo(DocumentFormatInstance formatInstance)
    {
        IImageFormatInstance instance = c.as(formatInstance, IImageFormatInstance.class);
        if (instance != null)
        {
            return new RedactionLogEntry(this, instance.editArea(this.getTopLeft(), this.getOptions()));
        }
        else
        {
            return new RedactionLogEntry(this, RedactionResult.skipped("This format is not an image"));
        }

    }
}
