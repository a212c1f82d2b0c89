package com.belvovio.redaction.internal.c.a.i.xmp;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

import org.w3c.dom.Node;

/** Stands in for the imaging engine's XMP packet wrapper: the packages of one XMP packet. */
public class XmpPacketWrapper {
    private final XmpDocument document;

    /** An empty packet. */
    public XmpPacketWrapper() {
        this(null);
    }

    public XmpPacketWrapper(XmpDocument document) {
        this.document = document;
    }

    /** The number of packages. */
    public int getPackageCount() {
        return getPackages().length;
    }

    /** The packages, one per namespace prefix. */
    public XmpPackage[] getPackages() {
        List<XmpPackage> packages = new ArrayList<>();
        if (document != null) {
            for (Map<String, Node> properties : document.getProperties().values()) {
                packages.add(new XmpPackage(properties));
            }
        }
        return packages.toArray(new XmpPackage[0]);
    }

    /** The packet as XML text, or null for an empty packet. */
    public final String toXml() {
        return document == null ? null : document.serialize();
    }
}
