package com.belvovio.redaction.integration;

import com.belvovio.redaction.internal.c.a.ms.System.Collections.Generic.GenericList;
import com.belvovio.redaction.internal.c.a.ms.System.StringExtensions;

import java.util.List;

/**
 * The class that represents a metadata item
 */
public class MetadataItem
{
	private String originalName;

	/**
	 * Gets the original name of the metadata item
	 */
	public final String getOriginalName()
	{
		return originalName;
	}

	/**
	 * Sets the original name of the metadata item
	 */
	public final void setOriginalName(String value)
	{
		originalName = value;
	}

	private String category;

	/**
	 * Gets the category this item belongs to
	 */
	public final String getCategory()
	{
		return category;
	}

	public final void setCategory(String value)
	{
		category = value;
	}

	private int filter;

	public final int getFilter()
	{
		return filter;
    }
	public final void setFilter(int value)
	{
		filter = value;
	}

	public final List<String> getValues()
	{
		return GenericList.toJavaList(getValueList());
	}

	private GenericList<String> values;

	final GenericList<String> getValueList()
	{
		return values;
	}

	public final void setValues(List<String> value)
	{
		setValueList(GenericList.fromJavaList(value));
	}

	final void setValueList(GenericList<String> value)
	{
		values = value;
	}

	private boolean custom;

	/**
	 * Gets a value indicating whether the item is custom
	 */
	public final boolean isCustom()
	{
		return custom;
	}

	public final void setCustom(boolean value)
	{
		custom = value;
	}

	public String getDictionaryKey()
	{
		// {0} is the category prefix, empty when the category passes StringExtensions.isNullOrEmpty; {1} is Custom or
		// BuiltIn; {2} is the original name. For example, a built-in item named Author with no
		// category gives BuiltIn-Author.
		return StringExtensions.format(
			"{0}{1}-{2}",
			StringExtensions.isNullOrEmpty(getCategory()) ? "" : StringExtensions.concat(getCategory(), "-"),
			isCustom() ? "Custom" : "BuiltIn",
			getOriginalName());
	}

	private final MetadataItemComparer cloneHandler;

	final com.belvovio.redaction.internal.c.a.ms.lang.Event<MetadataItemComparer> handlers;


	public MetadataItem()
	{
		// handlers and cloneHandler are the same holder. Comparers registered through handlers all
		// run when createClone calls cloneHandler.
		CloneHandlers holder = new CloneHandlers();
		handlers = holder;
		cloneHandler = holder.handler;

		setValueList(new GenericList<String>());
	}

	/**
	 * Creates a copy of the metadata item
	 */
	public MetadataItem createClone()
	{
		// Category is not copied here. Registered handlers run after the copy and may adjust the
		// clone further.
		MetadataItem item = new MetadataItem();
		item.setOriginalName(getOriginalName());
		item.setFilter(getFilter());
		item.setCustom(isCustom());
		item.getValueList().addRange(getValueList());

		if (cloneHandler != null)
		{
			cloneHandler.compare(this, item);
		}

		return item;
	}

	public final String getActualValue()
	{
		// Returns only the first value, or StringExtensions.EMPTY when the list is empty.
		return getValueList().size() > 0 ? getValueList().getItem(0) : StringExtensions.EMPTY;
	}

	private static final class CloneHandlers extends com.belvovio.redaction.internal.c.a.ms.lang.Event<MetadataItemComparer>
	{
		private final MetadataItemComparer handler = new MetadataItemComparer()
		{
			@Override
			public void compare(MetadataItem original, MetadataItem clone)
			{
				// Calls every comparer held in the inherited invocationList, in its iteration order.
				for (MetadataItemComparer target: invocationList)
				{
					target.compare(original, clone);
				}
			}
		};
	}
}
