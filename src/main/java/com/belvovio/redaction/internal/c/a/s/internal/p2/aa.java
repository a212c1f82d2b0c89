/*
 * Element type that exposes an integer width attribute, read with 0 as its fallback value, and
 * visited with b(visitor) placed between visitor.a and visitor.b.
 */
package com.belvovio.redaction.internal.c.a.s.internal.p2;

public class aa extends com.belvovio.redaction.internal.c.a.s.internal.h6.d
{
	public aa(com.belvovio.redaction.internal.c.a.s.internal.x3.B ownerDocument,
		com.belvovio.redaction.internal.c.a.s.internal.x3.n owner)
	{
		super(ownerDocument, owner);
	}

	public final int iYW()
	{
		return a("width", Integer.valueOf(0), Integer.class).intValue();
	}

	public final void aen(int value)
	{
		cD("width", value);
	}

	@Override
	public void a(com.belvovio.redaction.internal.c.a.s.internal.h6.f visitor)
	{
		// Because a and b wrap b(visitor), the visitor is called both before and after that step.
		visitor.a(this);
		b(visitor);
		visitor.b(this);
	}

}
