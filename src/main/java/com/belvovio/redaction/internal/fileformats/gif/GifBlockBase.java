/*
 * Abstract base for GIF blocks that keeps a modified flag, which subclasses set through
 * setModified.
 */
package com.belvovio.redaction.internal.fileformats.gif;

public abstract class GifBlockBase implements GifBlockWritable {

    private boolean modified;

    public void setModified(boolean value) {
        modified = value;
    }
}
