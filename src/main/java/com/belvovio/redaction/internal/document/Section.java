/*
 * A section node (type 2) of the document tree whose children are stories, at most one per story
 * type, with node types 3 and 4 accepted. Attributes live in a SectionProperties store. PageSetup
 * and HeaderFooterCollection are thin wrappers created on first use and cached. Attribute reads
 * take the section's direct value first and fall back to inherited defaults. Key 2600 is special:
 * it is stored in and inherited from the document's display settings instead of this section.
 * Cloning copies the property store and drops the cached wrappers, so the clone rebuilds its own
 * on demand.
 */
package com.belvovio.redaction.internal.document;

import java.util.Iterator;
import com.belvovio.redaction.internal.chart.axis.internal.ObjectUtils;
import com.belvovio.redaction.internal.chart.axis.internal.StringFormatter;

public final class Section extends CompositeNode<Node> implements SectionAttributes {
    private SectionProperties sectionProperties;
    private PageSetup pageSetup;
    private HeaderFooterCollection headersFooters;

    public Section(DocumentBase doc) {
        this(doc, new SectionProperties());
    }

    Section(DocumentBase doc, SectionProperties sectPr) {
        super(doc);
        this.sectionProperties = sectPr;
    }

    @Override
    public final int getNodeType() {
        return 2;
    }

    public final Body getBody() {
        // The body is the first child of node type 3; ensureMinimum treats a null result as
        // absent.
        return (Body)this.getChild(3, 0, false);
    }

    public final HeaderFooterCollection getHeadersFooters() {
        if (this.headersFooters == null) {
            this.headersFooters = new HeaderFooterCollection(this);
        }

        return this.headersFooters;
    }

    public final PageSetup getPageSetup() {
        if (this.pageSetup == null) {
            // PageSetup reads through DocumentSectionAttributes, so its values come from the
            // document's first section when there is one, not necessarily from this section.
            this.pageSetup = new PageSetup(this, this.getDocument().getDisplaySettings(), this.getDocument().getStyles(), new Section.DocumentSectionAttributes(this));
        }

        return this.pageSetup;
    }

    final SectionProperties getSectionProperties() {
        return this.sectionProperties;
    }

    final void setSectionProperties(SectionProperties sectionProperties) {
        this.sectionProperties = sectionProperties;
    }

    public final Section deepClone() {
        return (Section)this.deepClone(true);
    }

    @Override
    final Node cloneNode(boolean isCloneChildren, CloneOptions options) {
        Section section = (Section)super.cloneNode(isCloneChildren, options);
        section.sectionProperties = (SectionProperties)this.sectionProperties.cloneAttributes();
        // Both cached wrappers are built around the section they belong to. Copying them would
        // leave the clone editing the original, so they are cleared and rebuilt against the clone
        // on first use.
        section.pageSetup = null;
        section.headersFooters = null;
        return section;
    }

    @Override
    public final boolean accept(DocumentVisitor visitor) throws Exception {
        return this.acceptCore(visitor);
    }

    @Override
    public final int acceptStart(DocumentVisitor visitor) throws Exception {
        return visitor.visitSectionStart(this);
    }

    @Override
    public final int acceptEnd(DocumentVisitor visitor) throws Exception {
        return visitor.visitSectionEnd(this);
    }

    /**
     * Adds an empty Body when none exists, then lets the body apply its own minimum content.
     */
    public final void ensureMinimum() {
        Body body;
        if ((body = this.getBody()) == null) {
            body = this.appendChild(new Body(this.getDocument()));
        }

        body.ensureMinimum();
    }

    /**
     * The listed locale IDs get paper size 9 and every other ID gets 1. For example, 1033 gives 9
     * and 1031 gives 1.
     */
    final void applyDefaultPaperSize(int localeId) {
        switch(localeId) {
            case 1033:
            case 2058:
            case 4105:
            case 5130:
            case 8202:
            case 9226:
            case 13321:
            case 13322:
                this.getPageSetup().setPaperSize(9);
                return;
            default:
                this.getPageSetup().setPaperSize(1);
        }
    }

    /**
     * Casts every child to Story, which holds because canInsertChild admits only story node types;
     * returns the first match or null.
     */
    final Story findStoryByType(int storyType) {
        for (Node child = this.getFirstChild(); child != null; child = child.getNextSibling()) {
            if (((Story)child).getStoryType() == storyType) {
                return (Story)child;
            }
        }

        return null;
    }

    @Override
    final boolean canInsertChild(Node node) {
        switch(node.getNodeType()) {
            case 3:
            case 4:
                // Accepts a story only when no child of the same story type exists yet, so a
                // second Body is refused.
                return this.findStoryByType(((Story)node).getStoryType()) == null;
            default:
                return false;
        }
    }

    /**
     * Only header stories are checked, and only shapes flagged for removal are deleted. The result
     * is true if at least one shape was removed.
     */
    final boolean removeMarkedHeaderShapes() {
        boolean removed = false;
        Iterator iterator = this.getHeadersFooters().iterator();

        while(iterator.hasNext()) {
            HeaderFooter headerFooter;
            if ((headerFooter = (HeaderFooter)iterator.next()).isHeader()) {
                Iterator shapeIterator = headerFooter.getChildShapes().iterator();

                while(shapeIterator.hasNext()) {
                    Shape shape;
                    if ((shape = (Shape)shapeIterator.next()).isMarkedForRemoval()) {
                        shape.remove();
                        removed = true;
                    }
                }
            }
        }

        return removed;
    }

    @Override
    @Deprecated
    public final Object getDirectSectionAttr(int key) {
        return this.sectionProperties.getDirectAttr(key);
    }

    @Override
    @Deprecated
    public final Object getDirectSectionAttr(int key, int revisionsView) {
        return this.sectionProperties.getDirectAttr(key, revisionsView);
    }

    @Override
    @Deprecated
    public final Object fetchInheritedSectionAttr(int key) {
        // Key 2600 is inherited from the document's display settings; every other key falls back
        // to the SectionProperties defaults.
        return key == 2600 ? this.getDocument().getDisplaySettings().sectionAttrs.fetchAttributeValue(key) : SectionProperties.fetchDefaultAttr(key);
    }

    @Override
    @Deprecated
    public final Object fetchSectionAttr(int key) {
        Object directSectionAttr;
        // A non-null direct value wins. For 2600 this means a value stored directly on this
        // section hides the document-wide one.
        return (directSectionAttr = this.getDirectSectionAttr(key)) != null ? directSectionAttr : this.fetchInheritedSectionAttr(key);
    }

    @Override
    @Deprecated
    public final Object fetchSectionAttr(int key, int revisionsView) {
        Object directSectionAttr;
        return (directSectionAttr = this.getDirectSectionAttr(key, revisionsView)) != null ? directSectionAttr : this.fetchInheritedSectionAttr(key);
    }

    @Override
    @Deprecated
    public final void setSectionAttr(int key, Object value) {
        // Storing 2260 or 2270 first drops any direct 2090 value on this section. This happens
        // before the store, and these keys always go to sectionProperties.
        if (key == 2260 || key == 2270) {
            this.sectionProperties.remove(2090);
        }

        if (key == 2600) {
            // Stored document-wide, so fetchSectionAttr(2600) on every section without its own
            // direct 2600 sees this value.
            this.getDocument().getDisplaySettings().sectionAttrs.storeAttribute(key, value);
        } else {
            this.sectionProperties.storeAttribute(key, value);
        }

    }

    @Override
    @Deprecated
    public final void setSectionAttr(int key, Object value, int revisionsView) {
        if (key == 2260 || key == 2270) {
            this.sectionProperties.removeRevisionAttr(2090, revisionsView);
        }

        if (key == 2600) {
            this.getDocument().getDisplaySettings().sectionAttrs.storeRevisionAttr(key, value, revisionsView);
        } else {
            this.sectionProperties.storeRevisionAttr(key, value, revisionsView);
        }

    }

    final boolean isFirstSection() {
        // Assumes the section is attached; it compares identity with the parent's first child.
        return this.getParentNode().getFirstChild() == this;
    }

    final boolean isLastSection() {
        return this.getParentNode().getLastChild() == this;
    }

    @Override
    public final String toString() {
        Object[] args = new Object[2];
        // Produces the base node text followed by the section start name, for example "<node text>
        // NewPage".
        args[0] = super.toString();
        args[1] = SectionStart.toString(this.sectionProperties.getSectionStart());
        return StringFormatter.format("{0} {1}", args);
    }

    // Read-only view that resolves attributes from the document's first section when there is one.
    static final class DocumentSectionAttributes implements SectionAttributes {
        private Section owner;

        DocumentSectionAttributes(Section owner) {
            this.owner = owner;
        }

        @Override
        public final Object getDirectSectionAttr(int key) {
            return this.resolveAttributeSource().getDirectSectionAttr(key);
        }

        @Override
        public final Object getDirectSectionAttr(int key, int revisionsView) {
            return this.resolveAttributeSource().getDirectSectionAttr(key, revisionsView);
        }

        @Override
        public final Object fetchInheritedSectionAttr(int key) {
            return this.resolveAttributeSource().fetchInheritedSectionAttr(key);
        }

        @Override
        public final Object fetchSectionAttr(int key) {
            return this.resolveAttributeSource().fetchSectionAttr(key);
        }

        @Override
        public final Object fetchSectionAttr(int key, int revisionsView) {
            return this.resolveAttributeSource().fetchSectionAttr(key, revisionsView);
        }

        @Override
        public final void setSectionAttr(int key, Object value) {
        }

        @Override
        public final void setSectionAttr(int key, Object value, int revisionsView) {
        }

        private SectionAttributes resolveAttributeSource() {
            Document document;
            // Uses the first section only when the owner belongs to a Document, not another
            // DocumentBase, that has a first section; otherwise it uses the owner itself. A third
            // section's PageSetup therefore reads the first section's attributes.
            return (document = ObjectUtils.asType(this.owner.getDocument(), Document.class)) != null && document.getFirstSection() != null ? document.getFirstSection() : this.owner;
        }
    }
}
