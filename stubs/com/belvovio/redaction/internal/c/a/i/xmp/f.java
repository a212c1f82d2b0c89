package com.belvovio.redaction.internal.c.a.i.xmp;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

import org.w3c.dom.Node;

/** Stands in for the imaging engine's XMP packet wrapper: the packages of one XMP packet. */
public class f {
    private final XmpDocument document;

    /** An empty packet. */
    public f() {
        this(null);
    }

    public f(XmpDocument document) {
        this.document = document;
    }

    /** The number of packages. */
    public int cCK() {
        return cCJ().length;
    }

    /** The packages, one per namespace prefix. */
    public e[] cCJ() {
        List<e> packages = new ArrayList<>();
        if (document != null) {
            for (Map<String, Node> properties : document.getProperties().values()) {
                packages.add(new e(properties));
            }
        }
        return packages.toArray(new e[0]);
    }

    /** The packet as XML text, or null for an empty packet. */
    public final String toXml() {
        return document == null ? null : document.serialize();
    }
}
