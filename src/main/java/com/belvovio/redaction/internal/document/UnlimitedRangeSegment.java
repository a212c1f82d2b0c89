/*
 * A range segment of type 4 with no length cap: its maximum and limit are Integer.MAX_VALUE, it
 * can grow while not closed, and its priority is Integer.MIN_VALUE plus 4.
 */
package com.belvovio.redaction.internal.document;

final class UnlimitedRangeSegment
  extends RangeSegment
{
  public UnlimitedRangeSegment(StyleContext2 context, int length)
  {
    super(context, length, Integer.MAX_VALUE);
  }
  
  @Override
  final SegmentPart createPart()
  {
    return new UnlimitedSegmentPart(getLength());
  }
  
  @Override
  final boolean isEquivalent(RangeSegment value)
  {
    // Equivalent only to another type 4 segment of equal length, while this one is neither closed
    // nor split; the other segment's state is not checked.
    if (4 != value.getType())
    {
      return false;
    }
    if (isClosed())
    {
      return false;
    }
    if (getLength() != value.getLength()) return false;
    if (!isSplit())
    {
      return true;
    }
    return false;
  }
  
  @Override
  final int getType()
  {
    return 4;
  }
  
  @Override
  final int getPriority()
  {
    return -2147483644;
  }
  
  @Override
  final int getMaxLength()
  {
    return Integer.MAX_VALUE;
  }
  
  @Override
  protected final boolean canGrow()
  {
    if (!isClosed())
    {
      return true;
    }
    return false;
  }
  
  @Override
  protected final int getLengthLimit()
  {
    return Integer.MAX_VALUE;
  }
}
