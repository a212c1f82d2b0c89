/*
 * Pairs a style sheet with a five-entry keyword list, alongside a static name set that is shared
 * by every instance.
 */
package com.belvovio.redaction.internal.c.a.i.internal.g;

class f {
	private final q erA;
	private final com.belvovio.redaction.internal.c.a.i.system.collections.Generic.i<String> cLj = new com.belvovio.redaction.internal.c.a.i.system.collections.Generic.i<String>(5);
	private static final com.belvovio.redaction.internal.c.a.i.internal.sI.g dFr = new com.belvovio.redaction.internal.c.a.i.internal.sI.g(new String[] {
			"A", "FONT", "BASEFONT", "IMG", "Table", "TD", "TH", "TR", "P", "DIV", "H1", "rows",
			"cols", "none", "all"
	});

	public f(q styleSheet)
	{
		// The keywords go in this order; "groups" is in this list but not in dFr.
		this.cLj.addItem("all");
		this.cLj.addItem("none");
		this.cLj.addItem("cols");
		this.cLj.addItem("rows");
		this.cLj.addItem("groups");

		this.erA = styleSheet;
	}
}
