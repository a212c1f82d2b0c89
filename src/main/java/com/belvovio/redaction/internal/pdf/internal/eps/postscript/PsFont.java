package com.belvovio.redaction.internal.pdf.internal.eps.postscript;

import java.awt.Font;
import java.awt.font.TextAttribute;
import java.io.Serializable;
import java.util.HashMap;
import java.util.Map;

/**
 * The Class PsFont.
 */
public class PsFont extends PsObject2 implements Serializable {

    /**
     * The AWT font alone decides equals and hashCode. The differ flag and the drawing font play no
     * part in either.
     */
    private Font font;

    /**
     * This field is transient, so it is null after deserialization. When differ is set,
     * getDrawingFont rebuilds it from familyName, drawingFontName, size and style.
     */
    private transient com.belvovio.redaction.internal.c.a.pd.internal.foundation.drawing.Font drawingFont;

    private boolean differ = false;

    private String familyName;

    private String drawingFontName;

    private float size = 1.0F;

    private int style = Font.PLAIN;

    /**
     * Instantiates a new ps font.
     *
     * @param font the font
     */
    public PsFont(Font font) {
        super("internalFont", true);
        this.font = font;
    }

    /**
     * Instantiates a new ps font.
     *
     * @param font the font
     * @param differ the differ
     */
    public PsFont(Font font, boolean differ) {
        this(font);
        this.differ = differ;
    }

    /**
     * Gets the font.
     *
     * @return The font.
     */
    public Font getFont() {
        return font;
    }

    /**
     * Gets the drawing font.
     *
     * @return The drawing font.
     */
    public com.belvovio.redaction.internal.c.a.pd.internal.foundation.drawing.Font getDrawingFont() {
        // The lazy load runs on every call while drawingFont stays null. With differ false nothing
        // is loaded, so each call returns null.
        if (drawingFont == null) {
            loadDrawingFont();
        }
        return drawingFont;
    }

    /**
     * Sets the drawing font.
     *
     * @param drawingFont the new drawing font
     */
    public void setDrawingFont(com.belvovio.redaction.internal.c.a.pd.internal.foundation.drawing.Font drawingFont) {
        this.drawingFont = drawingFont;

        // These copies outlive the transient font and let it be rebuilt later. Passing null clears
        // the font but keeps the last copied values.
        if (drawingFont != null) {
            familyName = drawingFont.getFamilyName();
            drawingFontName = drawingFont.getFontFile().getName();
            size = drawingFont.getSize();
            style = drawingFont.getStyle();
        }
    }

    /**
     * Checks if is differ.
     *
     * @return true, if is differ
     */
    public boolean isDiffer() {
        return differ;
    }

    /**
     * load drawing font.
     */
    private void loadDrawingFont() {
        if (differ && familyName != null) {
            // Reload only when there is no drawing font or its family no longer matches the
            // recorded familyName.
            if ((drawingFont == null) || !familyName.equals(drawingFont.getFamilyName())) {
                com.belvovio.redaction.internal.c.a.pd.internal.fontfiles.FontFile file = com.belvovio.redaction.internal.c.a.pd.internal.fontlocation.FontFileLocator.findFontFile(drawingFontName);
                drawingFont = new com.belvovio.redaction.internal.c.a.pd.internal.foundation.drawing.Font(size, style, file);
            }
        }
        // This runs whether or not a reload happened, so the AWT font can still be swapped.
        updateFamily();
    }

    private void updateFamily() {
        // The AWT font is replaced by one converted from the drawing font. deriveFont reapplies
        // the old font's attributes other than its family, so its size and style carry over.
        if (differ && familyName != null && !familyName.equals(font.getFamily())) {
            Map<TextAttribute, Object> attributes = new HashMap<TextAttribute, Object>(font.getAttributes());
            attributes.remove(TextAttribute.FAMILY);
            font = com.belvovio.redaction.internal.c.a.pd.internal.fontconversion.FontConverter.toAwtFont(drawingFont).deriveFont(attributes);
        }
    }

    /**
     * Hash code.
     *
     * @return the int
     * @see java.lang.Object#hashCode()
     */
    @Override
    public int hashCode() {
        return font.hashCode();
    }

    /**
     * Equals.
     *
     * @param obj the obj
     * @return true, if successful
     * @see java.lang.Object#equals(java.lang.Object)
     */
    @Override
    public boolean equals(Object obj) {
        if (obj instanceof PsFont) {
            return font.equals(((PsFont) obj).font);
        }
        return false;
    }

    /**
     * Clone.
     *
     * @return the object
     * @see java.lang.Object#clone()
     */
    @Override
    public Object clone() {
        // The clone shares the same AWT font and drawing font instances. The cached name, size
        // and style are copied into it.
        PsFont result = new PsFont(font, differ);
        result.drawingFont = drawingFont;
        result.familyName = familyName;
        result.drawingFontName = drawingFontName;
        result.size = size;
        result.style = style;
        return result;
    }

    /**
     * To debug string.
     *
     * @return the string
     */
    @Override
    public String toDebugString() {
        return toString();
    }

    /**
     * To string.
     *
     * @return the string
     * @see java.lang.Object#toString()
     */
    @Override
    public String toString() {
        String result;

        result = "--" + name + "--" + font;

        if (drawingFont != null) {
            result += "--DrFont: " + drawingFont.getFamilyName() +
                    ", style: " + drawingFont.getStyle();
        } else {
            result += "--DrFont: null";
        }

        result += "--differ: " + differ;

        return result;
    }
}
