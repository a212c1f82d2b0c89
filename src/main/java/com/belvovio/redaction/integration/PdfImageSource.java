/*
 * Wraps an embedded image placement as an IEmbeddedImageSource. The constructor copies the page
 * number, bounds and size from the placement, using PdfDocumentInstance for the geometry. All
 * image data goes through one stream field. getStream renders the placement as PNG until a stream
 * is cached. getImage caches what getStream returns, and setImage caches a newly encoded stream
 * and writes it back to the placement.
 */
package com.belvovio.redaction.integration;

import com.belvovio.redaction.internal.c.a.markdown.ImagePlacement;
import com.belvovio.redaction.internal.c.a.markdown.ImageFormat;
import com.belvovio.redaction.licensing.ImageLoader;

import java.awt.Dimension;
import java.awt.Rectangle;

class PdfImageSource implements IEmbeddedImageSource {
    /**
     * The placement being adapted; getStream reads it and setImage replaces its image data.
     */
    private final ImagePlacement page;

    /**
     * Cached encoded image, null until getImage or setImage runs; the three image methods share
     * it.
     */
    private com.belvovio.redaction.internal.c.a.ms.System.IO.MemoryStream stream;

	@Override
	public final int getBitsPerPixel() { return pageNumber; }

	/**
	 * Set once, by the constructor, from the placement's page number.
	 */
	private int pageNumber;
	public final void setPageNumber(int pageNumber) {
		this.pageNumber = pageNumber;
	}

	@Override
	public final Rectangle getBounds() { return bounds; }
	public final void setBounds(Rectangle bounds) { this.bounds = bounds; }
	private Rectangle bounds = new Rectangle();

	@Override
	public final Dimension getSize() { return size; }
	public final void setSize(Dimension size) { this.size = size; }
	private Dimension size = new Dimension();

	/**
	 * page must be assigned first because the three setters below read it; they replace the empty
	 * default bounds and size.
	 */
	public PdfImageSource(ImagePlacement image) {
    	this.page = image;
    	setPageNumber(page.getPage().getNumber());
        setBounds(PdfDocumentInstance.getImageBounds(page));
        setSize(PdfDocumentInstance.getImageSize(page));
    }

	@Override
	public final com.belvovio.redaction.internal.imaging.Image getImage() {
		// Caches whatever getStream returns and rewinds it to 0, so repeated calls decode from the
		// start and later calls reuse that stream.
		stream = com.belvovio.redaction.internal.c.a.ms.lang.Operators.as(getStream(), com.belvovio.redaction.internal.c.a.ms.System.IO.MemoryStream.class);
	    stream.seek(0L, 0);
	    // ImageLoader.load only forwards to loadImage, which decodes through ImageDecoder.
	    return ImageLoader.load(stream.toInputStream());
	}

	@Override
	public final void setImage(com.belvovio.redaction.internal.imaging.Image value) {
		// This local shadows the field and is stored there only after encoding finishes.
		com.belvovio.redaction.internal.c.a.ms.System.IO.MemoryStream stream = new com.belvovio.redaction.internal.c.a.ms.System.IO.MemoryStream();
	    com.belvovio.redaction.internal.c.a.i.imageoptions.PngOptions options = new com.belvovio.redaction.internal.c.a.i.imageoptions.PngOptions();
	    options.setColorType(6);
	    // The image is encoded into a fresh stream and rewound. That stream is cached and its
	    // contents written back to the page, so getStream and getImage then return the new image.
	    value.save(stream.toOutputStream(), options);
	    stream.seek(0L, 0);
	    this.stream = stream;
	    // The cache is set before replace runs, so if replace throws, getStream already returns
	    // the new image although the page may not hold it.
	    this.page.replace(stream.toInputStream());
	}

	@Override
	public final com.belvovio.redaction.internal.c.a.ms.System.IO.Stream getStream() {
		// Until getImage or setImage caches a stream, each call renders a new stream from the
		// page.
		if (stream == null) {
			com.belvovio.redaction.internal.c.a.ms.System.IO.MemoryStream memoryStream = new com.belvovio.redaction.internal.c.a.ms.System.IO.MemoryStream();
			page.getImage().save(memoryStream.toOutputStream(), ImageFormat.getPng());
			// Rewound so the caller reads the PNG from its first byte.
			memoryStream.seek(0L, 0);
			// Not stored in the field, so each call renders again and returns a separate stream.
			return memoryStream;
		}
		return stream;
	}
}
