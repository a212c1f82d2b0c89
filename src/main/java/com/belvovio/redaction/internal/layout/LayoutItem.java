package com.belvovio.redaction.internal.layout;

/**
 * Marker interface for layout items.
 */
public interface LayoutItem {
}
