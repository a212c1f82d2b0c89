/*
 * Holds mutable default values for layout settings. Each field starts from a fixed initial value
 * and has no accessor, so code in this package reads and changes the fields directly on each
 * instance.
 */
package com.belvovio.redaction.internal.document;

final class LayoutDefaults {
    
    int tableRowLimit = 50;
    int maxPageHeight = 0x00e10000;
    int offsetX = 0;
    int offsetY = 0;
    int borderWidth = 5;
    int minImageWidth = 457200;
    int padding = 0;
    int scaleFactor = 0x00004ccd;
    int leftIndent = 0;
    int columnCount = 1;
    int maxShapeWidth = 0x001339e0;
    int minShapeOffset = 0xffecc620;
    int maxShapeArea = 9000000;
    int maxCoordinate = 32768;
    int minCoordinate = -32768;
    int lowScale = 39322;
    int highThreshold = 50000;
    int baseline = 0;
    int lowThreshold = 10000;
    int midScale = 39322;
    int minThreshold = -50000;
    int spacing = 0;
    int smallThreshold = 10000;
    int topMargin = 0;
    int bottomMargin = 0;
    int rotation = 0;
    boolean isHidden = false;
    boolean isLocked = false;
    boolean isVisible = true;
    boolean isEnabled = true;
    boolean isDefault = true;
    boolean isCompact = false;
    boolean isFixed = false;
    int flags = 0;

}
