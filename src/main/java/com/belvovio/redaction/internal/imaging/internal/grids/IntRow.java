/*
 * Stores a one-dimensional int array with padding and an origin shift, so signed indices can be
 * used.
 */
package com.belvovio.redaction.internal.imaging.internal.grids;

public class IntRow
{
  private final int[] values;
  private final int offset;
  
  public IntRow(int x)
  {
    this(x, 3, false);
  }
  
  public IntRow(int x, int sizeMultiplier, boolean center)
  {
    // Example: x=4 with multiplier 3 gives 18 slots. Centered, the offset is 9. Uncentered, it is
    // 3.
    int length = x * sizeMultiplier + 6;
    this.offset = (center ? length / 2 : 3);
    this.values = new int[length];
  }
  
  public final int get(int x)
  {
    return this.values[(x + this.offset)];
  }
  
  public final void set(int x, int value)
  {
    this.values[(x + this.offset)] = value;
  }
}
