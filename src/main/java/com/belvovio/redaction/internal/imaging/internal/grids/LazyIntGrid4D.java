/*
 * Stores a four-dimensional int grid as an array of 3D planes, one plane per w coordinate. Planes
 * can be allocated lazily on first touch, and they can be shared between w indices. Each plane can
 * be exposed as an IntGrid3D view that shares its storage. The x, y and z extents and their
 * origins are the same for all planes.
 */
package com.belvovio.redaction.internal.imaging.internal.grids;

public class LazyIntGrid4D
{
  private final int[][][][] planes;
  private final int sizeW;
  private final int offsetX;
  private int offsetY;
  private int sizeY;
  private int offsetZ;
  private int sizeZ;
  private final int originX;
  private final int originY;
  private int offsetW;
  private int sizeW2;
  private final int sizeX;
  
  /**
   * Only the w and x axes depend on extend, which pads and centers them. Without extend they are
   * exactly w and x long with origin 0. The y and z axes are always padded by sizeMultiplier plus
   * 6.
   */
  public LazyIntGrid4D(int w, int x, int y, int z, int sizeMultiplier, boolean center, boolean extend, boolean lazy)
  {
    this.sizeW = x;
    this.originX = y;
    this.originY = z;
    this.sizeX = (extend ? w * sizeMultiplier + 6 : w);
    this.sizeY = (extend ? x * sizeMultiplier + 6 : x);
    this.sizeZ = (y * sizeMultiplier + 6);
    this.sizeW2 = (z * sizeMultiplier + 6);
    if (center)
    {
      this.offsetX = (extend ? this.sizeX / 2 : 0);
      this.offsetY = (extend ? this.sizeY / 2 : 0);
      this.offsetZ = (this.sizeZ / 2);
      this.offsetW = (this.sizeW2 / 2);
    }
    else
    {
      int offset = extend ? 3 : 0;
      this.offsetY = offset;
      this.offsetX = offset;
      this.offsetW = 3;
      this.offsetZ = 3;
    }
    // When lazy is set, every plane entry starts as null and getOrCreatePlane fills it on first
    // use.
    this.planes = new int[this.sizeX][][][];
    // when lazy, planes are allocated on first access
    if (!lazy) {
      for (int i = 0; i < this.sizeX; i++) {
        this.planes[i] = createPlane();
      }
    }
  }
  
  public final int get(int w, int x, int y, int z)
  {
    // Reading also allocates a missing plane, so a get on an untouched w builds a zeroed plane and
    // returns 0.
    return getOrCreatePlane(w)[(x + this.offsetY)][(y + this.offsetZ)][(z + this.offsetW)];
  }
  
  public final void set(int w, int x, int y, int z, int value)
  {
    getOrCreatePlane(w)[(x + this.offsetY)][(y + this.offsetZ)][(z + this.offsetW)] = value;
  }
  
  public final IntGrid3D getSliceView(int w)
  {
    // The view takes this grid's inner origins and padded sizes, so view.get(x, y, z) reads the
    // same cell as get(w, x, y, z), and writes through the view show up here.
    return new IntGrid3D(getOrCreatePlane(w), this.offsetY, this.offsetZ, this.offsetW, this.sizeY, this.sizeZ, this.sizeW2, this.sizeW, this.originX, this.originY);
  }
  
  public final void allocatePlane(int w)
  {
    // Replaces any plane at w with a new zeroed one, which also ends any link that w had with
    // another index.
    this.planes[(w + this.offsetX)] = createPlane();
  }
  
  public final void linkPlane(int sourceW, int targetW)
  {
    // After this call, both indices refer to one array, and a write through either is seen by
    // both. If the source plane is missing, it is created first.
    this.planes[(targetW + this.offsetX)] = getOrCreatePlane(sourceW);
  }
  
  private int[][][] getOrCreatePlane(int w)
  {
    int index = w + this.offsetX;
    int[][][] plane = this.planes[index];
    if (plane == null)
    {
      plane = (this.planes[index] = createPlane());
    }
    return plane;
  }
  
  private int[][][] createPlane()
  {
    return new int[this.sizeY][this.sizeZ][this.sizeW2];
  }
}
