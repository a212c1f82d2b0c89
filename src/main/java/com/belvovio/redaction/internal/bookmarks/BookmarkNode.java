/*
 * Builds a tree of bookmark nodes from an outline and waits for named layout nodes to supply each
 * node's target. Each node keeps its children in order, plus an index from names to the children
 * whose own name or pending names include that name. A notification for a name therefore reaches
 * only the subtrees that mention it. notifyChanged sets the target on a name match, forwards to
 * the indexed children and then drops the name, so isEmpty becomes true once every indexed name
 * has been notified.
 */
package com.belvovio.redaction.internal.bookmarks;

import com.belvovio.redaction.internal.codesets.Collections.Generic.Dictionary;
import com.belvovio.redaction.internal.codesets.Collections.Generic.List;
import com.belvovio.redaction.internal.codesets.internal.helpers.NumericHelper;
import com.belvovio.redaction.internal.codesets.internal.layout2.LayoutNode;
import com.belvovio.redaction.internal.codesets.internal.outline.OutlineEntry;
import com.belvovio.redaction.internal.codesets.internal.outline.ShapeElement;
import com.belvovio.redaction.internal.codesets.ms.System.Disposable;
import com.belvovio.redaction.internal.codesets.ms.System.Strings;
import com.belvovio.redaction.internal.codesets.ms.System.SystemArray;

import java.util.Iterator;

public class BookmarkNode extends LayoutElement implements NamedEntryListener {
   private List<BookmarkNode> children = new List<BookmarkNode>();
   private String sourceName = null;
   private String name;
   private boolean visible = true;
   private LayoutNode target = null;
   /**
    * A child can appear under several keys, once for its own name and once for each name it still
    * awaits.
    */
   private Dictionary<String, List<BookmarkNode>> childrenByName = new Dictionary<String, List<BookmarkNode>>();

   public BookmarkNode(OutlineEntry source) {
      this.sourceName = source.getSourceName();
      this.visible = source.isVisible();
      this.name = source.getName();
   }

   /**
    * The sibling list is created the first time a key is used. Appends are not checked, so a child
    * indexed twice under one key is notified twice.
    */
   private void indexChild(String key, BookmarkNode child) {
      List[] found = {null};
      boolean isNew = !this.childrenByName.tryGetValue(key, found);
      List siblings = found[0];
      if (isNew) {
         siblings = new List<BookmarkNode>();
         this.childrenByName.set(key, siblings);
      }

      siblings.addItem(child);
   }

   public BookmarkNode() {
      this.name = null;
      // This no-argument form builds a nameless root with element type 2.
      this.elementType = 2;
      this.visible = true;
   }

   public final String getName() {
      return this.name;
   }

   public BookmarkNode(ShapeElement shape) {
      this.name = null;
      this.elementType = 2;
      this.visible = true;

      // Each entry's whole subtree is built by buildNode before it is attached.
      for(int i = 0; i < shape.getEntries().size(); ++i) {
         this.addChild(this.buildNode((OutlineEntry)shape.getEntries().get(i)));
      }

   }

   /**
    * Every child is kept in order, but it is indexed only while its target is null. Its pending
    * names are read once, at this point, so names it gains later are not passed up.
    */
   public final void addChild(BookmarkNode child) {
      this.children.addItem(child);
      if (child.target == null) {
         this.indexChild(child.getName(), child);
         String[] childNames = child.getChildNames();

         for(String childName : childNames) {
            this.indexChild(childName, child);
         }
      }

   }

   @Override
   public final boolean isEmpty() {
      return this.childrenByName == null || this.childrenByName.size() == 0;
   }

   @Override
   public final String[] getChildNames() {
      String[] names = new String[this.childrenByName.getKeys().size()];
      this.childrenByName.getKeys().copyTo(SystemArray.wrap(names), 0);
      return names;
   }

   @Override
   public final void notifyChanged(String name, List<LayoutNode> nodes) {
      if (Strings.areEqual(name, this.name)) {
         this.target = nodes.get(0);
      }

      List[] found = {null};
      boolean containsChild = this.childrenByName.tryGetValue(name, found);
      List children = found[0];
      if (containsChild) {
         Iterator iterator = children.iterator();

         try {
            while(iterator.hasNext()) {
               NamedEntryListener child = (NamedEntryListener)iterator.next();
               child.notifyChanged(name, nodes);
            }
         } finally {
            if (NumericHelper.isInstance(iterator, Disposable.class)) {
               ((Disposable)iterator).dispose();
            }

         }
      }

      this.childrenByName.remove(name);
   }

   @Override
   public String getKind() {
      return "Bookmarks";
   }

   /**
    * The tree is built depth-first, so each child's index is complete before the parent reads its
    * getChildNames.
    */
   private BookmarkNode buildNode(OutlineEntry node) {
      BookmarkNode result = new BookmarkNode(node);

      for(int i = 0; i < node.getChildren().size(); ++i) {
         result.addChild(this.buildNode((OutlineEntry)node.getChildren().get(i)));
      }

      return result;
   }
}
