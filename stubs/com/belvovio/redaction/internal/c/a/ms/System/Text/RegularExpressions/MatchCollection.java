// Stand-in for the shaded helper library: System.Text.RegularExpressions.MatchCollection.
package com.belvovio.redaction.internal.c.a.ms.System.Text.RegularExpressions;

import java.util.Iterator;
import java.util.List;

public class MatchCollection implements Iterable<Match>
{
    private final List<Match> matches;

    MatchCollection(List<Match> matches)
    {
        this.matches = matches;
    }

    /** MatchCollection.Count. */
    public int getCount()
    {
        return matches.size();
    }

    /** Indexer get: matches[index]. */
    public Match getItem(int index)
    {
        // Out of range throws IndexOutOfBoundsException, not .NET's ArgumentOutOfRangeException.
        return matches.get(index);
    }

    /** GetEnumerator() as a Java iterator. */
    @Override
    public Iterator<Match> iterator()
    {
        return matches.iterator();
    }
}
