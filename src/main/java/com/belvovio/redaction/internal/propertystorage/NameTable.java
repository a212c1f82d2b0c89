/*
 * Pairs a fixed name with a list of strings, and toString returns the name. The one-argument
 * constructor points names at one static empty list shared by every such instance, while the array
 * constructor builds a new list. getNames returns the list itself, so changes made through it
 * reach every holder.
 */
package com.belvovio.redaction.internal.propertystorage;

import com.belvovio.redaction.internal.core.common.shared.Collections.Generic.List;
import com.belvovio.redaction.internal.core.common.shared.ms.System.ArrayHelper;

/**
 Named list of strings.
 */
public class NameTable
{
	private final String name;

	public final String getName()
	{
		return this.name;
	}

	private List<String> names;

	public final List<String> getNames()
	{
		return this.names;
	}

	private void setNames(List<String> value)
	{
		names = value;
	}

	private static final List<String> m_emptyNames = new List<String>(0);

	public static List<String> getEmptyNames()
	{
		return m_emptyNames;
	}

	public NameTable(String name)
	{
		this.name = name;
		setNames(getEmptyNames());
	}

	public NameTable(String name, String[] names)
	{
		this.name = name;
		setNames(new List<String>(ArrayHelper.asCollection(names)));
	}

	@Override
	public String toString()
	{
		return name;
	}
}
