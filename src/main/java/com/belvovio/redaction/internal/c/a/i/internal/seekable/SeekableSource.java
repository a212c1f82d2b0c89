/*
 * Marks a seekable source; it adds nothing to Seekable.
 */
package com.belvovio.redaction.internal.c.a.i.internal.seekable;

import com.belvovio.redaction.internal.c.a.i.internal.streaming.Seekable;

public interface SeekableSource extends Seekable {
}
