package com.belvovio.redaction.options;

/**
 * Advanced rasterization operation.
 */
public enum AdvancedRasterizationOptions {
  /**
   * Document pages tilt to random angle.
   */
  Tilt,
  /**
   * Document color pixels swap to black.
   */
  Noise,
  /**
   * Document pages have borders  to occlude possible data on page edges.
   */
  Border,
  /**
   * Colors replaced with grayscale.
   */
  Grayscale
}
