/*
 * Holds the details of one regex match made during replacement: the match, the nodes where it
 * starts and ends, its offset and the replacement text. The constructor sets every field except
 * groupIndex, which keeps its default of 0.
 */
package com.belvovio.redaction.internal.document;

import com.belvovio.redaction.internal.chart.axis.internal.RegexMatch;

public class ReplacingArgs
{
    private RegexMatch match;

    final RegexMatch getMatch()
    {
        return match;
    }

    /**
     * Exposed publicly as getMatchNode, while the end node has no getter.
     */
    private Node matchStartNode;

    public Node getMatchNode()
    {
        return matchStartNode;
    }

    private Node matchEndNode;
    private int matchOffset;

    public int getMatchOffset()
    {
        return matchOffset;
    }

    private String replacement;

    public String getReplacement()
    {
        return replacement;
    }

    public int getGroupIndex()
    {
        return groupIndex;
    }
    private int groupIndex;

    ReplacingArgs(RegexMatch match, int matchOffset, Node matchStartNode, Node matchEndNode, String replacement)
    {
        this.match = match;
        this.matchStartNode = matchStartNode;
        this.matchEndNode = matchEndNode;
        this.matchOffset = matchOffset;
        this.replacement = replacement;
    }
}
