package com.belvovio.redaction.internal.document;

import com.belvovio.redaction.internal.chart.axis.internal.ChartNumbers;
import com.belvovio.redaction.internal.chart.axis.internal.ListUtil;
import com.belvovio.redaction.internal.chart.axis.internal.ObjectUtils;

import java.awt.Dimension;

/// <summary>
/// Provides information about one page.
/// </summary>
public class PageInfo
{

    /// <summary>
    /// Get size of a page in pixels.
    /// <param name="scale">Scale factor.</param>
    /// <param name="dpi">Pixels per inch that you need.</param>
    /// </summary>
    public Dimension getSizeInPixels(float scale, float dpi)
    {
        // The same dpi is used for both axes.
        return ListUtil.toDimension(this.computePixels(scale, dpi, dpi));
    }

    private long computePixels(float scale, float dpiX, float dpiY)
    {
        return ObjectUtils.scaleSize(packedSize, scale, dpiX, dpiY);
    }

    /// <summary>
    /// Get width of the page in points.
    /// </summary>
    public float getWidthInPoints() {
        // The width is stored as float bits in the low half of the packed size.
        return Float.intBitsToFloat((int) packedSize);
    }

    /// <summary>
    /// Get height of the page in points.
    /// </summary>
    public float getHeightInPoints() {
        // Height comes from the packed value built by ChartNumbers.packSize, so reading it must
        // stay consistent with how width is read from the low half.
        return ChartNumbers.unpackHeight(this.packedSize);
    }

    /// <summary>
    /// A kind of a paper tray.
    /// </summary>
    private int paperTray;

    /// <summary>
    /// True if the page has landscape orientation.
    /// </summary>
    private boolean isLandscape;

    private LayoutPage page;


    PageInfo(LayoutPage page) throws Exception
    {
        {
            // Width and height are packed into one long. The template is cast to ListTemplate, so
            // a page with any other template type throws ClassCastException.
            this.packedSize = ChartNumbers.packSize(page.getWidthValue(), page.getHeightValue());
            this.paperTray = ((ListTemplate)page.getTemplate()).getPaperTray();
            this.isLandscape = ((ListTemplate)page.getTemplate()).isLandscape();
            this.page = page;
        }
    }

    private long packedSize = 0;
    private boolean valid = false;
    private boolean resolved = false;
}
