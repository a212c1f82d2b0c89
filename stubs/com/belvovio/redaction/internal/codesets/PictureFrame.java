package com.belvovio.redaction.internal.codesets;

import org.apache.poi.sl.usermodel.PictureShape;

/**
 * Stands in for the presentation engine's picture frame: a POI picture shape.
 */
public class PictureFrame extends PresentationShape implements IPictureFrame
{
    PictureFrame(PictureShape<?, ?> shape)
    {
        super(shape);
    }

    @Override
    public FillFormat.PictureFill getPictureFill()
    {
        return new FillFormat.PictureFill(((PictureShape<?, ?>) getShape()).getPictureData());
    }
}
