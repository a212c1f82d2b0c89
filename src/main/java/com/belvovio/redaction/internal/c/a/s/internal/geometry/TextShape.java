/*
 * Holds a geometry together with a text body that the shape creates for itself, and computeFrame
 * derives the text frame from that geometry's computed bounds.
 */
package com.belvovio.redaction.internal.c.a.s.internal.geometry;

import com.belvovio.redaction.internal.codesets.exceptions.ArgumentNullException;
import com.belvovio.redaction.internal.codesets.internal.runtime.Operators;

/**
 * 
 * Text shape.
 */
public final class TextShape extends ChildElement {
    private final ShapeGeometry geometry;
    private final TextBody textBody;

    /**
         Gets shape geometry.
    */
    public final ShapeGeometry getGeometry() {
        return this.geometry;
    }

    /**
         Gets text body.
    */
    public final TextBody getTextBody() {
        return textBody;
    }

    public TextShape(ShapeList slide, UnsupportedCall unsupportedCall, ShapeGeometry geometry) {
		super(slide, unsupportedCall);
        // slide and geometry must be non-null, else ArgumentNullException is thrown, after the
        // base constructor has already received slide.
        if (null == slide) {
            throw new ArgumentNullException("slide");
        }

        if (null == geometry) {
            throw new ArgumentNullException("geometry");
        }

        this.geometry = geometry;
        this.textBody = new TextBody(this);
    }

    /**
         Computes shape frame.
        
         @return Shape frame.
    */
    final ShapeFrame2 computeFrame() {
        GeometryPath path = Operators.as(this.geometry, GeometryPath.class);
        ShapeFrame2 frame;
        // A geometry that isn't a GeometryPath must be a PresetGeometry, or the cast throws. Its
        // bounds are relative to the context, so the context location is added: a context at (100,
        // 50) and bounds at (25, 10) give a frame at (125, 60). A GeometryPath's bounds location
        // is used as it stands.
        if (path == null) {
            path = ((PresetGeometry)this.geometry).buildPaths();
            frame = path.getContext().copy();
            frame.setLocation(new ShapeSize(path.getContext().getLocation().getWidth() + path.getBounds().getLocation().getWidth(), path.getContext().getLocation().getHeight() + path.getBounds().getLocation().getHeight()));
        } else {
            frame = path.getContext().copy();
            frame.setLocation(path.getBounds().getLocation());
        }
        frame.setSize(path.getBounds().getSize());
        return frame;
    }
}
