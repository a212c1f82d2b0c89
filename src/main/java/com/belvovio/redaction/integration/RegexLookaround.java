package com.belvovio.redaction.integration;

import com.belvovio.redaction.internal.c.a.ms.System.Text.RegularExpressions.Regex;
import com.belvovio.redaction.internal.c.a.ms.System.StringExtensions;

/**
 * Extracts lookarounds and anchored version of regular expression
 */
class RegexLookaround
{
    private static final Regex INLINE_OPTIONS_PATTERN = new Regex("^\\(\\?[-ixmsn]+\\)", 66);

    private Regex regex;
    /**
     * Gets the regular expression this instance represents
     */
    final Regex getRegex()
    {
        return regex;
    }

    private void setRegex(Regex value)
    {
        regex = value;
    }


    private Regex anchoredRegex;
    /**
     * Gets anchored expression in compiled form
     */
    final Regex getAnchoredRegex()
    {
        return anchoredRegex;
    }

    private void setAnchoredRegex(Regex value)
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
    RegexLookaround(Regex regex)
    {
        setRegex(regex);
        setPostConstruct();
    }

    static String buildPattern(Regex regex, boolean anchored)
    {
        // Wraps the whole pattern so it must match the entire input. For example, \d+ becomes
        // ^(?:\d+)$. A case-insensitive regex keeps its option inline, since the text goes on alone.
        String pattern = (Regex.toPattern(regex).flags() & java.util.regex.Pattern.CASE_INSENSITIVE) != 0 ? "(?iu)" + regex : regex.toString();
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
        setAnchoredRegex(new Regex(getAnchoredPattern()));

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
