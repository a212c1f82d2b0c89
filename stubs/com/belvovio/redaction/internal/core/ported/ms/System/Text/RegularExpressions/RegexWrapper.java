// Stands in for the ported System.Text.RegularExpressions.Regex (RegexWrapper), over a java.util.regex.Pattern.
package com.belvovio.redaction.internal.core.ported.ms.System.Text.RegularExpressions;

import java.util.regex.Pattern;

public class RegexWrapper {

    private final Pattern pattern;

    public RegexWrapper(String pattern) {
        this(Pattern.compile(pattern));
    }

    private RegexWrapper(Pattern pattern) {
        this.pattern = pattern;
    }

    /**
     * A null pattern gives null.
     */
    public static RegexWrapper fromPattern(Pattern pattern) {
        return pattern == null ? null : new RegexWrapper(pattern);
    }

    /**
     * A null regex gives null.
     */
    public static Pattern toPattern(RegexWrapper regex) {
        return regex == null ? null : regex.pattern;
    }

    /**
     * True when the pattern matches anywhere in the input.
     */
    public boolean isMatch(String input) {
        return pattern.matcher(input).find();
    }

    /**
     * The pattern text.
     */
    @Override
    public String toString() {
        return pattern.pattern();
    }
}
