/*
 * Renders presentation slides as preview images. The constructor picks an image format code from
 * the preview format and computes scale factors that map the slide size to the requested width and
 * height. renderPage then draws the slide for a page number at that scale and saves it to the
 * stream.
 */
package com.belvovio.redaction.integration;

import com.belvovio.redaction.internal.codesets.SlideImage;
import com.belvovio.redaction.internal.codesets.Presentation;
import com.belvovio.redaction.options.PreviewFormats;
import com.belvovio.redaction.options.PreviewOptions;

import java.io.OutputStream;

class ImagePreviewGenerator extends PreviewGenerator
{
	private final Presentation document;
    private final int formatCode;
    private final float scaleX;
    private final float scaleY;

  public ImagePreviewGenerator(PreviewOptions options, Presentation document)
  { 
	super(options);

    this.document = document;

    if (options.getPreviewFormat() == PreviewFormats.Bmp)
        formatCode = 1;
    else
        formatCode = options.getPreviewFormat() == PreviewFormats.Png ? 6 : 5;

    // For example, a slide 720 wide with a requested width of 360 gives scaleX = (1/720) * 360 =
    // 0.5.
    scaleX = (float)(1.0 / this.document.getSlideSize().getSize().getWidth()) * options.getWidth();
    scaleY = (float)(1.0 / this.document.getSlideSize().getSize().getHeight()) * options.getHeight();
  }

  @Override
  protected void renderPage(int pageNumber, OutputStream stream) throws Exception
  {
      // Page numbers are 1-based, so page 1 is slide index 0.
      SlideImage image = document.getSlides().get(pageNumber - 1).getImage(scaleX, scaleY);
      try
      {
          image.save(stream, formatCode);
      }
      finally {
			if (image != null)
				image.dispose();
	 }
  }
}
