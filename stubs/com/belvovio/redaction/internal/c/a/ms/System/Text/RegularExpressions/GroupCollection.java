// Stand-in for the shaded helper library: System.Text.RegularExpressions.GroupCollection of a match.
package com.belvovio.redaction.internal.c.a.ms.System.Text.RegularExpressions;

import java.util.List;

public class GroupCollection
{
    private final List<Group> groups;

    GroupCollection(List<Group> groups)
    {
        this.groups = groups;
    }

    /** Indexer get: groups[number]; a number the pattern does not have gives an empty, failed group. */
    public Group getItem(int groupNumber)
    {
        return groupNumber >= 0 && groupNumber < groups.size() ? groups.get(groupNumber) : new Group(false, 0, "");
    }
}
