/*
 * Represents a section's main text as a Story node. It reports node type 3, expects a Section as
 * its parent, and lets a visitor see visitBodyStart and visitBodyEnd around its children through
 * acceptCore. Besides what Story allows, it also accepts children of node types 29 and 30.
 */
package com.belvovio.redaction.internal.document;

public class Body
  extends Story
{
  public Body(DocumentBase doc)
  {
    super(doc, 1);
  }
  
  @Override
  public int getNodeType()
  {
    return 3;
  }
  
  public Section getParentSection()
  {
    return (Section)getParentNode();
  }
  
  @Override
  public boolean accept(DocumentVisitor visitor)
    throws Exception
  {
    return acceptCore(visitor);
  }
  
  @Override
  final boolean canInsertChild(Node newChild)
  {
    // Node types 29 and 30 are accepted outright. Every other type falls back to Story's rule.
    return ((newChild.getNodeType() == 29) || (newChild.getNodeType() == 30)) ? true : super.canInsertChild(newChild);
  }
  
  @Override
  public int acceptStart(DocumentVisitor visitor)
    throws Exception
  {
    return visitor.visitBodyStart(this);
  }
  
  @Override
  public int acceptEnd(DocumentVisitor visitor)
    throws Exception
  {
    return visitor.visitBodyEnd(this);
  }
  
  public void ensureMinimum()
  {
    CellLayoutHelper.initialize(this);
  }
}
