/*
 * Presents a content item as an element request whose kind is the item's kind and whose kind id is
 * always zero.
 */
package com.belvovio.redaction.internal.bookmarks;

import com.belvovio.redaction.internal.codesets.internal.content.ContentItem;

public class NamedNodeAdapter implements ElementRequest {
   private ContentItem item;

   public NamedNodeAdapter(ContentItem item) {
      this.item = item;
   }

   @Override
   public final int getKindId() {
      return 0;
   }

   @Override
   public final String getKind() {
      return this.item.getKind();
   }
}
