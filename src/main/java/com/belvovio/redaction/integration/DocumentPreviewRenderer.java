/*
 * Renders one page of a PDF document as a preview image: renderPage takes the page at the given
 * index, renders it to image bytes, wraps them in a memory stream and hands that to
 * StreamPreviewRenderer.renderStream with the options' format, width and height.
 */
package com.belvovio.redaction.integration;

import com.belvovio.redaction.internal.c.a.markdown.PdfDocument;
import com.belvovio.redaction.internal.c.a.markdown.PdfPage;
import com.belvovio.redaction.options.PreviewOptions;

import java.io.OutputStream;

class DocumentPreviewRenderer extends PreviewGenerator
{
	public DocumentPreviewRenderer(PreviewOptions options, PdfDocument document)
	{
		super(options);
		this.document = document;
	}
	
	private final PdfDocument document;

	@Override
	protected void renderPage(int pageCount, OutputStream outputStream) throws Exception
	{
		PdfPage page = document.getPages().get(pageCount);
		com.belvovio.redaction.internal.c.a.ms.System.IO.MemoryStream pageStream = new com.belvovio.redaction.internal.c.a.ms.System.IO.MemoryStream(page.renderImage());
		try{
			StreamPreviewRenderer.renderStream(pageStream, this.getOptions().getPreviewFormat(), this.getOptions().getWidth(), this.getOptions().getHeight(), outputStream);
                } finally {
                        // Runs even when rendering throws, so the page stream is disposed on both
                        // paths.
                        if (pageStream != null) { pageStream.dispose(); }
		}
	}
}
