package com.belvovio.redaction.redactions;

import com.belvovio.redaction.Redaction;
import com.belvovio.redaction.RedactionResult;
import com.belvovio.redaction.RedactorLogEntry;
import com.belvovio.redaction.integration.DocumentFormatInstance;
import com.belvovio.redaction.integration.IFixedFormatDocument;
import com.belvovio.redaction.integration.IImageFormatInstance;
import com.belvovio.redaction.internal.c.a.ms.System.StringExtensions;
import com.belvovio.redaction.internal.c.a.ms.lang.Operators;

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

    private RedactionFilter[] filters;

    /**
     * Gets the filters that choose the pages and areas whose images are edited in fixed-format
     * documents; null edits all of them.
     */
    public final RedactionFilter[] getFilters()
    {
        return this.filters;
    }

    public final void setFilters(RedactionFilter[] value)
    {
        this.filters = value;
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
     * Images are edited directly. Fixed-format documents have their images (those passing the
     * filters) edited one by one. Other formats are logged as skipped rather than thrown.
     */
    @Override
    public RedactorLogEntry applyTo(DocumentFormatInstance formatInstance) throws Exception
    {
        IImageFormatInstance instance = Operators.as(formatInstance, IImageFormatInstance.class);
        if (instance != null)
        {
            return new RedactorLogEntry(this, instance.editArea(this.getTopLeft(), this.getOptions()));
        }

        IFixedFormatDocument fixedDocument = Operators.as(formatInstance, IFixedFormatDocument.class);
        if (fixedDocument != null)
        {
            IImageFormatInstance[] images = fixedDocument.loadImages(this.getFilters());
            if (images == null || images.length == 0)
                return new RedactorLogEntry(this, RedactionResult.skipped("This document has no images to redact"));

            // Each image's result joins the report, which folds them into one entry.
            RedactionReport report = new RedactionReport(this);
            for (int i = 0; i < images.length; i++)
            {
                report.addResult(StringExtensions.format("Image {0}", Integer.valueOf(i + 1)), images[i].editArea(this.getTopLeft(), this.getOptions()));
            }
            return report.toLogEntry();
        }

        return new RedactorLogEntry(this, RedactionResult.skipped("This format is not an image"));
    }
}
