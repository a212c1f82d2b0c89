/*
 * Holds the settings for rendering page previews. It keeps the image format, the pixel size, an
 * optional page list and the two callbacks that supply and release each page's stream. The page
 * list is copied on the way in and on the way out, so neither the caller nor a renderer can change
 * the stored array through a shared reference. A null list means all pages.
 */
package com.belvovio.redaction.options;

/**
 * Options for the page previews: image format, size, the pages to render and the streams to
 * render them into.
 */
public class PreviewOptions
{
    private PreviewFormats previewFormat = PreviewFormats.Png;
    /**
     * Defaults to 595 by 842 pixels. The setters store any int as given.
     */
    private int width = 595;
    private int height = 842;
    private int[] pageNumbers;
    private ICreatePageStream createPageStream;
    private IReleasePageStream releasePageStream;

    /**
     * Initializes a new instance with the callback that gives a stream for each page.
     * The defaults are PNG, 595 x 842 pixels (an A4 page at 72 dpi) and all pages.
     * @param createPageStream Gives the target stream of each page.
     */
    public PreviewOptions(ICreatePageStream createPageStream)
    {
        this(createPageStream, null);
    }

    /**
     * Initializes a new instance with the callbacks that give and take back a stream for each page.
     * @param createPageStream Gives the target stream of each page.
     * @param releasePageStream Takes back each stream after its page is rendered; when null, the
     *                          stream is closed after rendering.
     */
    public PreviewOptions(ICreatePageStream createPageStream, IReleasePageStream releasePageStream)
    {
        this.createPageStream = createPageStream;
        // A null release callback is stored as null; the getter hands that null to the renderer.
        this.releasePageStream = releasePageStream;
    }

    /**
     * Gets the image format of the previews.
     */
    public final PreviewFormats getPreviewFormat()
    {
        return previewFormat;
    }

    public final void setPreviewFormat(PreviewFormats value)
    {
        previewFormat = value;
    }

    /**
     * Gets the width of a preview image in pixels.
     */
    public final int getWidth()
    {
        return width;
    }

    public final void setWidth(int value)
    {
        width = value;
    }

    /**
     * Gets the height of a preview image in pixels.
     */
    public final int getHeight()
    {
        return height;
    }

    public final void setHeight(int value)
    {
        height = value;
    }

    /**
     * Gets the numbers (starting from 1) of the pages to render; never null, empty when no pages
     * were set.
     */
    public final int[] getPageNumbers()
    {
        // Returns a new copy on every call. Changing the result leaves the stored numbers as they
        // were, and an unset list comes back as a new empty array.
        return pageNumbers == null ? new int[0] : pageNumbers.clone();
    }

    /**
     * Sets the numbers (starting from 1) of the pages to render. Until set, all pages are rendered.
     */
    public final void setPageNumbers(int[] value)
    {
        // Copies the caller's array, so later writes to it do not reach these options. Passing
        // null goes back to rendering all pages.
        pageNumbers = value == null ? null : value.clone();
    }

    /**
     * True when the page numbers were set, false when all pages are to be rendered.
     */
    public final boolean hasPageNumbers()
    {
        // Tells "unset" apart from "set to empty". After setPageNumbers(new int[0]) this returns
        // true while getPageNumbers() returns an empty array, but after setPageNumbers(null) it
        // returns false.
        return pageNumbers != null;
    }

    /**
     * Gets the callback that gives the target stream of each page.
     */
    public final ICreatePageStream getCreatePageStream()
    {
        return createPageStream;
    }

    public final void setCreatePageStream(ICreatePageStream value)
    {
        createPageStream = value;
    }

    /**
     * Gets the callback that takes back each page stream; may be null.
     */
    public final IReleasePageStream getReleasePageStream()
    {
        return releasePageStream;
    }

    public final void setReleasePageStream(IReleasePageStream value)
    {
        releasePageStream = value;
    }
}
