package com.belvovio.redaction.internal.c.a.s;

import com.belvovio.redaction.internal.codesets.FillFormat;
import com.belvovio.redaction.internal.codesets.PresentationShape;
import org.apache.poi.sl.usermodel.Shape;

/**
 * Stands in for the presentation engine's auto shape (text boxes included): a POI auto shape
 * with its fill, which may be a picture.
 */
public class SlideAutoShape extends PresentationShape
{
    public SlideAutoShape(Shape<?, ?> shape)
    {
        super(shape);
    }

    public FillFormat getFillFormat()
    {
        return FillFormat.of(com.belvovio.redaction.internal.codesets.slides.SlidePictures.fillPicture(getShape()));
    }
}
