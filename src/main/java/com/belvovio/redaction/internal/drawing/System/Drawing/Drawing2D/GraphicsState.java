/*
 * Takes a snapshot of a Graphics wrapper's rendering settings so they can be put back later, and
 * can reset that Graphics to default settings right after the snapshot. The constructor reads each
 * setting into a field, including the Graphics2D clip shape and two transform matrices. applyTo
 * writes the same values back through the matching setters, and restoreClip writes back only the
 * clip. applyDefaults runs after every read, so the snapshot holds the settings from before the
 * reset. States can be chained through parentState, which is only stored and returned here.
 */
package com.belvovio.redaction.internal.drawing.System.Drawing.Drawing2D;

import com.belvovio.redaction.internal.drawing.common.ms.System.Drawing.Graphics;
import com.belvovio.redaction.internal.drawing.common.ms.System.Drawing.Point2;
import com.belvovio.redaction.internal.drawing.common.ms.System.Drawing.Region;

import java.awt.Shape;

public final class GraphicsState {
    /**
     * Each field is paired by getter and setter, not by its name: hintMode carries the
     * interpolation mode, compositingMode the pen Region and pageUnit the text contrast.
     */
    int hintMode;
    int smoothingMode;
    Region compositingMode;
    Shape clipShape;
    int interpolationMode;
    float pageScale;
    int pageUnit;
    int textContrast;
    Point2 renderingState = new Point2();
    int textRenderingHint;
    int colorQuality;
    int compositingFlags;

    Matrix transform;
    Matrix worldTransform;
    private GraphicsState parentState = null;

    public GraphicsState getParentState() {
        return parentState;
    }

    public void setParentState(GraphicsState value) {
        parentState = value;
    }

    public GraphicsState(Graphics graphics, Matrix baseMatrix, boolean defaultState) {
        hintMode = graphics.getInterpolationMode();
        smoothingMode = graphics.getSmoothingMode();
        compositingMode = graphics.getPen();
        clipShape = graphics.getGraphics2D().getClip();
        interpolationMode = graphics.getPixelOffsetMode();
        pageScale = graphics.getPageScale();
        pageUnit = graphics.getTextContrast();
        textContrast = graphics.getCompositingMode();
        renderingState = graphics.getClipBounds();
        textRenderingHint = graphics.getTextQuality();
        transform = graphics.getTransform4();
        worldTransform = graphics.getTransformCopy();
        colorQuality = graphics.getRenderingQuality();
        compositingFlags = graphics.getClipType();
        // The defaults change only the Graphics and never these fields, so a later applyTo still
        // restores the settings from before the reset.
        if (defaultState) {
            applyDefaults(graphics, baseMatrix);
        }
    }

    public void applyTo(Graphics graphics) {
        graphics.setInterpolationMode(hintMode);
        graphics.setSmoothingMode(smoothingMode);
        graphics.setPen(compositingMode);
        graphics.setPixelOffsetMode(interpolationMode);
        graphics.setPageScale(pageScale);
        graphics.setTextContrast(pageUnit);
        graphics.setCompositingMode(textContrast);
        graphics.setClipBounds(renderingState);
        graphics.setTextQuality(textRenderingHint);
        graphics.setTransform5(transform);
        graphics.setTransformFrom(worldTransform);
        graphics.setRenderingQuality(colorQuality);
        graphics.setClipType(compositingFlags);
        // The Graphics2D clip is set last, after setClipBounds and setClipType have run.
        graphics.getGraphics2D().setClip(clipShape);
    }

    private void applyDefaults(Graphics graphics, Matrix baseMatrix) {
        if (clipShape == null) {
            graphics.setClipShape(graphics.getClipShape());
        }
        graphics.setInterpolationMode(0);
        graphics.setSmoothingMode(0);
        graphics.setPen(Region.infinite);
        graphics.setPixelOffsetMode(3);
        graphics.setPageScale(1.0f);
        graphics.setTextContrast(1);
        graphics.setCompositingMode(0);
        graphics.setTextQuality(3);
        // The transform starts from identity. It is then multiplied by the page-unit matrix
        // derived from the captured transform, pageUnit and pageScale, and then by baseMatrix.
        // Matrix products do not commute, so swapping these steps gives a different result.
        graphics.resetTransform();
        graphics.multiplyTransform(com.belvovio.redaction.internal.drawing.common.ms.core.System.Drawing.DrawingMath
                .applyPageUnit(transform.getTransform(), pageUnit, pageScale));
        graphics.multiplyTransform(baseMatrix.getTransform());
        graphics.setRenderingQuality(4);
        graphics.setClipType(0);
    }

    public void restoreClip(Graphics graphics) {
        graphics.getGraphics2D().setClip(clipShape);
    }


}
