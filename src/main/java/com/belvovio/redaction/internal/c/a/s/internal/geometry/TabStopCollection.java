/*
 * Keeps at most 32 AdjustmentEntry objects, storing the result of each one's deepClone rather than
 * the argument. copy and clone build a new collection by re-adding every entry of the source
 * through addTabStop.
 */
package com.belvovio.redaction.internal.c.a.s.internal.geometry;

import com.belvovio.redaction.internal.codesets.Copyable;
import com.belvovio.redaction.internal.c.a.s.exceptions.ArgumentNullException;
import com.belvovio.redaction.internal.c.a.s.internal.helpers.NumericHelper;

import java.util.Iterator;

/**
 Represents a tab stop collection.
 */
public final class TabStopCollection implements Copyable
{
    private final com.belvovio.redaction.internal.codesets.Collections.Generic.List<AdjustmentEntry> tabStops = new com.belvovio.redaction.internal.codesets.Collections.Generic.List<AdjustmentEntry>();

    /**
     Adds a tab stop.
     @param tabStop The tab stop.
     */
    public void addTabStop(AdjustmentEntry tabStop)
    {
        // Null is rejected before the size check; duplicate entries are accepted.
        if (null == tabStop)
        {
            throw new ArgumentNullException("tabStop");
        }
        final int maxTabStops = 32;
        // Once 32 entries are held, every further add throws AdjustValueException and the list is
        // left unchanged.
        if (tabStops.size() == maxTabStops)
        {
            throw new AdjustValueException("Too many tab stops");
        }

        tabStops.addItem(tabStop.deepClone());
    }

    /**
     Initializes a new, empty tab stop collection.
     */
    public TabStopCollection()
    {
    }

    public TabStopCollection copy()
    {
        return new TabStopCollection(this);
    }
    
    private TabStopCollection(TabStopCollection source)
    {
        // Re-adding through addTabStop means each copied entry is deep-cloned again and passes the
        // same null and 32-entry checks.
        Iterator<AdjustmentEntry> enumerator = source.tabStops.getEnumerator();
        try {
            while (enumerator.hasNext()) {
                addTabStop(enumerator.next());
            }
        } finally {
            // The enumerator is disposed only when it is an IDisposable, whether or not the loop
            // throws.
            if (NumericHelper.is(enumerator, com.belvovio.redaction.internal.c.a.s.ms.System.IDisposable.class)) {
                ((com.belvovio.redaction.internal.c.a.s.ms.System.IDisposable) enumerator).dispose();
            }
        }
    }

    @Override
    public Object clone() {
        return copy();
    }
}
