package com.belvovio.redaction.internal.chart.axis.internal;

import java.util.regex.MatchResult;
import java.util.regex.Matcher;

/**
 * Stands in for the word-processing engine's regex match, which ReplacingArgs holds: the match a
 * find-and-replace hit.
 */
public class RegexMatch {

    private final MatchResult match;

    public RegexMatch(Matcher match) {
        this.match = match.toMatchResult();
    }
}
