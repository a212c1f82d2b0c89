package com.belvovio.redaction.internal.document;

import com.belvovio.redaction.exceptions.DocumentFormatException;

import java.io.OutputStream;
import java.util.Set;

/**
 * The library side of a Document: builds the node tree from the underlying document (POI's, the
 * JDK's, or plain text) and takes each change of the tree through to it. One subclass per family
 * of formats.
 */
abstract class DocumentStore {

    /** The LoadFormat code the document was read as. */
    int loadFormat;

    static DocumentStore open(byte[] bytes, LoadOptions options) throws Exception {
        int format = options == null ? 0 : options.getLoadFormat();
        String password = options == null ? null : options.getPassword();
        if (format == 0) {
            format = FileFormatUtil.detect(bytes).getLoadFormat();
        }
        switch (format) {
            case 10:
            case 11:
                return new HwpfStore(bytes, password);
            case 20:
            case 21:
            case 22:
            case 23:
                return new OoxmlStore(bytes, password);
            case 30:
                return new RtfStore(bytes);
            case 50:
            case 51:
            case 62:
            case 63:
                return new PlainTextStore(bytes, format);
            // OpenDocument text, which detection reports as 60 or 61, throws here, though the
            // word-processing engine loads it.
            default:
                throw new DocumentFormatException("The word-processing engine cannot load this file format (" + LoadFormat.toString(format) + ").");
        }
    }

    /** Fills an empty document with the tree of the underlying document. */
    abstract void buildTree(Document document) throws Exception;

    /** Writes the document in one of the store's own save formats. */
    abstract void save(Document document, OutputStream stream, SaveOptions options, int saveFormat) throws Exception;

    /** An independent copy of the underlying document, as it is now. */
    abstract DocumentStore copy(Document document) throws Exception;

    /** Keeps only the top-level blocks with the given indexes in the main story. */
    abstract void retainBlocks(Document document, Set<Integer> blocks) throws Exception;

    /** Appends the main story of another document to this one's. */
    abstract void append(Document document, Document source) throws Exception;

    void fillProperties(BuiltInDocumentProperties builtIn, CustomDocumentProperties custom) {
    }

    /** 0 Ecma-376, 1 ISO/IEC 29500 Transitional, 2 Strict. */
    int getCompliance() {
        return 0;
    }

    void runTextChanged(Run run) {
    }

    Object copyPeer(Node node) {
        return null;
    }

    void nodeInserted(CompositeNode parent, Node node, Node reference, boolean after) {
    }

    void nodeRemoved(CompositeNode parent, Node node) {
    }

    void commentTextChanged(Comment comment) {
    }

    byte[] getImageBytes(Shape shape) {
        return shape.peer instanceof byte[] ? (byte[]) shape.peer : null;
    }

    /** The ImageIO format name of the picture, or null. */
    String getImageFormat(Shape shape) {
        return null;
    }

    void setImageBytes(Shape shape, byte[] bytes, String format) throws Exception {
        throw new UnsupportedOperationException("document: pictures cannot be replaced in this format");
    }

    /** Puts a picture before the given node and returns its peer; here the bytes, kept in the tree only. */
    Object createPicture(Shape shape, byte[] bytes, Node before) throws Exception {
        return bytes;
    }

    void setAlternativeText(Shape shape, String text) {
    }

    static String saveFormatName(int saveFormat) {
        return "save format " + saveFormat;
    }
}
