/*
 * A region with a single owner box. Each appended element is added and the region's height grows
 * by that element's height.
 */
package com.belvovio.redaction.internal.bookmarks;

public class PrimaryRegion extends Region {
   private ElementBox owner = null;

   public final void setOwner(ElementBox owner) {
      this.owner = owner;
   }

   public final ElementBox getOwner() {
      return this.owner;
   }

   @Override
   public void appendChild(ElementBox element) {
      this.addElement(element);
      this.setHeight(this.getHeight() + element.getHeight());
   }
}
