package com.belvovio.redaction.internal.document;

/**
 * Represents a container for a group of shapes.
 *
 */
public class GroupShape extends ShapeBase {
    /**
     * Creates a new instance of GroupShape.
     *
     * @param doc
     *            The document to which the new shape will belong.
     */
	
    public GroupShape(DocumentBase doc) {
        // Shapes built through the public constructor use markup language 1.
        this(doc, (byte) 1);
    }

	GroupShape(DocumentBase doc, byte markupLanguage) {
        super(doc, markupLanguage);
        // The shape type is set to -1 after the base constructor runs.
        setShapeType(-1);
    }

    /**
     * Accepts a visitor.
     *
     * @param visitor
     *            DocumentVisitor. return True if visits were not stopped; otherwise, false.
     * @throws Exception
     */
    
	@Override
	public boolean accept(DocumentVisitor visitor) throws Exception {
        return acceptCore(visitor);
    }

    /**
     * Allows the visitor to visit this node and stops enumeration of child nodes if required.
     *
     * @param visitor
     *            DocumentVisitor. return The action returned by the visitor.
     * @throws Exception
     */
    
	@Override
	public int acceptStart(DocumentVisitor visitor) throws Exception {
        return visitor.visitGroupShapeStart(this);
	}

    /**
     * Allows the visitor to visit this node when all descendants were enumerated.
     *
     * @param visitor
     *            DocumentVisitor. return The action returned by the visitor.
     * @throws Exception
     */
	
    @Override
    public int acceptEnd(DocumentVisitor visitor) throws Exception {
        return visitor.visitGroupShapeEnd(this);
	}

    @Override
    final boolean canInsertChild(Node child) {
        // A child that is not a ShapeBase is refused quietly, without an exception.
        ShapeBase shape = com.belvovio.redaction.internal.chart.axis.internal.ObjectUtils.safeCast(child, ShapeBase.class);
        if (shape == null) {
            return false;
        }

        // A markup-language mismatch throws instead of returning false, so callers cannot mix
        // languages inside one group.
        if (getMarkupLanguage() != shape.getMarkupLanguage()) {
            throw new IllegalArgumentException("Cannot insert a Shape into a GroupShape with a different markup language");
        }

        // For markup language 1, story types are not consulted; only the node type decides.
        if (getMarkupLanguage() == 1) {
            return isShapeNode(child);
        }

        int parentStoryType = getStoryContainer().getStoryType();
        int childStoryType = shape.getStoryContainer().getStoryType();

        // When either story has type 12, only the story-type rules below decide. Every other
        // combination falls through to the node-type check.
        if ((parentStoryType == 12 || childStoryType == 12)) {
            if (childStoryType == 12) {
                // A child in story type 12 is allowed only under a parent story of type 9, 3, 5, 6
                // or 13.
                switch (parentStoryType) {
                    case 9:
                    case 3:
                    case 5:
                    case 6:
                    case 13:
                        return true;
                    default:
                        return false;
                }
            }
            else {
                // A parent in story type 12 accepts children only from story types 6, 13 or 7.
                switch (childStoryType) {
                    case 6:
                    case 13:
                    case 7:
                        return true;
                    default:
                        return false;
                }
            }
        }

        return isShapeNode(child);
    }

    private static boolean isShapeNode(final Node child) {
        switch (child.getNodeType()) {
        // Node type 17 is this class's own node type, so groups can nest; type 18 is also
        // accepted.
        case 17:
        case 18:
            return true;

        default:
            return false;
        }
    }

    @Override()
    public int getNodeType() {
        return 17;
    }

    @Override()
    final boolean usesAbsoluteLayout() {
        // Absolute layout applies only to inline groups whose markup language is not 1.
        if ((isInline() && (getMarkupLanguage() != 1))
        ) {
            return true;
        }
        else {
            return false;
        }
    }

    final int getShapeAttribute() {
        return (int) fetchShapeAttr(1280);
    }

    final void resetShapeAttribute(int newTypeVml) {
        setShapeAttrDirect(1280, (int)0);
    }
}
