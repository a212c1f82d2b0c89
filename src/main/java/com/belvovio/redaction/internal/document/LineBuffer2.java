/*
 * Keeps a list of string builders addressed by a cursor. getCurrentBuffer creates empty builders
 * on demand up to the cursor, and clear resets both the cursor and the list.
 */
package com.belvovio.redaction.internal.document;


import java.util.ArrayList;

final class LineBuffer2
{
  private int position;
  private ArrayList<StringBuilder> buffers = new ArrayList<StringBuilder>();
  
  final StringBuilder getCurrentBuffer()
  {
    // Grow the list so that the current position has a buffer.
    int addCount = position - buffers.size() + 1;
    // With position 3 and one buffer this adds three, giving indices 0 to 3. A position already
    // inside the list gives zero or less and adds none.
    for (int i = 0; i < addCount; i++)
    {
      buffers.add(new StringBuilder());
    }
    return getBuffer(position);
  }
  
  final int getPosition()
  {
    return position;
  }
  
  final void setPosition(int value)
  {
    position = value;
  }
  
  final int getCount()
  {
    return buffers.size();
  }
  
  final StringBuilder getBuffer(int index)
  {
    return buffers.get(index);
  }
  
  final int getMaxLength()
  {
    int len = 0;
    for (StringBuilder b : buffers)
    {
      len = Math.max(len, b.length());
    }
    return len;
  }
  
  final void clear()
  {
    position = 0;
    buffers.clear();
  }
  
  final void advance()
  {
    position += 1;
  }
}
