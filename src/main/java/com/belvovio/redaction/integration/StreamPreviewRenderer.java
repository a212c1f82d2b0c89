/*
 * Renders page previews from an array of source streams. renderPage maps a 1-based page number
 * onto the array. The static renderStream, also used by DocumentPreviewRenderer, loads the image,
 * resizes it to the requested size when needed and saves it in the chosen preview format.
 */
package com.belvovio.redaction.integration;

import com.belvovio.redaction.licensing.ImageLoader;
import com.belvovio.redaction.options.PreviewFormats;
import com.belvovio.redaction.options.PreviewOptions;

import java.io.OutputStream;

/**
 * Renders from fixed source streams, one per page: page n is rendered from the n-th stream.
 */
class StreamPreviewRenderer extends PreviewGenerator
{
	public StreamPreviewRenderer(PreviewOptions options, com.belvovio.redaction.internal.c.a.ms.System.IO.Stream... sources)
	{
		super(options);
		this.sources = sources;
	}
	
	private final com.belvovio.redaction.internal.c.a.ms.System.IO.Stream[] sources;

	@Override
	protected void renderPage(int pageNumber, OutputStream outputStream) throws Exception
	{
		// Page 1 reads sources[0]; page 0, or a page past the array length, throws
		// ArrayIndexOutOfBoundsException.
		renderStream(sources[pageNumber - 1], this.getOptions().getPreviewFormat(), this.getOptions().getWidth(), this.getOptions().getHeight(), outputStream);
	}
	
	public static void renderStream(com.belvovio.redaction.internal.c.a.ms.System.IO.Stream source, PreviewFormats previewFormat, int width, int height, OutputStream outputStream)
	{
		com.belvovio.redaction.internal.c.a.i.ImageOptionsBase options = new com.belvovio.redaction.internal.c.a.i.imageoptions.BmpOptions();
		// BMP is the default; Png gets PNG options, and every other value, including null, gets
		// JPEG.
		if (previewFormat != PreviewFormats.Bmp)
			options = previewFormat == PreviewFormats.Png
				? new com.belvovio.redaction.internal.c.a.i.imageoptions.PngOptions()
				: new com.belvovio.redaction.internal.c.a.i.imageoptions.JpegOptions();
		
		com.belvovio.redaction.internal.imaging.Image image = ImageLoader.load(source.toInputStream());
		// Resizing happens only when either dimension differs, so an 800x600 image requested at
		// 800x600 is saved at its loaded size.
		if (image.getWidth() != width || image.getHeight() != height) {
			image.resize(width, height);
		}
		image.save(outputStream, options);
	}
}
