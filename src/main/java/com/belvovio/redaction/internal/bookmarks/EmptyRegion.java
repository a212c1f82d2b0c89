/*
 * A region that discards every appended element, so its contents and height never change.
 */
package com.belvovio.redaction.internal.bookmarks;

public class EmptyRegion extends Region {
   @Override
   public void appendChild(ElementBox element) {
   }
}
