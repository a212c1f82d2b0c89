/*
 * Empty type used as the element type of EncoderParameter.segments.
 */
package com.belvovio.redaction.internal.graphics.wmf.ms.System.Drawing.Imaging;

@SuppressWarnings("all")
public final class Segment {}
