/*
 * Groups the parts that together identify a cell's formatting (font, fill and border data, a value
 * holder, a style sheet reference and a type) and decides when two such groups are equal. setType
 * and setIndex bump a version counter, which computeHash adds to the font, fill and border
 * versions. The index lives in the value holder, offset by 1000, with 0 stored for index 0.
 */
package com.belvovio.redaction.internal.codesets;

import com.belvovio.redaction.internal.propertystorage.u;

final class CellKey
{
  BorderStyle fontData;
  FillData fillData;
  private final BorderData borderData;
  private final ValueHolder valueHolder;
  private final StyleSheetRef styleSheetRef;
  private final CellArea context;
  private byte type = -1;
  /**
   * Counts setType and setIndex calls and feeds computeHash; equals and hashCode ignore it.
   */
  private long version;
  
  CellKey(CellArea context, BorderStyle fontData, FillData fillData, BorderData borderData, StyleSheetRef styleSheetRef, ValueHolder valueHolder)
  {
    this.context = context;
    this.fontData = fontData;
    this.fillData = fillData;
    this.borderData = borderData;
    this.styleSheetRef = styleSheetRef;
    this.valueHolder = valueHolder;
  }
  
  public final byte getType()
  {
    return this.type;
  }
  
  public final void setType(byte type)
  {
    this.type = type;
    incrementVersion();
  }
  
  public final FillNode getFontKey()
  {
    return this.fontData;
  }
  
  public final EffectNode getFillKey()
  {
    return this.fillData;
  }
  
  public final BorderKey getBorderKey()
  {
    return this.borderData;
  }
  
  public final int getIndex()
  {
    // Reads back what setIndex wrote: 1005 gives 5 and 0 gives 0; taking the value mod 1000 keeps
    // the result in 0..999.
    return (int)((getValueHolder().getValue() & 0xFFFFFFFFL) % 1000L) & 0xFFFFFFFF & 0xFFFF;
  }
  
  public final void setIndex(int index)
  {
    // Only the low 16 bits count: 0 and 0x10000 both store 0, while 5 stores 1005.
    if ((index & 0xFFFF) == 0) {
      getValueHolder().setValue(0L);
    } else {
      getValueHolder().setValue(1000 + (index & 0xFFFF) & 0xFFFFFFFFL);
    }
    incrementVersion();
  }
  
  final ValueHolder getValueHolder()
  {
    return this.valueHolder;
  }
  
  final StyleSheetRef getStyleSheetRef()
  {
    return this.styleSheetRef;
  }
  
  final long computeHash()
  {
    // Adds the four versions in unsigned 32-bit arithmetic, masking after each sum, so versions 1,
    // 2, 3 and 4 give 10 and a total past 0xFFFFFFFF wraps.
    return (((this.version & 0xFFFFFFFFL) + (this.fontData.getVersion() & 0xFFFFFFFFL) & 0xFFFFFFFFL) + (this.fillData.getVersion() & 0xFFFFFFFFL) & 0xFFFFFFFFL) + (this.borderData.getVersion() & 0xFFFFFFFFL) & 0xFFFFFFFFL;
  }
  
  private void incrementVersion()
  {
    this.version += 1L;
  }
  
  @Override
  public boolean equals(Object obj)
  {
    // When f.x yields null the objects are unequal.
    CellKey other = com.belvovio.redaction.internal.c.a.s.internal.r5b.f.x(obj, CellKey.class);
    if (other == null) {
      return false;
    }
    if (!getStyleSheetRef().getKey().equals(other.getStyleSheetRef().getKey())) {
      return false;
    }
    if ((getValueHolder().getType() != other.getValueHolder().getType()) || ((getValueHolder().getValue() & 0xFFFFFFFFL) != (other.getValueHolder().getValue() & 0xFFFFFFFFL)) || (getValueHolder().getMode() != other.getValueHolder().getMode())) {
      return false;
    }
    if (!u.bm(getType(), other.getType())) {
      return false;
    }
    if (!u.ai(getFillKey(), other.getFillKey())) {
      return false;
    }
    // Type 1 also compares font keys; type 0 compares border keys and index and returns there; any
    // other type, including the default -1, needs only the shared checks above.
    switch (getType())
    {
    case 1: 
      if (!u.ai(getFontKey(), other.getFontKey())) {
        return false;
      }
      break;
    case 0: 
      return (u.ai(getBorderKey(), other.getBorderKey())) && (u.bm(getIndex() & 0xFFFF, other.getIndex() & 0xFFFF));
    }
    return true;
  }
  
  @Override
  public int hashCode()
  {
    // Built only from the low 32 bits of the value and from the type, both of which equals
    // compares, so equal keys hash alike.
    return (int)(getValueHolder().getValue() & 0xFFFFFFFFL) * 31 + getType();
  }
}
