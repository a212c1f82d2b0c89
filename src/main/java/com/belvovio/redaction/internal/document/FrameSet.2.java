/*
 * Holds three Frame2 references in fixed slots named first, second and third, with plain accessors
 * and no checks; unset slots are null.
 */
package com.belvovio.redaction.internal.document;

final class FrameSet
{
	private Frame2 first;
	private Frame2 second;
	private Frame2 third;

	final Frame2 getFirst()
	{
		return this.first;
	}

	final void setFirst(Frame2 value)
	{
		this.first = value;
	}

	final Frame2 getSecond()
	{
		return this.second;
	}

	final void setSecond(Frame2 value)
	{
		this.second = value;
	}

	final Frame2 getThird()
	{
		return this.third;
	}

	final void setThird(Frame2 value)
	{
		this.third = value;
	}
}
