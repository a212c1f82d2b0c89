/*
 * Holds two alternative names and reports which one a given name matches, using the comparison
 * inherited from NameMatcherBase; cloneMatcher returns a shallow copy made by Object.clone.
 */
package com.belvovio.redaction.internal.document;

/// Matches a name against two alternative names.
final class LocalizedNames extends NameMatcherBase implements Cloneable
{
	private String firstName;
	private String secondName;

	@Override
	public final int matchName(String name)
	{
		// The first name is tried first, so a name matching both gives 1; a name matching neither
		// gives 0.
		if (namesMatch(name, this.firstName))
		{
			return 1;
		}

		if (namesMatch(name, this.secondName))
		{
			return 2;
		}

		return 0;
	}

	@Override
	final NameMatcherBase cloneMatcher()
	{
		return (NameMatcherBase)this.memberwiseClone();
	}

	public final void setFirstName(String value)
	{
		this.firstName = value;
	}

	public final void setSecondName(String value)
	{
		this.secondName = value;
	}

	private Object memberwiseClone()
	{
		try
		{
			return this.clone();
		}
		catch (CloneNotSupportedException e)
		{
			throw new IllegalStateException(e);
		}
	}
}
