/*
 * Base for in-memory metafile images that rasterize themselves into a BufferedImage.
 * createDefaultRendering scales the bounds so their pixel area falls between minArea and maxArea,
 * moves the bounds origin to 0,0 and calls renderToImage. renderToImage merges the extra and
 * caller hints, clears the canvas, paints the background and leaves the drawing to the subclass's
 * renderTransformed. The finished image is wrapped with a property table of pixel format, bit
 * depth and resolution. clone shares every field with the original except extraHints; reset and
 * loadFrom throw, and load forwards to loadFrom.
 */
package com.belvovio.redaction.internal.render.ms.core.System.Drawing.Imaging.Metafiles;

import com.belvovio.redaction.internal.render.lib.ms.System.IO.ByteSink;
import com.belvovio.redaction.internal.render.lib.ms.core.System.Drawing.imagecodecs.core.BaseImage;
import com.belvovio.redaction.internal.render.lib.ms.core.System.Drawing.imagecodecs.core.ImageBounds;
import java.awt.AlphaComposite;
import java.awt.Color;
import java.awt.Composite;
import java.awt.Graphics2D;
import java.awt.RenderingHints;
import java.awt.geom.AffineTransform;
import java.awt.geom.Rectangle2D;
import java.awt.image.BufferedImage;
import java.awt.image.RenderedImage;
import java.util.HashMap;
import java.util.Hashtable;

/**
 * Abstract class to represent metafile images, such as WMF or EMF, in memory.
 */
public abstract class MetafileImage extends BaseImage implements Cloneable {
    public abstract float  getHorizontalResolution();
    
    public abstract float  getVerticalResolution();
    
    public abstract boolean isValid();

    public abstract void addRecord(RecordSink rec);
    
    @Override
    public abstract ImageBounds getImageBounds();
    
    public abstract void render(Graphics2D g) throws MetafileException;
    
    public abstract void renderTransformed(Graphics2D g, AffineTransform transform)
    throws MetafileException;

    /**
     * Key with id 3, for which HintKey accepts only Boolean values.
     */
    static RenderingHints.Key customKey = new HintKey(3, "");
    
    RenderingHints extraHints = null;

    /**
     * getMinX, getMinY, getWidth and getHeight all read these bounds, so they must be set before
     * those calls; width and height are truncated to whole numbers.
     */
    Rectangle2D.Float bounds;
    
    Marker[] records = null;
    
    /**
     * Pixel-area limits that createDefaultRendering scales the image into; the default minimum of
     * 0 never enlarges.
     */
    int minArea, maxArea;
    Color background;
    
    RenderNode[] children = null;
    
    MetafileImage() {
        this.minArea = 0;
        this.maxArea = 10000000; // 10 MP = about 3600x2800 pixels
    } 
    
    public float getMinX() { return bounds.x; }
    public float getMinY() { return bounds.y; }
    @Override
    public int getWidth() { return (int)bounds.width; }
    @Override
    public int getHeight() { return (int)bounds.height; }
    
    private RenderedImage renderToImage(int width, int height,
            RenderingHints hints, AffineTransform at) {
        // Each later add overrides earlier entries for the same key, so caller hints win over
        // extraHints.
        RenderingHints rh = new RenderingHints(new HashMap());
        if (extraHints != null) {
            rh.add(extraHints);
        }
        if (hints != null) {
            rh.add(hints);
        }
        Color bkColor = this.background;

        // An RGB image is used only for a fully opaque background; a null or translucent
        // background needs an alpha channel so uncovered pixels can stay transparent.
        int type = BufferedImage.TYPE_INT_RGB;
        if (bkColor != null && bkColor.getAlpha() >= 255) {
        }
        else {
            type = BufferedImage.TYPE_INT_ARGB;
        }
        
        BufferedImage bi = new BufferedImage(width, height, type);
        Graphics2D g = bi.createGraphics();
        g.addRenderingHints(rh);
        
        try {
            Composite oldComposite = g.getComposite();
            
            // Clear empties every pixel first; the fill overshoots each edge by one pixel so the
            // whole raster is covered.
            g.setComposite(AlphaComposite.Clear);
            g.fillRect(-1, -1, width + 2, height + 2);
            
            if (bkColor != null && bkColor.getAlpha() > 0) { // fill with background
                g.setComposite(AlphaComposite.SrcOver);
                g.setPaint(bkColor);
                g.fillRect(-1, -1, width + 2, height + 2);
            }
            
            // The starting composite is restored before playback, so records draw with it rather
            // than with Clear or SrcOver.
            g.setComposite(oldComposite);
            renderTransformed(g, at);
        }
        catch(MetafileException ex) {
            // A playback failure yields null instead of a partly drawn image.
            return null;
        }
        return withProperties(bi);
    }
    
    private BufferedImage withProperties(BufferedImage bi) {
        Hashtable properties = new Hashtable();
        // pixel format codes: 32 bpp ARGB or 24 bpp RGB
        properties.put ("pixelFormat", (bi.getType() == BufferedImage.TYPE_INT_ARGB) ?
                2498570 : 139273);
        properties.put ("bitspPixel", Integer.valueOf(bi.getColorModel().getPixelSize()));
        properties.put ("dpiX", Float.valueOf(getHorizontalResolution()));
        properties.put ("dpiY", Float.valueOf(getVerticalResolution()));
        
        // Rebuilds the image around the same colour model and raster so the properties can be
        // attached; the pixels are not copied.
        return new BufferedImage(bi.getColorModel(), bi.getRaster(), bi.isAlphaPremultiplied(),
            properties);
    }
    
    /**
     * Creates default rendering of the metafile image
     * @return rendered image
     */
    public RenderedImage createDefaultRendering() {
        Rectangle2D.Float rc = getBounds();
        // With the default maxArea of 10,000,000, bounds of 5000 by 4000 (area 20,000,000) give a
        // scale of sqrt(0.5) ≈ 0.707 and an image of 3536 by 2828; a zero area keeps scale 1.
        double area = rc.width * rc.height;
        float scale = 1f;
        if (area != 0) {
            if (area < minArea) {
                scale = (float)Math.sqrt(minArea / area);
            }
            else if (area > maxArea) {
                scale = (float)Math.sqrt(maxArea / area);
            }
        }
        AffineTransform at = AffineTransform.getScaleInstance(scale, scale);
        // translate is concatenated after the scale, so points are first shifted by the bounds
        // origin and then scaled, which puts the top-left of the bounds at pixel 0,0.
        at.translate(-rc.x, -rc.y);
        
        return renderToImage(Math.round(rc.width*scale), Math.round(rc.height*scale),
                (RenderingHints)null, at);
    }
    
    protected Rectangle2D.Float getBounds() {
        return bounds;
    }
    
    @Override
    public Object clone() {
        MetafileImage result = null;
        try {
            result = (MetafileImage)super.clone();
        }
        catch(CloneNotSupportedException ex) {
        }
        // Only extraHints is copied; bounds, records, children and background stay shared with the
        // original.
        if (extraHints != null) {
            result.extraHints = (RenderingHints)result.extraHints.clone();
        }
        return result;
    }

    @Override
    public boolean isCached() {
        return true;
    }

    @Override
    public void reset() {
        throw new UnsupportedOperationException("This method is not applicable for this implementation.");
    }

    public void loadFrom(ByteSink image) {
        throw new UnsupportedOperationException("This method is not applicable for this implementation.");
    } 
    
    @Override
    protected void load(ByteSink file) {
        loadFrom(file);
    }
}
