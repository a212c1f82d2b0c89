package com.belvovio.redaction.internal.c.a.markdown;

import org.apache.pdfbox.cos.COSName;
import org.apache.pdfbox.cos.COSString;
import org.apache.pdfbox.pdmodel.PDDocumentInformation;
import org.apache.pdfbox.pdmodel.common.PDMetadata;

import java.io.IOException;
import java.io.InputStream;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.function.Supplier;

/**
 * Stands in for the PDF engine's XMP metadata of a document or of an image XObject. The packet is
 * read once from the metadata stream; every change is written back into that stream (created on
 * the first change when the document had none). A document's text information entries show
 * under their XMP names (custom ones as pdfx:Name); a change to such a name is written to the
 * entry too, and to the packet only where the packet holds it.
 */
public final class XmpMetadata {
    private static final String[][] INFO_NAMES = {{"Title", "dc:title"}, {"Author", "dc:creator"},
            {"Subject", "dc:description"}, {"Keywords", "pdf:Keywords"}, {"Creator", "xmp:CreatorTool"},
            {"Producer", "pdf:Producer"}, {"CreationDate", "xmp:CreateDate"}, {"ModDate", "xmp:ModifyDate"}};

    private final XmpPacket packet;
    private final Supplier<PDMetadata> target;
    private final PDDocumentInformation info;
    /** XMP name → information entry. */
    private final Map<String, String> infoEntries = new LinkedHashMap<>();

    XmpMetadata(PDMetadata metadata, Supplier<PDMetadata> target) throws Exception {
        this(metadata, target, null);
    }

    XmpMetadata(PDMetadata metadata, Supplier<PDMetadata> target, PDDocumentInformation info) throws Exception {
        byte[] bytes = null;
        if (metadata != null) {
            try (InputStream in = metadata.exportXMPMetadata()) {
                bytes = in.readAllBytes();
            }
        }
        this.packet = new XmpPacket(bytes);
        this.target = target;
        this.info = info;
        if (info != null) {
            for (COSName entry : info.getCOSObject().keySet()) {
                if (info.getCOSObject().getDictionaryObject(entry) instanceof COSString) {
                    String name = "pdfx:" + entry.getName();
                    for (String[] known : INFO_NAMES) {
                        name = known[0].equals(entry.getName()) ? known[1] : name;
                    }
                    infoEntries.put(name, entry.getName());
                }
            }
        }
    }

    /** The prefixed names of the properties. */
    public Iterable<String> getKeys() {
        List<String> keys = packet.keys();
        for (String name : infoEntries.keySet()) {
            if (!keys.contains(name)) {
                keys.add(name);
            }
        }
        return keys;
    }

    public XmpValue get(String key) {
        XmpValue value = packet.get(key);
        return value == null && infoEntries.containsKey(key) ? new XmpValue(info.getCOSObject().getString(infoEntries.get(key))) : value;
    }

    /** Sets a property, adding it when missing. */
    public void set(String key, XmpValue value) {
        if (infoEntries.containsKey(key)) {
            info.getCOSObject().setString(infoEntries.get(key), text(value));
            if (packet.get(key) == null) {
                return;
            }
        }
        packet.set(key, value);
        save();
    }

    /** Registers the namespace of a prefix used by properties added later. */
    public void registerNamespace(String prefix, String namespaceUri) {
        packet.registerNamespace(prefix, namespaceUri);
    }

    /** Adds a property (sets it when it exists). */
    public void add(String key, XmpValue value) {
        set(key, value);
    }

    /** The text of a value; the items of an array joined by commas. */
    private static String text(XmpValue value) {
        if (!value.isArray()) {
            return value.toString() == null ? "" : value.toString();
        }
        StringBuilder result = new StringBuilder();
        for (XmpValue item : value.getArray()) {
            result.append(result.length() > 0 ? ", " : "").append(item == null ? "" : text(item));
        }
        return result.toString();
    }

    private void save() {
        try {
            target.get().importXMPMetadata(packet.toBytes());
        } catch (IOException ex) {
            throw new IllegalStateException(ex);
        } catch (Exception ex) {
            throw new IllegalStateException("Cannot write XMP metadata", ex);
        }
    }
}
