// Stand-in for the shaded helper library: System.Text.RegularExpressions.MatchCollection.
package com.belvovio.redaction.internal.c.a.ms.System.Text.RegularExpressions;

import java.util.Iterator;
import java.util.List;

public class e implements Iterable<d>
{
    private final List<d> matches;

    e(List<d> matches)
    {
        this.matches = matches;
    }

    /** MatchCollection.Count. */
    public int getCount()
    {
        return matches.size();
    }

    /** Indexer get: matches[index]. */
    public d Ec(int index)
    {
        return matches.get(index);
    }

    /** GetEnumerator() as a Java iterator. */
    @Override
    public Iterator<d> iterator()
    {
        return matches.iterator();
    }
}
