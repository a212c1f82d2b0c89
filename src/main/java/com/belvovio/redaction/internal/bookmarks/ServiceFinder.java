/*
 * Asks the provider for the service registered under the Visitor type and casts whatever it
 * returns to Visitor.
 */
package com.belvovio.redaction.internal.bookmarks;

import com.belvovio.redaction.internal.codesets.internal.helpers.NumericHelper;
import com.belvovio.redaction.internal.codesets.internal.services.ServiceProvider;

public class ServiceFinder {
   public static Visitor find(ServiceProvider container) {
      return (Visitor)container.getService(NumericHelper.toType(Visitor.class));
   }
}
