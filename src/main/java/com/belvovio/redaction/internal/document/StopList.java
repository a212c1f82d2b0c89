/*
 * Holds a value of four fields (type, level, text and flags) that only the constructors set, and
 * compares instances field by field for equality and hashing.
 */
package com.belvovio.redaction.internal.document;

import java.util.Objects;

final class StopList
{
	private int type;
	private int level;
	private String text;
	private int flags;

	public StopList()
	{
		this(0);
	}
	
	public StopList(int type)
	{
		// A type-only instance gets level 2, empty text and zero flags; the no-argument
		// constructor also uses type 0.
		this(type, 2, "", 0);
	}
	
	public StopList(int type, int level, String text)
	{
		this (type, level, text, 0);
	}
	
	public StopList(int type, int level, String text, int flags)
	{
		this.type = type;
		this.level = level;
		this.text = text;
		this.flags = flags;
	}
	
	protected final boolean isEqualTo(StopList obj)
	{
		return 	this.type == obj.type
				&& this.level == obj.level
				&& Objects.equals(this.text, obj.text)
				&& this.flags == obj.flags;
	}
	
	@Override
	public final boolean equals(Object obj) 
	{
        if (obj == null) 
            return false;
        if (this == obj) 
            return true;
        if (obj.getClass() != this.getClass())
            return false;
        return isEqualTo((StopList)obj);
    }

	@Override
	public final int hashCode()
	{
		// Mixes the fields in order with multiplier 397, using 0 for null text, so instances equal
		// under isEqualTo hash alike.
		return (((((type * 397) ^ level) * 397) ^ (text != null ? text.hashCode() : 0)) * 397) ^ flags;
	}

	final int getType()
	{
		return type;
	}

	final int getLevel()
	{
		return level;
	}

	final String getText()
	{
		return text;
	}

	final int getFlags()
	{
		return flags;
	}
}
