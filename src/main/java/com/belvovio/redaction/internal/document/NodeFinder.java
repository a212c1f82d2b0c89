/*
 * Walks a node tree as a visitor to find a field by id or by name, or a bookmark by id, and stores
 * the match. The active flag selects the kind: fields are matched only when it is set, and
 * bookmarks only when it is clear. Each static finder builds a fresh finder, runs it through
 * accept and reads the stored result. Any exception is rethrown wrapped in a RuntimeException.
 */
package com.belvovio.redaction.internal.document;

import com.belvovio.redaction.internal.chart.axis.internal.StringFormatter;

final class NodeFinder extends DocumentVisitor
{
	private int id;
	private boolean active;
	private String name;
	private boolean byName;
	private int nodeType;
	private FieldMarker foundField;
	private BookmarkMarker foundBookmark;

	private NodeFinder(int id, boolean active)
	{
		// Id searches leave the name empty; the type value does not matter because byName is
		// false.
		this(id, active, "", false, 1);
	}

	private NodeFinder(String name, boolean active, int nodeType)
	{
		this(-1, true, name, true, nodeType);
	}

	private NodeFinder(int id, boolean active, String name, boolean byName, int nodeType)
	{
		this.id = id;
		this.active = active;
		this.name = name;
		this.byName = byName;
		this.nodeType = nodeType;
	}

	static FieldMarker findField(Node node, boolean hyperlink)
	{
		int fieldType = hyperlink ? 15 : 13;

		FieldMarker field;
		// A field found as a child is returned only if the document has a bookmark with the same
		// id and zzZxg on that bookmark with this node is false; non-composite nodes go through
		// zzZ8D.
		if (node.isComposite() && (field = (FieldMarker)((CompositeNode)node).getChild(fieldType, -1, true)) != null)
		{
			Node bookmark;
			if ((bookmark = findBookmarkById(node.getDocument(), field.getId())) != null && !bookmark.zzZxg(node))
			{
				return field;
			}

			return null;
		}
		else
		{
			return (FieldMarker)node.zzZ8D(node.getDocument(), fieldType);
		}
	}

	static FieldMarker findFieldById(Node node, int id)
	{
		try
		{
			NodeFinder finder = new NodeFinder(id, true);
			node.accept(finder);
			return finder.foundField;
		}
		catch (Exception ex)
		{
			throw new RuntimeException(ex);
		}
	}

	static FieldMarker findFieldByName(Node node, String name, int fieldType)
	{
		try
		{
			NodeFinder finder = new NodeFinder(name, true, fieldType);
			node.accept(finder);
			return finder.foundField;
		}
		catch (Exception ex)
		{
			throw new RuntimeException(ex);
		}
	}

	static BookmarkMarker findBookmarkById(Node node, int id)
	{
		try
		{
			if (node == null)
			{
				// The catch below also wraps this exception in a RuntimeException.
				throw new NullPointerException("Value cannot be null.\r\nParameter name: node");
			}

			NodeFinder finder = new NodeFinder(id, false);
			node.accept(finder);
			return finder.foundBookmark;
		}
		catch (Exception ex)
		{
			throw new RuntimeException(ex);
		}
	}

	@Override
	final int zzZWq(FieldMarker field)
	{
		return matchField(field, 1);
	}

	@Override
	final int zzZWq(BookmarkMarker bookmark)
	{
		return matchBookmark(bookmark);
	}

	@Override
	final int zzls(FieldMarker field)
	{
		return matchField(field, 0);
	}

	@Override
	final int zzls(BookmarkMarker bookmark)
	{
		return matchBookmark(bookmark);
	}

	/// Returns 2 and remembers the field when it matches, 0 otherwise.
	private int matchField(FieldMarker field, int type)
	{
		if (!active)
		{
			return 0;
		}

		if (byName)
		{
			// The type is 1 from zzZWq and 0 from zzls, so a name search matches only in the
			// callback whose type equals nodeType; id searches accept both callbacks.
			if (nodeType == type && StringFormatter.stringEquals(name, field.getName()))
			{
				foundField = field;
				return 2;
			}
		}
		else if (id == field.getId())
		{
			foundField = field;
			return 2;
		}

		return 0;
	}

	private int matchBookmark(BookmarkMarker bookmark)
	{
		// Only finders built with active false, as in findBookmarkById, record bookmarks.
		if (active)
		{
			return 0;
		}

		if (id != bookmark.getId())
		{
			return 0;
		}

		foundBookmark = bookmark;
		return 2;
	}
}
