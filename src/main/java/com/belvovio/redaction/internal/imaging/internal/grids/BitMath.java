/*
 * Holds static integer helpers for rounded right shifts, base-2 logarithms and clamping.
 */
package com.belvovio.redaction.internal.imaging.internal.grids;

public final class BitMath
{
  public static int roundShiftRight(int value, int shift)
  {
    if (shift == 0) {
      return value;
    }
    // Shift binds looser than minus, so this computes (value + 2^(shift-1)) >> shift, which rounds
    // half up. Example: value 5 with shift 1 gives (5+1)>>1 = 3.
    return value + (1 << shift - 1) >> shift;
  }
  
  public static int signedRoundShift(int value, int shift)
  {
    if (value >= 0) {
      return roundShiftRight(value, shift);
    }
    // Negative values are rounded on their magnitude and then negated, so -5 with shift 1 gives
    // -3.
    return -roundShiftRight(-value, shift);
  }
  
  /**
   * Counts how many shifts bring the value to zero and then subtracts one. So 8 gives 3, 1 gives
   * 0, and 0 gives -1.
   */
  public static int log2Floor(int value)
  {
    int count;
    for (count = 0; value != 0; count++) {
      value >>= 1;
    }
    return count - 1;
  }
  
  /**
   * Doubles a power of two until it reaches the value. Example: 5 passes 2 and 4 and stops at 8,
   * which gives 3. Values below 2 give 0.
   */
  public static int ceilLog2(int value)
  {
    if (value < 2) {
      return 0;
    }
    int bitCount = 1;
    int buffer = 2;
    while (buffer < value)
    {
      bitCount++;
      buffer = buffer << 1;
    }
    return bitCount;
  }
  
  public static int clampToBitDepth(int value, int bitDepth)
  {
    // Limits the value to the range 0 to 2^bitDepth-1, so bitDepth 8 gives 0 to 255.
    return clamp(0, (int) ((1 << bitDepth) - 1L), value);
  }
  
  public static int clamp(int lower, int upper, int value)
  {
    if (value < lower) {
      return lower;
    }
    return Math.min(value, upper);
  }
}
