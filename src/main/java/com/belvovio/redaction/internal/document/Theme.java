package com.belvovio.redaction.internal.document;

import java.util.LinkedHashMap;
import java.util.Map;

/// <summary>
/// Represents an absolute theme part.
/// </summary>
public class Theme implements ChartLegendElement, ThemeProvider, Cloneable
{
    private ThemeColors colors;
    private String themeId;
    private ThemeStyleList styleList;
    private ThemeFonts majorFonts;
    private ThemeFonts minorFonts;
    private String name;
    /**
     * Keeps insertion order, and deepCopy rebuilds the map in that same order.
     */
    private LinkedHashMap<String, com.belvovio.redaction.internal.chart.axis.internal.PartContent> parts = new LinkedHashMap<String, com.belvovio.redaction.internal.chart.axis.internal.PartContent>();
    private FrameSet settings;
    private com.belvovio.redaction.internal.chart.axis.internal.ExtensionList<ChartExtension> extensionList;

    private CloneableSize fontIndices;
    private com.belvovio.redaction.internal.chart.axis.internal.PartContent context;
    private Document document;
    private String namespace;

    /**
     * Loaded lazily by getDefault and shared by every caller.
     */
    private static Theme defaultTheme;
    private static Object defaultLock = new Object();
    private static Object sharedLock = new Object();

    /// <summary>
    /// Gets major fonts of a theme.
    /// </summary>
    public ThemeFonts getMajorFonts()
    {
        return this.majorFonts;
    }

    /// <summary>
    /// Gets minor fonts of a theme.
    /// </summary>
    public ThemeFonts getMinorFonts()
    {
        return this.minorFonts;
    }

    /// <summary>
    /// Gets color scheme of a theme.
    /// </summary>
    public ThemeColors getColors()
    {
        return colors;
    }

    /*internal*/
    static Theme getDefault()
    {
        if (defaultTheme == null)
        {
            synchronized (defaultLock)
            {
                // Rechecked under the lock so concurrent first callers do not each load the
                // resource.
                if (defaultTheme == null)
                    defaultTheme = loadResourceTheme("Aspose.Words.Resources.AllStyles2007.docx");
            }
        }

        return defaultTheme;
    }

    @Override
    @Deprecated
    public String getFontName(int themeFont)
    {
        // Check that fonts are available.
        ThemeFonts fonts = ((themeFont & 0xff0000) == 65536) ? majorFonts : minorFonts;
        // A theme without the chosen font set yields null, not an empty name.
        if (fonts == null)
            return null;

        // Font for the specific script.
        String name = null;

        // Basic font (latin, east Asian or complex script).
        FontInfo fontInfo = null;

        // Language id whose script selects the script font.
        int mask = 0;
        switch (themeFont & 0xffff)
        {
            case 1:
            case 4:
                mask = fontIndices.maxWidth;
                fontInfo = fonts.latin;
                break;
            case 2:
                mask = fontIndices.maxLength;
                fontInfo = fonts.complexScript;
                break;
            case 3:
                mask = fontIndices.maxHeight;
                fontInfo = fonts.eastAsian;
                break;

            default:
                // 1024 & 0xff is 0, so getScriptCode returns null. fontInfo stays null as well, so
                // unknown slots always yield null.
                mask = 1024;
                break;
        }

        String script;
        // A script font is used only when the script maps to a code and the font has a non-empty
        // typeface. Otherwise the basic font below applies.
        if (com.belvovio.redaction.internal.chart.axis.internal.StringUtils.isNotEmpty((script = getScriptCode(mask))))
        {
            ScriptFont scriptFont;

            if ((scriptFont = com.belvovio.redaction.internal.chart.axis.internal.ObjectUtils.getValue(fonts.getScriptFonts(), script)) != null && com.belvovio.redaction.internal.chart.axis.internal.StringUtils.isNotEmpty(scriptFont.getTypeface()))
                name = scriptFont.getTypeface();
        }

        // Fall back to the basic font when there is no script font.
        if (name == null && fontInfo != null)
            name = fontInfo.getName();

        return name;
    }

    @Override
    @Deprecated
    public ColorChoice getThemeColor(
            int themeColor)
    {
        ColorChoice choice;
        // ensureColors creates an empty color set on first use, so a theme without colors returns
        // null here rather than throwing.
        if ((choice = this.ensureColors().getColorAt(themeColor)) == null)
            return null;

        return choice.copy();
    }

    @Override
    @Deprecated
    public Fill getBackgroundFillStyle(int index)
    {
        // ensureStyles creates an empty style list on first use. The four style getters never see
        // a null list.
        return ensureStyles().getBackgroundFillStyle(index).toFill();
    }

    @Override
    @Deprecated
    public Fill getFillStyle(int index)
    {
        return ensureStyles().getFillStyle(index).toFill();
    }

    @Override
    @Deprecated
    public LineFormat getLineStyle(int index)
    {
        return ensureStyles().getLineStyle(index).toLineFormat();
    }

    @Override
    @Deprecated
    public EffectStyle getEffectStyle(int index)
    {
        return ensureStyles().getEffectStyle(index).toEffectStyle();
    }

    /*internal*/
    final void setMajorFonts(
            ThemeFonts value)
    {
        this.majorFonts = value;
    }

    /*internal*/
    final void setMinorFonts(
            ThemeFonts value)
    {
        this.minorFonts = value;
    }

    /*internal*/
    final Theme deepCopy()
    {
        // The clone starts as a shallow copy. Each mutable member below is replaced, while
        // settings, document, name and themeId stay shared with the source.
        Theme result = (Theme) this.memberwiseClone();

        // context must be non-null; it is copied without a check.
        result.setContext(this.context.copy(), this.namespace);

        if (colors != null)
        {
            result.colors = colors.copy();

            // The copied colors resolve against the copied theme.
            result.colors.setTheme(result);
        }

        if (styleList != null)
            result.styleList = styleList.copy();

        if (majorFonts != null)
            result.majorFonts = majorFonts.copy();

        if (minorFonts != null)
            result.minorFonts = minorFonts.copy();

        if (parts != null)
        {
            result.parts = new LinkedHashMap<String, com.belvovio.redaction.internal.chart.axis.internal.PartContent>();

            for (Map.Entry<String, com.belvovio.redaction.internal.chart.axis.internal.PartContent> entry : parts.entrySet())
                com.belvovio.redaction.internal.chart.axis.internal.ObjectUtils.putValue(result.parts, entry.getKey(), entry.getValue().copy());
        }

        if (fontIndices != null)
            result.fontIndices = fontIndices.copy();

        // The extension list is cloned as well, so edits to it stay on the copy.
        result.extensionList = CloneHelper.cloneList(extensionList);

        return result;
    }

    /*internal*/
    static boolean equalFonts(
            Theme a,
            Theme b)
    {
        // If the references are the same then they must be equal.
        if (com.belvovio.redaction.internal.chart.axis.internal.ObjectUtils.referenceEquals(a, b))
            return true;

        // If one is null then they must be different.
        if (com.belvovio.redaction.internal.chart.axis.internal.ObjectUtils.referenceEquals(null, a) || com.belvovio.redaction.internal.chart.axis.internal.ObjectUtils.referenceEquals(null, b))
            return false;

        // Two themes are font-equal only if every id in themeFontIds resolves to the same name in
        // both.
        for (int index : RevisionCollection.themeFontIds)
        {
            if (!com.belvovio.redaction.internal.chart.axis.internal.StringFormatter.stringEquals(a.getFontName(index), b.getFontName(index)))
                return false;
        }

        return true;
    }

    /*internal*/
    static boolean equalAccentColors(
            Theme a,
            Theme b)
    {
        // If the references are the same then they must be equal.
        if (com.belvovio.redaction.internal.chart.axis.internal.ObjectUtils.referenceEquals(a, b))
            return true;

        // If one is null then they must be different.
        if (com.belvovio.redaction.internal.chart.axis.internal.ObjectUtils.eitherIsNull(a, b))
            return false;

        // All six accent colors, scheme indexes 4 to 9, are compared.
        for (int index = 4; index <= 9; index++)
        {
            if (!a.ensureColors().getColorValue(index).equals(b.ensureColors().getColorValue(index)))
                return false;
        }

        return true;
    }

    /*internal*/
    static void convertColorAttributes(
            Theme theme,
            RevisionCollection attrs)
    {
        // Converted colors are collected separately and copied back to the source collection afterwards.
        RevisionCollection temp = new RevisionCollection();
        boolean removeIndices = false;

        for (int n = 0; n < attrs.getCount(); n++)
        {
            int key = attrs.getKeyAt(n);
            Object val = attrs.getValueAt(n);

            switch (key)
            {
                case 230:
                case 235:
                case 240:
                case 270:
                    // The listed color keys are replaced by their value converted to a Color
                    // against this theme and back to a color value.
                    temp.set(key, ColorValueConverter.toColorValue(ColorValueConverter.toColor(val, theme)));
                    break;

                case 500:
                    removeIndices = true;
                    break;
            }
        }

        // Converted values are written back over the originals before key 500 is dropped, so a 500
        // entry removes nothing else.
        temp.copyTo(attrs);
        if (removeIndices)
            attrs.remove(500);
    }

    /// <summary>
    /// Creates a copy of this theme whose part content holds the theme elements
    /// wrapped in an a:themeOverride element.
    /// </summary>
    /*internal*/
    final Theme copyAsOverride()
    {
        try
        {
            Theme clone = deepCopy();

            // Rewinds the source stream, since earlier reads may have left it at any position.
            // After this method it is left past themeElements.
            context.getStream().setPosition(0L);
            com.belvovio.redaction.internal.chart.axis.internal.XmlPartReader reader = new com.belvovio.redaction.internal.chart.axis.internal.XmlPartReader(this.context.getStream());
            com.belvovio.redaction.internal.chart.axis.internal.MemoryStream stream = new com.belvovio.redaction.internal.chart.axis.internal.MemoryStream();
            com.belvovio.redaction.internal.chart.axis.internal.XmlPartWriter writer = new com.belvovio.redaction.internal.chart.axis.internal.XmlPartWriter(stream, false);

            writer.writeStartElement("a:themeOverride");
            writer.writeAttribute("xmlns:a", clone.namespace);

            // Skip to the <a:theme> element.
            reader.readToElement("theme");

            // Write out <a:themeElements>.
            reader.readToElement("themeElements");
            while (!reader.isEndElement("themeElements"))
                writer.writeNode(reader.readNode());

            // Closes a:themeOverride.
            writer.writeEndElement();

            // Rewound so whoever reads the clone's part content starts at the beginning.
            stream.setPosition(0L);
            clone.context.setStream(stream);
            return clone;
        }
        catch (Exception e)
        {
            // Any read or write failure surfaces unchecked. The clone is not returned in that
            // case.
            throw new RuntimeException(e);
        }
    }

    /*internal*/
    final void setContext(
            com.belvovio.redaction.internal.chart.axis.internal.PartContent value,
            String namespace)
    {
        this.context = value;
        this.namespace = namespace;
    }

    /*internal*/
    final com.belvovio.redaction.internal.chart.axis.internal.PartContent getContext()
    {
        return this.context;
    }

    /*internal*/
    final String getNamespace()
    {
        return this.namespace;
    }

    /*internal*/
    final LinkedHashMap<String, com.belvovio.redaction.internal.chart.axis.internal.PartContent> getParts()
    {
        return this.parts;
    }

    /*internal*/
    final String getName()
    {
        return name;
    }

    /*internal*/
    final void setName(
            String value)
    {
        this.name = value;
    }

    /*internal*/
    final String getThemeId()
    {
        return this.themeId;
    }

    /*internal*/
    final void setThemeId(
            String value)
    {
        this.themeId = value;
    }

    /*internal*/
    final CloneableSize getFontIndices()
    {
        return this.fontIndices;
    }

    /*internal*/
    final void setFontIndices(
            CloneableSize value)
    {
        this.fontIndices = value;
    }

    /*internal*/
    final ThemeColors ensureColors()
    {
        // Creates the color set on first access, bound to this theme.
        if (colors == null)
            colors = new ThemeColors(this);
        return colors;
    }

    /*internal*/
    final ThemeStyleList ensureStyles()
    {
        if (styleList == null)
            styleList = new ThemeStyleList();
        return styleList;
    }

    /*internal*/
    final FrameSet getSettings()
    {
        return settings;
    }

    /*internal*/
    final void setSettings(
            FrameSet value)
    {
        this.settings = value;
    }

    /// <summary>
    /// Specifies the extension list for this object.
    /// </summary>
    @Override
    @Deprecated
    public com.belvovio.redaction.internal.chart.axis.internal.ExtensionList<ChartExtension> getExtensions()
    {
        return this.extensionList;
    }

    @Override
    @Deprecated
    public void setExtensions(com.belvovio.redaction.internal.chart.axis.internal.ExtensionList<ChartExtension> value)
    {
        this.extensionList = value;
    }

    /*internal*/
    final boolean isModified()
    {
        // Only fonts and colors count. Changes to styles, parts or settings do not mark the theme
        // modified.
        return (majorFonts != null && majorFonts.isModified()) ||
                (minorFonts != null && minorFonts.isModified()) ||
                (colors != null && colors.isModified());
    }

    /*internal*/
    final void attachDocument(Document doc)
    {
        this.document = doc;
        // The document is updated only when colors were modified. Attaching an unmodified theme
        // just stores the reference.
        if (colors != null && colors.isModified())
            updateDocument();
    }

    private static String getScriptCode(int a)
    {
        // Maps the primary language of a language id to its ISO 15924 script tag.
        switch (a & 0xff)
        {
            case 0x01: // Arabic:
                return "Arab"; // 4 letter Arabic
            case 0x0d: // Hebrew:
                return "Hebr"; // 4 letter Hebrew
            case 0x1e: // Thai:
                return "Thai"; // 4 letter Thai
            case 0x11: // Japanese:
                return "Jpan"; // 4 letter Japanese
            case 0x04: // Chinese:
                // The whole id decides the variant. For example, 0x0404 has low byte 0x04 and
                // gives "Hant", while 0x0804 gives "Hans".
                return isTraditionalChinese(a) ? "Hant" : "Hans"; // 4 letter Chinese
            case 0x12: // Korean:
                return "Hang"; // 4 letter Korean
            case 0x2a: // Vietnamese:
                return "Viet";
            case 0x50: // Mongolian:
                return "Mong"; // 4 letter Mongolian
            case 0x5c: // Cherokee
                return "Cher"; // 4 letter Cherokee
            case 0x5d: // Canadian Aboriginal Scripts
                return "Cans"; // 4 letter Canadian Aboriginal Scripts
            case 0x73: // Ethiopic
                return "Ethi"; // 4 letter Ethiopic
            case 0x5a: // Syriac
                return "Syrc"; // 4 letter Syriac
            case 0x65: // Thaana
                return "Thaa"; // 4 letter Thaana
            case 0x39: // Devanagari
                return "Deva"; // 4 letter Devanagari (Hindi)
            case 0x45: // Bengali
                return "Beng"; // 4 letter Bengali
            case 0x46: // Gurmukhi
                return "Guru"; // 4 letter Gurmukhi
            case 0x47: // Gujarati
                return "Gujr"; // 4 letter Gujarati
            case 0x48: // Oriya
                return "Orya"; // 4 letter Oriya
            case 0x49: // Tamil
                return "Taml"; // 4 letter Tamil
            case 0x4a: // Telugu
                return "Telu"; // 4 letter Telugu
            case 0x4b: // Kannada
                return "Knda"; // 4 letter Kannada
            case 0x4c: // Malayalam
                return "Mlym"; // 4 letter Malayalam
            case 0x5b: // Sinhala
                return "Sing"; // 4 letter Sinhala (Sinhalese)
            case 0x54: // Laothian
                return "Laoo"; // 4 letter Lao
            case 0x51: // Tibetan
                return "Tibt"; // 4 letter Tibetan
            case 0x53: // Cambodian
                return "Khmr"; // 4 letter Khmer
            case 0x59: // Devanagari
                return "Deva"; // 4 letter Devanagari
            case 0x78: // Yi
                return "Yiii"; // 4 letter Yi
            default:
                return null;
        }
    }

    private static boolean isTraditionalChinese(int primaryLang)
    {
        return (primaryLang == 0x0C04 || // Hong Kong SAR
                primaryLang == 0x0404 || // Taiwan
                primaryLang == 0x1404); // Macao SAR
    }

    private void updateDocument()
    {
        if (document != null)
            ThemeUpdater.update(document);
    }

    private static Theme loadResourceTheme(String resourceName)
    {
        try
        {
            com.belvovio.redaction.internal.chart.axis.internal.FontStream stream = com.belvovio.redaction.internal.chart.axis.internal.ResourceLoader.openResource(resourceName, Document.class);
            try
            {
                // The stream is closed in finally even when the document cannot be built.
                Document doc = new Document(stream, null, false);
                return doc.getTheme2();
            }
            finally
            {
                if (stream != null)
                    stream.close();
            }
        }
        catch (Exception exception)
        {
            String exceptionMessage = "Cannot load built in theme from an embedded resource.";
            // getDefault leaves the shared theme null on failure, so a later call tries to load it
            // again.
            throw new IllegalStateException(exceptionMessage, exception);
        }
    }

    protected Object memberwiseClone()
    {
        try
        {
            return this.clone();
        }
        catch (CloneNotSupportedException e)
        {
            throw new IllegalStateException(e);
        }
    }
}
