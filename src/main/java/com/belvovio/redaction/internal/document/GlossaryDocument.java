package com.belvovio.redaction.internal.document;

import com.belvovio.redaction.internal.chart.axis.internal.StringFormatter;

/**
 * Document part that holds building blocks.
 */
public class GlossaryDocument extends DocumentBase<BuildingBlock> {
	@Override
	public int getNodeType() {
		return 31;
	}

    /**
     * Custom properties come from the owning document; the result is null while no document is
     * attached.
     */
    @Override
    final RenderOptions3 getCustomProperties() {
        return (document != null) ? document.getCustomProperties() : null;
    }

    @Override
    final SectionOptions getSectionOptions() {
        // Section options also come from the owning document, and are null while no document is
        // attached.
        return (document != null) ? document.getSectionOptions() : null;
    }

    @Override
    final Theme getTheme2() {
        // A glossary document has no theme of its own.
        return null;
    }

    @Override
    final void updateFieldType(int cellType) {
    }

    @Override
    final void updateParagraphType(int paragraphType) {
    }

    @Override
    final boolean isRevisionEnabled() {
        return false;
    }

    @Override
    final boolean isLayoutEnabled() {
        return false;
    }

	public BuildingBlockCollection getBuildingBlocks() {
		// The collection is created on first request and reused after that.
		if (buildingBlocks == null) {
            buildingBlocks = new BuildingBlockCollection(this);
        }

		return buildingBlocks;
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
		return visitor.visitGlossaryDocumentStart(this);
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
		return visitor.visitGlossaryDocumentEnd(this);
	}

	@Override
	final boolean canInsertChild(Node child) {
		// Only children of node type 32 may be inserted; every other node type is refused.
		if (child.getNodeType() == 32) {
			return true;
		}

		return false;
	}

	@Override
	final Node cloneNode(boolean isCloneChildren, CloneOptions options)
	{
	  GlossaryDocument genericClone = (GlossaryDocument)super.cloneNode(isCloneChildren, options);

	  // The cached collection is cleared so the clone builds its own on first access instead of
	  // sharing this one, which is bound to the source.
	  genericClone.buildingBlocks = null;
	  // The clone starts with no owning document, so it has no custom properties or section
	  // options until setDocument is called.
	  genericClone.document = null;

	  return genericClone;
	}

	/**
	 * Returns the first block whose gallery and name match. A null category matches any category.
	 * Returns null when no block matches.
	 */
	public BuildingBlock getBuildingBlock(int gallery, String category, String name) {
        for (BuildingBlock block : this) {
            if ((block.getGallery() == gallery) &&
                    ((category == null) || StringFormatter.areEqual(block.getCategory(), category)) &&
                    StringFormatter.areEqual(block.getName(), name)) {
                return block;
            }
        }

        return null;
    }

    /*Package*/ final Document getDocument2() {
        return document;
    }

    /*Package*/ final void setDocument(Document value) {
        document = value;
    }

    private Document document;
    private BuildingBlockCollection buildingBlocks;
}
