/*
 * Models a notebook as a container of child nodes held in a bD collection, alongside a guid,
 * display name, color, file format number and history flag. The no-argument constructor fills in
 * defaults, and the path constructors chain to it before calling load, so values set during
 * loading replace those defaults. Children arrive through appendChild or through loadChildDocument
 * and loadChildNotebook, which build a Document or Notebook at once and then add it. Every save
 * overload hands this notebook to one of the bW.a overloads. getChildNodes gathers matching nodes
 * from the whole child tree.
 */
package com.belvovio.redaction.internal.c.a.n;

import com.belvovio.redaction.internal.c.a.n.internal.ay.p;
import com.belvovio.redaction.internal.c.a.n.system.collections.Generic.IGenericEnumerable;
import com.belvovio.redaction.internal.c.a.n.system.collections.Generic.IGenericEnumerator;
import com.belvovio.redaction.internal.c.a.n.system.collections.IEnumerable;

import java.awt.Color;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.util.Iterator;
import java.util.List;
import java.util.UUID;

public class Notebook implements INotebookChildNode, IGenericEnumerable<INotebookChildNode> {

    /**
     * Read and written only through c(), in both getGuidInternal and setGuid; the constructor
     * replaces this initial value.
     */
    private com.belvovio.redaction.internal.c.a.n.internal.aq.Q guid = new com.belvovio.redaction.internal.c.a.n.internal.aq.Q();

    private String displayName;

    /**
     * Count, indexing, iteration, append and remove all delegate to this collection, so it has to
     * be set before any of them is used, which the constructor does.
     */
    private bD children;

    private int fileFormat;

    private com.belvovio.redaction.internal.c.a.n.internal.at.f color = new com.belvovio.redaction.internal.c.a.n.internal.at.f();

    private boolean historyEnabled;

    /**
     * Defaults come first, so a notebook built from a path starts from the same state as an empty
     * one.
     */
    public Notebook() {
        setGuid(com.belvovio.redaction.internal.c.a.n.internal.aq.Q.b());
        setFileFormat(2);
        setColorInternal(com.belvovio.redaction.internal.c.a.n.internal.at.f.aH());
        setChildren(new bD());
    }

    public Notebook(String filePath) {
        this(filePath, null);
    }

    public Notebook(String filePath, NotebookLoadOptions loadOptions) {
        // Must come before load, because the children collection and the other defaults have to
        // exist before the loader is given this notebook.
        this();
        load(filePath, loadOptions);
    }

    public boolean isHistoryEnabled() {
        return historyEnabled;
    }

    public void setHistoryEnabled(boolean value) {
        historyEnabled = value;
    }

    @Override
    public Color getColor() {
        // Converts the internal color to java.awt.Color through f.b; setColor converts the other
        // way through f.a.
        return com.belvovio.redaction.internal.c.a.n.internal.at.f.b(getColorInternal());
    }

    com.belvovio.redaction.internal.c.a.n.internal.at.f getColorInternal() {
        return color.cb();
    }

    public void setColor(Color value) {
        setColorInternal(com.belvovio.redaction.internal.c.a.n.internal.at.f.a(value));
    }

    void setColorInternal(com.belvovio.redaction.internal.c.a.n.internal.at.f value) {
        color = value.cb();
    }

    @Override
    public String getDisplayName() {
        return displayName;
    }

    public void setDisplayName(String value) {
        this.displayName = value;
    }

    @Override
    public UUID getGuid() {
        return com.belvovio.redaction.internal.c.a.n.internal.aq.Q.a(getGuidInternal());
    }

    @Override
    public com.belvovio.redaction.internal.c.a.n.internal.aq.Q getGuidInternal() {
        return guid.c();
    }

    void setGuid(com.belvovio.redaction.internal.c.a.n.internal.aq.Q value) {
        guid = value.c();
    }

    public int getCount() {
        return getChildren().a();
    }

    public int getFileFormat() {
        return fileFormat;
    }

    void setFileFormat(int value) {
        fileFormat = value;
    }

    bD getChildren() {
        return children;
    }

    void setChildren(bD value) {
        children = value;
    }

    public INotebookChildNode get_Item(int index) {
        return getChildren().a(index);
    }

    @Override
    public IGenericEnumerator<INotebookChildNode> iterator() {
        return getChildren().iterator();
    }

    public <T1 extends Node> List<T1> getChildNodes(Class<T1> typeParameterClass) {
        return com.belvovio.redaction.internal.c.a.n.system.collections.Generic.List.toJava(getChildNodesInternal(typeParameterClass));
    }

    <T1 extends Node> com.belvovio.redaction.internal.c.a.n.system.collections.Generic.List<T1> getChildNodesInternal(Class<T1> typeParameterClass) {
        com.belvovio.redaction.internal.c.a.n.system.collections.Generic.List list = new com.belvovio.redaction.internal.c.a.n.system.collections.Generic.List();
        addChildNodes(typeParameterClass, list, getChildren());
        return list;
    }

    public INotebookChildNode appendChild(INotebookChildNode newChild) {
        return getChildren().a(newChild);
    }

    public INotebookChildNode removeChild(INotebookChildNode oldChild) {
        return getChildren().b(oldChild);
    }

    public void loadChildDocument(String filePath) {
        loadChildDocument(filePath, null);
    }

    /**
     * A null options argument becomes a fresh LoadOptions; the Document is constructed from the
     * path before it is added with c, whereas appendChild uses a and returns its result.
     */
    public void loadChildDocument(String filePath, LoadOptions loadOptions) {
        if (loadOptions == null) {
            loadOptions = new LoadOptions();
        }
        getChildren().c(new Document(filePath, loadOptions));
    }

    public void loadChildDocument(InputStream stream) {
        loadChildDocument(stream, null);
    }

    public void loadChildDocument(InputStream stream, LoadOptions loadOptions) {
        if (loadOptions == null) {
            loadOptions = new LoadOptions();
        }
        getChildren().c(new Document(stream, loadOptions));
    }

    public void loadChildNotebook(String filePath) {
        loadChildNotebook(filePath, null);
    }

    public void loadChildNotebook(String filePath, NotebookLoadOptions loadOptions) {
        if (loadOptions == null) {
            loadOptions = new NotebookLoadOptions();
        }
        // Builds the child through the loading constructor, so its own load runs with these
        // options before it is added.
        getChildren().c(new Notebook(filePath, loadOptions));
    }

    public void save(String fileName) throws IOException {
        bW.a(this, fileName);
    }

    public void save(OutputStream stream) throws IOException {
        saveInternal(stream);
    }

    /**
     * Each stream save overload passes through a package-private saveInternal with matching
     * arguments before reaching bW.a.
     */
    void saveInternal(OutputStream stream) throws IOException {
        bW.a(this, stream);
    }

    public void save(String fileName, int saveFormat) throws IOException {
        bW.a(this, fileName, saveFormat);
    }

    public void save(OutputStream stream, int saveFormat) throws IOException {
        saveInternal(stream, saveFormat);
    }

    void saveInternal(OutputStream stream, int saveFormat) throws IOException {
        bW.a(this, stream, saveFormat);
    }

    public void save(String fileName, NotebookSaveOptions saveOptions) throws IOException {
        bW.a(this, fileName, saveOptions);
    }

    public void save(OutputStream stream, NotebookSaveOptions saveOptions) throws IOException {
        saveInternal(stream, saveOptions);
    }

    void saveInternal(OutputStream stream, NotebookSaveOptions saveOptions) throws IOException {
        bW.a(this, stream, saveOptions);
    }

    void load(String filePath, NotebookLoadOptions loadOptions) {
        // The stream from e.a is disposed in finally, so it is released even when loading throws;
        // the null check keeps a null stream from raising a second exception there.
        com.belvovio.redaction.internal.c.a.n.internal.ay.k stream = com.belvovio.redaction.internal.c.a.n.internal.ay.e.a(com.belvovio.redaction.internal.c.a.n.internal.ay.o.c(filePath), 3, 1);
        try {
            load(filePath, stream, loadOptions);
        } finally {
            if (stream != null) {
                stream.dispose();
            }
        }
    }

    void load(String filePath, p stream, NotebookLoadOptions loadOptions) {
        // Null options become a default NotebookLoadOptions, which has deferred loading on; the
        // loader gets the path through o.c, the stream and this notebook, and a() is then called
        // on it.
        new bX(com.belvovio.redaction.internal.c.a.n.internal.ay.o.c(filePath), stream, this, loadOptions != null ? loadOptions : new NotebookLoadOptions()).a();
    }

    /**
     * Each item goes through three independent checks, so an item that passes more than one is
     * both added and searched, and an item is always added before any nodes from beneath it. For
     * children [doc, notebook[doc2]], the result holds doc if it matches as T, then doc's matches,
     * then the nested notebook's matches, which include doc2's.
     */
    private <T1 extends Node> void addChildNodes(Class<T1> type,
                                                 com.belvovio.redaction.internal.c.a.n.system.collections.Generic.List<T1> list,
                                                 IEnumerable enumerable) {
        Iterator iterator = enumerable.iterator();
        while (iterator.hasNext()) {
            Object item = iterator.next();
            Node node = com.belvovio.redaction.internal.c.a.n.internal.cz.e.a(item, type);
            if (node != null) {
                ((com.belvovio.redaction.internal.c.a.n.system.collections.Generic.List) list).addItem(node);
            }

            Notebook nb = com.belvovio.redaction.internal.c.a.n.internal.cz.e.a(item, Notebook.class);
            if (nb != null) {
                list.addRange(nb.getChildNodesInternal(type));
            }

            Document doc = com.belvovio.redaction.internal.c.a.n.internal.cz.e.a(item, Document.class);
            if (doc != null) {
                list.addRange(doc.getChildNodesInternal(type));
            }
        }
    }
}
