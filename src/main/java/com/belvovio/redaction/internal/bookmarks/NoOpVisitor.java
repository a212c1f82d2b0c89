/*
 * A visitor whose item and property callbacks both ignore their arguments and return at once.
 */
package com.belvovio.redaction.internal.bookmarks;

public class NoOpVisitor implements Visitor {
   @Override
   public final void visitItem(Object source, String listName, String itemName) {
   }

   @Override
   public final void visitProperty(Object source, String propertyName, String propertyValue) {
   }
}
