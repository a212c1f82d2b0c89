package com.belvovio.redaction.internal.document;

import java.util.LinkedHashMap;
import java.util.Map;

/// <summary>
/// Represents a set of fonts used for the particular language.
/// </summary>
public class ThemeFonts implements Cloneable
{
    /*internal*/ FontInfo complexScript;
    /*internal*/ FontInfo eastAsian;
    /*internal*/ FontInfo latin;
    private boolean modified;

    private LinkedHashMap<String, ScriptFont> scriptFonts = new LinkedHashMap<String, ScriptFont>();

    /*internal*/
    ThemeFonts()
    {
    }

    final ThemeFonts copy()
    {
        // The shallow clone shares the script font map, which is rebuilt below.
        ThemeFonts result = (ThemeFonts) this.memberwiseClone();

        if (complexScript != null)
            result.complexScript = complexScript.copy();

        if (eastAsian != null)
            result.eastAsian = eastAsian.copy();

        if (latin != null)
            result.latin = latin.copy();

        // Entries are copied in the source's order, and each ScriptFont is copied, so edits stay
        // on one side.
        result.scriptFonts = new LinkedHashMap<String, ScriptFont>();

        for (Map.Entry<String, ScriptFont> item : scriptFonts.entrySet())
        {
            String name = item.getKey();
            ScriptFont font = item.getValue().copy();

            com.belvovio.redaction.internal.chart.axis.internal.ObjectUtils.putValue(result.scriptFonts, name, font);
        }

        return result;
    }

    /// <summary>
    /// Gets the font for Latin text.
    /// </summary>
    public String getLatin()
    {
        // An absent font reads as "", never null. The fields are null-checked directly by
        // Theme.getFontName.
        if (latin != null)
            return latin.getName();

        return "";
    }

    /// <summary>
    /// Gets the font for East Asian text.
    /// </summary>
    public String getEastAsian()
    {
        if (eastAsian != null)
            return eastAsian.getName();

        return "";
    }

    /// <summary>
    /// Gets the font for Complex Scripts text.
    /// </summary>
    public String getComplexScript()
    {
        if (complexScript != null)
            return complexScript.getName();

        return "";
    }

    /*internal*/
    final Map<String, ScriptFont> getScriptFonts()
    {
        return this.scriptFonts;
    }

    /*internal*/
    final boolean isModified()
    {
        return this.modified;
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
