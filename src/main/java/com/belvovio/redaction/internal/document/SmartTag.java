/*
 * Smart tag node that stores an element name, a URI and a collection of custom XML properties, and
 * accepts only the children CharUtils.canInsertIntoSmartTag allows. Visitors see it through
 * visitSmartTagStart and visitSmartTagEnd. Cloning gives the copy its own deep-cloned property
 * collection, and swapFields exchanges all three stored values with another tag.
 */
package com.belvovio.redaction.internal.document;

import com.belvovio.redaction.internal.chart.axis.internal.ObjectUtils;

/**
 Represents a smart tag. A smart tag contains one or more mergeable runs.
**/
public class SmartTag extends CompositeNode<Node> implements IMarkupNode
{
    private String element;
    private String uri;
    
    /**
     * Created with the object, so a new tag never starts with a null property collection.
     */
    private CustomXmlPropertyCollection properties = new CustomXmlPropertyCollection();
    
    public SmartTag(DocumentBase doc) {
        super(doc);
        this.element = "";
        this.uri = "";
    }
    
    @Override
    public int getNodeType() {
        return 27;
    }
    
    /**
     * Both tags change: after the call each holds the other's element, URI and property
     * collection.
     */
    final void swapFields(final SmartTag other) {
        String element = this.element;
        this.element = other.element;
        other.element = element;
        String uri = this.uri;
        this.uri = other.uri;
        other.uri = uri;
        final CustomXmlPropertyCollection properties = this.properties;
        this.properties = other.properties;
        other.properties = properties;
    }
    
    @Override
    final Node cloneNode(final boolean b, final CloneOptions cloneOptions) {
        final SmartTag smartTag = (SmartTag)super.cloneNode(b, cloneOptions);
        // Replaces the property reference the base clone carried over, so the copy and the
        // original stop sharing one collection.
        smartTag.properties = this.properties.deepClone();
        return smartTag;
    }
    
    @Override
    public boolean accept(final DocumentVisitor documentVisitor) throws Exception {
        return this.acceptCore(documentVisitor);
    }
    
    @Override
    public int acceptStart(final DocumentVisitor documentVisitor) throws Exception {
        return documentVisitor.visitSmartTagStart(this);
    }
    
    @Override
    public int acceptEnd(final DocumentVisitor documentVisitor) throws Exception {
        return documentVisitor.visitSmartTagEnd(this);
    }
    
    @Override
    final boolean canInsertChild(final Node node) {
        return CharUtils.canInsertIntoSmartTag(node);
    }
    
    public String getElement() {
        return this.element;
    }
    
    public void setElement(final String element) {
        // A null value is rejected before assignment, so element keeps its non-null state; it
        // starts as an empty string.
        ObjectUtils.checkNotNull(element, "Element");
        this.element = element;
    }
    
    public String getUri() {
        return this.uri;
    }
    
    public void setUri(final String uri) {
        ObjectUtils.checkNotNull(uri, "Uri");
        this.uri = uri;
    }
    
    public CustomXmlPropertyCollection getProperties() {
        return this.properties;
    }
    
    @Override
    @Deprecated
    public int getLevel_IMarkupNode() {
        return 1;
    }
}
