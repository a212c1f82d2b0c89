/*
 * Element type that exposes a clear attribute, read with ay.tUb as its fallback, and visited with
 * a single visitor.a call.
 */
package com.belvovio.redaction.internal.c.a.s.internal.p2;

import com.belvovio.redaction.internal.c.a.s.ms.System.ay;

public class ac extends com.belvovio.redaction.internal.c.a.s.internal.h6.d
{
	public ac(com.belvovio.redaction.internal.c.a.s.internal.x3.B ownerDocument,
		com.belvovio.redaction.internal.c.a.s.internal.x3.n owner)
	{
		super(ownerDocument, owner);
	}

	public final String jPQ()
	{
		return fw("clear", ay.tUb);
	}

	public final void Vo(String value)
	{
		eX("clear", value);
	}

	@Override
	public void a(com.belvovio.redaction.internal.c.a.s.internal.h6.f visitor)
	{
		// No b(visitor) step or closing callback follows, so visitor.a is the only thing that runs
		// for this element.
		visitor.a(this);
	}

}
