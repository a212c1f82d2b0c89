/*
 * Deletes one page from a multi-page raster image, choosing the removal call by the image's
 * runtime type. GIF pages are removed as the block at that position, APNG and DICOM by frame
 * index, and WebP by looking up the frame object and removing it. TIFF first moves the active
 * frame away and then removes by index. Any other image type raises DocumentFormatException naming
 * its type.
 */
package com.belvovio.redaction.integration;

import com.belvovio.redaction.exceptions.DocumentFormatException;
import com.belvovio.redaction.internal.c.a.ms.System.ObjectExtensions;
import com.belvovio.redaction.internal.c.a.ms.System.StringExtensions;

class PageRemover {
	/**
	 * pageIndex is zero-based; for GIF and WebP an index outside the block or page array fails on
	 * the array access before anything is removed.
	 */
	static void removePage(com.belvovio.redaction.internal.imaging.Image image, int pageIndex) throws DocumentFormatException {
		if (com.belvovio.redaction.internal.c.a.ms.lang.Operators.isInstance(image, com.belvovio.redaction.internal.c.a.i.fileformats.gif.GifImage.class)) {
	        com.belvovio.redaction.internal.c.a.i.fileformats.gif.GifImage gifImage = com.belvovio.redaction.internal.c.a.ms.lang.Operators.as(image,
	        		com.belvovio.redaction.internal.c.a.i.fileformats.gif.GifImage.class);
	        // getBlocks is indexed directly by pageIndex, so the page position is taken as a block
	        // position.
	        gifImage.removeBlock(gifImage.getBlocks()[pageIndex]);
        }
        else if (com.belvovio.redaction.internal.c.a.ms.lang.Operators.isInstance(image, com.belvovio.redaction.internal.c.a.i.fileformats.apng.ApngImage.class)) {
	        com.belvovio.redaction.internal.c.a.i.fileformats.apng.ApngImage apngImage = com.belvovio.redaction.internal.c.a.ms.lang.Operators.as(image,
	        		com.belvovio.redaction.internal.c.a.i.fileformats.apng.ApngImage.class);
	        // APNG and DICOM take the index itself, with no lookup here.
	        apngImage.removeFrame(pageIndex);
        }
        else if (com.belvovio.redaction.internal.c.a.ms.lang.Operators.isInstance(image, com.belvovio.redaction.internal.c.a.i.fileformats.dicom.DicomImage.class)) {
	        com.belvovio.redaction.internal.c.a.i.fileformats.dicom.DicomImage dicomImage = com.belvovio.redaction.internal.c.a.ms.lang.Operators.as(image,
	        		com.belvovio.redaction.internal.c.a.i.fileformats.dicom.DicomImage.class);
	        dicomImage.removeFrame(pageIndex);
        }
        else if (com.belvovio.redaction.internal.c.a.ms.lang.Operators.isInstance(image, com.belvovio.redaction.internal.c.a.i.fileformats.webp.WebPImage.class)) {
	        com.belvovio.redaction.internal.c.a.i.fileformats.webp.WebPImage webpImageRoot = com.belvovio.redaction.internal.c.a.ms.lang.Operators.as(image,
	        		com.belvovio.redaction.internal.c.a.i.fileformats.webp.WebPImage.class);
	        // The looked-up frame is cast to WebPFrame before removal; a frame of another type fails
	        // that cast.
	        webpImageRoot.removeFrame(
	        	com.belvovio.redaction.internal.c.a.ms.lang.Operators.as(webpImageRoot.getPages()[pageIndex],
	        			com.belvovio.redaction.internal.c.a.i.fileformats.webp.WebPFrame.class));
        }
        else if (com.belvovio.redaction.internal.c.a.ms.lang.Operators.isInstance(image, com.belvovio.redaction.internal.c.a.i.fileformats.tiff.TiffImage.class)) {
        	com.belvovio.redaction.internal.c.a.i.fileformats.tiff.TiffImage tiffImage = com.belvovio.redaction.internal.c.a.ms.lang.Operators.as(image,
        			com.belvovio.redaction.internal.c.a.i.fileformats.tiff.TiffImage.class);
        	// Hands setActiveFrame a frame other than the one being removed before removeFrame runs. That is
        	// the first frame, or the last when frame 0 goes, and on a single-frame image it is
        	// the same frame.
        	if (pageIndex != 0) {
                // Example: with 3 frames, removing index 2 activates frame 0, and removing index 0
                // activates frame 2.
                tiffImage.setActiveFrame(tiffImage.getFrames()[0]);
            } else {
                tiffImage.setActiveFrame(tiffImage.getFrames()[tiffImage.getFrames().length - 1]);
            }
            tiffImage.removeFrame(pageIndex);
        }
        else {
        	// The message carries the runtime type name from ObjectExtensions.getType.
        	throw new DocumentFormatException(
                StringExtensions.format("This type of image: {0} does not support page removal redactions.", ObjectExtensions.getType(image).getName()));
        }
	}
}
