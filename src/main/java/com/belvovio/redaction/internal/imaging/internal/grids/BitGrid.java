/*
 * Stores a three-dimensional grid of bits as a 2D array of BitSets, one BitSet for each (x, y)
 * cell. Signed coordinates are shifted by fixed origins, so negative indices inside the padding
 * margin are valid.
 */
package com.belvovio.redaction.internal.imaging.internal.grids;

import java.util.BitSet;

public class BitGrid
{
  private final BitSet[][] cells;
  private final int offsetX;
  private final int offsetY;
  private final int offsetZ;
  private final int sizeY;
  private final int sizeZ;
  private final int originZ;
  
  public BitGrid(int x, int y, int z, int padding, boolean center, boolean extend)
  {
    // The first axis is padded to x*padding+6 only when extend is set. Otherwise it is exactly x
    // long and its origin is 0. The y and z axes are always padded. Example: x=4, padding=3 with
    // extend gives 18 slots, and centering puts the origin at 9, so x runs from -9 to 8.
    this.offsetX = (extend ? x * padding + 6 : x);
    this.sizeY = (y * padding + 6);
    this.sizeZ = (z * padding + 6);
    if (center)
    {
      this.offsetY = (extend ? this.offsetX / 2 : 0);
      this.offsetZ = (this.sizeY / 2);
      this.originZ = (this.sizeZ / 2);
    }
    else
    {
      this.offsetY = (extend ? 3 : 0);
      this.offsetZ = (this.originZ = 3);
    }
    this.cells = new BitSet[this.offsetX][this.sizeY];
    for (int i = 0; i < this.offsetX; i++) {
      for (int j = 0; j < this.sizeY; j++) {
        this.cells[i][j] = new BitSet(this.sizeZ);
      }
    }
  }
  
  public final boolean get(int x, int y, int z)
  {
    // BitSet.get past the end returns false, and BitSet.set past the end grows the set. A shifted
    // index that is negative, or outside the x and y array bounds, throws.
    return this.cells[(x + this.offsetY)][(y + this.offsetZ)].get(z + this.originZ);
  }
  
  public final void set(int x, int y, int z, boolean value)
  {
    this.cells[(x + this.offsetY)][(y + this.offsetZ)].set(z + this.originZ, value);
  }
}
