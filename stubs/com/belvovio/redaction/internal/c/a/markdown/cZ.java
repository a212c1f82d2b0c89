package com.belvovio.redaction.internal.c.a.markdown;

import org.apache.pdfbox.pdmodel.common.PDMetadata;

import java.io.IOException;
import java.io.InputStream;
import java.util.List;
import java.util.function.Supplier;

/**
 * Stands in for the PDF engine's XMP metadata of a document or of an image XObject. The packet is
 * read once from the metadata stream; every change is written back into that stream (created on
 * the first change when the document had none).
 */
public final class cZ {
    private final XmpPacket packet;
    private final Supplier<PDMetadata> target;

    cZ(PDMetadata metadata, Supplier<PDMetadata> target) throws Exception {
        byte[] bytes = null;
        if (metadata != null) {
            try (InputStream in = metadata.exportXMPMetadata()) {
                bytes = in.readAllBytes();
            }
        }
        this.packet = new XmpPacket(bytes);
        this.target = target;
    }

    /** The prefixed names of the properties. */
    public Iterable<String> diE() {
        List<String> keys = packet.keys();
        return keys;
    }

    public gd tl(String key) {
        return packet.get(key);
    }

    /** Sets a property, adding it when missing. */
    public void b(String key, gd value) {
        packet.set(key, value);
        save();
    }

    /** Registers the namespace of a prefix used by properties added later. */
    public void aX(String prefix, String namespaceUri) {
        packet.registerNamespace(prefix, namespaceUri);
    }

    /** Adds a property (sets it when it exists). */
    public void a(String key, gd value) {
        b(key, value);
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
