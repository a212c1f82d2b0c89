/*
 * A region tagged with an owner box and an integer index. Each appended element is added and the
 * height grows by its height, so 40 plus a 15-high element gives 55.
 */
package com.belvovio.redaction.internal.bookmarks;

public class IndexedRegion extends Region {
   private ElementBox owner = null;
   private int index;

   public final void setOwner(ElementBox owner) {
      this.owner = owner;
   }

   public final ElementBox getOwner() {
      return this.owner;
   }

   public final void setIndex(int value) {
      this.index = value;
   }

   public final int getIndex() {
      return this.index;
   }

   @Override
   public void appendChild(ElementBox element) {
      this.addElement(element);
      this.setHeight(this.getHeight() + element.getHeight());
   }
}
