/*
 * Presents the bookmarks under a node, or those overlapping a node range, as a collection that can
 * be counted, searched by name and iterated. Either way it is backed by a NodeCollection of
 * bookmark-start nodes (node type 9, the type BookmarkStart reports). For a range, the collection
 * covers the whole main document and BookmarkRangeFilter decides which starts belong. Name lookups
 * and BookmarkIterator both walk the starts in document order and turn each start into a Bookmark
 * only when it is reached.
 */
package com.belvovio.redaction.internal.document;

import com.belvovio.redaction.internal.chart.axis.internal.ObjectUtils;
import com.belvovio.redaction.internal.chart.axis.internal.StringUtils;

import java.util.ArrayList;
import java.util.Iterator;

/// <summary>
/// Represents the collection of all the bookmarks in the document.
/// </summary>
public class BookmarkCollection implements Iterable<Bookmark>
{
    /**
     * Lookups and the iterator cast every element to BookmarkStart, so this collection must yield
     * only type-9 nodes.
     */
    private NodeCollection bookmarkNodes;

    BookmarkCollection(Node parent)
    {
        // A node that is not composite has no children, so an empty collection is used; getCount
        // then gives 0 and get gives null.
        if (parent.isComposite())
        {
            bookmarkNodes = ((CompositeNode)parent).getChildNodes(9, true);
        }
        else
        {
            bookmarkNodes = CharUtils.emptyNodeCollection();
        }
    }

    BookmarkCollection(NodeRange nodeRange)
    {
        // The collection walks the whole document and leaves selection to BookmarkRangeFilter.
        bookmarkNodes = new NodeCollection(nodeRange.getDocument(), new BookmarkRangeFilter(nodeRange), true);
    }

    /// <summary>
    /// Gets the number of bookmarks in the collection.
    /// </summary>
    public int getCount()
    {
        return bookmarkNodes.getCount();
    }

    /// <summary>
    /// Returns the specified bookmark from the collection.
    /// </summary>
    public Bookmark get(String bookmarkName)
    {
        ObjectUtils.checkArgument(bookmarkName, "bookmarkName");

        // The scan is linear, and the first start with an equal name wins when names repeat.
        for (BookmarkStart start : (NodeCollection<BookmarkStart>) bookmarkNodes)
        {
            if (StringUtils.areEqual(bookmarkName, start.getName()))
            {
                return start.getBookmark();
            }
        }

        return null;
    }

    /// <summary>
    /// Returns the index of the first bookmark with the specified name, or -1 if there is none.
    /// </summary>
    final int indexOf(String bookmarkName)
    {
        // The index counts positions in iteration order; with starts named A, B, C, indexOf("C")
        // returns 2.
        int index = 0;

        for (BookmarkStart start : (NodeCollection<BookmarkStart>) bookmarkNodes)
        {
            if (StringUtils.areEqual(bookmarkName, start.getName()))
            {
                return index;
            }
            ++index;
        }

        return -1;
    }
    
    @Override
    public Iterator<Bookmark> iterator()
    {
        return new BookmarkIterator(bookmarkNodes);
    }
    
    static final class BookmarkRangeFilter extends NodeFilter
    {
        BookmarkRangeFilter(NodeRange range)
        {
            this.range = range;
            updateCache();
        }

        @Override
        final boolean isMatch(Node node) throws Exception
        {
            // The cached node lists are rebuilt whenever the document's change count has moved, so
            // they do not go stale after edits.
            if (documentRevision != getDocument().getChangeCount())
            {
                updateCache();
            }

            if (node.getNodeType() != 9 || disabled)
                return false;

            BookmarkStart start = (BookmarkStart)node;
            BookmarkEnd bookmarkEnd = start.getBookmark().getBookmarkEnd();

            // The test accepts a bookmark that overlaps the range. For a range over paragraphs P2
            // to P4, a bookmark from P1 to P3 passes, because its start comes before the range end
            // and its end comes after the range start. A bookmark lying wholly in P1 fails,
            // because its end is not in endNodes.
            if (startNodes.contains(start) && endNodes.contains(bookmarkEnd))
            {
                return true;
            }
            else
            {
                return false;
            }
        }

        @Override
        final boolean includesAll()
        {
            return true;
        }

        // Collects the bookmark starts before the range end and the bookmark ends after the range start.
        private void updateCache()
        {
            documentRevision = getDocument().getChangeCount();
            // An empty, invalid or detached range, or one that collects no nodes, disables the
            // filter, and isMatch then rejects every node.
            disabled = range.isEmpty() || range.isInvalid() || range.getStart().getNode().isDetached() || range.getEnd().getNode().isDetached() || NodeRangeCollector.read(range, 0).size() == 0;

            if (disabled)
                return;

            // The starts are taken from the first child of the first section's body up to the
            // range end, and the range's end inclusivity is kept.
            startNodes = NodeRangeCollector.read(new NodeRange(getDocument().getFirstSection().getBody().getFirstChild(), true, range.getEnd().getNode(), range.isEndInclusive()), 9);
            // The ends (type 10) are taken from the range start to the document's last child, and
            // the range's start inclusivity is kept.
            endNodes = NodeRangeCollector.read(new NodeRange(range.getStart().getNode(), range.isStartInclusive(), getDocument().getLastChild(), true), 10);
        }

        private Document getDocument()
        {
            return range.getDocument().getMainDocument();
        }

        private boolean disabled;
        private ArrayList<Node> startNodes;
        private ArrayList<Node> endNodes;
        private int documentRevision;
        private NodeRange range;
    }
    
    static final class BookmarkIterator implements Iterator
    {
        private Iterator<Node> nodeIterator;
        
        BookmarkIterator(NodeCollection bookmarkNodes)
        {
            nodeIterator = bookmarkNodes.iterator();
        }
        
        private Bookmark nextBookmark()
        {
            BookmarkStart node = null;
            
            // A null element makes this return null rather than a Bookmark.
            if ((node = (BookmarkStart) nodeIterator.next()) != null)
            {
                return node.getBookmark();
            }
            
            return null;
        }

        @Override
        public final boolean hasNext()
        {
            return nodeIterator.hasNext();
        }

        // <summary>
        // Not supported in this implementation
        // </summary>
        @Override
        public final void remove()
        {
            throw new UnsupportedOperationException();
        }
        
        @Override
        public final Object next()
        {
            return nextBookmark();
        }
    }
}
