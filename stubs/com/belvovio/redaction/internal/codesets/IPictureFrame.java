package com.belvovio.redaction.internal.codesets;

/**
 * Stands in for the presentation engine's picture-frame type: the picture fill of the frame.
 */
public interface IPictureFrame
{
    FillFormat.PictureFill getPictureFill();
}
