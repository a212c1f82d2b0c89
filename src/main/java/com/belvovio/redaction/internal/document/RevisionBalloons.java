/*
 * Builds balloon comments for tracked revision groups and inserts them while the document is
 * walked. The constructor turns each qualifying group into a Comment, records which group it came
 * from, and files it under an anchor node in either the open or the resolved map. resolveThread
 * inserts a node's filed comments when the cursor reaches that node. updateVisibility and
 * applyRevisionStyle later look up the group behind a balloon to style its content.
 */
package com.belvovio.redaction.internal.document;

import com.belvovio.redaction.internal.chart.axis.internal.ListUtil;
import com.belvovio.redaction.internal.chart.axis.internal.ObjectStack;
import com.belvovio.redaction.internal.chart.axis.internal.ObjectUtils;
import com.belvovio.redaction.internal.c.a.w.ref.Ref;
import com.belvovio.redaction.internal.c.a.w.ref.RefBoolean;

import java.util.ArrayList;
import java.util.LinkedHashMap;

final class RevisionBalloons
{
  public static RevisionBalloons create(DocumentWalker t)
  {
    // No instance is made without revisions or with balloon option 0, so callers must handle null.
    if (!t.document.hasRevisions())
    {
      return null;
    }
    if (t.options.getRevisionOptions().getShowInBalloons() == 0)
    {
      return null;
    }
    return new RevisionBalloons(t);
  }
  
  private DocumentWalker context;
  private LinkedHashMap<Comment, RevisionGroup> groupsByComment = new LinkedHashMap<Comment, RevisionGroup>();
  /**
   * Both maps list balloons per anchor node in group order. resolvedComments takes format groups
   * with category bit 1 set, and openComments takes the rest.
   */
  private LinkedHashMap<Node, ArrayList<Node>> openComments = new LinkedHashMap<Node, ArrayList<Node>>();
  private LinkedHashMap<Node, ArrayList<Node>> resolvedComments = new LinkedHashMap<Node, ArrayList<Node>>();
  
  private RevisionBalloons(DocumentWalker context)
  {
    this.context = context;
    
    // Each entry tells whether content inside the current nested range is shown.
    ObjectStack<Boolean> scopes = new ObjectStack<Boolean>();
    // One stack is shared by all groups, so a hidden scope opened in one group keeps hiding
    // content in later groups. The base true entry is never popped.
    scopes.push(true);
    
    for (int i = 0; i < this.context.document.getRevisions().getGroups().getCount(); i++)
    {
      RevisionGroup group = this.context.document.getRevisions().getGroups().get(i);
      RefBoolean resolvedRef = new RefBoolean(false);
      Comment comment = createComment(group, scopes, resolvedRef);
      boolean resolved = resolvedRef.get();
      if (comment != null)
      {
        groupsByComment.put(comment, group);
        
        Node anchorNode = getAnchorNode(group);
        LinkedHashMap<Node, ArrayList<Node>> targetMap = resolved ? resolvedComments : openComments;
        Ref<ArrayList<Node>> listRef = new Ref<ArrayList<Node>>(null);
        boolean addNewMarker = !ObjectUtils.tryGetValue(targetMap, anchorNode, listRef);
        ArrayList<Node> list = listRef.get();
        if (addNewMarker)
        {
          list = new ArrayList<Node>();
          targetMap.put(anchorNode, list);
        }
        ListUtil.add(list, comment);
      }
    }
  }
  
  public final void resolveThread(boolean previous)
  {
    this.context.cursor.getCurrent();
    WalkerPosition current = this.context.cursor.getCurrent();
    boolean moveToPreviousGroup = !(current.getNode() instanceof InlineAccessor);
    
    if (previous && moveToPreviousGroup)
    {
      return;
    }
    if (!moveToPreviousGroup && current.isEnd())
    {
      return;
    }
    boolean attachContentAfter;
    // Traced cases: a block node walked forward and not at its end uses openComments and attaches
    // after. A block node at its end, or an inline node with previous set, uses resolvedComments.
    // An inline node walked forward uses openComments.
    LinkedHashMap<Node, ArrayList<Node>> commentMap = (attachContentAfter = (!current.isEnd()) && ((!previous) || (moveToPreviousGroup))) ? openComments : resolvedComments;
    
    if (!commentMap.containsKey(current.getNode())) return;
    ArrayList<Node> children = commentMap.get(current.getNode());
    // Removing the entry first means a later visit to this node inserts nothing.
    ObjectUtils.remove(commentMap, current.getNode());
    if (children != null) { children.size(); }
    boolean isSourceFront = moveToPreviousGroup;
    Node target = current.getNode();
    boolean append = attachContentAfter;
    
    // Only the first comment is placed against the walked node. Each later one targets the
    // previous comment with both flags cleared, which keeps the list order.
    for (Node childNode : children)
    {
      Comment comment = (Comment)childNode;
      this.context.nodeTree.insertComment(comment, target, append, isSourceFront);
      target = comment;
      append = false;
      isSourceFront = false;
    }
    
    this.context.updateState();
    if ((attachContentAfter) && (moveToPreviousGroup)) return;
    if (previous) return;
    // Forward walks that did not attach after a block restart from a copy of nextCursor and
    // advance. If that lands on the first inserted balloon, it is skipped.
    this.context.cursor = this.context.nextCursor.copy();
    this.context.cursor.advance(true);
    if (this.context.cursor.getCurrent().getNode() == children.get(0))
    {
      this.context.cursor.getCurrent().skip();
    }
  }
  
  final RevisionGroup findGroup(Comment comment)
  {
    comment.getNodeType();
    return ObjectUtils.getValue(groupsByComment, comment);
  }
  
  final void updateVisibility(ParagraphItem c)
  {
    switch (this.context.itemStack.state)
    {
    case 4: 
      break;
    default: 
      return;
    }
    
    Paragraph p = (Paragraph)this.context.cursor.getCurrent().getNode();
    // A paragraph with its own revision info is always shown. Otherwise the enclosing comment's
    // group decides: a non-format group shows the item only when the group's last node is a
    // paragraph (type 8). Anything else is reset and hidden.
    if (p.getRevisionInfo() != null)
    {
      c.setVisible(true);
      return;
    }
    RevisionGroup group = ObjectUtils.getValue(groupsByComment, (Comment)p.getAncestor(19));
    if ((group != null) && (null == group.getFormatRevisionInfo()))
    {
      ArrayList<Node> nodes = group.getNodes();
      c.setVisible((nodes.size() > 0) && (nodes.get(nodes.size() - 1).getNodeType() == 8));
      return;
    }
    c.reset();
    
    c.setVisible(false);
  }
  
  final void applyRevisionStyle(CommentItem tz)
  {
    RevisionGroup group = findGroup((Comment)this.context.cursor.getCurrent().getNode());
    if (group == null) return;
    
    tz.setInBalloon(true);
    
    // Only format groups get revision styling. Types 1 and 2 always do. Type 8 does only without
    // allowed attributes and with category bit 1 clear, so categories 2 gives true and 3 gives
    // false.
    if (null == group.getFormatRevisionInfo())
    {
      return;
    }
    
    switch (group.getFirstNode().getNodeType())
    {
    case 1: 
    case 2: 
      tz.setShowRevisionStyle(true);
      break;
    case 8: 
      int categories = group.getRevisionCategories();
      boolean styleByRevisionType = (!group.hasAllowedAttributes()) && ((categories & 1) == 0);
      tz.setShowRevisionStyle(styleByRevisionType);
      break;
    }
    
  }
  
  private boolean shouldShowBalloon(RevisionGroup group)
  {
    int option = context.options.getRevisionOptions().getShowInBalloons();
    // Option 1 shows only format groups. Option 2 adds move groups and insert groups whose insert
    // info has type 1. Option 0 and any other value show nothing.
    switch (option)
    {
    case 0: 
      break;
    case 1: 
      return group.getFormatRevisionInfo() != null;
    case 2: 
      return (group.getFormatRevisionInfo() != null) || (group.getMoveRevisionInfo() != null) || ((group.getInsertRevisionInfo() != null) && (group.getInsertRevisionInfo().getType() == 1));
    default: 
      return false;
    }
    return false;
  }
  
  private Comment createComment(RevisionGroup group, ObjectStack<Boolean> scopes, RefBoolean resolved)
  {
    resolved.set(false);
    
    if (!shouldShowBalloon(group))
    {
      return null;
    }
    Comment comment = new Comment(context.document);
    // Insert groups, and move groups of a type other than 1, copy their content. A type 1 move
    // group gets one empty paragraph. The remaining format groups get a run of the group text and
    // count as resolved when category bit 1 is set.
    if (group.getInsertRevisionInfo() != null)
    {
      appendRevisionContent(group, scopes, comment);
    }
    else if (group.getMoveRevisionInfo() != null)
    {
      if (group.getMoveRevisionInfo().getType() != 1)
      {
        appendRevisionContent(group, scopes, comment);
      }
      else
      {
        comment.appendChild(new Paragraph(context.document));
      }
    }
    else
    {
      group.getFormatRevisionInfo();
      
      comment.appendChild(new Paragraph(context.document));
      comment.getFirstParagraph().appendChild(new Run(context.document, group.getText()));
      
      resolved.set((group.getRevisionCategories() & 1) != 0);
    }
    // A content group whose nodes were all hidden or skipped leaves the comment empty, and then no
    // balloon is made.
    if (comment.getFirstChild() == null)
    {
      comment = null;
    }
    return comment;
  }
  
  private void appendRevisionContent(RevisionGroup group, ObjectStack<Boolean> scopes, Comment comment)
  {
    // Inline nodes go to the comment's last paragraph if there is one, otherwise to temp. Each
    // paragraph node then adopts the pending temp children, so inline content before a paragraph
    // node ends up in that paragraph's copy.
    Paragraph myParagraph = comment.getLastParagraph();
    Paragraph temp = new Paragraph(context.document);
    for (Node current : group.getNodes())
    {
      Footnote endnote;
      if (!handleScopeMarker(current, scopes))
      {
        // Content is copied only while the top scope is true and the node is not inside a footnote
        // marked as a delete revision.
        if ((scopes.peek().booleanValue()) && (((null == (endnote = (Footnote)current.getAncestor(20))) || (!endnote.isDeleteRevision()))))
        {
          if (current.getNodeLevel() == 6)
          {
            Paragraph targetParagraph = myParagraph != null ? myParagraph : temp;
            
            Node node;
            // Floating shapes are shown as a placeholder run.
            if ((current.getNodeType() == 18) && (!((Shape)current).isInline()))
            {
              node = new Run(current.getDocument(), TextChars.getPlaceholder());
            }
            else if ((current.getNodeType() == 26) && (endnote != null))
            {
              node = endnote;
            }
            else
            {
              node = current;
            }
            node = node.deepClone(true);
            clearRevisionAttributes(((InlineAccessor)node).getRunPr_IInline());
            targetParagraph.appendChild(node);
          }
          else if (current.getNodeType() == 8)
          {
            Paragraph origParagraph = (Paragraph)current;
            Paragraph newParagraph = (Paragraph)origParagraph.deepClone(false);
            clearRevisionAttributes(newParagraph.getParaPr());
            comment.appendChild(newParagraph);
            while (temp.hasChildNodes())
            {
              newParagraph.appendChild(temp.getFirstChild());
            }
            myParagraph = null;
          }
          else if (current.getNodeType() == 28) {}
        }
      }
    }
    if (temp.hasChildNodes())
    {
      comment.appendChild(new Paragraph(context.document));
      while (temp.hasChildNodes())
      {
        comment.getLastParagraph().appendChild(temp.getFirstChild());
      }
    }
  }
  
  private static boolean handleScopeMarker(Node node, ObjectStack<Boolean> scopes)
  {
    // Types 22, 23 and 24 act as nesting markers and are never copied. Type 22 pushes a hidden
    // scope, 23 replaces the top with a copy of the entry beneath it, and 24 pops. Example: from
    // [true], the sequence 22, 23, 24 gives [true,false], then [true,true], then [true].
    switch (node.getNodeType())
    {
    case 22: 
      scopes.size();
      scopes.push(false);
      
      return true;
    case 23: 
      if (scopes.size() > 1)
      {
        scopes.pop();
        scopes.push(scopes.peek().booleanValue());
      }
      return true;
    case 24: 
      if (scopes.size() > 1)
      {
        scopes.pop();
      }
      return true;
    }
    return false;
  }
  
  static void clearRevisionAttributes(WordAttrCollection collection)
  {
    collection.remove(12);
    collection.remove(10010);
    collection.remove(14);
    collection.remove(15);
    collection.remove(13);
  }
  
  /**
   * Document and section groups anchor at the first child of the (first) body. A paragraph group
   * with allowed attributes anchors at its first run when it has one. Otherwise the group's first
   * node is used.
   */
  private static Node getAnchorNode(RevisionGroup group)
  {
    Node node = group.getFirstNode();
    switch (node.getNodeType())
    {
    case 1: 
      node = ((Document)node).getFirstSection().getBody().getFirstChild();
      break;
    case 2: 
      node = ((Section)node).getBody().getFirstChild();
      break;
    case 8: 
      if (group.hasAllowedAttributes())
      {
        Paragraph p = (Paragraph)node;
        Run r;
        if ((r = p.getFirstRun(false)) != null)
        {
          node = r;
        }
      }
      break;
    default: 
      break;
    }
    return node;
  }
}
