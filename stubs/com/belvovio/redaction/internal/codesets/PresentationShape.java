package com.belvovio.redaction.internal.codesets;

import org.apache.poi.sl.usermodel.AutoShape;
import org.apache.poi.sl.usermodel.PictureShape;
import org.apache.poi.sl.usermodel.Shape;

import java.awt.geom.Rectangle2D;

/**
 * Stands in for the presentation engine's shape: a POI shape with its anchor (points). Picture
 * frames come as PictureFrame, auto shapes (text boxes included) as internal.c.a.s.SlideAutoShape.
 */
public class PresentationShape
{
    private final Shape<?, ?> shape;

    protected PresentationShape(Shape<?, ?> shape)
    {
        this.shape = shape;
    }

    static PresentationShape of(Shape<?, ?> shape)
    {
        if (shape instanceof PictureShape)
            return new PictureFrame((PictureShape<?, ?>) shape);
        if (shape instanceof AutoShape)
            return new com.belvovio.redaction.internal.c.a.s.SlideAutoShape(shape);
        return new PresentationShape(shape);
    }

    protected final Shape<?, ?> getShape()
    {
        return shape;
    }

    private Rectangle2D anchor()
    {
        return shape.getAnchor();
    }

    public float getX()
    {
        return (float) anchor().getX();
    }

    public float getY()
    {
        return (float) anchor().getY();
    }

    public float getWidth()
    {
        return (float) anchor().getWidth();
    }

    public float getHeight()
    {
        return (float) anchor().getHeight();
    }
}
