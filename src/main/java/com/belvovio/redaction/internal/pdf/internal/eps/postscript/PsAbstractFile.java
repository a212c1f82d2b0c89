/*
 * Base for PostScript file objects: it keeps a path, an indirect flag and a file offset starting
 * at 0, and is named "file" as a literal.
 */
package com.belvovio.redaction.internal.pdf.internal.eps.postscript;

import java.io.Serializable;

public abstract class PsAbstractFile
        extends PsNamedObject
        implements Serializable {
    protected String path;
    protected boolean indirect;
    protected int fileOffset = 0;

    protected PsAbstractFile(String path, boolean indirect) {
        super("file", true);
        this.indirect = indirect;
        this.path = path;
    }

    @Override
    public String toDebugString() {
        return this.name;
    }

    @Override
    public String toString() {
        // Prints e.g. --file (in.ps) --; a star follows the leading dashes only after makeDirect
        // clears the literal flag.
        return "--" + (this.isDirect() ? "*" : "") + this.name + " (" + this.path + ") " + "--";
    }
}
