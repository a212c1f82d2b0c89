package com.belvovio.redaction.internal.document;

import com.belvovio.redaction.internal.chart.axis.internal.ListUtil;

import java.util.ArrayList;
import java.util.Iterator;

/**
 * Ordered list of entries. Keys are compared by reference, not with equals.
 */
final class NodeEntryCollection implements Iterable<NodeEntry>
{
	NodeEntryCollection()
	{
		m_items = new ArrayList<NodeEntry>();
	}


	@Override
	public final Iterator<NodeEntry> iterator()
	{
		return m_items.iterator();
	}

	/** @return The entries with null, removed and excluded entries filtered out. */
	static Iterable<NodeEntry> filterNodes(Iterable<NodeEntry> nodeFragments)
	{
		// A null input gives null, not an empty list.
		if (nodeFragments == null)
		{
			return null;
		}

		ArrayList<NodeEntry> filteredCollection = new ArrayList<NodeEntry>();

		for (NodeEntry entry : nodeFragments)
		{
			if ((entry != null) && (!entry.isRemoved()) && (!entry.isExcluded()))
			{
				ListUtil.add(filteredCollection, entry);
			}
		}

		return filteredCollection;
	}

	/** Finds a node with the specified key. */
	final NodeEntry findNode(Object key)
	{
		if (key == null) { return null; }

		// Entries marked removed are pruned first, so a lookup also shrinks getCount.
		removeDeleted();

		for (NodeEntry entry : m_items)
		{
			if (key == entry.getKey())
			{
				return entry;
			}
		}

		return null;
	}

	/** Gets the nodes count (with removed nodes). */
	final int getCount()
	{
		return m_items.size();
	}

	/** Adds a node to the collection with the specified key. */
	final void addNode(NodeEntry entry) throws Exception
	{
		if (entry == null) { return; }

		// A duplicate key never adds a second entry. The new entry's tag is merged into the
		// existing one only when both have tags; otherwise the new entry is dropped.
		NodeEntry existingEntry = findNode(entry.getKey());

		if (existingEntry == null)
		{
			ListUtil.add(m_items, entry);
			existingEntry = entry;
		}

		Object[] logParameters = new Object[] { entry, existingEntry == entry ? "" : " again" };

		if ((existingEntry != entry) && entry.hasTag() && existingEntry.hasTag())
		{
			existingEntry.getTag().merge(entry.getTag());
		}
	}

	/** Invalidates the entries starting from the first one with the same container as the specified entry. */
	final void updateMatching(NodeEntry anyEntry)
	{
		if (anyEntry == null) { return; }

		boolean hitted = false;

		// After the first entry with the same container, every later entry is invalidated,
		// whatever its container. With containers A, B, A, C and B given, the last three are
		// invalidated.
		for (NodeEntry entry : m_items)
		{
			hitted |= entry.getContainer() == anyEntry.getContainer();

			if (hitted)
			{
				entry.invalidate();
			}
		}
	}

	/** Removes the entries from the end of the collection up to and including the entry with the specified key. */
	final boolean removeFrom(Object key, Paragraph2 parentParagraph) throws Exception
	{
		// Returns false and changes nothing if the key is not found. Otherwise, working from the
		// end, each unprocessed tagged entry is processed before it is dropped, and a terminator
		// sets its container's state to 3.
		NodeEntry keyEntry = findNode(key);

		boolean paragraphWasEdited = keyEntry != null;

		if (!paragraphWasEdited)
		{
			return false;
		}

		for (int i = m_items.size() - 1; i >= 0; --i)
		{
			NodeEntry entry = getNodeAt(i);

			if (!entry.isProcessed() && entry.hasTag())
			{
				parentParagraph.processEntry(entry, true, true);
			}

			entry.invalidate();

			if (entry.isTerminator())
			{
				entry.getContainer().setState(3);
			}

			Object[] logParameters = new Object[] { entry };

			m_items.remove(i);

			if (entry.getKey() == key)
			{
				break;
			}
		}

		return true;
	}

	/** Removes entry with the specified key. */
	final void removeNode(Object key)
	{
		int nodeIndex = 0;

		for (NodeEntry entry : m_items)
		{
			if (key == entry.getKey())
			{
				Object[] logParameters = new Object[] { entry };

				// Only the first match is removed, and the method returns at once so the iterator
				// is not used after the list changes.
				m_items.remove(nodeIndex);

				return;
			}

			++nodeIndex;
		}
	}

	private void removeDeleted()
	{
		// Walks backwards so a removal does not shift entries not yet visited.
		for (int i = m_items.size() - 1; i >= 0; --i)
		{
			NodeEntry entry = getNodeAt(i);

			if (entry.isRemoved())
			{
				Object[] logParameters = new Object[] { entry };

				m_items.remove(i);
			}
		}
	}

	/** Retrieves the node at the specified index. */
	final NodeEntry getNodeAt(int index)
	{
		return m_items.get(index);
	}

	/** Removes the invalid and terminator entries and returns the number of entries removed. */
	final int removeInvalid()
	{
		int invalidCount = 0;

		for (int i = m_items.size() - 1; i >= 0; --i)
		{
			NodeEntry entry = getNodeAt(i);

			if (!entry.getContainer().isValid() || entry.isTerminator())
			{
				m_items.remove(i);
				++invalidCount;
			}
		}

		return invalidCount;
	}

	/** Whether the collection contains a valid entry before any terminator. */
	final boolean containsHeader()
	{
		// True only if a valid non-terminator entry comes before any valid terminator.
		int headerIndex = indexOfFirst(null);

		return headerIndex != -1;
	}

	/** Gets the first appropriate index point in the collection. */
	final int indexOfFirst(ContainerListEntry filterEntry)
	{
		// Entries with invalid containers are skipped. A valid terminator ends the search with -1.
		// A null filter accepts any valid entry; otherwise property 1024 is compared by reference.
		int i = 0;

		for (; i < m_items.size(); ++i)
		{
			NodeEntry entry = getNodeAt(i);

			if (entry.getContainer().isValid())
			{
				// stop processing
				if (entry.isTerminator())
				{
					i = -1;

					break;
				}

				// matching entry found
				if ((filterEntry == null) ||
					(entry.getContainer().getProperty(1024) == filterEntry))
				{
					break;
				}
			}
		}

		if (i >= m_items.size())
		{
			i = -1;
		}

		return i;
	}

	/** Gets the terminator index point in the collection. */
	final int indexOfTerminator()
	{
		// Terminators whose container is invalid are ignored.
		int i = 0;

		for (; i < m_items.size(); ++i)
		{
			NodeEntry entry = getNodeAt(i);

			if (entry.getContainer().isValid() && entry.isTerminator())
			{
				break;
			}
		}

		if (i >= m_items.size())
		{
			i = -1;
		}

		return i;
	}

	/** Whether the specified container is equal to this in it's beginning. */
	final boolean matchesPrefix(NodeEntryCollection container) throws Exception
	{
		// Each entry of this collection before its first terminator must match, by index, an entry
		// in the other collection that is not removed, is not a terminator, has a tag and has
		// equal property info. After that, the other collection must either end or continue with a
		// terminator that is not removed. With [a, b, T] against [a', b', T'] the result is true;
		// against [a', b', c'] it is false.
		int i = 0;

		// checks that container continues target
		for (; i < m_items.size(); ++i)
		{
			NodeEntry entry = getNodeAt(i);

			// stop processing
			if (entry.isTerminator())
			{
				break;
			}

			if (i >= container.m_items.size())
			{
				return false;
			}

			NodeEntry nextEntry = container.getNodeAt(i);

			// stop processing
			if (nextEntry.isRemoved())
			{
				return false;
			}

			// the other collection ends here
			if (nextEntry.isTerminator())
			{
				return false;
			}

			if (!nextEntry.hasTag())
			{
				return false;
			}

			// property info must be equal
			if (!entry.getPropertyInfo(false).isEqual(nextEntry.getPropertyInfo(false)))
			{
				return false;
			}
		}

		boolean match = true;

		if (i < container.m_items.size())
		{
			NodeEntry nextEntry = container.getNodeAt(i);

			match = (!nextEntry.isRemoved()) &&
					(nextEntry.isTerminator());
		}

		if (match)
		{
			return true;
		}

		return false;
	}

	/** Adds the terminator entries that are not removed from the specified collection to the end of this collection. */
	final void addAllNodes(NodeEntryCollection containerNodes)
	{
		for (NodeEntry entry : containerNodes)
		{
			// Only terminators are copied; other entries are skipped.
			if (!entry.isRemoved() && entry.isTerminator())
			{
				ListUtil.add(m_items, entry);
			}
		}
	}

	/** Adds the entries of the specified collection whose header flag matches the one of the specified entry. */
	final void addMatching(NodeEntryCollection containerNodes, ContainerListEntry listEntry)
	{
		// Stops at the first terminator. The cast expects every entry before it to carry a
		// ContainerListEntry as property 1024.
		if ((listEntry == null) || (!listEntry.isActive())) { return; }

		for (NodeEntry entry : containerNodes)
		{
			if (entry.isRemoved())
			{
				continue;
			}

			if (entry.isTerminator())
			{
				break;
			}

			ContainerListEntry entryParse = (ContainerListEntry)entry.getContainer().getProperty(1024);

			if (entryParse.isHeader() == listEntry.isHeader())
			{
				ListUtil.add(m_items, entry);
			}
		}
	}

	final void clear()
	{
		m_items.clear();
	}


	private ArrayList<NodeEntry> m_items;
}
