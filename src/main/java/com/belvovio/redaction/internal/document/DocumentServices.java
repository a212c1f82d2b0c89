/*
 * Holds one shared set of document services, built once in the static initializer and handed out
 * through static getters and factory methods. The initializer creates the layout, context,
 * property and revision objects, then joins their mutual references with setters, because several
 * of them need a layout context that can only be built after them. Each call creates a new loader,
 * tracker, writer factory or reader, but every one of them receives the same shared instances.
 */
package com.belvovio.redaction.internal.document;

import com.belvovio.redaction.internal.chart.axis.internal.ContentStream;
import com.belvovio.redaction.internal.chart.axis.internal.EmptyInput;
import com.belvovio.redaction.internal.chart.axis.internal.InputSource;

final class DocumentServices {

    private static LayoutEngine layoutEngine;
    private static LayoutContext layoutContext;
    private static PropertyStore propertyStore;
    /**
     * Used only as a constructor argument for the layout context; no method here returns it.
     */
    private static RevisionTracker revisionTracker;
    private static DocumentFactory documentFactory;
    private static DocumentReader documentReader;
    private static WriterFactory writerFactory;
    private static DocumentLoader documentLoader;
    private static DocumentExporter documentExporter;
    private static DocumentConverter documentConverter;
    private static ResourceCache resourceCache;
    private static ContextHolder contextHolder;
    /**
     * This field initializer runs before the static block below, so the block can pass it to
     * constructors and call its setter.
     */
    private static DefaultSettings defaultSettings = new DefaultSettings();

    /**
     * The glossary loader below takes the same shared writer factory, document factory, loader and
     * settings; only its target type differs.
     */
    static Loader createLoader(InputSource input, ContentStream content, Document target, LoadOptions options, FormatDetector formatDetector) throws Exception {
        return new Loader(input, content, target, options, formatDetector, writerFactory, documentFactory, documentLoader, defaultSettings);
    }

    static Loader createEmptyLoader(ContentStream content) throws Exception {
        // Builds a loader with an empty input source, a new Document(1), default load options and
        // a new format detector, for callers that have only a content stream.
        return new Loader(new EmptyInput(), content, new Document(1), new LoadOptions(), new FormatDetector(), writerFactory, documentFactory, documentLoader, defaultSettings);
    }

    /**
     * The four tracker variants differ only in the mode they pass: 1 and 2 without cell
     * properties, 3 and 4 with them. The writer factory methods below use the same numbering.
     */
    static TrackerFactory createTracker() {
        return new TrackerFactory(contextHolder, 1);
    }

    static TrackerFactory createDeferredTracker() {
        return new TrackerFactory(contextHolder, 2);
    }

    static TrackerFactory createTracker(CellProperties cellProperties) {
        return new TrackerFactory(contextHolder, 3, cellProperties);
    }

    static TrackerFactory createDeferredTracker(CellProperties cellProperties) {
        return new TrackerFactory(contextHolder, 4, cellProperties);
    }

    static WriterFactoryImpl createWriterFactory() {
        return new WriterFactoryImpl(contextHolder, 1);
    }

    static WriterFactoryImpl createDeferredWriterFactory() {
        return new WriterFactoryImpl(contextHolder, 2);
    }

    static WriterFactoryImpl createWriterFactory(CellProperties cellProperties) {
        return new WriterFactoryImpl(contextHolder, 3, cellProperties);
    }

    static WriterFactoryImpl createDeferredWriterFactory(CellProperties cellProperties) {
        return new WriterFactoryImpl(contextHolder, 4, cellProperties);
    }

    static Reader createReader(ReaderContext context) {
        return new Reader(context, layoutEngine, contextHolder, layoutContext);
    }

    static GlossaryLoader createGlossaryLoader(InputSource input, ContentStream content, GlossaryDocument target, LoadOptions options, FormatDetector formatDetector) throws Exception {
        return new GlossaryLoader(input, content, target, options, formatDetector, writerFactory, documentFactory, documentLoader, defaultSettings);
    }

    static LayoutEngine getLayoutEngine() {
        return layoutEngine;
    }

    static PropertyStore getPropertyStore() {
        return propertyStore;
    }

    static DocumentFactory getDocumentFactory() {
        return documentFactory;
    }

    static DocumentReader getDocumentReader() {
        return documentReader;
    }

    static DocumentExporter getDocumentExporter() {
        return documentExporter;
    }

    static DocumentConverter getDocumentConverter() {
        return documentConverter;
    }

    static ResourceCache getResourceCache() {
        return resourceCache;
    }

    static {
        resourceCache = new ResourceCache();

        final LayoutSink layoutSink = new LayoutSink();
        // The source and listener are created before the holder that owns them, and each gets the
        // holder afterwards, which closes the two-way link.
        final ContextSource contextSourceSlot = new ContextSource();
        final ContextListener contextListenerSlot = new ContextListener();

        layoutEngine = new LayoutEngine(layoutSink);
        contextHolder = new ContextHolder(contextSourceSlot, contextListenerSlot);
        contextSourceSlot.setContextHolder(contextHolder);
        contextListenerSlot.setContextHolder(contextHolder);

        final ValueProvider valueProvider = new ValueProvider(contextHolder);

        propertyStore = new PropertyStore(layoutEngine, defaultSettings);
        // The revision tracker receives the layout engine as its revision store and the property
        // store as its change store.
        revisionTracker = new RevisionTracker(layoutEngine, propertyStore);
        layoutContext = new LayoutContext(revisionTracker, contextHolder, defaultSettings);

        // Each of these objects was constructed before the layout context existed, so the context
        // must be set here before any service built below, or any caller, uses them.
        contextHolder.setLayoutContext(layoutContext);
        propertyStore.setLayoutContext(layoutContext);
        layoutEngine.setLayoutContext(layoutContext);
        defaultSettings.setLayoutContext(layoutContext);

        // The converter and the document factory share this one accessor.
        final StoreAccessor storeAccessor = new StoreAccessor(propertyStore, contextHolder);

        documentConverter = new DocumentConverter(storeAccessor);
        documentFactory = new DocumentFactory(storeAccessor);

        // One progress tracker is shared by the document reader and the document loader.
        final ProgressTracker progressTracker = new ProgressTracker();
        documentReader = new DocumentReader(documentFactory, layoutEngine, storeAccessor,
                layoutSink, valueProvider, contextSourceSlot, layoutContext,
                progressTracker);
        writerFactory = new WriterFactory(propertyStore, layoutEngine);
        documentLoader = new DocumentLoader(propertyStore, layoutEngine, progressTracker);
        documentExporter = new DocumentExporter(documentFactory, propertyStore, documentConverter);
    }
}
