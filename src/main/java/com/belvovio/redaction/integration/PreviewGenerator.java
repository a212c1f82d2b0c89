/*
 * Drives preview generation: generatePreviews walks the page numbers from the options and asks the
 * create callback for a stream for each page. It lets the subclass renderPage write into that
 * stream, then passes the stream to the release callback if one is set.
 */
package com.belvovio.redaction.integration;

import com.belvovio.redaction.options.PreviewOptions;

import java.io.OutputStream;

abstract class PreviewGenerator
{
	private PreviewOptions options;

	/**
	 Gets the preview options for the generator.
	*/
	protected final PreviewOptions getOptions()
	{
		return options;
	}

	private void setOptions(PreviewOptions value)
	{
		options = value;
	}

	protected PreviewGenerator(PreviewOptions options)
	{
		setOptions(options);
	}

	public final void  generatePreviews() throws Exception {
		int[] pages = getOptions().getPageNumbers();
		for (int pageNumber : pages)	{
			OutputStream stream = null;
			try	{
				stream = getOptions().getCreatePageStream().createPageStream(pageNumber);

				renderPage(pageNumber, stream);
				if (getOptions().getReleasePageStream() != null)
										getOptions().getReleasePageStream().releasePageStream(pageNumber, stream);
									}
			finally {
				   //// If no release callback set, code must dispose the stream
						if (getOptions().getReleasePageStream() == null) {
							// Without a release callback the stream is closed here even when
							// rendering throws; with one, the callback owns the stream but is not
							// called if rendering throws.
							if (stream != null) {
								stream.close();
							}
						}
			}
		}	
	}

	protected abstract void renderPage(int pageNumber, OutputStream stream) throws Exception;
}
