// Stand-in for the shaded helper library: System.Text.RegularExpressions.Regex over java.util.regex.Pattern.
package com.belvovio.redaction.internal.c.a.ms.System.Text.RegularExpressions;

import java.util.ArrayList;
import java.util.List;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

public class f
{
    private final Pattern pattern;

    private f(Pattern pattern)
    {
        this.pattern = pattern;
    }

    /** new Regex(pattern). */
    public f(String pattern)
    {
        this(Pattern.compile(pattern));
    }

    /** new Regex(pattern, options): the options are java.util.regex.Pattern flags (66 = case-insensitive, Unicode case). */
    public f(String pattern, int options)
    {
        this(Pattern.compile(pattern, options));
    }

    /** A java.util.regex.Pattern as a Regex, with its flags. */
    public static f a(Pattern p)
    {
        return p == null ? null : new f(p);
    }

    /** The Regex as a java.util.regex.Pattern. */
    public static Pattern e(f regex)
    {
        return regex == null ? null : regex.pattern;
    }

    /** Regex.IsMatch(input). */
    public boolean pf(String input)
    {
        return pattern.matcher(input).find();
    }

    /** Regex.Match(input): the first match, or a failed match. */
    public d pd(String input)
    {
        Matcher matcher = pattern.matcher(input);
        return matcher.find() ? d.of(matcher.toMatchResult()) : d.EMPTY;
    }

    /** Regex.Matches(input): every match, left to right, none overlapping. */
    public e pe(String input)
    {
        Matcher matcher = pattern.matcher(input);
        List<d> matches = new ArrayList<d>();
        while (matcher.find())
            matches.add(d.of(matcher.toMatchResult()));
        return new e(matches);
    }

    /** Regex.IsMatch(input, pattern). */
    public static boolean bj(String input, String pattern)
    {
        return new f(pattern).pf(input);
    }

    /** Regex.Match(input, pattern, options). */
    public static d o(String input, String pattern, int options)
    {
        return new f(pattern, options).pd(input);
    }

    /** Regex.ToString(): the pattern text. */
    @Override
    public String toString()
    {
        return pattern.pattern();
    }
}
