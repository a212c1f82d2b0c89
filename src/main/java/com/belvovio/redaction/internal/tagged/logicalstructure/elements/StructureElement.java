/*
 * Represents one element of a tagged document's logical structure, backed by a PDF dictionary
 * whose S, ID, Alt, Lang, Pg, P and A entries the accessors read and write. The constructor fixes
 * the standard StructType, writes its tag into S and binds an AttributeList to the A entry. setId
 * and removeId keep the ID entry in step with the first tree of the document's ID directory, and
 * setTag records custom tag names in the role map. insertElement and createObjectReference attach
 * new children that link page content or markers back to this element.
 */
package com.belvovio.redaction.internal.tagged.logicalstructure.elements;

import com.belvovio.redaction.internal.c.a.markdown.ContentItem;
import com.belvovio.redaction.internal.core.engine.pd.ContentMarker;
import com.belvovio.redaction.internal.c.a.markdown.ContentSource;
import com.belvovio.redaction.internal.c.a.markdown.GraphicsMath;
import com.belvovio.redaction.internal.core.engine.pd.MarkedContent;
import com.belvovio.redaction.internal.c.a.markdown.Page;
import com.belvovio.redaction.internal.core.engine.pd.ValueHolder;
import com.belvovio.redaction.internal.core.engine.pd.exceptions.ErrorMessage;
import com.belvovio.redaction.internal.core.engine.pd.exceptions.PdfException;
import com.belvovio.redaction.internal.core.engine.pd.facades.ValueFacade;
import com.belvovio.redaction.internal.core.engine.pd.internal.content.ContentHelper;
import com.belvovio.redaction.internal.core.engine.pd.internal.lang.TypeCast;
import com.belvovio.redaction.internal.core.engine.pd.internal.ms.System.Collections.Generic.ArrayList2;
import com.belvovio.redaction.internal.core.engine.pd.internal.ms.System.Guid;
import com.belvovio.redaction.internal.core.engine.pd.internal.ms.System.MathUtils;
import com.belvovio.redaction.internal.core.engine.pd.internal.ms.System.StringUtils;
import com.belvovio.redaction.internal.core.engine.pd.internal.names.NameDirectory;
import com.belvovio.redaction.internal.core.engine.pd.internal.objects.IdEntry;
import com.belvovio.redaction.internal.core.engine.pd.internal.objects.IntegerObject;
import com.belvovio.redaction.internal.core.engine.pd.internal.objects.NameTree;
import com.belvovio.redaction.internal.core.engine.pd.internal.objects.ObjectReference;
import com.belvovio.redaction.internal.core.engine.pd.internal.objects.PdfDictionary;
import com.belvovio.redaction.internal.core.engine.pd.internal.objects.PdfName;
import com.belvovio.redaction.internal.core.engine.pd.internal.objects.StringObject;
import com.belvovio.redaction.internal.core.engine.pd.internal.objects.TypeNames;
import com.belvovio.redaction.internal.core.engine.pd.operators.ContentOperator;
import com.belvovio.redaction.internal.core.engine.pd.tagged.ElementFactory;
import com.belvovio.redaction.internal.core.engine.pd.tagged.TaggedDocument;
import com.belvovio.redaction.internal.core.engine.pd.tagged.logicalstructure.AttributeList;
import com.belvovio.redaction.internal.core.engine.pd.tagged.logicalstructure.ElementMapping;
import com.belvovio.redaction.internal.core.engine.pd.tagged.logicalstructure.StructType;
import com.belvovio.redaction.internal.core.engine.pd.tagged.logicalstructure.StructureTree;

public abstract class StructureElement extends TaggedElementBase {

    /**
     * Set once in the constructor; setTag changes the S entry but leaves this standard type in
     * place, so getStructType and getTypeName can differ.
     */
    private final StructType structType;

    /**
     * Null when the dictionary has no entries map at construction; otherwise it wraps the A entry.
     */
    private final AttributeList attributes;


    /**
     * Falls back to ElementMapping.DEFAULT when the constructor receives null.
     */
    private ElementMapping mapping;

    public final ElementMapping getMapping() {
        return mapping;
    }

    public final AttributeList getAttributes() {
        return attributes;
    }

    public final StructType getStructType() {
        return structType;
    }


    public final PdfName getTypeName() {
        return getDictionary().getName("S");
    }

    final void setType(PdfName name) {
        getDictionary().setName("S", name);
    }


    public final String getID() {
        return getDictionary().getString("ID");
    }

    public final void setLanguage(String value) {
        getDictionary().setString("Lang", value);
    }


    public final String getAlternativeText() {
        return getDictionary().getString("Alt");
    }

    public final void setAlternativeText(String value) {
        getDictionary().setString("Alt", value);
    }


    final ObjectReference getPage() {
        return getDictionary().getReference("Pg");
    }

    final void setPage(ObjectReference pageReference) {
        getDictionary().setReference("Pg", pageReference);
    }

    protected StructureElement(TaggedDocument document, StructType structType, PdfDictionary dictionary) {
        this(document, structType, dictionary, null);
    }

    /**
     * S is overwritten with the standard tag here, even for an existing dictionary whose S held a
     * role-mapped name.
     */
    protected StructureElement(TaggedDocument document, StructType structType, PdfDictionary dictionary,
            ElementMapping mapping) {

        super(document, new StringObject("StructElem"), dictionary);
        this.mapping = mapping == null ? ElementMapping.DEFAULT : mapping;
        this.structType = structType;
        setType(new StringObject(this.structType.getTag()));
        // An existing A entry is wrapped, otherwise a new list is made; either way A is then
        // replaced by the list's own PDF object so the dictionary and the list stay in step.
        if (getDictionary().getEntries() != null) {
            if (getDictionary().getEntries().containsKey("A")) {
                this.attributes = new AttributeList(getDictionary().getEntries().get("A"), this);
            } else {
                this.attributes = new AttributeList(this);
            }
            getDictionary().getEntries().put("A", this.attributes.toPdfObject());
        } else {
            this.attributes = null;
        }

    }


    /**
     * Keeps P pointing at the parent's dictionary, and a null parent removes P; both branches need
     * a non-null entries map.
     */
    @Override
    public void setParent(TaggedElementBase parent) {
        super.setParent(parent);
        if (parent != null) {
            getDictionary().getEntries().put("P", parent.getDictionary().toReference());
        } else {
            getDictionary().getEntries().remove("P");
        }
    }

    /**
     * Goes through setId, so a random GUID gets the same uniqueness check and ID tree update as
     * any other id.
     */
    public final void assignNewId() {
        setId(Guid.newGuid().toString());
    }

    /**
     * An id equal to the current one skips the duplicate lookup, so setting it again is allowed.
     * Example: with ID 'a', setId('b') fails if 'b' is already in the tree; otherwise 'a' is
     * removed, 'b' is added against this element's object and 'b' is written to ID.
     */
    public final void setId(String id) {
        if (StringUtils.isNullOrEmpty(id)) {
            throw new PdfException(ErrorMessage.ID_IS_EMPTY);
        }
        NameDirectory idDirectory = getDocument().getStructureTree().getIdTree();
        if (!StringUtils.areEqual(getID(), id)) {
            ArrayList2 existing = idDirectory.getTrees()[0]
                             .find(new StringObject(id));
            if (existing != null && existing.size() > 0) {
                throw new PdfException(ErrorMessage.ID_ALREADY_EXISTS, id);
            }
        }
        // Removing first keeps the tree from holding a stale entry for the old id; when the id is
        // unchanged it is removed and added again.
        removeId();
        idDirectory.getTrees()[0].add(new IdEntry(getPdfObjectId(), id), getDictionary().getObject());
        getDictionary().setString("ID", id);
    }

    public final void removeId() {
        String id = getID();
        if (StringUtils.isNullOrEmpty(id)) {
            return;
        }
        getDocument().getStructureTree().getIdTree().getTrees()[0].remove(new StringObject(id));
        getDictionary().getEntries().remove("ID");
    }

    public final void setTag(String newTag) {
        // A tag that resolves to a standard structure type is rejected; any other tag is added to the role map.
        try {
            // Only a ClassCastException from parse counts as a non-standard tag; the PdfException
            // thrown below is not caught here and reaches the caller.
            StructType standardType = StructType.parse(newTag);
            throw new PdfException(ErrorMessage.STANDARD_TAG_NOT_ALLOWED.format(standardType.toString()));
        } catch (ClassCastException ex) {
            NameTree roleMap = getDictionary().getTaggedDocument().getStructureTree().getRoleMap();

            // A tag already mapped to this element's own type passes and is written again; one
            // mapped to a different type is rejected.
            if (roleMap.containsKey(newTag) && !StringUtils.areEqual(
                        TypeNames.nameOf(roleMap.get(newTag)), structType.getTag())) {
                throw new PdfException(
                    ErrorMessage.TAG_ALREADY_MAPPED.format(newTag,
                                        TypeNames.nameOf(roleMap.get(newTag))));
            }
            roleMap.put(newTag, new StringObject(structType.getTag()));
            // S now holds the custom name, which the role map resolves back to structType.
            setType(new StringObject(newTag));
        }
    }

    @Override
    protected boolean isCompatibleWith(TaggedElementBase element) {
        // Non-structure elements are always accepted; structure elements defer to StructType
        // compatibility.
        if (TypeCast.is(element, StructureElement.class)) {
            return structType.isCompatibleWith(TypeCast.as(element, StructureElement.class).getStructType());
        }
        return true;
    }

    /**
     * Creates a content element for the operator when its container's parent is a Page or a
     * MarkedContent; otherwise it returns null and appends nothing.
     */
    @Override
    public TaggedElement insertElement(ContentOperator operator) {
        TaggedDocument document = getDictionary().getTaggedDocument();
        int i = 0;
        ContentSource contents = null;
        TaggedElement element = null;

        ContentSource source = GraphicsMath.getContainer(operator);

        Page page = TypeCast.as(GraphicsMath.getParent(source), Page.class);
        if (page != null) {

            // An MCID already in the operator's properties is reused; otherwise the factory
            // supplies the page's next one.
            i = operator.getProperties() != null && operator.getProperties().getMcid().hasValue() ? (int) operator
                .getProperties().getMcid().getValue() : ElementFactory.getNextMcid(document, page);
            element = ElementFactory.createContentElement(document, i, page);
            contents = page.getContents();
        }

        MarkedContent markedContent = TypeCast.as(GraphicsMath.getParent(source), MarkedContent.class);
        if (markedContent != null) {
            // Without an MCID, the value is the larger of the document's marked content count and
            // the source's index plus one; with count 3 and index 5 that gives max(3, 6) = 6.
            i = operator.getProperties().getMcid().hasValue() ? (int) operator
                .getProperties().getMcid().getValue() : MathUtils.max(document.getMarkedContentCount(),
                                                       ContentHelper.getIndex(source) + 1);
            element = ElementFactory.createContentElement(document, i, markedContent);
            contents = markedContent.getContents();
        }

        if (element != null) {
            // Only operators that had no MCID are wrapped, so content already marked keeps its
            // existing id and tag.
            if (operator.getProperties() == null || !(operator.getProperties().getMcid().hasValue())) {
                wrapContent(contents, operator, i);
            }
            appendChild(element);
        }


        return element;
    }

    /**
     * A taggable operator gets the MCID and tag set in place; any other is replaced by a tagged
     * copy at its position in contents, after which update() is called on the contents.
     */
    private void wrapContent(ContentSource contents, ContentOperator operator, int i) {

        if (GraphicsMath.isTaggable(operator)) {

            ValueFacade.setMcid(operator.getProperties(),
                          new ValueHolder<Integer>(i));
            operator.setTag(structType.getTag());
        } else {

            ContentOperator taggedCopy = (ContentOperator) GraphicsMath.copyOperator((ContentItem) operator);
            ValueFacade.setMcid(taggedCopy.getProperties(),
                          new ValueHolder<Integer>(i));
            taggedCopy.setTag(structType.getTag());

            contents.remove(operator);
            contents.insert(operator.getIndex(), taggedCopy);
            contents.update();
        }
    }

    public ObjectReferenceElement createObjectReference(ContentMarker marker) {

        TaggedDocument document = getDictionary().getTaggedDocument();
        StructureTree structureTree = document.getStructureTree();

        Page page = marker.getPage();

        // The returned index ties this element into the parent tree, and StructParent on the
        // marker stores that index so the marker leads back here.
        int i = structureTree.addParentTreeEntry(getDictionary().toReference());
        marker.getDictionary().put("StructParent", new IntegerObject(i));


        // The new element has no page or object yet; Pg and Obj are set just after, pointing at
        // the marker's page and at the marker.
        ObjectReferenceElement reference = ElementFactory.createObjectReferenceElement(document,
                                                     (ObjectReference) null);

        reference.getDictionary().getEntries().put("Pg", page.getReference());
        reference.getDictionary().getEntries().put("Obj", marker.getReference());

        appendChild(reference);
        return reference;


    }


    /**
     * Shows the standard type, then the S name (the two differ after setTag), then the base class
     * text.
     */
    @Override
    public String toString() {
        return StringUtils.format("[{0}, S: '{1}' | {2}]",
                             new Object[]{getStructType(), getTypeName(), super.toString()});
    }

}
