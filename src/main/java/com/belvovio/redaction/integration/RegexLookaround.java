package com.belvovio.redaction.integration;

import com.belvovio.redaction.internal.c.a.ms.System.Text.RegularExpressions.f;
import com.belvovio.redaction.internal.c.a.ms.System.StringExtensions;

/**
 * Extracts lookarounds and anchored version of regular expression
 */
class RegexLookaround
{
    private static final f INLINE_OPTIONS_PATTERN = new f("^\\(\\?[-ixmsn]+\\)", 66);

    private f regex;
    /**
     * Gets the regular expression this instance represents
     */
    final f getRegex()
    {
        return regex;
    }

    private void setRegex(f value)
    {
        regex = value;
    }


    private f anchoredRegex;
    /**
     * Gets anchored expression in compiled form
     */
    final f getAnchoredRegex()
    {
        return anchoredRegex;
    }

    private void setAnchoredRegex(f value)
    {
        anchoredRegex = value;
    }

    private String pattern;
    /**
     * Gets expression's pattern
     */
    final String getPattern()
    {
        return pattern;
    }

    private void setPattern(String value)
    {
        pattern = value;
    }


    private String anchoredPattern;
    /**
     * Gets anchored pattern
     */
    final String getAnchoredPattern()
    {
        return anchoredPattern;
    }

    private void setAnchoredPattern(String value)
    {
        anchoredPattern = value;
    }

    private boolean hasLookahead;

    private void setHasLookahead(boolean value)
    {
        hasLookahead = value;
    }

    private boolean hasLookbehind;

    private void setHasLookbehind(boolean value)
    {
        hasLookbehind = value;
    }

    private boolean isPositive;

    private void setPositive(boolean value)
    {
        isPositive = value;
    }

    private boolean isNegative;

    /**
     * True if the pattern contains negative lookarounds
     */
    final boolean isNegative()
    {
        return isNegative;
    }

    private void setNegative(boolean value)
    {
        isNegative = value;
    }

    /**
     * Initialize a new instance of RegexLookaround
     *
     * @param regex Regular expression
     */
    RegexLookaround(f regex)
    {
        setRegex(regex);
        setPostConstruct();
    }

    static String buildPattern(f regex, boolean anchored)
    {
        // Wraps the whole pattern so it must match the entire input. For example, \d+ becomes
        // ^(?:\d+)$. A case-insensitive regex keeps its option inline, since the text goes on alone.
        String pattern = (f.e(regex).flags() & java.util.regex.Pattern.CASE_INSENSITIVE) != 0 ? "(?iu)" + regex : regex.toString();
        return anchored ? StringExtensions.format("^(?:{0})$", pattern) : pattern;
    }

    /**
     * Derives every field from regex, so it runs once from the constructor after the regex is set.
     */
    private void setPostConstruct()
    {
        setPattern(buildPattern(getRegex(), false));
        setAnchoredPattern(buildPattern(getRegex(), true));
        // The anchored form is compiled with default options, so any options set on the source
        // regex object are not carried over, but for case-insensitivity, which the pattern holds.
        setAnchoredRegex(new f(getAnchoredPattern()));

        // Lookarounds are detected by plain text search for their opening sequences in the
        // pattern, not by parsing it.
        setHasLookbehind(StringExtensions.contains(getPattern(), "(?<!") || StringExtensions.contains(getPattern(), "(?<="));
        setHasLookahead(StringExtensions.contains(getPattern(), "(?!") || StringExtensions.contains(getPattern(), "(?="));

        // Positive and negative are independent flags, and both can be true when a pattern mixes
        // both kinds of lookaround.
        setPositive(StringExtensions.contains(getPattern(), "(?<=") || StringExtensions.contains(getPattern(), "(?="));
        setNegative(StringExtensions.contains(getPattern(), "(?<!") || StringExtensions.contains(getPattern(), "(?!"));
    }
}
