/*
 * Takes a one-time snapshot of the parent's children that convert to j, keeping child order, and
 * exposes it by index, by count, through fresh read-only iterators and by ID-or-NAME lookup. The
 * list is filled only in the constructor, so later changes to the parent do not show up here.
 */
package com.belvovio.redaction.internal.c.a.s.internal.p2;

import com.belvovio.redaction.internal.c.a.s.ms.System.ay;

import java.util.Iterator;

public class a extends u
{
	private com.belvovio.redaction.internal.codesets.Collections.Generic.o<j> tUa;

	public a(P parentElement)
	{
		tUa = new com.belvovio.redaction.internal.codesets.Collections.Generic.o<j>();
		// Walks siblings from kmp through kms until null; children that do not convert to j are
		// skipped.
		for (com.belvovio.redaction.internal.c.a.s.internal.o5.f child = parentElement.kmp(); child != null; child = child.kms())
		{
			j element = com.belvovio.redaction.internal.c.a.s.internal.r5b.f.x(child, j.class);
			if (element != null)
			{
				tUa.addItem(element);
			}
		}
	}

	@Override
	public int hUt()
	{
		return tUa.size();
	}

	/**
	 * Adapts the list's iterator to return o5.b results; remove is unsupported, while reset and
	 * dispose pass straight through.
	 */
	private static class a_2 implements com.belvovio.redaction.internal.codesets.Collections.Generic.h
	{
		private com.belvovio.redaction.internal.codesets.Collections.Generic.h<j> wdA;

		public a_2(com.belvovio.redaction.internal.codesets.Collections.Generic.o<j> items)
		{
			wdA = items.hYf().hYh();
		}

		@Override
		public final void dispose()
		{
			wdA.dispose();
		}

		@Override
		public final boolean hasNext()
		{
			return wdA.hasNext();
		}

		@Override
		public final void reset()
		{
			wdA.reset();
		}

		public final com.belvovio.redaction.internal.c.a.s.internal.o5.b jhC()
		{
			return wdA.next();
		}

		@Override
		public void remove()
		{
			throw new UnsupportedOperationException();
		}

		@Override
		public Object next()
		{
			return jhC();
		}
	}

	/**
	 * Each call builds a new iterator, so separate traversals never share a position.
	 */
	@Override
	public com.belvovio.redaction.internal.codesets.Collections.Generic.h<com.belvovio.redaction.internal.c.a.s.internal.o5.b> hNU()
	{
		return new a_2(tUa);
	}

	/**
	 * The whole list is searched for an ID match before any NAME is checked. For example, with [x
	 * NAME=k, y ID=k], Vn(k) returns y. Comparison goes through ay.B with 5 as its third argument,
	 * and null attributes never match.
	 */
	@Override
	public com.belvovio.redaction.internal.c.a.s.internal.x3.t Vn(String name)
	{
		// Match on ID first, then fall back to NAME
		Iterator iterator = tUa.hYf();
		try
		{
			while (iterator.hasNext())
			{
				j element = (j)iterator.next();
				String id = element.PY("ID");
				if (id != null && ay.B(id, name, (short)5))
				{
					return element;
				}
			}
		}
		finally
		{
			// The finally block also runs on an early return, so the iterator is disposed even
			// when a match ends the loop.
			if (com.belvovio.redaction.internal.c.a.s.internal.r5b.f.c(iterator,
				com.belvovio.redaction.internal.c.a.s.ms.System.a.class))
			{
				((com.belvovio.redaction.internal.c.a.s.ms.System.a)iterator).dispose();
			}
		}

		Iterator nameIterator = tUa.hYf();
		try
		{
			while (nameIterator.hasNext())
			{
				j element = (j)nameIterator.next();
				String id = element.PY("NAME");
				if (id != null && ay.B(id, name, (short)5))
				{
					return element;
				}
			}
		}
		finally
		{
			if (com.belvovio.redaction.internal.c.a.s.internal.r5b.f.c(nameIterator,
				com.belvovio.redaction.internal.c.a.s.ms.System.a.class))
			{
				((com.belvovio.redaction.internal.c.a.s.ms.System.a)nameIterator).dispose();
			}
		}

		return null;
	}

	@Override
	public com.belvovio.redaction.internal.c.a.s.internal.o5.b aoh(int index)
	{
		return tUa.oH(index);
	}

	@Override
	public com.belvovio.redaction.internal.codesets.Collections.n hNl()
	{
		return hNU();
	}

	@Override
	public Iterator iterator()
	{
		return hNU();
	}
}
