package com.belvovio.redaction.internal.document;

import com.belvovio.redaction.internal.chart.axis.internal.CharKindChecker;
import com.belvovio.redaction.internal.chart.axis.internal.FontDescriptor;
import com.belvovio.redaction.internal.chart.axis.internal.FontFactory;

/// Run font information
 final class RunFontInfo
{
    // Global attrs
    Font font;

    // Direct attributes
    private boolean bold;
    private boolean italic;
    private boolean underline;
    private boolean allowSynthetic;

    // Font families
    private String fontAscii;
    String fontHAnsi;
    private String fontEastAsia;
    private String fontComplex;

    // Attributes
    boolean caps;
    boolean smallCaps;
    private FontDescriptor cacheSlot3;
    private FontDescriptor cacheSlot1;
    private FontDescriptor cacheSlot2;
    private FontDescriptor cacheDefault;

    // Contextual
    private FontFactory fontFactory;

    /**
     * Ctor
     * @param properties Run properties
     * @param inline Inline node
     * @param fontFactory Font factory
     */
    RunFontInfo(RunProperties properties, Inline inline, FontFactory fontFactory)
    {
        // The document theme resolves theme references in the four font names below.
        DocumentBase doc = inline.getDocument();
        Theme theme = doc.getDocumentTheme();

        // Override font properties
        this.font = Font.createFromRunAttributes(properties);

        this.bold = properties.getBold().toBool();
        this.italic = properties.getItalic().toBool();
        this.underline = properties.getUnderline().toBool();
        this.allowSynthetic = properties.getAllowSynthetic().toBool();
        this.fontAscii = ColorValueConverter.resolveFontName(properties.getAsciiFont(), theme);
        this.fontHAnsi = ColorValueConverter.resolveFontName(properties.getHAnsiFont(), theme);
        this.fontEastAsia = ColorValueConverter.resolveFontName(properties.getEastAsiaFont(), theme);
        this.fontComplex = ColorValueConverter.resolveFontName(properties.getComplexFont(), theme);
        this.caps = properties.getCaps().toBool();
        this.smallCaps = properties.getSmallCaps().toBool();
        properties.getSpacing();
        this.fontFactory = fontFactory;
    }

    /// Gets font object
    /**
     * Gets font object
     * @param ch Char code
     * @param lang Language id
     * @return Font object
     */
    final FontDescriptor getFont(int ch, int lang) throws Exception
    {
        // Check cache
        FontDescriptor font = getCache(lang);
        // The cache is keyed by lang slot only, so the style computed from the first character in
        // a slot is reused for every later character in that slot.
        if (font == null)
        {
            // Get font family and create font
            String family = getFontName(lang);
            font = fontFactory.createFont(family,
                    computeFontStyle(lang, ch));

            // Save to cache
            setCache(lang, font);
        }

        return font;
    }

    /// Gets font name
    /**
     * Gets font name
     * @param lang Language id
     * @return Font family
     */
    final String getFontName(int lang)
    {
        return CellLayoutHelper.selectFontName(
            lang,
            this.fontAscii,
            this.fontEastAsia,
            this.fontHAnsi,
            this.fontComplex
        );
    }

    /**
     * Slots 1 to 3 each have their own entry. Any other value, including 0, shares the default
     * entry, and setCache must stay consistent with this.
     */
    private FontDescriptor getCache(int lang)
    {
        switch (lang)
        {
            case 1: return cacheSlot1;
            case 2: return cacheSlot2;
            case 3: return cacheSlot3;
            default:
            case 0: return cacheDefault;
        }
    }

    private void setCache(int lang, FontDescriptor font)
    {
        switch (lang)
        {
            case 1: this.cacheSlot1 = font; break;
            case 2: this.cacheSlot2 = font; break;
            case 3: this.cacheSlot3 = font; break;
            case 0:
            default: this.cacheDefault = font; break;
        }
    }

    /**
     * For lang 2 the flags come from italic and the synthetic setting, which holds only for
     * non-special characters when allowSynthetic is set. Other langs use bold and italic and
     * ignore the character.
     */
    private int computeFontStyle(int lang, int char_)
    {
        // Check style
        boolean italicRequested = CharKindChecker.isSpecialChar(char_);
        boolean syntheticStyle = !italicRequested && allowSynthetic;

        // Apply synth for complex fonts
        if (lang == 2)
            return combineFlags(italic, syntheticStyle);

        // Apply synth for ascii and hAnsi
        return combineFlags(bold, italic);
    }

    /**
     * The first flag sets bit 1 and the second sets bit 2, so both true gives 3.
     */
    private static int combineFlags(boolean bold, boolean italic)
    {
        // Compute current font style
        int style = 0;
        if (bold)
            style = style | 1;

        // Apply italic if needed
        if (italic)
            style = style | 2;

        return style;
    }
}
