package com.belvovio.redaction.internal.document;

import com.belvovio.redaction.internal.chart.axis.internal.FontDefaults;

import java.awt.Color;

/**
 * Defines formatting properties.
 */
public class Font implements BorderAttributes, Fillable, BorderableFormat
{
    /**
     * Clears all character formatting.
     */
    public void clearFormatting()
    {
        // Clears every character attribute held by the run attributes, including style, color,
        // fill, border and shading, not just the flags set here.
        runAttributes.clearRunAttrs();
    }
      
    /**
     * Name of the font.
     * Uses the name matching the script category of the first character of the current run.
     */
    public String getName()
    {
        // Only the first character of the current run picks the slot. Empty text, or a holder that
        // is not a Run, gives category 3 and so the Latin name.
        switch (getScriptCategory())
        {
            default:
            case 3:
                return getNameAscii();
            case 0:
                return getNameOther();
            case 1:
                return getNameFarEast();
            case 2:
                return getNameBi();
        }
    }

    public void setName(java.lang.String value)
    {
        // Null is rejected before any slot is written, so a failed call never leaves the four
        // script names out of step.
        com.belvovio.redaction.internal.chart.axis.internal.ObjectUtils.checkNotNull(value, "value");
        // All four script slots get the same name, so getName returns it whatever script category
        // the run text falls into.
        setNameAscii(value);
        setNameBi(value);
        setNameFarEast(value);
        setNameOther(value);
    }

    /**
     * Gets or sets font name for the Latin script.
     */
    public String getNameAscii()
    {
        return ColorValueConverter.resolveName(getRunAttribute(230), getTheme());
    }

    public void setNameAscii(java.lang.String value)
    {
        com.belvovio.redaction.internal.chart.axis.internal.ObjectUtils.checkNotNull(value, "value");
        runAttributes.setRunAttr(230, ColorValueConverter.toRunValue(value));
    }

    /**
     * Gets or sets font name for bidirectional text.
     */
    public String getNameBi()
    {
        return ColorValueConverter.resolveName(getRunAttribute(270), getTheme());
    }

    public void setNameBi(java.lang.String value)
    {
        com.belvovio.redaction.internal.chart.axis.internal.ObjectUtils.checkNotNull(value, "value");
        runAttributes.setRunAttr(270, ColorValueConverter.toRunValue(value));
    }

    /**
     * Gets or sets font name for FarEast scripts, such as Chinese, Japanese, etc.
     */
    public String getNameFarEast()
    {
        return ColorValueConverter.resolveName(getRunAttribute(235), getTheme());
    }

    public void setNameFarEast(java.lang.String value)
    {
        com.belvovio.redaction.internal.chart.axis.internal.ObjectUtils.checkNotNull(value, "value");
        runAttributes.setRunAttr(235, ColorValueConverter.toRunValue(value));
    }

    /**
     * Gets or sets font name for characters of other scripts.
     */
    public String getNameOther()
    {
        return ColorValueConverter.resolveName(getRunAttribute(240), getTheme());
    }

    public void setNameOther(java.lang.String value)
    {
        com.belvovio.redaction.internal.chart.axis.internal.ObjectUtils.checkNotNull(value, "value");
        runAttributes.setRunAttr(240, ColorValueConverter.toRunValue(value));
    }

    /**
     * Gets Theme Font for East Asian (Far East) characters.
     */
    public int getThemeFontFarEast()
    {
        // Reads the same key as getNameFarEast but as the raw stored value rather than a resolved
        // name.
        return ((ColorValueConverter)getRunAttribute(235)).getThemeFont();
    }

    /**
     * Gets the complex script hint of the run.
     */
    private int getComplexScriptHint()
    {
        return (Integer)getRunAttribute(400);
    }

    /**
     * Gets or sets the font size in points.
     */
    public double getSize()
    {
        // The size is stored in half-points, so a stored 24 becomes 12.0 points. setSize converts
        // back the same way.
        return (Integer)getRunAttribute(190) / (double)2;
    }

    public void setSize(double value)
    {
        runAttributes.setRunAttr(190, com.belvovio.redaction.internal.chart.axis.internal.ObjectUtils.toHalfPoints(value));
    }

    /**
     * Gets or sets the font size in points used for bidirectional text.
     */
    public double getSizeBi()
    {
        return (Integer)getRunAttribute(350) / (double)2;
    }

    public void setSizeBi(double value)
    {
        runAttributes.setRunAttr(350, com.belvovio.redaction.internal.chart.axis.internal.ObjectUtils.toHalfPoints(value));
    }

    /**
     * Gets or sets whether character is formatted with bold typeface.
     */
    public boolean getBold()
    {
        return getFlag(60);
    }

    public void setBold(boolean value)
    {
        setFlag(60, value);
    }

    /**
     * Gets or sets whether bidirectional character is formatted with bold typeface.
     */
    public boolean getBoldBi()
    {
        return getFlag(250);
    }

    public void setBoldBi(boolean value)
    {
        setFlag(250, value);
    }

    /**
     * Gets or sets whether character is formatted with italic typeface.
     */
    public boolean getItalic()
    {
        return getFlag(70);
    }

    public void setItalic(boolean value)
    {
        setFlag(70, value);
    }

    /**
     * Gets or sets whether bidirectional character is formatted with italic typeface.
     */
    public boolean getItalicBi()
    {
        return getFlag(260);
    }

    public void setItalicBi(boolean value)
    {
        setFlag(260, value);
    }

    /**
     * Bit 1 is set for bold, bit 2 for italic.
     */
    /*internal*/ final int getBoldItalicFlags()
    {
        int flags = 0;
        if (getBold())
        {
            flags |= 1;
        }
        if (getItalic())
        {
            flags |= 2;
        }
        return flags;
    }

    /**
     * Gets or sets the font color direct value.
     */
    public Color getColor()
    {
        return getColorValue().toColor();
    }

    public void setColor(Color value)
    {
        setColorValue(com.belvovio.redaction.internal.chart.axis.internal.ColorValue.fromColor(value));
    }

    /**
     * Gets the theme color for the current run.
     */
    public int getThemeColor()
    {
        return ThemeColorConverter.resolveThemeColor((String)getRunAttribute(500));
    }

    /**
     * Gets or sets the font color direct value.
     */
    /*internal*/ final com.belvovio.redaction.internal.chart.axis.internal.ColorValue getColorValue()
    {
        return (com.belvovio.redaction.internal.chart.axis.internal.ColorValue)getRunAttribute(160);
    }

    /*internal*/ final void setColorValue(com.belvovio.redaction.internal.chart.axis.internal.ColorValue color)
    {
        // Setting a direct color removes the directly set theme color (key 500, read by
        // getThemeColor) and its two companion keys. Otherwise a theme color could still win over
        // the new value. Values inherited from styles are left alone.
        runAttributes.setRunAttr(160, color);
        if (runAttributes.getDirectRunAttr(500) != null) runAttributes.removeRunAttr(500);
        if (runAttributes.getDirectRunAttr(510) != null) runAttributes.removeRunAttr(510);
        if (runAttributes.getDirectRunAttr(520) != null) runAttributes.removeRunAttr(520);
    }

    /**
     * Gets or sets character is formatted with strikethrough Flags.
     */
    public boolean getStrikeThrough()
    {
        return getFlag(80);
    }

    public void setStrikeThrough(boolean value)
    {
        setFlag(80, value);
    }

    /**
     * Gets or sets character is formatted with double strikethrough Flags.
     */
    public boolean getDoubleStrikeThrough()
    {
        return getFlag(300);
    }

    public void setDoubleStrikeThrough(boolean value)
    {
        setFlag(300, value);
    }

    /**
     * Gets or sets character is formatted as shadow.
     */
    public boolean getShadow()
    {
        return getFlag(100);
    }

    public void setShadow(boolean value)
    {
        setFlag(100, value);
    }

    /**
     * Gets or sets character is formatted as outline.
     */
    public boolean getOutline()
    {
        return getFlag(90);
    }

    public void setOutline(boolean value)
    {
        setFlag(90, value);
    }

    /**
     * Gets or sets character is formatted as emboss.
     */
    public boolean getEmboss()
    {
        return getFlag(170);
    }

    public void setEmboss(boolean value)
    {
        setFlag(170, value);
    }

    /**
     * Gets or sets character is formatted as engrave.
     */
    public boolean getEngrave()
    {
        return getFlag(180);
    }

    public void setEngrave(boolean value)
    {
        setFlag(180, value);
    }

    /**
     * Gets or sets character is formatted as superscript.
     */
    public boolean getSuperscript()
    {
        return (getVerticalAlignment() == 1);
    }

    public void setSuperscript(boolean value)
    {
        // Clearing superscript on subscripted text is ignored. Otherwise setSuperscript(false)
        // would also wipe the subscript, because both share one vertical alignment value: 1
        // superscript, 2 subscript, 0 neither.
        if ((!value && getSubscript()))
        {
            return;
        }
        setVerticalAlignment(value ? 1 : 0);
    }

    /**
     * Gets or sets character is formatted as subscript.
     */
    public boolean getSubscript()
    {
        return (getVerticalAlignment() == 2);
    }

    public void setSubscript(boolean value)
    {
        // Mirrors setSuperscript: clearing subscript leaves an existing superscript alone.
        if ((!value && getSuperscript()))
        {
            return;
        }
        setVerticalAlignment(value ? 2 : 0);
    }

    /**
     * Gets or sets whether text formatting is small caps.
     */
    public boolean getSmallCaps()
    {
        return getFlag(110);
    }

    public void setSmallCaps(boolean value)
    {
        setFlag(110, value);
    }

    /**
     * Gets or sets whether text formatting is all caps.
     */
    public boolean getAllCaps()
    {
        return getFlag(120);
    }

    public void setAllCaps(boolean value)
    {
        setFlag(120, value);
    }

    /**
     * Gets or sets whether text formatting is hidden.
     */
    public boolean getHidden()
    {
        return getFlag(130);
    }

    public void setHidden(boolean value)
    {
        setFlag(130, value);
    }

    /**
     * Gets or sets the font underline type.
     */
    public int getUnderline()
    {
        return (Integer)getRunAttribute(140);
    }

    public void setUnderline(int value)
    {
        runAttributes.setRunAttr(140, value);
    }

    /**
     * Underline color.
     */
    /*internal */ final com.belvovio.redaction.internal.chart.axis.internal.ColorValue getUnderlineFill()
    {
        return (com.belvovio.redaction.internal.chart.axis.internal.ColorValue)getRunAttribute(450);
    }

    /*internal */ final void setUnderlineFill(com.belvovio.redaction.internal.chart.axis.internal.ColorValue fill)
    {
        runAttributes.setRunAttr(450, fill);
    }

    /**
     * Gets or sets the horizontal scaling of text.
     */
    public int getScaling()
    {
        return (Integer)getRunAttribute(290);
    }

    public void setScaling(int value)
    {
        runAttributes.setRunAttr(290, value);
    }

    /**
     * Gets or sets the spacing between characters in points.
     */
    public double getSpacing()
    {
        // Spacing is stored in twips, 20 per point, so a stored 40 gives 2.0 points.
        return getSpacingRaw() / 20.0;
    }

    public void setSpacing(double value)
    {
        setSpacingRaw(com.belvovio.redaction.internal.chart.axis.internal.ObjectUtils.toTwips(value));
    }

    /**
     * Gets or sets the spacing between characters, in twips.
     */
    private int getSpacingRaw()
    {
        return (Integer)getRunAttribute(150);
    }

    /*internal*/ final void setSpacingRaw(int spacing)
    {
        runAttributes.setRunAttr(150, spacing);
    }

    /**
     * Gets or sets the super/subscript position in points.
     */
    public double getPosition()
    {
        // Stored in half-points: a stored -6 means the text is lowered 3.0 points.
        return (Integer)getRunAttribute(200) / 2.0;
    }

    public void setPosition(double value)
    {
        runAttributes.setRunAttr(200, com.belvovio.redaction.internal.chart.axis.internal.ObjectUtils.toHalfPoints(value));
    }

    /**
     * Sets the kerning value in points.
     */
    public void setKerning(double value)
    {
        runAttributes.setRunAttr(220, com.belvovio.redaction.internal.chart.axis.internal.ObjectUtils.toHalfPoints(value));
    }


    /*internal */ final com.belvovio.redaction.internal.chart.axis.internal.ColorValue getHighlightFill()
    {
        return (com.belvovio.redaction.internal.chart.axis.internal.ColorValue)getRunAttribute(20);
    }

    /*internal */ final void setHighlightFill(com.belvovio.redaction.internal.chart.axis.internal.ColorValue fill)
    {
        runAttributes.setRunAttr(20, fill);
    }

    /**
     * Sets the text effect kind for the font.
     */
    public void setTextEffect(int value)
    {
        runAttributes.setRunAttr(310, value);
    }

    /**
     * Gets or sets whether the text is formatted as right-to-left.
     */
    public boolean getBidi()
    {
        return getFlag(265);
    }

    public void setBidi(boolean value)
    {
        setFlag(265, value);
    }

    /**
     * Gets whether text is formatted as complex script.
     */
    public boolean getComplexScript()
    {
        return getFlag(268);
    }

    /**
     * Sets whether text formatting has no proofing flag.
     */
    public void setNoProofing(boolean value)
    {
        setFlag(440, value);
    }

    /**
     * Gets or sets the locale identifier.
     */
    public int getLocaleId()
    {
        return (Integer)getRunAttribute(380);
    }

    public void setLocaleId(int value)
    {
        runAttributes.setRunAttr(380, value);
    }

    /**
     * Gets or sets the locale identifier for the text of a run as it applies to bidirectional text.
     */
    public int getLocaleIdBi()
    {
        return (Integer)getRunAttribute(340);
    }

    public void setLocaleIdBi(int value)
    {
        runAttributes.setRunAttr(340, value);
    }

    /**
     * Gets or sets the locale identifier for the text of a run that will be treated as if it were for the FarEast languages.
     */
    public int getLocaleIdFarEast()
    {
        return (Integer)getRunAttribute(390);
    }

    public void setLocaleIdFarEast(int value)
    {
        runAttributes.setRunAttr(390, value);
    }

    /**
     * Gets border attributes.
     */
    public Border getBorder()
    {
        Border directRunAttr;
        // Even reading creates and stores a direct border when none is set, so this getter changes
        // the run attributes.
        if ((directRunAttr = (Border)runAttributes.getDirectRunAttr(360)) == null)
        {
            runAttributes.setRunAttr(360, directRunAttr = new Border(this, 360));
        }
        return directRunAttr;
    }

    /**
     * Gets shading attributes.
     */
    public Shading getShading()
    {
        Shading directRunAttr;
        // Like getBorder, reading creates and stores a direct Shading when none exists.
        if ((directRunAttr = (Shading)runAttributes.getDirectRunAttr(370)) == null)
        {
            runAttributes.setRunAttr(370, directRunAttr = new Shading(this, 370));
        }
        return directRunAttr;
    }

    /**
     * Gets or sets the character style associated with this object.
     */
    public Style getStyle()
    {
        return getStyles().fetchStyle(getStyleId(), 10);
    }

    public void setStyle(Style value)
    {
        // Checks run in order: null, then the owning document, then the style type. The document
        // check is skipped when this Font has no document.
        if (value == null)
        {
            throw new NullPointerException("Value cannot be null.\r\nParameter name: value");
        }

        if ((getStyles() != null && value.getDocument() != getStyles().getDocument()))
        {
            throw new IllegalArgumentException("This style belongs to a different document.");
        }

        // Only type 2, the character style type, may be applied to a run.
        if (value.getType() != 2)
        {
            throw new IllegalArgumentException("This style is not a character style.");
        }

        setStyleId(value.getStyleId());
    }

    /**
     * Gets or sets Built-in identifier for the Style associated with the current object.
     */
    public int getStyleIdentifier()
    {
        return getStyle().getStyleIdentifier();
    }

    public void setStyleIdentifier(int value)
    {
        setStyle(getStyles().getStyleByIdentifier(value));
    }

    /*internal*/ final int getStyleId()
    {
        Object directRunAttr;
        // Reads only the direct value, falling back to the run default. It ignores inherited
        // values and the revisions view, unlike getRunAttribute.
        if ((directRunAttr = runAttributes.getDirectRunAttr(50)) != null)
        {
            return (Integer)directRunAttr;
        }

        return (Integer)RunProperties.getDefaultRunAttr(50);
    }

    /*internal*/ final void setStyleId(int styleId)
    {
        runAttributes.setRunAttr(50, styleId);
    }

    
    /*internal*/ final int getVerticalAlignment()
    {
        return (Integer)getRunAttribute(210);
    }

    /*internal*/ final void setVerticalAlignment(int value)
    {
        runAttributes.setRunAttr(210, value);
    }

    /**
     * Get the font name fitting the specified char kind.
     * 
     * @param charCategory The char kind based on which category the property for font name should be selected.
     */
    final String getFontName(int charCategory)
    {
        switch (charCategory)
        {
            default:
            case 0:
                return getNameOther();
            case 1:
                return getNameFarEast();
            case 2:
                return getNameBi();
            case 3:
                return getNameAscii();
        }
    }

    /**
     * Gets the locale based on the <paramref name="charCategory"/> parameter.
     * 
     * @param charCategory The type of the character used to choose which part of the locale should be selected.
     * @return Returns the part of the locale identifier which is described with the <paramref name="charCategory"/> parameter.
     */
    final int getLocaleIdFor(int charCategory)
    {
        switch (charCategory)
        {
            default:
            case 0:
                return getLocaleId();
            case 1:
                return getLocaleIdFarEast();
            case 2:
                return getLocaleIdBi();
        }
    }

    /**
     * Sub- and superscript text is drawn at a reduced size.
     */
    final float getEffectiveSize(boolean charSubSuper)
    {
        double size = getSize();
        // Sub- and superscript text is scaled to 62%, so a 10 pt run reports 6.2 pt.
        if (getSubscript() || getSuperscript())
        {
            size *= 0.6200000047683716;
        }
        return (float)size;
    }

    
    final Object getRunAttribute(int attrKey)
    {
        // With no document or owner document, values are read with revisions view 0.
        int revisionsView = 0;
        Document ownerDocument = null;
        if (document != null)
        {
            ownerDocument = document.getOwnerDocument();
        }
    
        if (ownerDocument != null)
        {
            revisionsView = ownerDocument.getRevisionsView();
        }
    
        return CharUtils.readAttribute(runAttributes, attrKey, revisionsView);
    }

    
    final int getFontStyleIndex(int charCategory)
    {
        boolean bold, italic;
    
        // Category 2, or category 0 with complex script hint 1, uses the Bi bold/italic flags.
        // Other categories use the plain ones.
        if (charCategory == 2 || (charCategory == 0 && getComplexScriptHint() == 1))
        {
            bold = getBoldBi();
            italic = getItalicBi();
        }
        else
        {
            bold = getBold();
            italic = getItalic();
        }
    
        // The encoding matches getBoldItalicFlags: bold italic is 3, bold 1, italic 2.
        int fontStyle = 0; // regular
        if (bold)
        {
            fontStyle = 1;        // bold
            if (italic) fontStyle = 3; // bold italic
        }
        else
        {
            if (italic) fontStyle = 2; // italic
        }
        return fontStyle;
    }

    private void setFlag(int key, boolean value)
    {
        runAttributes.setRunAttr(key, BooleanValue.of(value));
    }

    private boolean getFlag(int key)
    {
        return CharUtils.readFlag(runAttributes, key);
    }

    /**
     * Determines the script category from the first character of the current run:
     * 0 other, 1 far east, 2 bidirectional/complex script, 3 ascii.
     */
    final int getScriptCategory()
    {
        Run run = getCurrentRun();
        if (run != null && com.belvovio.redaction.internal.chart.axis.internal.StringUtils.hasText(run.getText()))
        {
            // The complex script and bidi flags take priority over any character test.
            if (getComplexScript() || getBidi())
            {
                return 2;
            }

            // When the Latin and other-script names are the same family and the FarEast name is
            // "Times New Roman", the run counts as Latin without looking at the character.
            if (com.belvovio.redaction.internal.chart.axis.internal.StringFormatter.isSameFontFamily(getNameAscii(), getNameOther()) && "Times New Roman".equals(getNameFarEast()))
            {
                return 3;
            }

            // Read straight from the run, so a missing hint counts as 0 rather than failing the
            // Integer unboxing.
            int complexScriptHint = run.getAttributes().get(400) != null ? (Integer)run.getAttributes().get(
                    400) : 0;
            int localeFarEast = getLocaleIdFarEast();
            char needle = run.getText().charAt(0);
            int category = com.belvovio.redaction.internal.chart.axis.internal.CharKindChecker.getCharKind(needle);

            // Category 150 is split by code point: 64285 and above gives 3 here, anything lower
            // reaches the final test and gives 1.
            if (category == 0 || category == 151 || category == 157 || category == 11 ||
                   category == 12 || category == 13 || category == 14 ||
                   category == 15 || category == 150 && needle >= 64285)
            {
                return 3;
            }

            // The FarEast overrides below apply only when the run's complex script hint is 1.
            if (complexScriptHint == 1)
            {
                if (category == 1 && (needle == 161 || needle == 164 || needle == 167 || needle == 168 ||
                                      needle == 170 || needle == 173 || needle == 175 || needle == 215 ||
                                      needle == 247 || needle >= 176 && needle <= 180 ||
                                      needle >= 182 && needle <= 186 || needle >= 188 && needle <= 191))
                {
                    return 1;
                }

                // Since && binds tighter than ||, only 224 needs category 1. The other listed
                // characters match in any category once the FarEast locale test passes.
                if (((localeFarEast == 31748) || (localeFarEast == 4)) &&
                    (category == 66 || category == 1 && needle == 224 || needle == 225 || needle == 236 ||
                     needle == 237 || needle == 242 || needle == 243 || needle == 249 ||
                     needle == 250 || needle == 252 || needle >= 232 && needle <= 234))
                {
                    return 1;
                }

                if (category == 2 || category == 3 || category == 68 || category == 69 || category == 5 ||
                    category == 6 || category == 70 || category == 72 || category == 73 ||
                    category == 74 || category == 75 || category == 76 || category == 77 ||
                    category == 78 || category == 79 || category == 80 || category == 81 ||
                    category == 82 || category == 83 || category == 84 || category == 100 ||
                    category == 148 || category == 8 || category == 4 ||
                    category == 7 && needle <= 975)
                {
                    return 1;
                }
            }

            // Category 116 counts as FarEast only up to 40879. Anything not listed falls to 0, the
            // other-script slot.
            return ((category == 35) || (category == 101) || (category == 102) || (category == 103) ||
                    (category == 104) || (category == 105) || (category == 106) || (category == 107) ||
                    (category == 108) || (category == 112) || (category == 113) || (category == 114) ||
                    (category == 117) || (category == 118) || (category == 143) || (category == 145) ||
                    (category == 146) || (category == 147) || (category == 149) || (category == 155) ||
                    (category == 156) || (category == 158) ||
                    category == 116 && needle <= 40879 || category == 150 && needle <= 64284)
                ? 1
                : 0;
        }

        return 3;
    }

    @Override
    @Deprecated
    public Object getDirectBorderAttr(int key)
    {
        return runAttributes.getDirectRunAttr(key);
    }

    @Override
    @Deprecated
    public Object fetchInheritedBorderAttr(int key)
    {
        return runAttributes.fetchInheritedRunAttr(key);
    }

    @Override
    @Deprecated
    public void setBorderAttr(int key, Object value)
    {
        runAttributes.setRunAttr(key, value);
    }

    /**
     * Gets the possible border keys.
     * 
     * @return The border key map.
     */
    @Override
    @Deprecated
    public com.belvovio.redaction.internal.chart.axis.internal.BorderKeyMap<Integer, Integer> getPossibleBorderKeys()
    {
        // Always null for a Font.
        return null;
    }

    /**
     * Gets the inherited shading attribute value.
     */
    @Override
    @Deprecated
    public Object fetchInheritedShadingAttr(int key)
    {
        return runAttributes.fetchInheritedRunAttr(key);
    }

    @Override
    @Deprecated
    public void setFill(FillSource value)
    {
        Fill fill = com.belvovio.redaction.internal.chart.axis.internal.ObjectUtils.castTo(value, Fill.class);

        // A null or non-Fill source is rejected the same way as an unsupported fill type. Only
        // types 5, 1 and 3 are accepted.
        if ((fill == null || (fill.getFillType() != 5 && fill.getFillType() != 1 &&
                              fill.getFillType() != 3)))
        {
            throw new IllegalStateException("Invalid fill type for this object.");
        }

        // The fill is attached to this Font before it is stored as the run fill.
        fill.attachTo(this);

        runAttributes.setRunAttr(830, fill);
    }

    @Override
    @Deprecated
    public Color getFilledColor()
    {
        return getFillableForeColor();
    }

    @Override
    @Deprecated
    public void setFilledColor(Color value)
    {
        setFillableForeColor(value);
    }

    @Override
    @Deprecated
    public byte[] getFillableImageBytes()
    {
        return null;
    }

    @Override
    @Deprecated
    public Color getFillableForeColor()
    {
        // Reading does not create a fill. With none set, the default color is returned.
        Fill fill = getOrCreateFillable(false);
        if (fill == null)
        {
            return FontDefaults.defaultColor;
        }

        return fill.getForeColorValue().resolve().toColor();
    }

    @Override
    @Deprecated
    public void setFillableForeColor(Color value)
    {
        Fill fill = getOrCreateFillable(true);
        // A type 3 fill cannot take a plain color, so it is replaced by a fresh ColorLookup before
        // the color is set.
        if (fill.getFillType() == 3)
        {
            fill = createFillable();
        }

        fill.setColorValue(com.belvovio.redaction.internal.chart.axis.internal.ColorValue.fromColor(value));
    }

    @Override
    @Deprecated
    public boolean getFillableVisible()
    {
        Fill fill = getOrCreateFillable(false);
        if (fill == null)
        {
            // With no fill set, the run counts as visible.
            return true;
        }

        return fill.getOn();
    }

    @Override
    @Deprecated
    public void setFillableVisible(boolean value)
    {
        Fill fill = getOrCreateFillable(true);
        fill.setOn(value);
    }

    @Override
    @Deprecated
    public void setFillableTransparency(double value)
    {
        Fill fill = getOrCreateFillable(true);
        // As in setFillableForeColor, a type 3 fill is replaced before the opacity is set.
        if (fill.getFillType() == 3)
        {
            fill = createFillable();
        }

        fill.setOpacity(value);
    }

    @Override
    @Deprecated
    public ThemeProvider getFillableThemeProvider()
    {
        return getTheme();
    }

    private Fill createFillable()
    {
        Fill fill = new ColorLookup();
        runAttributes.setRunAttr(830, fill);
        fill.attachTo(this);
        return fill;
    }

    private Fill getOrCreateFillable(boolean createIfMissing)
    {
        Fill fill = (Fill)runAttributes.getDirectRunAttr(830);
        if (fill == null)
        {
            if (createIfMissing)
            {
                fill = createFillable();
            }
            else
            {
                return null;
            }
        }
        else
        {
            // An existing fill is re-attached to this Font on every access, not only when created.
            fill.attachTo(this);
        }

        return fill;
    }

    private StyleCollection getStyles()
    {
        return document != null ? document.getStyles() : null;
    }

    private Theme getTheme()
    {
        return document != null ? document.getDocumentTheme() : null;
    }

    
    final RunAttributes getRunAttributesHolder()
    {
        return runAttributes;
    }

    private Run getCurrentRun()
    {
        // Null when the attributes holder is not a Run. The script category then falls back to 3.
        return com.belvovio.redaction.internal.chart.axis.internal.ObjectUtils.castTo(runAttributes, Run.class);
    }

    private RunAttributes runAttributes;
    private DocumentBase document;

    Font(RunAttributes runAttributes, DocumentBase document)
    {
        this.runAttributes = runAttributes;
        this.document = document;
    }

    static Font createDefault()
    {
        return create(new RunProperties(), null);
    }

    static Font createFromRunAttributes(RunAttributes runAttributesHolder)
    {
        return create(runAttributesHolder, null);
    }

    static Font create(RunAttributes runAttributesHolder, DocumentBase document)
    {
        // The holder is required. The document may be null, in which case style and theme lookups
        // return null.
        if (runAttributesHolder == null)
        {
            throw new NullPointerException("Value cannot be null.\r\nParameter name: parent");
        }

        return new Font(runAttributesHolder, document);
    }
}
