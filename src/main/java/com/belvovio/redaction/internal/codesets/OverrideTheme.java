/*
 * Holds a theme's optional overriding color, font and format schemes. Each scheme stays absent
 * until it is created. Each structural change (creating a scheme or clearing all three) does three
 * things: it folds the current combined stamp into version, increments version and drops the
 * cached stamp. A scheme's changed event only drops the cache. getVersionStamp rebuilds the cached
 * value on demand as the 32-bit sum of version and the existing schemes' change stamps. A scheme
 * can be created only while it is absent, so replacing one needs clear first. The default setters
 * copy from the master theme's schemes.
 */
package com.belvovio.redaction.internal.codesets;

import com.belvovio.redaction.internal.core.api.slides.exceptions.ArgumentNullException;
import com.belvovio.redaction.internal.core.api.slides.exceptions.InvalidOperationException;
import com.belvovio.redaction.internal.core.api.slides.exceptions.NullReferenceException;
import com.belvovio.redaction.internal.core.api.slides.internal.drawing.Color;

public final class OverrideTheme
        extends ThemePart
        implements IOverrideTheme
{
    /**
     * Each scheme stays null until its create method runs, and returns to null on clear.
     */
    private ColorScheme colorScheme;
    private FontScheme fontScheme;
    private FormatScheme formatScheme;
    /**
     * Starts at 1, is advanced on each structural change and is the base term of the version
     * stamp.
     */
    private long version = 1;
    /**
     * Cached result of getVersionStamp; a value whose low 32 bits are zero means it must be
     * recomputed.
     */
    private long cachedHash = 0;


    OverrideTheme(Theme ownerTheme)
    {
        super(ownerTheme);
    }


    public void createColorScheme()
    {
        // Capturing the current stamp before markChanged moves version past it: a combined stamp
        // of 7 becomes version 8 and the cache is cleared.
        version = getVersionStamp();
        markChanged();

        // A scheme that already exists can't be created again; clear must run first.
        if (colorScheme != null)
        {
            throw new InvalidOperationException();
        }
        colorScheme = new ColorScheme(this);
        // Edits inside the scheme raise its changed event. The handler only clears the cached
        // stamp, so the next getVersionStamp picks up the scheme's new change stamp without
        // touching version.
        colorScheme.changed.add(new ColorSchemeChangedHandler()
        {
            @Override
            public String getDelegateName()
            {
                return "Aspose.Slides.Theme.OverrideTheme.OnOverrideThemeChanged()";
            }


            @Override
            public void invoke()
            {
                OverrideTheme.this.resetHashCache();
            }
        });
        // Every scheme color starts out with the default color value
        ((ColorFormat) colorScheme.getDark1()).setColor(Color.getEmpty().copy());
        ((ColorFormat) colorScheme.getLight1()).setColor(Color.getEmpty().copy());
        ((ColorFormat) colorScheme.getDark2()).setColor(Color.getEmpty().copy());
        ((ColorFormat) colorScheme.getLight2()).setColor(Color.getEmpty().copy());
        ((ColorFormat) colorScheme.getAccent1()).setColor(Color.getEmpty().copy());
        ((ColorFormat) colorScheme.getAccent2()).setColor(Color.getEmpty().copy());
        ((ColorFormat) colorScheme.getAccent3()).setColor(Color.getEmpty().copy());
        ((ColorFormat) colorScheme.getAccent4()).setColor(Color.getEmpty().copy());
        ((ColorFormat) colorScheme.getAccent5()).setColor(Color.getEmpty().copy());
        ((ColorFormat) colorScheme.getAccent6()).setColor(Color.getEmpty().copy());
        ((ColorFormat) colorScheme.getHyperlink()).setColor(Color.getEmpty().copy());
        ((ColorFormat) colorScheme.getFollowedHyperlink()).setColor(Color.getEmpty().copy());
    }


    @Override
    public void setColorScheme(IColorScheme value)
    {
        // Checked before createColorScheme, so a null argument leaves the theme untouched.
        if (value == null)
        {
            throw new ArgumentNullException("colorScheme");
        }

        createColorScheme();
        // The cast means only ColorScheme implementations are accepted; any other IColorScheme
        // type fails with ClassCastException.
        colorScheme.copyFrom((ColorScheme) value);
    }


    @Override
    public void setDefaultColorScheme()
    {
        createColorScheme();
        // Colors come from the owning theme's master, whose theme must be a MasterTheme for the
        // cast to hold.
        if (getOwnerTheme().getMaster() != null)
        {
            colorScheme.copyFrom(((MasterTheme) getOwnerTheme().getMaster().getTheme()).getThemeColorScheme());
        }
        else
        {
            throw new NullReferenceException();
        }
    }


    public void createFontScheme()
    {
        version = getVersionStamp();
        markChanged();

        if (fontScheme != null)
        {
            throw new InvalidOperationException();
        }
        fontScheme = new FontScheme(this);
        // Same cache invalidation as for the color scheme, driven by font scheme edits.
        fontScheme.changed.add(new FontSchemeChangedHandler()
        {
            @Override
            public String getDelegateName()
            {
                return "Aspose.Slides.Theme.OverrideTheme.OnOverrideThemeChanged()";
            }


            @Override
            public void invoke()
            {
                OverrideTheme.this.resetHashCache();
            }
        });
    }


    @Override
    public void setDefaultFontScheme()
    {
        createFontScheme();
        if (getOwnerTheme().getMaster() != null)
        {
            fontScheme.copyFrom(getOwnerTheme().getMaster().getTheme().getThemeFontScheme());
        }
        else
        {
            throw new NullReferenceException();
        }
    }


    public void createFormatScheme()
    {
        version = getVersionStamp();
        markChanged();

        if (formatScheme != null)
        {
            throw new InvalidOperationException();
        }
        formatScheme = new FormatScheme(this);
        // Same cache invalidation as for the other schemes, driven by format scheme edits.
        formatScheme.changed.add(new FormatSchemeChangedHandler()
        {
            @Override
            public String getDelegateName()
            {
                return "Aspose.Slides.Theme.OverrideTheme.OnOverrideThemeChanged()";
            }


            @Override
            public void invoke()

            {
                OverrideTheme.this.resetHashCache();
            }
        });
    }


    /**
     * Returns null until the scheme is created.
     */
    @Override
    public IColorScheme getColorScheme()
    {
        return colorScheme;
    }


    @Override
    public IFontScheme getFontScheme()
    {
        return fontScheme;
    }


    @Override
    public IFormatScheme getFormatScheme()
    {
        return formatScheme;
    }


    /**
     * Unlike getColorScheme, never returns null: the first call creates the scheme, which also
     * advances the version stamp.
     */
    final ColorScheme getColorSchemeLazy()
    {
        if (colorScheme == null)
        {
            createColorScheme();
        }
        return colorScheme;
    }


    /**
     * True only while none of the three schemes exists, i.e. before any create call or after
     * clear.
     */
    public boolean isEmpty()
    {
        return ((colorScheme == null) &&
                (fontScheme == null)) && (formatScheme == null);
    }


    @Override
    public void clear()
    {
        // The stamp is advanced before the schemes are dropped, so the clear still changes the
        // stamp even though the removed schemes' stamps no longer count.
        version = getVersionStamp();
        markChanged();

        colorScheme = null;
        fontScheme = null;
        formatScheme = null;
    }


    private Theme getOwnerTheme()
    {
        // Fails with ClassCastException if the parent is not a Theme.
        return (Theme) getParent();
    }


    private void markChanged()
    {
        // Incrementing and clearing the cache together ensure the next getVersionStamp recomputes
        // from the new version.
        version++;
        resetHashCache();
    }


    private void resetHashCache()
    {
        cachedHash = 0;
    }


    // Sum of the 32-bit stamps of this theme and its schemes; zero means the cache must be rebuilt.
    @Override
    public long getVersionStamp()

    {
        // A real sum whose low 32 bits are zero looks like an empty cache, so it is recomputed on
        // every call.
        if ((cachedHash & 0xFFFFFFFFL) == 0)
        {
            // Each term and partial sum is masked to 32 bits, so the total wraps. For example,
            // version 3, color stamp 5, no font scheme and format stamp 2 give 10. Version
            // 0xFFFFFFFF plus a color stamp of 2 gives 1.
            cachedHash = (((version & 0xFFFFFFFFL) +
                    ((colorScheme != null ? colorScheme.getChangeStamp() : 0L) & 0xFFFFFFFFL) & 0xFFFFFFFFL) +
                    ((fontScheme != null ? fontScheme.getChangeStamp() : 0L) & 0xFFFFFFFFL) & 0xFFFFFFFFL) +
                    ((formatScheme != null ? formatScheme.getChangeStamp() : 0L) & 0xFFFFFFFFL) & 0xFFFFFFFFL;
        }
        return cachedHash;
    }
}
