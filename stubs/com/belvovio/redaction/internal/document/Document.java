package com.belvovio.redaction.internal.document;

import java.io.InputStream;
import java.io.OutputStream;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.List;
import java.util.Set;
import java.util.TreeSet;

/**
 * Stands in for the word-processing engine's Document: the node tree of a document read by a
 * DocumentStore (POI for .docx/.docm/.dotx/.dotm and .doc/.dot, the JDK's RTF kit, plain text for
 * .txt, .md and .html), its properties, its pages as the PageFlow paginator lays them out, and
 * its output in its own format, as PDF and as page pictures.
 */
public class Document extends CompositeNode {

    DocumentStore store;
    final List<Comment> comments = new ArrayList<>();
    private int originalLoadFormat;

    /** Counts changes of the tree, so the layout is made again only after one. */
    private int changes;
    private int layoutChanges = -1;
    private List<PageFlow.Page> layout;

    /** Set on a document made by extractPages: the document and blocks it was cut from. */
    private Document sliceSource;
    private Set<Integer> sliceBlocks;

    public Document(InputStream stream, LoadOptions loadOptions) throws Exception {
        this(DocumentStore.open(stream.readAllBytes(), loadOptions));
    }

    Document(DocumentStore store) throws Exception {
        super(null);
        this.document = this;
        this.store = store;
        this.originalLoadFormat = store.loadFormat;
        store.buildTree(this);
    }

    @Override
    public int getNodeType() {
        return 1;
    }

    @Override
    void collect(int nodeType, boolean isDeep, List<Node> found) {
        super.collect(nodeType, isDeep, found);
        // Comments come after all other nodes, and only on a deep walk, rather than at their
        // anchors in document order as in the word-processing engine.
        if (isDeep && (nodeType == 0 || nodeType == 19)) {
            found.addAll(comments);
        }
    }

    public int getOriginalLoadFormat() {
        return originalLoadFormat;
    }

    public int getCompliance() {
        return store.getCompliance();
    }

    public SectionCollection getSections() {
        return new SectionCollection(this);
    }

    public Range getRange() {
        return new Range(this);
    }

    public BuiltInDocumentProperties getBuiltInDocumentProperties() {
        BuiltInDocumentProperties builtIn = new BuiltInDocumentProperties();
        store.fillProperties(builtIn, null);
        return builtIn;
    }

    public CustomDocumentProperties getCustomDocumentProperties() {
        CustomDocumentProperties custom = new CustomDocumentProperties();
        store.fillProperties(null, custom);
        return custom;
    }

    public int getPageCount() {
        return pages().size();
    }

    void changed() {
        changes++;
    }

    /** The pages as the paginator lays them out now. */
    List<PageFlow.Page> pages() {
        if (layout == null || layoutChanges != changes) {
            layout = PageFlow.layout(this);
            layoutChanges = changes;
        }
        return layout;
    }

    public PageInfo getPageInfo(int pageIndex) {
        List<PageFlow.Page> pages = pages();
        if (pageIndex < 0 || pageIndex >= pages.size()) {
            throw new IllegalArgumentException("Page index is out of range.");
        }
        PageFlow.Page page = pages.get(pageIndex);
        return new PageInfo(page.width, page.height);
    }

    /** A new document with the blocks that start on the given pages (0-based). */
    public Document extractPages(int index, int count) throws Exception {
        List<PageFlow.Page> pages = pages();
        if (index < 0 || count < 0 || index + count > pages.size()) {
            throw new IllegalArgumentException("The page range is out of range.");
        }
        Set<Integer> blocks = new TreeSet<>();
        for (int i = index; i < index + count; i++) {
            blocks.addAll(pages.get(i).blocks);
        }
        Document source = sliceSource == null ? this : sliceSource;
        Set<Integer> sourceBlocks = new TreeSet<>();
        if (sliceSource == null) {
            sourceBlocks.addAll(blocks);
        } else {
            for (int block : blocks) {
                sourceBlocks.add(new ArrayList<>(sliceBlocks).get(block));
            }
        }
        Document part = new Document(store.copy(this));
        part.store.retainBlocks(part, blocks);
        part.rebuild();
        part.sliceSource = source;
        part.sliceBlocks = sourceBlocks;
        return part;
    }

    /**
     * Appends another document's main story. Two parts cut from one document are joined as that
     * document less what neither part holds, which keeps its styles, lists and pictures.
     */
    public void appendDocument(Document source, int importFormatMode) {
        // The importFormatMode argument is ignored here; the word-processing engine uses it to
        // decide how the source's styles are brought in.
        try {
            append(source);
        } catch (RuntimeException e) {
            throw e;
        } catch (Exception e) {
            throw new IllegalStateException(e.getMessage(), e);
        }
    }

    private void append(Document source) throws Exception {
        if (sliceSource != null && source.sliceSource == sliceSource) {
            Set<Integer> blocks = new TreeSet<>(sliceBlocks);
            blocks.addAll(source.sliceBlocks);
            Document joined = new Document(sliceSource.store.copy(sliceSource));
            joined.store.retainBlocks(joined, blocks);
            store = joined.store;
            sliceBlocks = blocks;
        } else {
            store.append(this, source);
            sliceSource = null;
            sliceBlocks = null;
        }
        rebuild();
    }

    @Override
    public void removeAllChildren() {
        // Only the main story's blocks are dropped through the store before the tree is read
        // again, whereas the word-processing engine's Document loses all its sections here.
        try {
            store.retainBlocks(this, new TreeSet<>());
            rebuild();
        } catch (Exception e) {
            throw new IllegalStateException(e);
        }
    }

    public void save(OutputStream stream, int saveFormat) throws Exception {
        switch (saveFormat) {
            case 40:
                PageDrawer.writePdf(this, pages(), stream);
                break;
            case 101:
            case 102:
            case 104:
                save(stream, new ImageSaveOptions(saveFormat));
                break;
            // Markdown gets the same plain text as Text from any store but PlainTextStore, with no
            // Markdown markup, whereas the word-processing engine writes the formatting as
            // Markdown.
            case 70:
            case 73:
                if (store instanceof PlainTextStore) {
                    store.save(this, stream, null, saveFormat);
                } else {
                    stream.write(plainText("\r\n").getBytes(StandardCharsets.UTF_8));
                }
                break;
            default:
                store.save(this, stream, null, saveFormat);
        }
    }

    public void save(OutputStream stream, SaveOptions saveOptions) throws Exception {
        if (saveOptions instanceof ImageSaveOptions) {
            ImageSaveOptions options = (ImageSaveOptions) saveOptions;
            List<PageFlow.Page> pages = pages();
            PageIterator selected = options.getPageSet().getSelector().iterator(pages.size());
            if (!selected.hasNext()) {
                throw new IllegalArgumentException("The page set selects no page of the document.");
            }
            PageDrawer.writeImage(this, pages.get(selected.next()), options, stream);
        } else {
            store.save(this, stream, saveOptions, saveOptions.getSaveFormat());
        }
    }

    /** The paragraphs of every story that find and replace covers: bodies, headers and footers. */
    List<Paragraph> storyParagraphs() {
        List<Paragraph> paragraphs = new ArrayList<>();
        for (Node section : children) {
            for (Node node : ((Section) section).getBody().getChildNodes(8, true)) {
                paragraphs.add((Paragraph) node);
            }
            for (Body story : ((Section) section).headersFooters) {
                for (Node node : story.getChildNodes(8, true)) {
                    paragraphs.add((Paragraph) node);
                }
            }
        }
        return paragraphs;
    }

    String plainText(String paragraphBreak) {
        StringBuilder text = new StringBuilder();
        for (Node section : children) {
            for (Node node : ((Section) section).getBody().getChildNodes(8, true)) {
                text.append(node.getText()).append(paragraphBreak);
            }
        }
        return text.toString();
    }

    void rebuild() throws Exception {
        changed();
        children.clear();
        comments.clear();
        store.buildTree(this);
    }
}
