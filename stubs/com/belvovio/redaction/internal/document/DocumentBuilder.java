package com.belvovio.redaction.internal.document;

/**
 * Stands in for the word-processing engine's DocumentBuilder, for what the handlers use: move to a
 * node and insert a picture there (before that node, in its paragraph).
 */
public class DocumentBuilder {

    private final Document document;
    private Node current;

    public DocumentBuilder(Document document) {
        this.document = document;
    }

    public void moveTo(Node node) {
        if (node.getDocument() != document) {
            throw new IllegalArgumentException("The node belongs to another document.");
        }
        current = node;
    }

    /** Inserts the picture at its own size (pixels at 96 dpi) and returns its shape. */
    public Shape insertImage(byte[] imageBytes) throws Exception {
        if (current == null || current.getParentNode() == null) {
            throw new IllegalStateException("The builder is not positioned in a paragraph.");
        }
        java.awt.image.BufferedImage image = javax.imageio.ImageIO.read(new java.io.ByteArrayInputStream(imageBytes));
        // Picture formats that ImageIO has no reader for, such as WMF or EMF, throw here, though
        // the word-processing engine inserts them.
        if (image == null) {
            throw new IllegalArgumentException("The image format is not supported.");
        }
        float width = image.getWidth() * 0.75f;
        float height = image.getHeight() * 0.75f;
        Shape shape = new Shape(document, null, width, height);
        shape.peer = document.store.createPicture(shape, imageBytes, current);
        current.getParentNode().children.add(current.getParentNode().children.indexOf(current), shape);
        shape.parent = current.getParentNode();
        document.changed();
        return shape;
    }
}
