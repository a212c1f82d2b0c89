package com.belvovio.redaction.internal.c.a.s.internal.geometry;

/**
 * Abstract base that holds a list of paths together with a flag,
 * an index and optional bounds.
 */
public abstract class PathShapeBase extends CloneableShape {

    private final PathList pathList = new PathList();

    private final int kind;
    private boolean flipVertical;
    private int index;
    private QuadBounds bounds;
    /**
     * kind is fixed at construction. flipVertical starts as true and index as 0.
     */
    protected PathShapeBase(int geometryType) {
        this.kind = geometryType;
        this.flipVertical = true;
        this.index = 0;
    }

    /**
     * Returns the path list for this geometry.
     */
    public PathList getPaths() {
        return pathList;
    }

    /**
     * Vertical flip flag. Default: {@code true}.
     */
    public boolean isFlipVertical() {
        return flipVertical;
    }

    public void setFlipVertical(boolean flipVertical) {
        this.flipVertical = flipVertical;
    }

    /**
     * Index value. Default: {@code 0}.
     */
    public int getIndex() { return index; }
    public void setIndex(int index) { this.index = index; }

    /**
     * Bounds of the geometry, or {@code null}.
     */
    public QuadBounds getBounds() { return bounds; }
    public void setBounds(QuadBounds bounds) { this.bounds = bounds; }

    /**
     * Copies the paths, the flag, the index and a copy of the bounds to another instance.
     *
     * @param other the target to copy into
     */
    protected void copyTo(PathShapeBase other) {
        // The target is cleared first, so copying into an instance that already has paths replaces
        // them rather than appending to them.
        other.getPaths().clear();
        for (int i = 0; i < getPaths().count(); i++) {
            // Each path is added as the result of duplicate(), not as the source object.
            other.getPaths().add(getPaths().get(i).duplicate());
        }
        other.setFlipVertical(isFlipVertical());
        other.setIndex(getIndex());
        // A null bounds stays null. Otherwise the target gets the result of copy().
        other.setBounds(getBounds() != null ? getBounds().copy() : null);
    }
}
