/*
 * A listener receives the nodes registered under a name and reports which names it still awaits
 * and whether it awaits any.
 */
package com.belvovio.redaction.internal.bookmarks;

import com.belvovio.redaction.internal.codesets.Collections.Generic.List;
import com.belvovio.redaction.internal.codesets.internal.layout2.LayoutNode;

public interface NamedEntryListener {
   boolean isEmpty();

   String[] getChildNames();

   void notifyChanged(String name, List<LayoutNode> nodes);
}
