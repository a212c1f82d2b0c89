/*
 * Represents a part of a document, given either as a single node or as a NodeRange in bounds, and
 * offers its form fields, bookmarks and fields, text replacement and node iteration over that
 * part. Each operation checks bounds first and uses the NodeRange when it is set; otherwise it
 * works from the node.
 */
package com.belvovio.redaction.internal.document;

import com.belvovio.redaction.internal.chart.axis.internal.Regex;

import java.util.Iterator;
import java.util.regex.Pattern;

public class Range implements Iterable<Node>
{
    private FormFieldCollection formFieldCollection;
    private BookmarkCollection bookmarkCollection;

    private FieldCollection fieldCollection;

    private NodeRange bounds;

    /**
     * Built on the first call and then cached, so later changes to bounds or node do not change an
     * already created collection; the same holds for bookmarks and fields.
     */
    public FormFieldCollection getFormFields()
    {
        if (formFieldCollection == null) {
            formFieldCollection = (bounds != null ? new FormFieldCollection(bounds) : new FormFieldCollection(node));
        }
        return formFieldCollection;
    }

    public BookmarkCollection getBookmarks()
    {
        if (bookmarkCollection == null) {
            bookmarkCollection = (bounds != null ? new BookmarkCollection(bounds) : new BookmarkCollection(node));
        }
        return bookmarkCollection;
    }

    public FieldCollection getFields()
    throws Exception
    {
        if (fieldCollection == null) {
            fieldCollection = (bounds != null ? new FieldCollection(bounds) : new FieldCollection(node));
        }
        return fieldCollection;
    }

    private Node node;

    Range(Node node)
    {
        this.node = node;
    }

    /**
     * Legacy mode passes the callback and a flag that is true when the direction is 0 to
     * TextReplacer; otherwise TextReplacer2 receives the whole options object. The replacer's
     * result is returned unchanged.
     */
    final int replaceInternal(Regex regex, String replacement, FindReplaceOptions options)
    throws Exception
    {
        if (options.getLegacyMode()) {
            TextReplacer replacer = (bounds == null ? new TextReplacer(node, regex, replacement, options.getReplacingCallback(), (options.getDirection() == 0)) : new TextReplacer(bounds, regex, replacement, options.getReplacingCallback(), (options.getDirection() == 0)));
            return replacer.replaceMatches();
        } else {
            TextReplacer2 replacer2 = (bounds == null ? new TextReplacer2(node, regex, replacement, options) : new TextReplacer2(bounds, regex, replacement, options));
            return replacer2.replaceAll();
        }
    }

    public int replace(Pattern pattern, String replacement, FindReplaceOptions options)
    throws Exception
    {
        // The java.util.regex Pattern is turned into the internal Regex before the shared
        // replacement path runs.
        return replaceInternal(Regex.read(pattern), replacement, options);
    }

    @Override
    public Iterator<Node> iterator()
    {
        if (bounds != null) {
            return new StructuredTagNavigator(bounds);
        }
        // Type 29 nodes are cast to StructuredDocumentTagRangeStart, and the range runs from the
        // first to the last child it returns; this needs at least one child, or the last index
        // becomes -1.
        if (this.node.getNodeType() == 29) {
            StructuredDocumentTagRangeStart startSdt = (StructuredDocumentTagRangeStart)node;
            NodeCollection sdtNodes = startSdt.getChildNodes(0, false);
            NodeRange nodeRange = new NodeRange(sdtNodes.get(0), sdtNodes.get(sdtNodes.getCount() - 1));
            return new StructuredTagNavigator(nodeRange);
        } else if (!this.node.isComposite()) {
            NodeRange nodeRange = new NodeRange(node, node);
            return new StructuredTagNavigator(nodeRange);
        } else if (this.node.getNodeType() == 2) {
            NodeRange nodeRange = new NodeRange(((Section)node).getBody(), ((Section)node).getBody().getLastChild());
            return new StructuredTagNavigator(nodeRange);
        } else {
            NodeRange nodeRange = new NodeRange(((CompositeNode)node).getFirstChild(), ((CompositeNode)node).getLastChild());
            return new StructuredTagNavigator(nodeRange);
        }
    }
}
