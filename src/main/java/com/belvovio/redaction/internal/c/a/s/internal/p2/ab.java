/*
 * Element type that exposes an align attribute, read with ay.tUb as its fallback, and visited
 * through the g and h visitor callbacks.
 */
package com.belvovio.redaction.internal.c.a.s.internal.p2;

import com.belvovio.redaction.internal.c.a.s.ms.System.ay;

public class ab extends com.belvovio.redaction.internal.c.a.s.internal.h6.d
{
	public ab(com.belvovio.redaction.internal.c.a.s.internal.x3.B ownerDocument,
		com.belvovio.redaction.internal.c.a.s.internal.x3.n owner)
	{
		super(ownerDocument, owner);
	}

	public final String jPQ()
	{
		return fw("align", ay.tUb);
	}

	public final void Vo(String value)
	{
		eX("align", value);
	}

	@Override
	public void a(com.belvovio.redaction.internal.c.a.s.internal.h6.f visitor)
	{
		// When hOO yields 21, neither visitor callback runs and b(visitor) is not called either.
		if (jjR().khG().hOO() == 21)
		{
			return;
		}

		visitor.g(this);
		b(visitor);
		visitor.h(this);
	}

}
