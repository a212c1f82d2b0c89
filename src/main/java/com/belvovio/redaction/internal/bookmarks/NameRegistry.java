/*
 * Tracks layout nodes by name and delivers each name's nodes to the listeners waiting on it.
 * register stores nodes, and on a name's first node it notifies listeners unless the name was
 * marked pending. markPending defers that delivery until resolve, which notifies the listeners and
 * discards them. registerAll re-runs delivery for the names a node reports, and isResolved checks
 * the names recorded by resolve or by a delivery.
 */
package com.belvovio.redaction.internal.bookmarks;

import com.belvovio.redaction.internal.codesets.Collections.Generic.Dictionary;
import com.belvovio.redaction.internal.codesets.Collections.Generic.List;
import com.belvovio.redaction.internal.codesets.internal.helpers.NumericHelper;
import com.belvovio.redaction.internal.codesets.internal.layout2.LayoutNode;
import com.belvovio.redaction.internal.codesets.ms.System.Disposable;

import java.util.Iterator;

public class NameRegistry {
   private Dictionary<String, List<LayoutNode>> nodesByName = new Dictionary();
   private Dictionary<String, List<NamedEntryListener>> listenersByName = new Dictionary();
   /**
    * These are names whose delivery waits for resolve.
    */
   private List<String> pending = new List();
   /**
    * Names are appended without a check, so the same name may be recorded more than once.
    */
   private List<String> resolved = new List();

   /**
    * Only the first node for a name gets the name set and triggers delivery. Later distinct nodes
    * are appended silently, and a node already present is ignored.
    */
   public final void register(String name, LayoutNode node) {
      List[] found = {null};
      boolean isNew = !this.nodesByName.tryGetValue(name, found);
      List children = found[0];
      if (isNew) {
         children = new List<LayoutNode>();
         this.nodesByName.set(name, children);
         children.addItem(node);
         node.setName(name);
         // Listeners of a pending name are notified when it is resolved.
         if (!this.pending.contains(name)) {
            this.notifyListeners(name, children);
         }

      } else {
         if (!children.contains(node)) {
            children.addItem(node);
         }

      }
   }

   public final void markPending(String name) {
      this.pending.addItem(name);
   }

   /**
    * The name is recorded as resolved even if it was never pending. Listeners are notified only
    * when it was pending, and they receive the node list stored for the name at that moment.
    */
   public final void resolve(String name) {
      this.resolved.addItem(name);
      if (this.pending.contains(name)) {
         this.pending.remove(name);
         List nodes = NumericHelper.safeCast(this.nodesByName.get(name), List.class);
         List listeners = NumericHelper.safeCast(this.listenersByName.get(name), List.class);
         if (listeners != null) {
            Iterator iterator = listeners.iterator();

            try {
               while(iterator.hasNext()) {
                  NamedEntryListener listener = (NamedEntryListener)iterator.next();
                  listener.notifyChanged(name, nodes);
               }
            } finally {
               if (NumericHelper.isInstance(iterator, Disposable.class)) {
                  ((Disposable)iterator).dispose();
               }

            }

            // Dropping the list means each listener is notified at most once through resolve.
            this.listenersByName.remove(name);
         }
      }

   }

   public final boolean isResolved(String name) {
      return this.resolved.contains(name);
   }

   /**
    * The flag is true when listeners exist for the name. A pending name ends the loop at once and
    * leaves the listeners for resolve. Each delivery records the name as resolved and removes the
    * map entry, while the loop keeps walking the list it already fetched.
    */
   private void notifyListeners(String name, List<LayoutNode> nodes) {
      List[] found = {null};
      boolean isNew = this.listenersByName.tryGetValue(name, found);
      List listeners = found[0];
      if (isNew) {
         Iterator iterator = listeners.iterator();

         try {
            while(iterator.hasNext()) {
               NamedEntryListener listener = (NamedEntryListener)iterator.next();
               if (this.pending.contains(name)) {
                  return;
               }

               listener.notifyChanged(name, nodes);
               this.resolved.addItem(name);
               this.listenersByName.remove(name);
            }
         } finally {
            if (NumericHelper.isInstance(iterator, Disposable.class)) {
               ((Disposable)iterator).dispose();
            }

         }

      }
   }

   /**
    * Delivery happens only for reported names that have a non-empty node list. For example, names
    * a and b with only a registered deliver just a.
    */
   public final void registerAll(LayoutNode node) {
      String[] indexNames = node.getChildNames();
      if (indexNames != null) {
         for(String name : indexNames) {
            List[] found = {null};
            boolean hasNodes = this.nodesByName.tryGetValue(name, found) && found[0].size() != 0;
            List nodes = found[0];
            if (hasNodes) {
               this.notifyListeners(name, nodes);
            }
         }
      }

   }

   /**
    * The stored list is returned as is, so changes by the caller change the registry. An unknown
    * name gets a new empty list that is not stored.
    */
   public final List<LayoutNode> getNodes(String name) {
      if (this.nodesByName != null && this.nodesByName.size() != 0) {
         List[] found = {null};
         boolean exists = this.nodesByName.tryGetValue(name, found);
         List result = found[0];
         if (exists) {
            return result;
         }
      }

      return new List<LayoutNode>();
   }

   /**
    * This does not check for nodes already registered, so a listener added after delivery waits
    * for a later one.
    */
   public final void addListener(String name, NamedEntryListener listener) {
      List[] found = {null};
      boolean isNew = !this.listenersByName.tryGetValue(name, found);
      List listeners = found[0];
      if (isNew) {
         listeners = new List<NamedEntryListener>();
         this.listenersByName.set(name, listeners);
      }

      listeners.addItem(listener);
   }
}
