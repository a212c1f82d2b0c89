// Stand-in for the shaded helper library: System.Text.RegularExpressions.Regex over java.util.regex.Pattern.
package com.belvovio.redaction.internal.c.a.ms.System.Text.RegularExpressions;

import java.util.ArrayList;
import java.util.List;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

public class Regex
{
    private final Pattern pattern;

    private Regex(Pattern pattern)
    {
        this.pattern = pattern;
    }

    /** new Regex(pattern). */
    public Regex(String pattern)
    {
        // The pattern is read as java.util.regex syntax, not .NET's; where the two dialects
        // differ, Java's rules apply.
        this(Pattern.compile(pattern));
    }

    /** new Regex(pattern, options): the options are java.util.regex.Pattern flags (66 = case-insensitive, Unicode case). */
    public Regex(String pattern, int options)
    {
        this(Pattern.compile(pattern, options));
    }

    /** A java.util.regex.Pattern as a Regex, with its flags. */
    public static Regex fromPattern(Pattern p)
    {
        return p == null ? null : new Regex(p);
    }

    /** The Regex as a java.util.regex.Pattern. */
    public static Pattern toPattern(Regex regex)
    {
        return regex == null ? null : regex.pattern;
    }

    /** Regex.IsMatch(input). */
    public boolean isMatch(String input)
    {
        return pattern.matcher(input).find();
    }

    /** Regex.Match(input): the first match, or a failed match. */
    public Match match(String input)
    {
        Matcher matcher = pattern.matcher(input);
        return matcher.find() ? Match.of(matcher.toMatchResult()) : Match.EMPTY;
    }

    /** Regex.Matches(input): every match, left to right, none overlapping. */
    public MatchCollection matches(String input)
    {
        // All matches are found at once, where .NET's MatchCollection finds them lazily as it is
        // read.
        Matcher matcher = pattern.matcher(input);
        List<Match> matches = new ArrayList<Match>();
        while (matcher.find())
            matches.add(Match.of(matcher.toMatchResult()));
        return new MatchCollection(matches);
    }

    /** Regex.IsMatch(input, pattern). */
    public static boolean isMatch(String input, String pattern)
    {
        return new Regex(pattern).isMatch(input);
    }

    /** Regex.Match(input, pattern, options). */
    public static Match match(String input, String pattern, int options)
    {
        return new Regex(pattern, options).match(input);
    }

    /** Regex.ToString(): the pattern text. */
    @Override
    public String toString()
    {
        return pattern.pattern();
    }
}
