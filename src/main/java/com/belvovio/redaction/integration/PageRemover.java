package com.belvovio.redaction.integration;

import com.belvovio.redaction.exceptions.DocumentFormatException;
import com.belvovio.redaction.internal.c.a.ms.System.ObjectExtensions;
import com.belvovio.redaction.internal.c.a.ms.System.StringExtensions;

class PageRemover {
	/**
	 * Removes one frame by zero-based index. Types are tested in order and anything unmatched
	 * throws DocumentFormatException. An out-of-range index fails on the frame array lookups.
	 */
	static void removePage(com.belvovio.redaction.internal.imaging.V image, int pageIndex) throws DocumentFormatException {
		if (com.belvovio.redaction.internal.c.a.ms.lang.Operators.isInstance(image, com.belvovio.redaction.internal.c.a.i.fileformats.gif.c.class)) {
	        com.belvovio.redaction.internal.c.a.i.fileformats.gif.c gifImage = com.belvovio.redaction.internal.c.a.ms.lang.Operators.as(image,
	        		com.belvovio.redaction.internal.c.a.i.fileformats.gif.c.class);
	        gifImage.b(gifImage.aZy()[pageIndex]);
        }
        else if (com.belvovio.redaction.internal.c.a.ms.lang.Operators.isInstance(image, com.belvovio.redaction.internal.c.a.i.fileformats.apng.b.class)) {
	        com.belvovio.redaction.internal.c.a.i.fileformats.apng.b apngImage = com.belvovio.redaction.internal.c.a.ms.lang.Operators.as(image,
	        		com.belvovio.redaction.internal.c.a.i.fileformats.apng.b.class);
	        apngImage.rW(pageIndex);
        }
        else if (com.belvovio.redaction.internal.c.a.ms.lang.Operators.isInstance(image, com.belvovio.redaction.internal.c.a.i.fileformats.dicom.d.class)) {
	        com.belvovio.redaction.internal.c.a.i.fileformats.dicom.d dicomImage = com.belvovio.redaction.internal.c.a.ms.lang.Operators.as(image,
	        		com.belvovio.redaction.internal.c.a.i.fileformats.dicom.d.class);
	        dicomImage.sN(pageIndex);
        }
        else if (com.belvovio.redaction.internal.c.a.ms.lang.Operators.isInstance(image, com.belvovio.redaction.internal.c.a.i.fileformats.webp.c.class)) {
	        com.belvovio.redaction.internal.c.a.i.fileformats.webp.c webpImageRoot = com.belvovio.redaction.internal.c.a.ms.lang.Operators.as(image,
	        		com.belvovio.redaction.internal.c.a.i.fileformats.webp.c.class);
	        // The looked-up frame is cast to webp.b before removal; a frame of another type fails
	        // that cast.
	        webpImageRoot.b(
	        	com.belvovio.redaction.internal.c.a.ms.lang.Operators.as(webpImageRoot.aJR()[pageIndex],
	        			com.belvovio.redaction.internal.c.a.i.fileformats.webp.b.class));
        }
        else if (com.belvovio.redaction.internal.c.a.ms.lang.Operators.isInstance(image, com.belvovio.redaction.internal.c.a.i.fileformats.tiff.c.class)) {
        	com.belvovio.redaction.internal.c.a.i.fileformats.tiff.c tiffImage = com.belvovio.redaction.internal.c.a.ms.lang.Operators.as(image,
        			com.belvovio.redaction.internal.c.a.i.fileformats.tiff.c.class);
        	// Hands tiffImage.a a frame other than the one being removed before wr runs. That is
        	// the first frame, or the last when frame 0 goes, and on a single-frame image it is
        	// the same frame.
        	if (pageIndex != 0) {
                tiffImage.a(tiffImage.bca()[0]);
            } else {
                tiffImage.a(tiffImage.bca()[tiffImage.bca().length - 1]);
            }
            tiffImage.wr(pageIndex);
        }
        else {
        	throw new DocumentFormatException(
                StringExtensions.format("This type of image: {0} does not support page removal redactions.", ObjectExtensions.getType(image).getName()));
        }
	}
}
