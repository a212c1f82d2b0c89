package com.belvovio.redaction.internal.document;

/// <summary>
/// Represents the text of a text path for the shape. 
/// </summary>
public class TextPath
{
    /**
     * A read-only view. Every getter reads a shape attribute of the parent by key, and the casts
     * assume the stored value has that type.
     */
    private ShapeHost parentShape;

    /*internal*/
    TextPath(ShapeHost parent)
    {
        this.parentShape = parent;
    }

    /// <summary>
    /// Returns is text path enabled.
    /// </summary>
    public boolean getOn()
    {
        return (Boolean) getShapeAttr(241);
    }

    /// <summary>
    /// Returns is text should be fitted to the shape.
    /// </summary>
    public boolean getFitShape()
    {
        return (Boolean) getShapeAttr(245);
    }

    /// <summary>
    /// Returns a font family name.
    /// </summary>
    public String getFontFamily()
    {
        return (String) getShapeAttr(197);
    }

    /// <summary>
    /// Returns a font size when the shape contains text.
    /// </summary>
    public double getSize()
    {
        // The size is 16.16 fixed point. For example, 1572864 / 65536.0 = 24.0.
        int size = (Integer) getShapeAttr(195);
        return size / 65536.0;
    }

    /// <summary>
    /// Returns is text should be bold.
    /// </summary>
    public boolean getBold()
    {
        return (Boolean) getShapeAttr(250);
    }

    /// <summary>
    /// Returns is text should be italic.
    /// </summary>
    public boolean getItalic()
    {
        return (Boolean) getShapeAttr(251);
    }

    /// <summary>
    /// Returns is letters should be rotated.
    /// </summary>
    public boolean getRotateLetters()
    {
        return (Boolean) getShapeAttr(242);
    }

    /// <summary>
    /// Returns is text should be trimmed.
    /// </summary>
    public boolean getTrim()
    {
        return (Boolean) getShapeAttr(246);
    }

    /// <summary>
    /// Returns is text should be underlined.
    /// </summary>
    public boolean getUnderline()
    {
        return (Boolean) getShapeAttr(252);
    }

    /// <summary>
    /// Returns a text for text path.
    /// </summary>
    public String getText()
    {
        return (String) getShapeAttr(192);
    }

    /// <summary>
    /// Returns the text alignment on the text path.
    /// </summary>
    public int getTextPathAlignment()
    {
        return (Integer) getShapeAttr(194);
    }

    /// <summary>
    /// Returns the text spacing on the text path.
    /// </summary>
    public double getSpacing()
    {
        // The spacing uses the same 16.16 scale. For example, 65536 reads as 1.0.
        int spacing = (Integer) getShapeAttr(196);
        return spacing / 65536.0;
    }

    private Object getShapeAttr(int schema)
    {
        return this.parentShape.fetchShapeAttr(schema);
    }
}
