/*
 * Wraps a BookmarkStart and BookmarkEnd pair as one named bookmark. Name, column flag and column
 * indices are read from the start node, and a missing end is created on first request. Boundary
 * positions come from CharUtils.findBoundary for ordinary bookmarks and from the first and last
 * covered cells for column bookmarks; getRangeText extracts text between them. createRange also
 * scans the resulting range for field nodes and can move its start to a field boundary outside the
 * bookmark.
 */
package com.belvovio.redaction.internal.document;

public class Bookmark
{
  /**
   * The start is required. The end may be null here and is supplied later by getBookmarkEnd.
   */
  Bookmark(BookmarkStart bookmarkStart)
  {
    com.belvovio.redaction.internal.chart.axis.internal.ObjectUtils.requireNonNull(bookmarkStart, "bookmarkStart");
    this.bookmarkStart = bookmarkStart;
  }
  
  Bookmark(BookmarkStart bookmarkStart, BookmarkEnd bookmarkEnd)
  {
    this(bookmarkStart);
    com.belvovio.redaction.internal.chart.axis.internal.ObjectUtils.requireNonNull(bookmarkEnd, "bookmarkEnd");
    this.bookmarkEnd = bookmarkEnd;
  }
  
  public String getName()
  {
    return getBookmarkStart().getName();
  }
  
  public void setName(String value)
    throws Exception
  {
    com.belvovio.redaction.internal.chart.axis.internal.ObjectUtils.requireNonNull(value, "value");
    
    // The end is renamed before the start. If no end exists yet, getBookmarkEnd first creates one
    // under the old name, which is then replaced.
    getBookmarkEnd().assignName(value);
    getBookmarkStart().assignName(value);
  }
  
  private BoundaryPosition getBoundaryPosition(boolean isStart)
    throws Exception
  {
    Node boundaryNode = isStart ? getBookmarkStart() : getBookmarkEnd();
    // Column bookmarks ignore the marker nodes' positions and use cells instead.
    return isColumn() ? getColumnPosition(isStart) : CharUtils.findBoundary(boundaryNode, isStart);
  }
  
  private BoundaryPosition getColumnPosition(boolean isStart)
    throws Exception
  {
    assert (isColumn());
    Cell firstCell = isStart ? getFirstCellInRange() : getLastCellInRange();
    
    // The position sits inside the chosen cell. It is null when no cell qualifies.
    return firstCell == null ? null : new BoundaryPosition(firstCell, true, null, null);
  }
  
  private Cell getLastCellInRange()
    throws Exception
  {
    Row row = (Row)getBookmarkEnd().getAncestor(6);
    
    Table table = (Table)getBookmarkStart().getAncestor(5);
    // A row containing the end is discarded when it belongs to a different table than the start.
    // The fallbacks are then the end's container, if it is a Row, or else the start table's last
    // row.
    if ((row != null) && (row.getParentTable() != table)) {
      row = null;
    }
    Cell lastCell = null;
    if (row == null)
    {
      row = com.belvovio.redaction.internal.chart.axis.internal.ObjectUtils.safeCast(getBookmarkEnd().getContainer(), Row.class);
      if ((row == null) && (table != null)) {
        row = table.getLastRow();
      }
    }
    if (row != null)
    {
      // When both columns lie past the row's cell count, there is no cell. If only the last column
      // is past it, the row's last cell is used. For example, with 3 cells: first 3 and last 4
      // gives null, while first 1 and last 5 gives the last cell.
      if ((getFirstColumn() >= row.getCells().getCount()) && (getLastColumn() >= row.getCells().getCount())) {
        return null;
      }
      boolean isLastCell = row.getCells().getCount() <= getLastColumn();
      
      lastCell = isLastCell ? row.getLastCell() : row.getCells().get(getLastColumn());
      
      Row bookmarkStartRow = com.belvovio.redaction.internal.chart.axis.internal.ObjectUtils.safeCast(getBookmarkStart().getAncestor(6), Row.class);
      // When the start's row is at or before this row and the end node is at or before the chosen
      // cell, the previous row's cell at the same column is used instead. In the first row, this
      // yields null.
      if ((bookmarkStartRow != null) && (Node.isBeforeOrSame(bookmarkStartRow, row)) && (Node.isBeforeOrSame(getBookmarkEnd(), lastCell)))
      {
        row = row.getPreviousRow();
        if (row == null) {
          return null;
        }
        lastCell = isLastCell ? row.getLastCell() : row.getCells().get(getLastColumn());
      }
    }
    return lastCell;
  }
  
  private Cell getFirstCellInRange()
  {
    Row row = com.belvovio.redaction.internal.chart.axis.internal.ObjectUtils.safeCast(getBookmarkStart().getAncestor(6), Row.class);
    Cell anchorCell = null;
    if (row != null)
    {
      if ((getFirstColumn() >= row.getCells().getCount()) && (getLastColumn() >= row.getCells().getCount())) {
        return null;
      }
      // The smaller column index wins. For example, first 2 and last 0 picks cell 0.
      anchorCell = getLastColumn() < getFirstColumn() ? row.getCells().get(getLastColumn()) : row.getCells().get(getFirstColumn());
    }
    return anchorCell;
  }
  
  final String getRangeText(boolean includeRevision)
    throws Exception
  {
    BoundaryPosition startPosition = getBoundaryPosition(true);
    BoundaryPosition endPosition = getBoundaryPosition(false);
    if ((startPosition != null) && (endPosition != null)) {
      return TextExtractor.extract(startPosition.getNode(), startPosition.isInside(), endPosition.getNode(), endPosition.isInside(), includeRevision);
    }
    // If either boundary cannot be found, the text is empty.
    return "";
  }
  
  public BookmarkStart getBookmarkStart()
  {
    return this.bookmarkStart;
  }
  
  public BookmarkEnd getBookmarkEnd()
    throws Exception
  {
    // The end is created from the start's document and name and then cached, so later calls return
    // the same node.
    if (this.bookmarkEnd == null) {
      this.bookmarkEnd = BookmarkFactory.createEnd(this.bookmarkStart.getOwnerDocument(), getName(), this.bookmarkStart);
    }
    return this.bookmarkEnd;
  }
  
  public boolean isColumn()
  {
    return this.bookmarkStart.isColumn();
  }
  
  public int getFirstColumn()
  {
    return this.bookmarkStart.getFirstColumn();
  }
  
  public int getLastColumn()
  {
    return this.bookmarkStart.getLastColumn();
  }
  
  public void remove()
    throws Exception
  {
    // The end goes first. getBookmarkEnd may create an end here only for it to be removed.
    getBookmarkEnd().remove();
    getBookmarkStart().remove();
  }
  
  final NodeRange getRange()
    throws Exception
  {
    return createRange(getBookmarkStart(), getBookmarkEnd());
  }
  
  final NodeRange getExpandedRange()
    throws Exception
  {
    NodeRange range = getRange();
    
    Node start = range.getStart().getNode();
    Node end;
    // Widens the range to include neighbouring bookmark markers. The start moves back over
    // adjacent non-column nodes of type 9, and the end moves forward over adjacent nodes of type
    // 10. For example, three type-9 starts in a row move the start to the first of them.
    if (start.getNodeType() == 9)
    {
      BookmarkStart bookmarkStart = (BookmarkStart)start;
      if (!bookmarkStart.isColumn()) {
        while ((start.getPreviousSibling() != null) && (start.getPreviousSibling().getNodeType() == 9) && (!((BookmarkStart)start.getPreviousSibling()).isColumn())) {
          start = start.getPreviousSibling();
        }
      }
    }
    end = range.getEnd().getNode();
    if (end.getNodeType() == 10) {
      while ((end.getNextSibling() != null) && (end.getNextSibling().getNodeType() == 10)) {
        end = end.getNextSibling();
      }
    }
    // Each end counts as inside only while it is still a bookmark marker. The range's bookmark is
    // the start node when it is a BookmarkStart, otherwise null.
    return new NodeRange(start, start.getNodeType() == 9, end, end.getNodeType() == 10, com.belvovio.redaction.internal.chart.axis.internal.ObjectUtils.safeCast(start, BookmarkStart.class));
  }
  
  static NodeRange createRange(BookmarkStart bookmarkStart, BookmarkEnd bookmarkEnd)
  {
    BoundaryPosition startBoundaryPosition = CharUtils.findBoundary(bookmarkStart, true);
    // When the end's displacement is 2, the end node comes from findRangeEnd and sits outside;
    // otherwise findBoundary decides.
    BoundaryPosition endBoundaryPosition = bookmarkEnd.getDisplacement() != 2 ? CharUtils.findBoundary(bookmarkEnd, false) : new BoundaryPosition(findRangeEnd(bookmarkStart, bookmarkEnd), false);
    if ((startBoundaryPosition != null) && (endBoundaryPosition != null))
    {
      NodeRange result = createRangeFrom(startBoundaryPosition, endBoundaryPosition, bookmarkStart);
      
      // Counts unclosed type-22 nodes. A type-23 node, or a FieldEnd without a separator, closes
      // one. If nothing is open, the range is restarted at a field boundary found from the start.
      // For example, 22 then 23 nets to zero with no restart, while a leading 23 forces a restart.
      int unclosedFieldsCount = 0;
      for (Node curNode : result) {
        boolean mayContainBoundary = false;
        switch (curNode.getNodeType())
        {
        case 22: 
          unclosedFieldsCount++;
          break;
        case 24: 
          mayContainBoundary = !((FieldEnd)curNode).hasSeparator();
          break;
        case 23: 
          mayContainBoundary = true;
        }
        if (mayContainBoundary)
        {
          if (unclosedFieldsCount != 0)
          {
            unclosedFieldsCount--;
          }
          else
          {
            Node fieldBoundaryAfterBookmark = findFieldBoundary(startBoundaryPosition, curNode);
            return new NodeRange(fieldBoundaryAfterBookmark, true, endBoundaryPosition.getNode(), endBoundaryPosition.isInside(), bookmarkStart);
          }
        }
      }
      return result;
    }
    // NodeRange.EMPTY is returned when either boundary is missing.
    return NodeRange.EMPTY;
  }
  
  private static NodeRange createRangeFrom(BoundaryPosition startPos, BoundaryPosition endPos, BookmarkStart bookmarkStart)
  {
    return new NodeRange(startPos.getNode(), startPos.isInside(), endPos.getNode(), endPos.isInside(), bookmarkStart);
  }
  
  private static Node findRangeEnd(BookmarkStart bookmarkStart, BookmarkEnd bookmarkEnd)
  {
    // Applies only when the end sits in a composite or inline container, directly or under a
    // type-8 parent, or has location 4. It climbs the parents and returns the first level where an
    // earlier sibling is the start or is not skippable.
    if (((bookmarkEnd.getParentNode().getNodeType() == 8) && (CharUtils.isCompositeContainer(bookmarkEnd.getParentNode().getParentNode()))) || (CharUtils.isCompositeContainer(bookmarkEnd.getParentNode())) || (CharUtils.isInlineContainer(bookmarkEnd.getParentNode())) || (bookmarkEnd.getLocation() == 4)) {
      for (Node containerNode = bookmarkEnd; ; containerNode = containerNode.getParentNode())
      {
        for (Node tmp = containerNode.getParentNode().getFirstChild(); tmp != containerNode; tmp = tmp.getNextSibling())
        {
          if (tmp == bookmarkStart) {
            return containerNode;
          }
          if (!CharUtils.isNodeSkippable(tmp.getNodeType())) {
            return containerNode;
          }
        }
      }
    }
    return bookmarkEnd;
  }
  
  private static Node findFieldBoundary(BoundaryPosition startBoundaryPosition, Node defaultNode)
  {
    // Walks forward when the start is inside and backward otherwise. The first non-skippable
    // marker decides: a type-22 node is returned, and any other marker falls back to defaultNode.
    NodeWalker walker = startBoundaryPosition.isInside() ? NodeWalker.forwardFrom(startBoundaryPosition.getNode()) : NodeWalker.backwardFrom(startBoundaryPosition.getNode());
    while (walker.read(null, false, true, true, false, false))
    {
      Node curNode;
      if (CharUtils.isMarkerNode(curNode = walker.getNode()) && (!CharUtils.isNodeSkippable(curNode.getNodeType())))
      {
        if (curNode.getNodeType() == 22) {
          return curNode;
        }
        break;
      }
    }
    return defaultNode;
  }
  
  private BookmarkStart bookmarkStart;
  private BookmarkEnd bookmarkEnd;
}
