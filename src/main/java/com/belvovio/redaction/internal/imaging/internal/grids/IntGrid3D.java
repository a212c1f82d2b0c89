/*
 * Stores a three-dimensional int grid with padded axes and origin offsets, so signed coordinates
 * can be used. It also keeps the logical dimensions it was built for. A grid is either allocated
 * here or wraps an array that someone else supplies.
 */
package com.belvovio.redaction.internal.imaging.internal.grids;

public class IntGrid3D
{
  private final int[][][] values;
  private final int originX;
  private final int originY;
  private final int originZ;
  private final int sizeX;
  private final int offsetY;
  private final int offsetZ;
  
  /**
   * Wraps the given array by reference, so writes through this grid change the caller's array.
   * LazyIntGrid4D builds its slice views this way. The dim arguments are stored as logical sizes
   * and are not checked against the array.
   */
  IntGrid3D(int[][][] values, int originX, int originY, int originZ, int sizeX, int offsetY, int offsetZ, int dimX, int dimY, int dimZ)
  {
    this.values = values;
    this.originX = originX;
    this.originY = originY;
    this.originZ = originZ;
    this.sizeX = sizeX;
    this.offsetY = offsetY;
    this.offsetZ = offsetZ;
    this.dimX = dimX;
    this.dimY = dimY;
    this.dimZ = dimZ;
  }
  
  /**
   * The x axis is padded and can be centered only when horizontal is set. Otherwise it is exactly
   * x long with origin 0. The y and z axes are always size*sizeMultiplier+6 long.
   */
  public IntGrid3D(int x, int y, int z, int sizeMultiplier, boolean center, boolean horizontal)
  {
    this.dimX = x;
    this.dimY = y;
    this.dimZ = z;
    this.sizeX = (horizontal ? x * sizeMultiplier + 6 : x);
    this.offsetY = (y * sizeMultiplier + 6);
    this.offsetZ = (z * sizeMultiplier + 6);
    if (center)
    {
      this.originX = (horizontal ? this.sizeX / 2 : 0);
      this.originY = (this.offsetY / 2);
      this.originZ = (this.offsetZ / 2);
    }
    else
    {
      this.originX = (horizontal ? 3 : 0);
      // An uncentered grid puts the y and z origins at 3, so coordinates from -3 up are in range.
      this.originY = (this.originZ = 3);
    }
    this.values = new int[this.sizeX][this.offsetY][this.offsetZ];
  }
  
  private final int dimX;
  private final int dimY;
  private final int dimZ;
  
  /**
   * These getters return the logical sizes that were passed in, not the padded array lengths.
   */
  public final int getDimX()
  {
    return this.dimX;
  }
  
  public final int getDimY()
  {
    return this.dimY;
  }
  
  public final int getDimZ()
  {
    return this.dimZ;
  }
  
  public final int get(int x, int y, int z)
  {
    return this.values[(x + this.originX)][(y + this.originY)][(z + this.originZ)];
  }
  
  public final void set(int x, int y, int z, int value)
  {
    this.values[(x + this.originX)][(y + this.originY)][(z + this.originZ)] = value;
  }
}
