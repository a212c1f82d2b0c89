/*
 * Holds an optional attribute map and an optional content item list, each created lazily on first
 * write, and copies both into another bag. Reads on an empty bag return null or a new empty map
 * rather than creating storage.
 */
package com.belvovio.redaction.internal.bookmarks;

import com.belvovio.redaction.internal.codesets.Collections.Generic.Dictionary;
import com.belvovio.redaction.internal.codesets.Collections.Generic.KeyValuePair;
import com.belvovio.redaction.internal.codesets.Collections.Generic.List;
import com.belvovio.redaction.internal.codesets.internal.content.AttributeKey;
import com.belvovio.redaction.internal.codesets.internal.content.ContentItem;
import com.belvovio.redaction.internal.codesets.internal.helpers.NumericHelper;
import com.belvovio.redaction.internal.codesets.ms.System.Disposable;

import java.util.Iterator;

public class PropertyBag {
   protected Dictionary<AttributeKey, String> attributes = null;
   protected List<ContentItem> items = null;

   /**
    * New collections are built from the current ones, so adding to the copy does not change this
    * bag. Null fields are left untouched on the copy.
    */
   public Object cloneInto(PropertyBag copy) {
      if (this.attributes != null) {
         copy.attributes = new Dictionary(this.attributes);
      }

      if (this.items != null) {
         copy.items = new List(this.items);
      }

      return copy;
   }

   /**
    * A value set again under the same key replaces the earlier one.
    */
   public final void setAttribute(AttributeKey attr, String value) {
      if (this.attributes == null) {
         this.attributes = new Dictionary();
      }

      this.attributes.set(attr, value);
   }

   /**
    * A null or empty map is ignored. Each pair goes through setAttribute, so existing keys are
    * overwritten.
    */
   public final void addAttributes(Dictionary<AttributeKey, String> attrs) {
      if (attrs != null && attrs.size() != 0) {
         Iterator iterator = attrs.iterator();

         try {
            while(iterator.hasNext()) {
               KeyValuePair<AttributeKey, String> pair = (KeyValuePair)iterator.next();
               this.setAttribute((AttributeKey)pair.getKey(), (String)pair.getValue());
            }
         } finally {
            if (NumericHelper.isInstance(iterator, Disposable.class)) {
               ((Disposable)iterator).dispose();
            }

         }

      }
   }

   public final String getAttribute(AttributeKey attr) {
      return this.attributes != null ? (String)this.attributes.get(attr) : null;
   }

   /**
    * An empty bag returns an unstored map, so writes into it are lost. Otherwise the live map is
    * returned.
    */
   public final Dictionary<AttributeKey, String> getAttributes() {
      return this.attributes != null ? this.attributes : new Dictionary<AttributeKey, String>();
   }

   private void ensureItems() {
      if (this.items == null) {
         this.items = new List();
      }

   }

   /**
    * The list is created even when newItems is empty. Duplicates are kept, and newItems must not
    * be null.
    */
   public final void addItems(List<ContentItem> newItems) {
      this.ensureItems();
      Iterator iterator = newItems.iterator();

      try {
         while(iterator.hasNext()) {
            ContentItem item = (ContentItem)iterator.next();
            this.items.addItem(item);
         }
      } finally {
         if (NumericHelper.isInstance(iterator, Disposable.class)) {
            ((Disposable)iterator).dispose();
         }

      }

   }
}
