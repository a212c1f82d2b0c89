// Stand-in for the shaded helper library: System.Text.RegularExpressions.Match over a java.util.regex.MatchResult.
package com.belvovio.redaction.internal.c.a.ms.System.Text.RegularExpressions;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;
import java.util.regex.MatchResult;

public class Match extends Group
{
    /** Match.Empty: the result of a search that found nothing. */
    static final Match EMPTY = new Match(false, 0, "", Collections.<Group>emptyList());

    private final GroupCollection groups;

    private Match(boolean success, int index, String value, List<Group> groups)
    {
        super(success, index, value);
        this.groups = new GroupCollection(groups);
    }

    static Match of(MatchResult result)
    {
        List<Group> groups = new ArrayList<Group>();
        groups.add(null);
        for (int g = 1; g <= result.groupCount(); g++)
        {
            String value = result.group(g);
            groups.add(value == null ? new Group(false, 0, "") : new Group(true, result.start(g), value));
        }
        Match match = new Match(true, result.start(), result.group(), groups);
        groups.set(0, match);
        return match;
    }

    /** Match.Groups: group 0 is the match itself. */
    public GroupCollection getGroups()
    {
        return groups;
    }
}
