package com.belvovio.redaction.internal.drawing.System.Drawing.Drawing2D;

/**
 * A definition for stub Brush class.
 */
@SuppressWarnings("all")
public final class Brush {}
