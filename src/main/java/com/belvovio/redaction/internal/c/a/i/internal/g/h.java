/*
 * Maps six keywords to deferred producers of R values, each wrapping a K method reference. cu
 * reports whether a keyword is registered, and jG asks that keyword's producer for its value
 * through jA. The set of keywords is fixed in the constructor.
 */
package com.belvovio.redaction.internal.c.a.i.internal.g;

import com.belvovio.redaction.internal.c.a.i.internal.nN.K;
import com.belvovio.redaction.internal.c.a.i.internal.nN.R;

public class h {

	 // Keyword -> deferred lookup, resolved only when requested.
	 private final com.belvovio.redaction.internal.c.a.i.internal.d.d<com.belvovio.redaction.internal.c.a.i.internal.c.d<R>> erC;
	
	 public h()
	 {
	    this.erC = new com.belvovio.redaction.internal.c.a.i.internal.d.d<com.belvovio.redaction.internal.c.a.i.internal.c.d<R>>();
	    this.erC.a("caption", new com.belvovio.redaction.internal.c.a.i.internal.c.d<R>(K::cgo));
	    this.erC.a("icon", new com.belvovio.redaction.internal.c.a.i.internal.c.d<R>(K::cgq));
	    this.erC.a("menu", new com.belvovio.redaction.internal.c.a.i.internal.c.d<R>(K::cgr));
	    this.erC.a("message-box", new com.belvovio.redaction.internal.c.a.i.internal.c.d<R>(K::cgs));
	    this.erC.a("small-caption", new com.belvovio.redaction.internal.c.a.i.internal.c.d<R>(K::cgt));
	    this.erC.a("status-bar", new com.belvovio.redaction.internal.c.a.i.internal.c.d<R>(K::cgu));
	 }
	
	 /**
	  * Answers from erC's key set alone, without resolving any producer.
	  */
	 public boolean cu(String name)
	 {
	    return erC.y(name);
	 }
	
	 public R jG(String name)
	 {
	    // Callers can use cu first to learn whether the name is registered before resolving it.
	    return erC.O(name).jA();
	 }
}
