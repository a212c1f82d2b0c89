package com.belvovio.redaction.internal.codesets;

import org.apache.poi.sl.usermodel.PictureShape;

/**
 * Stands in for the presentation engine's picture frame: a POI picture shape.
 */
public class nt extends jE implements iJ
{
    nt(PictureShape<?, ?> shape)
    {
        super(shape);
    }

    @Override
    public FillFormat.PictureFill ijV()
    {
        return new FillFormat.PictureFill(((PictureShape<?, ?>) getShape()).getPictureData());
    }
}
