package com.belvovio.redaction.integration;

import com.belvovio.redaction.internal.c.a.markdown.aH;
import com.belvovio.redaction.internal.c.a.markdown.dH;
import com.belvovio.redaction.options.PreviewOptions;

import java.io.OutputStream;

class DocumentPreviewRenderer extends PreviewGenerator
{
	public DocumentPreviewRenderer(PreviewOptions options, aH document)
	{
		super(options);
		this.document = document;
	}
	
	private final aH document;

	@Override
	protected void renderPage(int pageCount, OutputStream outputStream) throws Exception
	{
		// pageCount is used as the index into the document's page collection.
		dH page = document.dgK().JY(pageCount);
		com.belvovio.redaction.internal.c.a.ms.System.IO.MemoryStream pageStream = new com.belvovio.redaction.internal.c.a.ms.System.IO.MemoryStream(page.dsa());
		// The page stream is disposed in finally, so it is released even when rendering throws.
		try{
			StreamPreviewRenderer.renderStream(pageStream, this.getOptions().getPreviewFormat(), this.getOptions().getWidth(), this.getOptions().getHeight(), outputStream);
                } finally {
                        if (pageStream != null) { pageStream.dispose(); }
		}
	}
}
