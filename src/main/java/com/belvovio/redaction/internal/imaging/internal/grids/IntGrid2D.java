/*
 * Stores a two-dimensional int grid in one flat array with row stride sizeY. Padding and an origin
 * shift let coordinates go slightly negative or past the logical size.
 */
package com.belvovio.redaction.internal.imaging.internal.grids;

public class IntGrid2D
{
  private final int[] values;
  private final int sizeX;
  private final int sizeY;
  private final int offsetX;
  private final int offsetY;
  
  public IntGrid2D(int x, int y)
  {
    this(x, y, 3, false);
  }
  
  /**
   * Each axis holds its logical size times sizeMultiplier plus 6 slots. A centered grid puts the
   * origin in the middle of each axis, and an uncentered one puts it at 3.
   */
  public IntGrid2D(int x, int y, int sizeMultiplier, boolean center)
  {
    this.sizeX = (x * sizeMultiplier + 6);
    this.sizeY = (y * sizeMultiplier + 6);
    if (center)
    {
      this.offsetX = (this.sizeX / 2);
      this.offsetY = (this.sizeY / 2);
    }
    else
    {
      this.offsetY = (this.offsetX = 3);
    }
    this.values = new int[this.sizeX * this.sizeY];
  }
  
  public final int get(int x, int y)
  {
    // The row stride is sizeY. For IntGrid2D(4, 4), both sizes are 18, and get(0, 0) reads index
    // 3*18 + 3 = 57.
    return this.values[((x + this.offsetX) * this.sizeY + y + this.offsetY)];
  }
  
  public final void set(int x, int y, int value)
  {
    // This uses the same index arithmetic as get, so values written here are read back at the same
    // coordinates.
    this.values[((x + this.offsetX) * this.sizeY + y + this.offsetY)] = value;
  }
}
