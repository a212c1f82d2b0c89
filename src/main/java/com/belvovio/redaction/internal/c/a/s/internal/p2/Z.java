/*
 * Wraps a node tree with accessors that find the TITLE, BODY and FRAMESET elements by walking down
 * from the HTML root through Zq and Zn. It also has queries that pass tag-and-attribute filters to
 * Vf, d or e and wrap each result in ag. The object keeps its own state: a plain string, helper
 * objects built lazily and cached in fields, an i7.b value set from outside, and a name-keyed map
 * of i3.h entries. Computing a q7.g through c needs that i7.b value to be set first, because it
 * supplies wMa and is also asked to fill in a missing entry.
 */
package com.belvovio.redaction.internal.c.a.s.internal.p2;

import com.belvovio.redaction.internal.c.a.s.ms.System.ay;

public class Z extends com.belvovio.redaction.internal.c.a.s.internal.x3.n
	implements com.belvovio.redaction.internal.c.a.s.internal.q7.r
{
	private String uqy;

	public Z(com.belvovio.redaction.internal.c.a.s.internal.x3.u owner)
	{
		super(owner);
	}

	/**
	 * Returns null when there is no HTML root, HEAD or TITLE element; otherwise the value comes
	 * from the title element's jGz.
	 */
	public final String jHd()
	{
		com.belvovio.redaction.internal.c.a.s.internal.h6.d title = jQL();
		return title == null ? null : title.jGz();
	}

	/**
	 * Without a TITLE element the value is dropped silently, and no HEAD or TITLE is created.
	 */
	public final void Uu(String value)
	{
		com.belvovio.redaction.internal.c.a.s.internal.h6.d title = jQL();
		if (title == null)
		{
			return;
		}

		title.UV(value);
	}

	/**
	 * Walks HTML, then HEAD, then TITLE, and returns null at the first level that is missing; the
	 * last step converts the child to an h6.d through r5b.f.x.
	 */
	private com.belvovio.redaction.internal.c.a.s.internal.h6.d jQL()
	{
		com.belvovio.redaction.internal.c.a.s.internal.x3.f root = Zq("HTML");
		if (root == null)
		{
			return null;
		}

		com.belvovio.redaction.internal.c.a.s.internal.x3.f head = root.Zn("HEAD");
		if (head == null)
		{
			return null;
		}

		return com.belvovio.redaction.internal.c.a.s.internal.r5b.f.x(head.Zn("TITLE"),
			com.belvovio.redaction.internal.c.a.s.internal.h6.d.class);
	}

	/**
	 * jHe, iYG and jQM all return null unconditionally in this class.
	 */
	public final String jHe()
	{
		return null;
	}

	public final String iYG()
	{
		return null;
	}

	public final String jQM()
	{
		return null;
	}

	public final A jQN()
	{
		com.belvovio.redaction.internal.c.a.s.internal.x3.f root = Zq("HTML");
		if (root == null)
		{
			return null;
		}

		return com.belvovio.redaction.internal.c.a.s.internal.r5b.f.x(root.Zn("BODY"), A.class);
	}

	/**
	 * When a BODY exists, both it and value go to the root's two-argument c; otherwise only value
	 * goes to the one-argument c. The root is cast to p, so an HTML root must be present.
	 */
	public final void a(A value)
	{
		com.belvovio.redaction.internal.c.a.s.internal.g4.g.q(value, "value");

		p rootNode = (p)(Zq("HTML"));
		A body = jQN();
		if (body != null)
		{
			rootNode.c(body, value);
		}
		else
		{
			rootNode.c(value);
		}
	}

	public final C jQO()
	{
		com.belvovio.redaction.internal.c.a.s.internal.x3.f root = Zq("HTML");
		if (root == null)
		{
			return null;
		}

		return com.belvovio.redaction.internal.c.a.s.internal.r5b.f.x(root.Zn("FRAMESET"), C.class);
	}

	public final u jQP()
	{
		return new ag(Vf("IMG"));
	}

	/**
	 * Filter map from tag name to attribute name/value pairs: APPLET has no pair list, OBJECT
	 * lists two classid values and EMBED lists three type values, and the whole map is handed to
	 * d.
	 */
	public final u jQE()
	{
		final com.belvovio.redaction.internal.codesets.Collections.Generic.b attributes = new com.belvovio.redaction.internal.codesets.Collections.Generic.b<>(2);
		attributes.q("APPLET", null);
		com.belvovio.redaction.internal.codesets.Collections.Generic.o list = new com.belvovio.redaction.internal.codesets.Collections.Generic.o<>(2);
		list.addItem(new com.belvovio.redaction.internal.codesets.Collections.Generic.k<>("classid", "clsid:CAFEEFAC-00"));
		list.addItem(new com.belvovio.redaction.internal.codesets.Collections.Generic.k<>("classid", "clsid:8AD9C840-044E-11D1-B3E9-00805F499D93"));
		attributes.q("OBJECT", list);
		list = new com.belvovio.redaction.internal.codesets.Collections.Generic.o<>(3);
		list.addItem(new com.belvovio.redaction.internal.codesets.Collections.Generic.k<>("type", "application/x-java-applet"));
		list.addItem(new com.belvovio.redaction.internal.codesets.Collections.Generic.k<>("type", "application/x-java-bean"));
		list.addItem(new com.belvovio.redaction.internal.codesets.Collections.Generic.k<>("type", "application/x-java-vm"));
		attributes.q("EMBED", list);
		return new ag(d(attributes));
	}

	/**
	 * Same shape as jQE but handed to e: A is paired with an href entry whose value is null, and
	 * AREA has no list.
	 */
	public final u jQQ()
	{
		final com.belvovio.redaction.internal.codesets.Collections.Generic.b attributes = new com.belvovio.redaction.internal.codesets.Collections.Generic.b<>(2);
		final com.belvovio.redaction.internal.codesets.Collections.Generic.k attr = new com.belvovio.redaction.internal.codesets.Collections.Generic.k<>("href", null);
		final com.belvovio.redaction.internal.codesets.Collections.Generic.o list = new com.belvovio.redaction.internal.codesets.Collections.Generic.o<>();
		list.addItem(attr);
		attributes.q("A", list);
		attributes.q("AREA", null);
		return new ag(e(attributes));
	}

	public final u jQR()
	{
		return new ag(Vf("FORM"));
	}

	/**
	 * Like jQQ, but the map holds a single A entry paired with a name attribute whose value is
	 * null.
	 */
	public final u jQS()
	{
		final com.belvovio.redaction.internal.codesets.Collections.Generic.b attributes = new com.belvovio.redaction.internal.codesets.Collections.Generic.b<>(1);
		final com.belvovio.redaction.internal.codesets.Collections.Generic.k attr = new com.belvovio.redaction.internal.codesets.Collections.Generic.k<>("name", null);
		final com.belvovio.redaction.internal.codesets.Collections.Generic.o list = new com.belvovio.redaction.internal.codesets.Collections.Generic.o<>();
		list.addItem(attr);
		attributes.q("A", list);
		return new ag(e(attributes));
	}

	/**
	 * uqy is read and written only through this getter and VC.
	 */
	public final String jPT()
	{
		return uqy;
	}

	public final void VC(String value)
	{
		uqy = value;
	}

	public final com.belvovio.redaction.internal.c.a.s.internal.o5.h VD(String tagName)
	{
		return Vf(tagName);
	}

	/**
	 * Forwards the visitor to the node from jNx only when that node converts to an h6.d; otherwise
	 * the call does nothing.
	 */
	public final void a(com.belvovio.redaction.internal.c.a.s.internal.h6.f visitor)
	{
		com.belvovio.redaction.internal.c.a.s.internal.h6.d element = com.belvovio.redaction.internal.c.a.s.internal.r5b.f.x(jNx(),
			com.belvovio.redaction.internal.c.a.s.internal.h6.d.class);
		if (element != null)
		{
			element.a(visitor);
		}
	}

	private com.belvovio.redaction.internal.c.a.s.internal.q7.A wMc;

	/**
	 * Created on the first call and cached in wMc, so every later call returns the same f5.a
	 * instance built around this object.
	 */
	@Override
	public final com.belvovio.redaction.internal.c.a.s.internal.q7.A jQT()
	{
		if (wMc == null)
		{
			wMc = new com.belvovio.redaction.internal.c.a.s.internal.f5.a(this);
		}

		return wMc;
	}

	/**
	 * pseudoElement is ignored, and element must be a q7.E or the cast throws ClassCastException.
	 */
	@Override
	public final com.belvovio.redaction.internal.c.a.s.internal.q7.g b(com.belvovio.redaction.internal.c.a.s.internal.o5.f element, String pseudoElement)
	{
		return ((com.belvovio.redaction.internal.c.a.s.internal.q7.E)element).jjV();
	}

	private com.belvovio.redaction.internal.c.a.s.internal.i7.b wMa;

	/**
	 * Holds whatever was last passed to a(i7.b) and stays null until then; c depends on it.
	 */
	@Override
	public final com.belvovio.redaction.internal.c.a.s.internal.i7.b jQU()
	{
		return this.wMa;
	}

	public final void a(com.belvovio.redaction.internal.c.a.s.internal.i7.b value)
	{
		this.wMa = value;
	}

	/**
	 * Keys come from ay.Yw applied to the name, and uqB stands in for names that ay.PH catches, so
	 * all such names share one slot.
	 */
	private com.belvovio.redaction.internal.codesets.Collections.Generic.b<String, com.belvovio.redaction.internal.c.a.s.internal.i3.h> uyI = new com.belvovio.redaction.internal.codesets.Collections.Generic.b<>();
	private String uqB = "DEFAULT_ELEMENT";

	@Override
	public final com.belvovio.redaction.internal.c.a.s.internal.i3.h Td(String name)
	{
		// An empty name falls back to the default key
		String key = ay.PH(name) ? this.uqB : ay.Yw(name);
		// A missing key yields null rather than an error.
		if (this.uyI.containsKey(key))
		{
			return this.uyI.V(key);
		}

		return null;
	}

	/**
	 * Uses the same key that Td computes, replacing the entry with e when the key exists and
	 * adding it with q otherwise, so a later Td with that name returns element.
	 */
	@Override
	public final void a(String name, com.belvovio.redaction.internal.c.a.s.internal.i3.h element)
	{
		String key = ay.PH(name) ? this.uqB : ay.Yw(name);
		if (this.uyI.containsKey(key))
		{
			this.uyI.e(key, element);
		}
		else
		{
			this.uyI.q(key, element);
		}
	}

	private static final com.belvovio.redaction.internal.c.a.s.internal.r5b.g wCA;

	static
	{
		wCA = new com.belvovio.redaction.internal.c.a.s.internal.r5b.g("HEAD",
			"BASE", "COMMAND", "LINK", "META", "STYLE", "TITLE");
	}

	private com.belvovio.redaction.internal.c.a.s.internal.i7.n wMb = new com.belvovio.redaction.internal.c.a.s.internal.i7.n();

	/**
	 * Looks up the q7.E's own entry for pseudoElement. If it is missing, the i7.b from jQU
	 * processes the element through b and the lookup runs again, so b is expected to fill that
	 * entry. The entry found and wMa are then passed to wMb, which is created once per object.
	 */
	@Override
	public final com.belvovio.redaction.internal.c.a.s.internal.q7.g c(com.belvovio.redaction.internal.c.a.s.internal.o5.f element, String pseudoElement)
	{
		com.belvovio.redaction.internal.c.a.s.internal.q7.E holderElement = (com.belvovio.redaction.internal.c.a.s.internal.q7.E)(element);
		com.belvovio.redaction.internal.c.a.s.internal.i3.h namedElement = holderElement.Td(pseudoElement);
		if (namedElement == null)
		{
			jQU().b(holderElement);
			namedElement = holderElement.Td(pseudoElement);
		}

		return wMb.a(namedElement, wMa);
	}

	private com.belvovio.redaction.internal.c.a.s.internal.q7.O wMd;

	/**
	 * Built lazily on the first call and cached in wMd, the same way jQT caches its value.
	 */
	public final com.belvovio.redaction.internal.c.a.s.internal.q7.O jQV()
	{
		if (wMd == null)
		{
			wMd = new com.belvovio.redaction.internal.c.a.s.internal.q7.L(this);
		}

		return wMd;
	}
}
