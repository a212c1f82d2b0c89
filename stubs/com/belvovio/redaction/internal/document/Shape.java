/*
 * Picture extent and image data; alternative text is handed to the document store.
 */
package com.belvovio.redaction.internal.document;

/**
 * Stands in for the word-processing engine's Shape, for the inline and floating pictures of a
 * document (shape type 75, picture).
 */
public class Shape extends Node {

    int shapeType = 75;
    /** Extent in points, as drawn. */
    float width, height;
    final ImageData imageData;

    Shape(Document document, Object peer, float width, float height) {
        super(document);
        this.peer = peer;
        this.width = width;
        this.height = height;
        this.imageData = new ImageData(this);
    }

    @Override
    public int getNodeType() {
        return 18;
    }

    public int getShapeType() {
        return shapeType;
    }

    public ImageData getImageData() {
        return imageData;
    }

    public void setAlternativeText(String value) {
        document.store.setAlternativeText(this, value);
    }
}
