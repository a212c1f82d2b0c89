package com.belvovio.redaction.internal.document;

import com.belvovio.redaction.internal.chart.axis.internal.ITextShapeBase;
import com.belvovio.redaction.internal.chart.axis.internal.ObjectUtils;
import java.util.Iterator;

/// <summary>
/// Base class for elements that can have child nodes.
/// </summary>
public abstract class CompositeNode<V extends Node> extends Node implements NodeCursor, Iterable<V> {
/**
 * Children form a doubly linked list bounded by these two fields. Both are null when the list is
 * empty and point to the same node when there is exactly one child.
 */
private Node firstChild = null;
private Node lastChild = null;

protected CompositeNode()
{
}

/**
 Initializes a new instance of the CompositeNode class. This constructor is called by derived classes.

 @param doc The parent document.
 */
protected CompositeNode(DocumentBase doc)
{
    super(doc);
}

/// <summary>
/// Removes this node from DOM tree, but keep child nodes and unite them with adjacent node(s).
/// </summary>
protected void coreRemoveSelfOnly() throws Exception
{
    if (getParentNode() == null)
        throw new IllegalStateException("This node is not attached to any document");

    // The scope is disposed in the finally block, so it closes even if a move or the removal
    // throws.
    ITextShapeBase changeScope = ChangeTracker.beginScope(getDocument());
    try {
        // insertAfter detaches each child from this node before relinking it, so the loop ends
        // once the list is empty.
        while (hasChildNodes()) {
            // The last child is always placed directly after this node, which keeps the original
            // order. For children A,B,C the parent's list goes this,C, then this,B,C, then
            // this,A,B,C.
            getParentNode().insertAfter(getLastChild(), this);
        }
        // The removal passes true for isKeepFormatting, so the cleanup step in removeNodeInternal
        // is skipped.
        getParentNode().removeNodeInternal(this, true);
    }
    finally {
        changeScope.dispose();
    }
}

/// <summary>
/// Overridden. Returns true.
/// </summary>
@Override
public boolean isComposite()
{
    return true;
}

/// <summary>
/// Gets a value indicating whether this node has any child nodes.
/// </summary>
public boolean hasChildNodes()
{
    // Checking lastChild alone is enough because firstChild and lastChild are null together.
    return getLastChild() != null;
}

/// <summary>
/// Gets a value indicating whether this node has a visible child.
/// </summary>
final boolean hasSignificantFirstChild()
{
    return firstVisibleChild() != null;
}

/// <summary>
/// Gets a value indicating whether this node has exactly one child.
/// </summary>
final boolean hasSingleChild()
{
    return hasChildNodes() && getFirstChild() == getLastChild();
}

final boolean hasDescendantMarker()
{
    for (Node child = getFirstChild(); child != null; child = child.getNextSibling())
    {
        if (child instanceof MarkerNode)
            return true;

        CompositeNode childCompound;
        // The walk recurses into composite children, so its depth follows the depth of the tree.
        if ((childCompound = ObjectUtils.tryCast(child, CompositeNode.class)) != null && childCompound.hasDescendantMarker())
            return true;
    }
    return false;
}

/// <summary>
/// Gets the first child of this node.
/// </summary>
public Node getFirstChild()
{
    return firstChild;
}

/// <summary>
/// Gets the last child of this node.
/// </summary>
public Node getLastChild()
{
    return lastChild;
}

final Node firstVisibleChild()
{
    return CharUtils.findFirstVisible(getFirstChild(), false);
}

final Node lastVisibleChild()
{
    return CharUtils.findLastVisible(getLastChild(), false);
}

final CompositeNode firstCompositeChild()
{
    return (CompositeNode) CharUtils.findFirstVisible(getFirstChild(), true);
}

final CompositeNode lastCompositeChild()
{
    return (CompositeNode) CharUtils.findLastVisible(getLastChild(), true);
}

final Node findFirstContentChild()
{
    Node child = getFirstChild();
    // This skips leading children for which isSignificantType is true. It returns null when every
    // child is skipped or there are none.
    while (child != null && CharUtils.isSignificantType(child.getNodeType()))
        child = child.getNextSibling();

    return child;
}

final Node findLastContentChild()
{
    Node child = getLastChild();
    while (child != null && CharUtils.isSignificantType(child.getNodeType()))
        child = child.getPreviousSibling();

    return child;
}

/// <summary>
/// Gets the number of immediate children of this node.
/// </summary>
public int getCount()
{
    // This walks the whole sibling list on each call, so it costs O(n).
    int count = 0;
    Node child = getFirstChild();
    while (child != null)
    {
        count++;
        child = child.getNextSibling();
    }

    return count;
}

@Override
Node cloneNode(boolean isCloneChildren, CloneOptions options)
{
    CompositeNode cloneNode = (CompositeNode) super.cloneNode(isCloneChildren,
            options);
    // The links are reset so the clone starts with no children. The appends below rely on
    // lastChild being null to mean an empty list.
    cloneNode.lastChild = null;
    cloneNode.firstChild = null;

    if (isCloneChildren)
    {
        // Clone all the children and append them to the cloned document node.
        Node child = getFirstChild();
        while (child != null)
        {
            // appendChildInternal skips the insertion checks and change events. The freshly cloned
            // child is unattached, which is what that method expects.
            cloneNode.appendChildInternal(child.cloneNode(true, options));
            child = child.getNextSibling();
        }
    }

    return cloneNode;
}

/// Gets the inner text of this node and all its children.
@Override
public String getText()
{
    StringBuilder sb = new StringBuilder();
    appendText(sb);

    return sb.toString();
}

@Override
final void appendText(StringBuilder sb)
{
    appendInnerText(sb);
    ObjectUtils.append(sb, getSuffixText());
}

/// <summary>
/// Gets the child nodes of the specified type.
/// </summary>
public NodeCollection getChildNodes(int nodeType, boolean isDeep)
{
    return new NodeCollection(this, nodeType, isDeep);
}

/// <summary>
/// Gets the child nodes of any of the specified types.
/// </summary>
final NodeCollection getChildNodesByTypes(int[] nodeTypes, boolean isDeep)
{
    return new NodeCollection(this, nodeTypes, isDeep);
}

/// <summary>
/// Retrieves a child at the specified index.
/// </summary>
/// <returns>The requested child node.</returns>
public Node getChild(int nodeType, int index, boolean isDeep)
{
    // Only non-negative, non-deep requests are answered by walking siblings here. Negative or deep
    // ones go to NodeCollection.
    if (index >= 0 && !isDeep)
    {
        boolean checkNode = CharUtils.isReverseSearch(nodeType);
        // The index is shifted to count down to zero on the matching node. Index 1 becomes 2, so
        // the second match is returned.
        index++;

        boolean isReverse = checkNode;
        Node child;
        for (child = isReverse ? getLastChild() : getFirstChild(); child != null; child = isReverse
                ? child.getPreviousSiblingRaw()
                : child.getNextSibling())
        {
            // Node type 0 matches any node.
            if (isReverse)
            {
                if (child.getNodeType() == nodeType || nodeType == 0)
                    index--;

                if (index == 0)
                    return child;
            }
            else
            {
                if (child.getNodeType() == nodeType || nodeType == 0)
                    index--;

                if (index == 0)
                    return child;
            }
        }

        return null;
    }

    // This is reached for a negative index or when isDeep is true.
    return getChildNodes(nodeType, isDeep).get(index);
}

public Node selectSingleNode(String xpath)
{
    return CharUtils.selectSingleNodeImpl(this, xpath);
}

@Override
public Iterator<V> iterator()
{
    return new ChildNodeIterator<V>(this);
}

/// <summary>
/// Adds the specified node to the end of the list of child nodes for this node. If the newChild is already
/// in the tree, it is first removed.
/// </summary>

public <T extends Node> T appendChild(T newChild)
{
    return insertAfter(newChild, getLastChild());
}

/// <summary>
/// Adds the specified node to the beginning of the list of child nodes for this node. If the newChild is already
/// in the tree, it is first removed.
/// </summary>

public <T extends Node> T prependChild(T newChild)
{
    return insertBefore(newChild, getFirstChild());
}

/// <summary>
/// Inserts the specified node immediately after the reference node.
/// </summary>

public <T extends Node> T insertAfter(T newChild, Node refChild)
{
    return insertNodeInternal(newChild, refChild, true);
}

public <T extends Node> T insertBefore(T newChild, Node refChild)
{
    return insertNodeInternal(newChild, refChild, false);
}

public <T extends Node> T removeChild(T oldChild)
{
    return removeNodeInternal(oldChild, false);
}

/**
 * The child is unlinked only when revisions are off or isTrackedRemoval is false. Otherwise it
 * stays in place but is still returned.
 */
private <T extends Node> T removeNodeInternal(T oldChild, boolean isKeepFormatting)
{
    if (oldChild == null)
        throw new NullPointerException("Value cannot be null.\r\nParameter name: oldChild");

    if (oldChild.getParentNode() != this)
        throw new IllegalArgumentException("This node is not a parent of the oldChild node.");

    // Fire the node changing event.
    DocumentBase doc = getDocument();

    NodeChangingArgs args = CharUtils.createChangingArgs(doc, oldChild, this, null, 1);
    if (!doc.isRevisionEnabled() || !CharUtils.isTrackedRemoval(oldChild))
    {
        CharUtils.notifyChanging(doc, args);

        // Clean up the formatting unless it is to be kept.
        if (!isKeepFormatting && CharUtils.needsFormatCleanup(oldChild))
        {
            CharUtils.cleanupFormat(oldChild, false);
        }

        // The unlink happens between the changing and changed notifications, so listeners see the
        // state before and after.
        detachChild(oldChild);

        CharUtils.notifyChanged(doc, args);
    }

    return oldChild;
}

/// <summary>
/// Removes all the child nodes of the current node.
/// </summary>
public void removeAllChildren()
{
    UndoScope myScope = new UndoScope(getDocument());
    try
    {
        NodeUnlinker.unlinkChain(getFirstChild(), null);
    }
    finally
    {
        myScope.dispose();
    }
}

/**
 * There are no checks and no events here, and existing links are overwritten. newChild must not
 * already be linked into any list.
 */
final Node appendChildInternal(Node newChild)
{
    newChild.getParentNode();

    if (lastChild == null)
    {
        newChild.setPreviousLink(null);
        newChild.setNextLink(null);

        firstChild = newChild;
    }
    else
    {
        newChild.setPreviousLink(lastChild);
        newChild.setNextLink(null);

        lastChild.setNextLink(newChild);
    }

    lastChild = newChild;
    newChild.setParentNode(this);

    return newChild;
}

final void insertRangeBefore(Node startNode, Node stopNode, Node refNode)
{
    insertRange(startNode, stopNode, refNode, false);
}

final void insertRange(Node startNode, Node stopNode, Node refNode, boolean checkCanInsert)
{
    // A null stopNode means the range runs to the end of the sibling list.
    if (stopNode != null && stopNode.getParentNode() != startNode.getParentNode())
        throw new IllegalArgumentException("The start and end nodes should have the same parent.");

    Node curNode = startNode;
    Node nextNode;
    while (curNode != stopNode)
    {
        // The next sibling is read before insertBefore relinks curNode into another list.
        nextNode = curNode.getNextSibling();

        // Nodes rejected by canInsertChild are left where they are, and the walk continues past
        // them.
        if (!checkCanInsert || canInsertChild(curNode))
            insertBefore(curNode, refNode);

        curNode = nextNode;
    }
}

final void insertRangeAfter(Node startNode, Node endNode, Node refNode)
{
    if (endNode != null && endNode.getParentNode() != startNode.getParentNode())
        throw new IllegalArgumentException("The start and end nodes should have the same parent.");

    // Note we assume that refNode is not part of the range from startNode to endNode (including both of these).
    Node curNode = startNode;
    Node nextNode;
    while (curNode != endNode)
    {
        nextNode = curNode.getNextSibling();
        // refNode advances to each inserted node so the range keeps its order. After A then B, the
        // result is ref,A,B.
        refNode = insertAfter(curNode, refNode);
        curNode = nextNode;
    }
}

final int indexOfContentChild(Node child, boolean throwIfNotFound)
{
    int index = 0;
    Node curChild = getFirstChild();
    while (curChild != null)
    {
        // Only children for which isSignificantType is false are counted toward the index. The
        // method returns -1 when the child is not among them.
        if (!CharUtils.isSignificantType(curChild.getNodeType()))
        {
            if (CharUtils.isSameNode(child, curChild))
                return index;

            index++;
        }
        curChild = curChild.getNextSibling();
    }

    return -1;
}

@Override
final int getTextLength()
{
    int retval = 0;
    Node child = getFirstChild();
    while (child != null)
    {
        retval += child.getTextLength();
        child = child.getNextSibling();
    }

    // This length must match what appendText produces, which is the children followed by the
    // suffix.
    retval += getSuffixText().length();

    return retval;
}

String getSuffixText()
{
    return "";
}

final String getInnerText()
{
    StringBuilder sb = new StringBuilder();
    appendInnerText(sb);

    return sb.toString();
}

private void appendInnerText(StringBuilder sb)
{
    Node child = getFirstChild();
    while (child != null)
    {
        child.appendText(sb);
        child = child.getNextSibling();
    }
}

protected boolean acceptCore(DocumentVisitor visitor)throws Exception
{
    int visitorReturn = acceptStart(visitor);

    // 0 continues into the children, 1 skips them, 2 stops the visit.
    switch (visitorReturn)
    {
    case 0:
        // acceptEnd runs only when every child completed without stopping the visit.
        if (!acceptChildren(visitor))
            return false;

        return visitorActionToBool(acceptEnd(visitor));
    case 1:
        // Skipping the children still returns true, so the caller goes on to this node's siblings.
        return true;
    case 2:
        return false;
    default:
        throw new IllegalStateException("Unknown visitor action.");
    }
}

public abstract int acceptStart(DocumentVisitor visitor) throws Exception ;

public abstract int acceptEnd(DocumentVisitor visitor)throws Exception ;


protected boolean acceptChildren(DocumentVisitor visitor)throws Exception
{
    Node child = getFirstChild();
    while (child != null)
    {
        // The next sibling is read before accept, so the walk continues if the visitor removes the
        // current child.
        Node next = child.getNextSibling();
        if (!child.accept(visitor))
        {
            return false;
        }
        child = next;
    }
    return true;
}

boolean canInsertChild(Node child)
{return true;}

final <T extends Node> T insertNodeInternal(T newChild, Node refChild, boolean isAfter)
{
    if (refChild != null && refChild.getParentNode() != this)
        throw new IllegalArgumentException("The reference node is not a child of this node.");

    if (newChild == null)
        throw new IllegalArgumentException("Cannot insert a null node.");

    if (newChild == this)
        throw new IllegalArgumentException("Cannot add a node to self.");

    // This check stops an ancestor from being inserted beneath itself, which would create a cycle
    // in the tree.
    if (isAncestor(newChild))
        throw new IllegalArgumentException("The newChild is an ancestor of this node.");

    if (newChild == refChild)
        throw new IllegalArgumentException("Cannot add a node before/after itself.");

    DocumentBase doc = getDocument();
    CharUtils.checkSameDocument(doc, newChild.getDocument());

    if ((newChild.getNodeType() != 37) && !canInsertChild(newChild))
        throw new IllegalArgumentException("Cannot insert a node of this type at this location.");

    // Remember the old parent before making any changes.
    CompositeNode oldParent = newChild.getParentNode();
    // These are captured before the removal from the old parent, for fixupRelocated below.
    Node oldNextNode = newChild.getNextSibling();

    // If the new child is in some other node, remove this node from its current parent.
    if (oldParent != null)
    {
        ChangeScope changeScope = new ChangeScope(doc);
        try
        {
            oldParent.removeNodeInternal(newChild, true);
        }
        finally
        {
            changeScope.dispose();
        }
    }

    // Fire the node inserting event.
    NodeChangingArgs args = CharUtils.createChangingArgs(doc, newChild, null, this, 0);
    CharUtils.notifyChanging(doc, args);

    // An empty list can only be reached with a null refChild, since the parent check above rejects
    // any other value.
    if (lastChild == null)
    {
        // The simplest case is when the list is empty.
        newChild.setPreviousLink(null);
        newChild.setNextLink(null);

        firstChild = newChild;
        lastChild = newChild;
    }
    else
    {
        // Adding after a certain node?
        if (isAfter)
        {
            // A null refChild combined with isAfter places the node first. Combined with
            // insert-before, it places the node last.
            if (refChild != null)
                linkAfter(newChild, refChild);
            else
                linkBefore(newChild, firstChild);
        }
        else
        {
            if (refChild != null)
                linkBefore(newChild, refChild);
            else
                linkAfter(newChild, lastChild);
        }
    }
    newChild.setParentNode(this);

    // The child was inserted, fire the node inserted event.
    CharUtils.notifyChanged(doc, args);

    if (doc.isRevisionEnabled())
        CharUtils.fixupRelocated(newChild, oldParent, oldNextNode);

    return newChild;
}

private void linkAfter(Node newChild, Node refChild)
{
    Node nextNode = refChild.getNextLink();

    newChild.setPreviousLink(refChild);
    newChild.setNextLink(nextNode);
    refChild.setNextLink(newChild);

    // When refChild was the tail, the new node becomes lastChild.
    if (nextNode == null)
        lastChild = newChild;
    else
        nextNode.setPreviousLink(newChild);
}

private void linkBefore(Node newChild, Node refChild)
{
    Node prevNode = refChild.getPreviousLink();

    newChild.setPreviousLink(prevNode);
    newChild.setNextLink(refChild);
    refChild.setPreviousLink(newChild);

    if (prevNode == null)
        firstChild = newChild;
    else
        prevNode.setNextLink(newChild);
}

private <T extends Node> T detachChild(T oldChild)
{
    // Unlink the child from siblings.
    if (oldChild == firstChild)
    {
        if (firstChild == lastChild)
        {
            firstChild = null;
            lastChild = null;
        }
        else
        {
            firstChild = oldChild.getNextLink();
            firstChild.setPreviousLink(null);
        }
    }
    else
    {
        // oldChild is not the first child here, so prevNode is non-null.
        Node prevNode = oldChild.getPreviousLink();
        Node nextNode = oldChild.getNextLink();

        // prevNode cannot be null, but nextNode can.
        prevNode.setNextLink(nextNode);
        if (nextNode == null)
            lastChild = prevNode;
        else
            nextNode.setPreviousLink(prevNode);
    }

    // This node is now considered orphan.
    oldChild.setNextLink(null);
    oldChild.setPreviousLink(null);
    oldChild.setParentNode(null);

    return oldChild;
}

/**
 * This is a single cursor per node, moved by getNextMatchingNode. Interleaved cursors over the
 * same node overwrite each other.
 */
private Node currentNode;
@Override
@Deprecated
public Node getNextMatchingNode(Node curNode)
{
    Node tmp = curNode;
    // The current position is returned, and the stored position advances. Passing this node itself
    // starts the cursor at the first child.
    currentNode = curNode == this ? getFirstChild() : curNode.getNextSibling();

    return tmp;
}

@Override
@Deprecated
public Node getCurrentNode()
{
    return currentNode;
}

@Override
@Deprecated
public CompositeNode getContainer()
{
    return this;
}
}
