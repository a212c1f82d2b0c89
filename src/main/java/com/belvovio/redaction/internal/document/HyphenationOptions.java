package com.belvovio.redaction.internal.document;

/**
 * Allows to specify various options related to hyphenation.
 */
public class HyphenationOptions implements Cloneable
{
    private boolean autoHyphenation;

    private int consecutiveHyphenLimit = 0;

    /**
     * The default zone is 360. This class applies no range check or unit conversion to it.
     */
    private int hyphenationZone = 360;

    private boolean hyphenateCaps = true;

    /**
     * Every field is a primitive, so the clone is fully independent of the original.
     */
    final HyphenationOptions cloneOptions()
    {
        return (HyphenationOptions) memberwiseClone();
    }

    /**
     * These package-private setters store any int unchecked, including zero and negatives.
     */
    final void setConsecutiveHyphenLimit(int value)
    {
        consecutiveHyphenLimit = value;
    }

    final void setHyphenationZone(int value)
    {
        hyphenationZone = value;
    }

    /**
     * Gets/sets whether automatic hyphenation must be used.
     * Default value is {@code false}.
     *
     * @see #getHyphenationZone()
     * @see #getConsecutiveHyphenLimit()
     */
    public boolean getAutoHyphenation()
    {
        return autoHyphenation;
    }


    public void setAutoHyphenation(boolean value)
    {
        autoHyphenation = value;
    }

    /**
     * Gets the consecutive hyphen limit. Default is 0.
     *
     * @see #getAutoHyphenation()
     * @see #getHyphenationZone()
     */
    public int getConsecutiveHyphenLimit()
    {
        return consecutiveHyphenLimit;
    }

    /**
     * Gets hyphenation zone. Default is 360.
     *
     * @see #getAutoHyphenation()
     * @see #getConsecutiveHyphenLimit()
     */

    public int getHyphenationZone()
    {
        return hyphenationZone;
    }

    /**
     * Gets/sets automatic hyphenation of all-capitals words. Default is {@code true}.
     */
    public boolean getHyphenateCaps()
    {
        return hyphenateCaps;
    }


    public void setHyphenateCaps(boolean value)
    {
        hyphenateCaps = value;
    }

    /**
     * The class implements Cloneable, so clone does not throw here. The checked exception is
     * rethrown as IllegalStateException.
     */
    protected Object memberwiseClone()
    {
        try
        {
            return clone();
        }
        catch (CloneNotSupportedException e)
        {
            throw new IllegalStateException(e);
        }
    }
}
