/*
 * Turns a document's rendered pages into output files (page images, a single image, text, XPS) and
 * packs byte entries into files, streams or archives. Loading and saving share one per-document
 * save pipeline, reached through GraphicsMath: loadPages may install it and queue loaders,
 * renderPages then queues preparation and save actions, runs it and detaches it. When no pipeline
 * exists, the same helpers save directly from page lists instead of queueing actions. Static
 * format lists and bit-flag tests decide which path is taken, and the nested classes cover byte
 * entries, page lists, resource writing and resource loading.
 */
package com.belvovio.redaction.internal.c.a.pd.internal.saving;

import com.belvovio.redaction.internal.c.a.markdown.Document2;
import com.belvovio.redaction.internal.c.a.markdown.GraphicsMath;
import com.belvovio.redaction.internal.c.a.markdown.ImportFormat;
import com.belvovio.redaction.internal.c.a.markdown.LoadOptions;
import com.belvovio.redaction.internal.c.a.markdown.PageFilterOptions;
import com.belvovio.redaction.internal.c.a.markdown.PageSelectionOptions;
import com.belvovio.redaction.internal.c.a.markdown.PartialSaveOptions;
import com.belvovio.redaction.internal.c.a.markdown.RenderingContext;
import com.belvovio.redaction.internal.c.a.markdown.SaveFormat;
import com.belvovio.redaction.internal.c.a.markdown.SaveOptions;
import com.belvovio.redaction.internal.c.a.markdown.SaveOptionsBase;
import com.belvovio.redaction.internal.c.a.markdown.TolerantLoadOptions;
import com.belvovio.redaction.internal.c.a.pd.exceptions.ProcessingException;
import com.belvovio.redaction.internal.c.a.pd.internal.archive.ArchiveWriter;
import com.belvovio.redaction.internal.c.a.pd.internal.foundation.rendering.DrawablePage;
import com.belvovio.redaction.internal.c.a.pd.internal.foundation.rendering.PageBatch;
import com.belvovio.redaction.internal.c.a.pd.internal.foundation.rendering.PageTransformer;
import com.belvovio.redaction.internal.c.a.pd.internal.foundation.rendering.RenderedPage;
import com.belvovio.redaction.internal.c.a.pd.internal.imagesaving.ImageSaveAction;
import com.belvovio.redaction.internal.c.a.pd.internal.imaging.RasterImage;
import com.belvovio.redaction.internal.c.a.pd.internal.lang.TypeUtils;
import com.belvovio.redaction.internal.c.a.pd.internal.metadata.DocumentInfo;
import com.belvovio.redaction.internal.c.a.pd.internal.processing.ActionPipeline;
import com.belvovio.redaction.internal.c.a.pd.internal.resources.ResourceLoaderBase;
import com.belvovio.redaction.internal.c.a.pd.internal.text.TextEncoding;
import com.belvovio.redaction.internal.c.a.pd.internal.truetype.FontCache;
import com.belvovio.redaction.internal.c.a.pd.internal.annotationdrawing.AppearanceContext;
import com.belvovio.redaction.internal.c.a.pd.internal.xps.XpsSaveAction;
import com.belvovio.redaction.internal.c.a.pd.internal.ms.System.ArgumentNullException;
import com.belvovio.redaction.internal.c.a.pd.internal.ms.System.ArrayUtils;
import com.belvovio.redaction.internal.c.a.pd.internal.ms.System.MathUtils;
import com.belvovio.redaction.internal.c.a.pd.internal.ms.System.StringUtils;
import com.belvovio.redaction.internal.c.a.pd.internal.ms.System.Uri;
import com.belvovio.redaction.internal.c.a.pd.internal.ms.System.VersionInfo;
import com.belvovio.redaction.internal.c.a.pd.internal.ms.System.Collections.Generic.ArrayList2;
import com.belvovio.redaction.internal.c.a.pd.internal.ms.System.Collections.Generic.IGenericList;
import com.belvovio.redaction.internal.c.a.pd.internal.ms.System.Collections.Generic.QueueList;
import com.belvovio.redaction.internal.c.a.pd.internal.ms.System.IO.Directory;
import com.belvovio.redaction.internal.c.a.pd.internal.ms.System.IO.File;
import com.belvovio.redaction.internal.c.a.pd.internal.ms.System.IO.FileStream;
import com.belvovio.redaction.internal.c.a.pd.internal.ms.System.IO.Path;
import com.belvovio.redaction.internal.c.a.pd.internal.ms.System.IO.Stream;
import com.belvovio.redaction.internal.c.a.pd.internal.ms.System.IO.StreamReader;
import com.belvovio.redaction.internal.c.a.pd.internal.ms.System.Net.Help;

import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;
import java.util.logging.Level;
import java.util.logging.Logger;

/**
 Class for saving documents.<br>
 */
public abstract class DocumentSaver {
    /**
     * Used only in renderPages, to log a pipeline failure before it is reported and either
     * rethrown or suppressed.
     */
    private static final Logger log = LogHelper.getLogger(DocumentSaver.class.getName());

    /**
     * Filled once in the static block with XPS and PCL; never changed afterwards.
     */
    private static final ArrayList2<ImportFormat> pageImportTypes;
    /**
     * Save formats for which isFormatSupported is true; loadPages installs a partial-save pipeline
     * only for these.
     */
    private static final ArrayList2<SaveFormat> supportedFormats;
    /**
     * Shared monitor that serializes the single-image save in saveWithMetadata across all threads
     * and documents.
     */
    private static final Object syncLock = new Object();


    static {
        pageImportTypes = new ArrayList2<ImportFormat>();
        pageImportTypes.addItem(ImportFormat.XPS);
        pageImportTypes.addItem(ImportFormat.PCL);

        supportedFormats = new ArrayList2<SaveFormat>();
        supportedFormats.addItem(SaveFormat.Pdf);
        supportedFormats.addItem(SaveFormat.Xps);
        supportedFormats.addItem(SaveFormat.Html);
        supportedFormats.addItem(SaveFormat.Doc);
    }

    /**
     * Membership test against the fixed list, so only Pdf, Xps, Html and Doc return true.
     */
    public static boolean isFormatSupported(SaveFormat format) {
        return supportedFormats.containsItem(format);
    }

    /**
     * Support depends only on the request's save format and not on any other option.
     */
    public static boolean isSupportedDocument(SaveOptionsBase request) {
        return isFormatSupported(request.getSaveFormat());
    }

    /**
     * Tests bit value 2 alone, so flag 0x0A (binary 1010) returns true while 0x08 returns false.
     */
    protected static boolean isFlag2Set(int flag) {
        return (flag & 0x02) == 0x02;
    }

    /**
     * Tests bit value 8 alone; with flag 0x0A this returns true, and with 0x12 it returns false.
     */
    public static boolean isFlag8Set(int flag) {
        return (flag & 0x08) == 0x08;
    }

    /**
     * Tests bit value 16 alone; 0x10 and 0x18 return true, 0x08 returns false.
     */
    public static boolean isFlag16Set(int flag) {
        return (flag & 0x10) == 0x10;
    }

    /**
     * True only when both bit 8 and bit 16 are clear; bit 2 and all other bits are ignored, so
     * 0x02 counts as plain and 0x18 does not.
     */
    protected static boolean isPlainFlags(int flag) {
        return !isFlag8Set(flag) && !isFlag16Set(flag);
    }

    /**
     * Same as the four-argument overload with disposeSource false, so source pages are not
     * released while saving.
     */
    public static void renderPages(List<RenderedPage> queue, Document2 document2, LoadOptions loadOptions) {
        renderPages(queue, document2, loadOptions, false);
    }

    /**
     * Either runs the document's pending save pipeline to its end or, when there is none, saves
     * the given queue directly; in both cases the outputs named in loadOptions are produced.
     */
    protected static void renderPages(List<RenderedPage> queue, Document2 document2, LoadOptions loadOptions, boolean disposeSource) {
        // Runs before the preparation mode is chosen: with a pipeline the output actions are only
        // queued, but without one the pages in queue are written at once, even if
        // getPreparationMode then throws.
        saveDocumentPages(queue, loadOptions, GraphicsMath.getSavePipeline(document2));

        // Throws for any import type outside the listed cases, so unsupported types fail here
        // before any action is added or executed.
        PagePreparation preparation = new PagePreparation(getPreparationMode(loadOptions.getImportFormat()));
        PageSaveAction saveAction = new PageSaveAction(document2);
        saveAction.setEnabled(true);
        saveAction.setDisposeSource(disposeSource);
        saveAction.setRenderingContext(createDefaultContext(loadOptions));
        saveAction.loadOptions = loadOptions;

        // The pipeline is read again rather than cached; a pipeline existing here is normally the
        // one loadPages installed.
        if (GraphicsMath.getSavePipeline(document2) != null) {
            // Preparation and page saving are both queued at the pipeline's current last index,
            // after the output actions added above.
            GraphicsMath.getSavePipeline(document2).addAction(preparation, 3, GraphicsMath.getSavePipeline(document2).getLastIndex());
            GraphicsMath.getSavePipeline(document2).addAction(saveAction, 1, GraphicsMath.getSavePipeline(document2).getLastIndex());
            // Execution drives every queued loader, transformer and save action; any exception
            // raised by them arrives here.
            try {
                GraphicsMath.getSavePipeline(document2).execute();
            } catch (Exception e) {
                log.log(Level.INFO, "Exception occur.", e);
                LogHelper.report(e);
                // Suppress exeption if required by additional flags
                boolean errorsToSkip = loadOptions instanceof TolerantLoadOptions && ((TolerantLoadOptions) loadOptions).getIgnoreErrors();
                // Errors are swallowed only when loadOptions is a TolerantLoadOptions whose
                // ignore-errors flag is set; otherwise they are rethrown as ProcessingException
                // with the original as cause, after being logged and reported.
                if (!errorsToSkip) {
                    throw new ProcessingException(e.getMessage(), e);
                }
            }
            // Disposing and then detaching the pipeline leaves the document with no pipeline, so
            // isDocumentReady becomes true again if it also has no page source.
            GraphicsMath.getSavePipeline(document2).dispose();
            GraphicsMath.setSavePipeline(document2, (SavePipeline) null);
        } else {
            // Prepares the in-memory queue without a pipeline and feeds each prepared page to the
            // save action; finish must follow the last page so the action can complete its output.
            Iterator iterator = preparation.prepare(queue, null, loadOptions).getIterator();
            while (iterator.hasNext()) {
                saveAction.addPage((RenderedPage) iterator.next());
            }
            saveAction.finish();
        }
    }

    /**
     * Maps XPS and RTF to 0, maps TEX, PCL, XSLFO, EPUB, SVG, HTML, CGM and APS to 1, and throws
     * ProcessingException for every other import type.
     */
    private static int getPreparationMode(ImportFormat importType) {
        switch (importType) {
            case XPS:
            case RTF:
                return 0;
            case TEX:
            case PCL:
            case XSLFO:
            case EPUB:
            case SVG:
            case HTML:
            case CGM:
            case APS:
                return 1;
            default:
                throw new ProcessingException("Need select page preparation for that import type!");
        }
    }

    /**
     * Returns a fresh default context every time; loadOptions is accepted but not read.
     */
    private static RenderingContext createDefaultContext(LoadOptions loadOptions) {
        return RenderingContext.createDefault();
    }

    /**
     * Maps original 1-based page numbers to consecutive output numbers, skipping pages not in the
     * selected list and stopping after four pages unless the document's page limit is removed.
     * Example: six pages, selection {2, 5}, limit removed gives {2→1, 5→2}; with the limit in
     * place only pages 1 to 4 are looked at, giving {2→1}.
     */
    protected static Map<Integer, Integer> buildPageMapping(Document2 document2, int pageCount, SaveOptions saveOptions) {
        PageSelectionOptions selectionOptions = TypeUtils.castOrNull(saveOptions, PageSelectionOptions.class);
        // A selection applies only when the options are both a PageFilterOptions and a
        // PageSelectionOptions with a non-empty page list; a null or empty list means every page
        // is kept.
        int[] selectedPages = TypeUtils.isInstance(saveOptions, PageFilterOptions.class) && selectionOptions != null
                && selectionOptions.getPageList() != null && selectionOptions.getPageList().length > 0 ? selectionOptions.getPageList() : null;
        Map<Integer, Integer> pageMapping = new HashMap<Integer, Integer>();
        for (int i = 0; i < pageCount; i++) {
            // The check at index 4 ends the loop before the fifth page, so at most four entries
            // are produced while the limit is in force.
            if ((i == 4) && !GraphicsMath.isPageLimitRemoved(document2)) {
                break;
            }
            // Skip pages that are not in the selected page list
            if (isPageExcluded(i + 1, selectedPages)) {
                continue;
            }
            // The output number is the map's size plus one, so kept pages are numbered 1, 2, 3 in
            // order however many pages were skipped before them.
            pageMapping.put(i + 1, pageMapping.size() + 1);
        }
        return pageMapping;
    }

    /**
     * Because && binds tighter than ||, this is true when the document has neither a page source
     * nor a pipeline, or when it has a pipeline that reports completion.
     */
    public static boolean isDocumentReady(Document2 document2) {
        return GraphicsMath.getPageSource(document2) == null && GraphicsMath.getSavePipeline(document2) == null || GraphicsMath.getSavePipeline(document2) != null && GraphicsMath.getSavePipeline(document2).isCompleted();
    }

    /**
     * Same as the five-argument overload with disposeSource false; a null result means the pages
     * will arrive through the document's pipeline.
     */
    public static PageList loadPages(Document2 document2, RasterImage[] imageRef, SaveOptions saveOptions, int[] pageCountRef) {
        return loadPages(document2, imageRef, saveOptions, pageCountRef, false);

    }

    /**
     * Chooses among three loading paths: queue loaders on a save pipeline (returning null), load
     * selected pages from an existing page source, or load all pages directly. The two array
     * parameters are one-element output slots and are filled only on the last path.
     */
    protected static PageList loadPages(Document2 document2, RasterImage[] imageRef, SaveOptions saveOptions, int[] pageCountRef, boolean disposeSource) {
        // The returned previous caching state is restored in the finally block, so this call's
        // caching setting never outlives it.
        boolean fontSubstState = FontCache.setCachingEnabled(saveOptions.isFontCachingEnabled());
        try {
            // With bit 8 set the save options are stored on the document itself, where they can be
            // read later by the pipeline's actions.
            if (isFlag8Set(GraphicsMath.getSaveFlags(document2))) {
                GraphicsMath.setSaveOptions(document2, saveOptions);
            }
            PartialSaveOptions partialOptions;
            partialOptions = TypeUtils.castOrNull(saveOptions, PartialSaveOptions.class);
            // A new partial-save pipeline is created only when partial saving is not skipped, the
            // format is supported, bit 8 is set or bit 2 is clear, and the options give a page
            // limit from 1 up to the page count. Example: a limit of 10 on a 5-page document fails
            // the last test.
            if (!saveOptions.skipPartialSaving && (isSupportedDocument(saveOptions) && (isFlag8Set(GraphicsMath.getSaveFlags(document2)) || !isFlag2Set(GraphicsMath.getSaveFlags(document2))) && (partialOptions != null && partialOptions.getPageLimit() > 0 && partialOptions.getPageLimit() <= document2.getPages().size()))) {
                // Replaces any pipeline already attached to the document with one sized from the
                // page limit and the total page count.
                GraphicsMath.setSavePipeline(document2, new SavePipeline(true, partialOptions.getPageLimit(), document2.getPages().size()));
                GraphicsMath.getSavePipeline(document2).addAction(new PageLoader(document2, saveOptions), 1, GraphicsMath.getSavePipeline(document2).getLastIndex());
            } else if (GraphicsMath.getSavePipeline(document2) != null && TypeUtils.isInstance(saveOptions, PageSelectionOptions.class)) {
                // Reached only when a pipeline already exists; it gets a selection loader instead
                // of a full loader, and a new pipeline is not created.
                GraphicsMath.getSavePipeline(document2).addAction(new PageSelectionLoader(document2, saveOptions), 1, GraphicsMath.getSavePipeline(document2).getLastIndex());
            }
            // Page transformation is queued only when source pages should be released; without a
            // pipeline the same work is done by preparePages below.
            if (GraphicsMath.getSavePipeline(document2) != null && disposeSource) {
                GraphicsMath.getSavePipeline(document2).addAction(new PageTransformer(), 3, GraphicsMath.getSavePipeline(document2).getLastIndex());
            }
            // Returns null whenever a pipeline is attached, so callers must pass the work on to
            // renderPages rather than use the result.
            if (GraphicsMath.getSavePipeline(document2) != null) {
                return null;
            } else if (GraphicsMath.getPageSource(document2) != null) {
                PageList pages = new PageSelectionLoader(document2, saveOptions).loadPages();
                if (disposeSource) {
                    preparePages(pages);
                }
                return pages;
            } else {
                // Only this branch reports the page count and image through the output slots; on
                // the other paths they keep the values the caller put in.
                PageLoader loader = new PageLoader(document2, saveOptions);
                PageList pages = loader.loadPages();
                pageCountRef[0] = loader.getPageCount();
                imageRef[0] = loader.getImage();
                if (disposeSource) {
                    preparePages(pages);
                }
                return pages;
            }
        } finally {
            // Restore the previous font caching state
            if (!fontSubstState && FontCache.hasCachedFonts()) {
                // Cached fonts are dropped only when caching was disabled before this call, so
                // fonts added during the load do not stay behind.
                FontCache.clear();
            }
            FontCache.setCachingEnabled(fontSubstState);
        }
    }

    /**
     * Replaces each page with its transformed copy.
     */
    protected static void preparePages(IGenericList<RenderedPage> pages) {
        // A new transformer is created and disposed for each page, so no transformer state carries
        // from one page to the next.
        for (int i = 0; i < pages.size(); ++i) {
            PageTransformer transformer = new PageTransformer();
            try {
                // Each page is wrapped in a single-page batch and its first result replaces it at
                // the same index; castOrNull stores null if that result is not a RenderedPage.
                pages.setItem(i, TypeUtils.castOrNull(transformer.process(new PageBatch(pages.getItem(i))).getPage(0), RenderedPage.class));
            } finally {
                if (transformer != null) {
                    transformer.dispose();
                }
            }
        }
    }

    /**
     * A null selection excludes nothing; otherwise a page is excluded when its number is missing
     * from the array.
     */
    private static boolean isPageExcluded(int pageNumber, int[] selectedPages) {
        if (selectedPages == null) {
            return false;
        } else {
            return !containsPage(pageNumber, selectedPages);
        }
    }

    /**
     * Linear scan, so duplicate entries in pages make no difference and an empty array excludes
     * every page.
     */
    private static boolean containsPage(int pageNumber, int[] pages) {
        for (int aPages : pages) {
            if (aPages == pageNumber) {
                return true;
            }
        }
        return false;
    }

    /**
     * Delegates with disposeSource false.
     */
    protected static QueueList<RenderedPage> loadPageList(Document2 document2, RasterImage[] imageRef, SaveOptions saveOptions, int[] pageCountRef) {
        return loadPageList(document2, imageRef, saveOptions, pageCountRef, false);
    }

    /**
     * Wraps the loaded pages in a queue; when loading was handed to the pipeline the null result
     * is passed on unchanged.
     */
    protected static QueueList<RenderedPage> loadPageList(Document2 document2, RasterImage[] imageRef, SaveOptions saveOptions, int[] pageCountRef, boolean disposeSource) {
        PageList collection = loadPages(document2, imageRef, saveOptions, pageCountRef, disposeSource);
        // Building the queue from the collection lets callers dequeue pages in their original
        // order.
        return collection == null ? null : new QueueList<RenderedPage>(collection);
    }

    /**
     * Reads everything from the stream's current position to its end, decoded with the given
     * encoding.
     */
    protected static String readText(Stream stream, TextEncoding encoding) {
        StreamReader rd = new StreamReader(stream, encoding);
        return rd.readToEnd();
    }

    /**
     * The same name is written as both author and creator, while the producer comes from the
     * version info.
     */
    protected static void applyMetadata(Document2 document2, String creatorName, VersionInfo version) {
        document2.getInfo().setAuthor(creatorName);
        document2.getInfo().setCreator(creatorName);
        GraphicsMath.setProducer(document2.getInfo(), version.getProducer());
    }

    /**
     * Saves the pages as images, or queues the save action when a pipeline is given.
     *
     * @param pages         the pages
     * @param pathName      the path name
     * @param vector        the vector
     * @param pagesPathName the pages path name
     * @param progress      the pipeline to queue the action in, or null
     * @param progressIndex the pipeline index
     */
    static void saveAsImages(List<RenderedPage> pages, String pathName, boolean vector, String pagesPathName, ActionPipeline<RenderedPage> progress, int progressIndex) {
        // With a pipeline, the action is queued at progressIndex and nothing is written yet;
        // without one the pages are saved immediately and progressIndex is not used.
        if ((progress != null)) {
            progress.addAction(new ImageSaveAction(pathName, vector, progressIndex, pagesPathName),
                    1, progressIndex);
        } else {
            // Immediate path; vector and pagesPathName are passed through as given.
            ImageSaveAction.save(pages, pathName, vector, pagesPathName);
        }
    }

    /**
     * Saves all pages to a single image, or queues the save action when a pipeline is given.
     *
     * @param pages         the pages
     * @param pathName      the path name
     * @param vector        the vector
     * @param progress      the pipeline to queue the action in, or null
     * @param progressIndex the pipeline index
     */
    static void saveAsSingleImage(List<RenderedPage> pages, String pathName,
                  boolean vector, ActionPipeline<RenderedPage> progress, int progressIndex) {
        // The queued single-image action gets no page path, unlike the per-page action in
        // saveAsImages.
        if ((progress != null)) {
            progress.addAction(new ImageSaveAction(pathName, vector,
                            progressIndex),
                    3, progressIndex);
        } else {
            ImageSaveAction.save(pages, pathName, vector);
        }

    }

    /**
     * This method extract information about document metadata.
     *
     * @param document Document object.
     * @return Document metadata.
     */
    public static DocumentInfo extractMetadata(Document2 document) {
        // Each text field that is null becomes "-", so the result never holds a null for these
        // five fields; an empty string is copied as it is.
        DocumentInfo dm = new DocumentInfo();
        String s;
        s = document.getInfo().getAuthor();
        if (s == null) {
            s = "-";
        }
        dm.setAuthor(s);
        s = document.getInfo().getCreator();
        if (s == null) {
            s = "-";
        }
        dm.setCreator(s);
        s = document.getInfo().getSubject();
        if (s == null) {
            s = "-";
        }
        dm.setSubject(s);
        s = document.getInfo().getTitle();
        if (s == null) {
            s = "-";
        }
        dm.setTitle(s);
        s = document.getInfo().getKeywords();
        if (s == null) {
            s = "-";
        }
        dm.setKeywords(s);
        // Version properties are added to the result's property set after the text fields have
        // been copied.
        VersionInfo.getInstance().applyTo(dm.getProperties());
        return dm;
    }

    /**
     * Copies the queue into a list; a null queue gives null rather than an empty list.
     */
    protected static ArrayList2<RenderedPage> toPageCollection(QueueList<RenderedPage> queue) {
        return queue == null ? null : new ArrayList2<RenderedPage>(queue);
    }

    /**
     * With asArchive all entries go into one archive at filePath; otherwise each entry is written
     * to its own path and filePath is not used.
     */
    protected static void saveEntries(QueueList<FileEntry> entries, String filePath, boolean asArchive) {
        if (asArchive) {
            writeEntriesToFile(entries, filePath);
        } else {
            writeEntries(entries);
        }
    }

    /**
     * Drains the queue, so it is empty afterwards; each entry's name is resolved to its target
     * path and its bytes written there.
     */
    private static void writeEntries(QueueList<FileEntry> entries) {
        while (entries.size() > 0) {
            FileEntry entry = entries.dequeue();
            File.writeAllBytes(PathHelper.resolve(entry.getName()), entry.getData());
        }
    }

    /**
     * More than one entry, or a forced archive, produces an archive of numbered entries; a single
     * entry, or none, is copied raw into the stream.
     */
    protected static void writeEntriesToStream(QueueList<FileEntry> entries, Stream targetStream, boolean forceArchive) {
        if (forceArchive || entries.size() > 1) {
            writeEntriesAsSvg(entries, targetStream);
        } else {
            copyEntriesToStream(entries, targetStream);
        }
    }

    /**
     * Entries are written back to back in dequeue order, with nothing separating them.
     */
    private static void copyEntriesToStream(QueueList<FileEntry> entries, Stream targetStream) {
        while (entries.size() > 0) {
            FileEntry entry = entries.dequeue();
            // Chunk size is 4 << 10 = 4096 bytes; a 10000-byte entry is written as 4096, 4096 and
            // then 1808 bytes, and an empty entry writes nothing.
            int buffersqr = 4 << 10;
            for (int i = 0; i < entry.getData().length; i += buffersqr)
            {
                targetStream.write(entry.getData(), i, MathUtils.min(buffersqr, entry.getData().length - i));
            }
        }
    }

    /**
     * Archive entry names ignore the original names and are numbered from 1, so three entries
     * become 1.svg, 2.svg and 3.svg.
     */
    private static void writeEntriesAsSvg(QueueList<FileEntry> entries, Stream targetStream) {
        int index = 1;
        ArchiveWriter zipWriter = new ArchiveWriter(targetStream);
        while (entries.size() > 0) {
            FileEntry entry = entries.dequeue();
            // The counter starts at 1 and goes up by one per dequeued entry, so the names follow
            // queue order.
            zipWriter.addEntry(StringUtils.format("{0}.svg", new Object[]{index}), entry.getData());
            index++;
        }
        zipWriter.close();
    }

    /**
     * Writes the whole queue into a new archive file and leaves the queue empty.
     */
    private static void writeEntriesToFile(QueueList<FileEntry> entries, String filePath) {
        // Any existing file at filePath is removed first, so the archive always starts from an
        // empty file.
        File.delete(filePath);
        FileStream fs = new FileStream(filePath, 2);
        try {
            ArchiveWriter zipWriter = new ArchiveWriter(fs);
            while (entries.size() > 0) {
                FileEntry entry = entries.dequeue();
                // Only the file name part of each entry name is used, so directory parts of the
                // names do not appear in the archive.
                zipWriter.addEntry(Path.getFileName(entry.getName()), entry.getData());
            }
            zipWriter.close();
        } finally {
            if (fs != null) {
                fs.dispose();
            }
        }
    }

    /**
     * Saves the pages to the targets defined by the query.
     *
     * @param pages          the pages
     * @param query          the query
     * @param saveAsOneImage the save as one image
     */
    protected static void saveDocument(ArrayList2<RenderedPage> pages, SaveOptionsBase query, boolean saveAsOneImage) {
        // The query supplies every output path, the XPS save type and the metadata; with no
        // pipeline all outputs are written immediately.
        saveWithMetadata(pages, GraphicsMath.getPdfPath(query), GraphicsMath.getXpsPath(query), GraphicsMath.getTextPath(query), saveAsOneImage, GraphicsMath.getPngPath(query), GraphicsMath.getXpsSaveType(query), GraphicsMath.getDocumentInfo(query), null);


    }

    /**
     * Same as the three-argument overload, but the outputs are queued on rangeInfo when it is not
     * null.
     */
    protected static void saveDocument(ArrayList2<RenderedPage> pages, SaveOptionsBase query, boolean saveAsOneImage, SavePipeline rangeInfo) {
        saveWithMetadata(pages, GraphicsMath.getPdfPath(query), GraphicsMath.getXpsPath(query), GraphicsMath.getTextPath(query), saveAsOneImage, GraphicsMath.getPngPath(query), GraphicsMath.getXpsSaveType(query), GraphicsMath.getDocumentInfo(query), rangeInfo);

    }

    /**
     * Always passes true as saveAsOneImage and null metadata, so XPS output falls back to default
     * metadata.
     */
    protected static void saveDocumentPages(List<RenderedPage> pages, LoadOptions loadOptions, SavePipeline rangeInfo) {
        saveWithMetadata(pages, GraphicsMath.getPdfPath(loadOptions), GraphicsMath.getXpsPath(loadOptions), GraphicsMath.getTextPath(loadOptions), true, GraphicsMath.getPngPath(loadOptions), GraphicsMath.getXpsSaveType(loadOptions), null, rangeInfo);

    }

    /**
     * Public entry point that never queues: it passes a null pipeline, so every output is written
     * at once.
     */
    public static void saveWithMetadata(List<RenderedPage> pages, String pdfPathName, String xpsPathName, String txtPathName, boolean saveAsOneImage, String pngPathName, int xpsSaveType, DocumentInfo documentInfo) {
        saveWithMetadata(pages, pdfPathName, xpsPathName, txtPathName, saveAsOneImage, pngPathName, xpsSaveType, documentInfo, null);
    }

    /**
     * Saves all the pages.
     *
     * @param pages          the pages
     * @param pdfPathName    the path passed to the page image saving
     * @param xpsPathName    the XPS path name
     * @param txtPathName    the TXT path name
     * @param saveAsOneImage the save as one image
     * @param pngPathName    the path passed to the single image saving
     * @param xpsSaveType    the type of APS to XPS saving
     * @param documentInfo   the document info
     * @param rangeInfo      the pipeline to queue the actions in, or null
     */
    static void saveWithMetadata(List<RenderedPage> pages, String pdfPathName, String xpsPathName,
                                        String txtPathName, boolean saveAsOneImage, String pngPathName, int xpsSaveType,
                                        DocumentInfo documentInfo, SavePipeline rangeInfo) {
        // Each output is produced only when its path is not null; the outputs are independent, and
        // their order matters only in a pipeline, where each is queued at the pipeline's last
        // index at that moment.
        if (pdfPathName != null) {
            // The PNG path is passed as the per-page image path, and Integer.MAX_VALUE is only a
            // placeholder index for when no pipeline exists, since the helpers ignore the index
            // then.
            saveAsImages(pages, pdfPathName, true, pngPathName, rangeInfo, rangeInfo != null ? rangeInfo.getLastIndex() : Integer.MAX_VALUE);
        }
        if (pngPathName != null) {
            // The lock covers only the single-image call, so two threads saving single images run
            // one at a time while the other outputs can overlap.
            synchronized (syncLock) {
                saveAsSingleImage(pages, pngPathName, true, rangeInfo, rangeInfo != null ? rangeInfo.getLastIndex() : Integer.MAX_VALUE);
            }
        }
        if (txtPathName != null) {
            saveAsText(pages, txtPathName, rangeInfo, rangeInfo != null ? rangeInfo.getLastIndex() : Integer.MAX_VALUE);
        }
        if (xpsPathName != null) {
            saveAsXps(pages, xpsPathName, documentInfo, xpsSaveType, saveAsOneImage, rangeInfo, rangeInfo != null ? rangeInfo.getLastIndex() : Integer.MAX_VALUE);
        }

    }


    /**
     * Saves the pages as XPS document.
     *
     * @param pages           Pages to save.
     * @param name            XPS document name.
     * @param documentInfo    Metadata.
     * @param saveType        Type of APS to XPS saving.
     * @param useOnlyValidAps Keeps the default appearance options for save type 0 when set.
     * @param progress        The pipeline to queue the actions in, or null.
     * @param progressIndex   The pipeline index.
     */
    protected static void saveAsXps(List<RenderedPage> pages, String name, DocumentInfo documentInfo, int saveType, boolean useOnlyValidAps, ActionPipeline<RenderedPage> progress, int progressIndex) {
        // A null documentInfo is replaced by default metadata built in createDefaultMetadata.
        if (documentInfo == null) {
            documentInfo = createDefaultMetadata();
        }
        AppearanceContext appearanceGenerationContext = new AppearanceContext();
        // Type 0 turns annotations and forms off unless useOnlyValidAps is set; type 1 keeps the
        // default appearance options; any other value throws before any file is opened.
        switch (saveType) {
            case 0:
                if (!useOnlyValidAps) {
                    appearanceGenerationContext.getApsOptions().setAnnotationsEnabled(false);
                    appearanceGenerationContext.getApsOptions().setFormsEnabled(false);
                }
                break;
            case 1:
                break;
            default:
                throw new ProcessingException("Unknown APS to XPS saving type encoutered!");
        }
        // With a pipeline, type 1 queues a page transformer ahead of the XPS action at the same
        // index, so pages are transformed before they are written.
        if ((progress != null)) {
            if (saveType == 1)   // Prepare self
            {
                progress.addAction(new PageTransformer(), 3, progressIndex);
            }
            // The target file stream is opened here, when the action is queued, not when the
            // pipeline runs.
            progress.addAction(new XpsSaveAction(new FileStream(name, 2), documentInfo,
                    appearanceGenerationContext, true), 1, progressIndex);
        } else {
            // Save the pages directly
            XpsSaveAction saveAction = new XpsSaveAction(documentInfo, appearanceGenerationContext);

            // Prepare self
            PageTransformer prepareSelf = new PageTransformer();
            try {
                // Type 1 pages are each run through the shared transformer before being added;
                // type 0 pages are added unchanged.
                for (RenderedPage page : pages) {
                    // Add page to xps drawing
                    saveAction.addPage(saveType == 1 ? (DrawablePage) TypeUtils.castOrNull(
                            prepareSelf.process(new PageBatch(page)).getPage(0),
                            RenderedPage.class) : (DrawablePage) page);
                }
                saveAction.finish(); // Invoke end of pages

                // And save:
                FileStream stream = new FileStream(name, 2);
                // The document is saved only after finish, and the stream is disposed even if
                // saving fails.
                try {
                    saveAction.getDocument().save(stream);
                } finally {
                    if (stream != null) {
                        stream.dispose();
                    }
                }
            } finally {
                if (prepareSelf != null) {
                    prepareSelf.dispose();
                }
            }
        }
    }

    /**
     * Builds metadata with a fixed author and creator name and the producer string from the
     * version info.
     */
    private static DocumentInfo createDefaultMetadata() {
        DocumentInfo documentInfo;
        documentInfo = new DocumentInfo();
        documentInfo.setAuthor("ExampleSoft");
        documentInfo.setCreator("ExampleSoft");
        documentInfo.setProducer(VersionInfo.getInstance().getProducer());
        return documentInfo;
    }

    /**
     * Saves all the pages as text file.
     *
     * @param pages         the pages
     * @param name          the path name of text file
     * @param progress      the pipeline to queue the action in, or null
     * @param progressIndex the pipeline index
     */
    protected static void saveAsText(List<RenderedPage> pages, String name, ActionPipeline<RenderedPage> progress, int progressIndex) {
        // With a pipeline the text action is queued at progressIndex; otherwise the pages are
        // written to the text file immediately.
        if ((progress != null)) {
            progress.addAction(new TextSaveAction(name), 3, progressIndex);
        } else {
            TextSaveAction.save(pages, name);
        }

    }


    /**
     * File name and binary data container.
     */
    public static class FileEntry {
        /**
         * Set to the constructor argument, so a null name passed in is stored as null.
         */
        private String name = StringUtils.EMPTY;
        private byte[] data = null;

        /**
         * Creates a new instance.
         *
         * @param name Entry name.
         * @param data Entry data.
         */
        public FileEntry(String name, byte[] data) {
            this.name = name;
            // The array is cloned, so later changes to the caller's array do not reach the entry;
            // null stays null.
            this.data = (data == null) ? null : (byte[]) data.clone();
        }

        /**
         * Name to save entry.
         *
         * @return Entry name.
         */
        String getName() {
            return name;
        }

        /**
         * Binary data to save.
         *
         * @return Entry data.
         */
        byte[] getData() {
            // Returns the stored array itself, so changes made by the caller change the entry's
            // data.
            return data;
        }
    }

    /**
     * List of rendered pages.
     */
    public static class PageList extends ArrayList2<RenderedPage> {
        /**
         * Frees the page that precedes the given one.
         *
         * @param pageIndex Page number, starting from 1.
         */
        public void disposePage(int pageIndex) {
            // pageIndex counts from 1 and the page before it is freed, so pageIndex 3 frees the
            // item at index 1 (the second page); values 1 or below, or beyond size() + 1, do
            // nothing.
            int index = pageIndex - 2;
            if ((index > -1) && (index < size())) {
                getItem(index).freeMemory();
            }
        }
    }

    /**
     * Document resource writer.
     */
    public static class ResourceWriter {
        /**
         * Creates the parent directory of name when it is missing. A relative name gets a "./"
         * prefix first, so "a.png" has directory "." (the current directory) and "img/a.png"
         * creates img under it.
         */
        protected void ensureDirectory(String name) {
            // Without the prefix a bare file name would have an empty directory name and no
            // directory would be checked.
            if (!Path.isPathRooted(name)) {
                name = StringUtils.concat("./", name);
            }
            // A rooted name with no directory part skips creation entirely.
            if (!Path.getDirectoryName(name).isEmpty()) {
                String path = Path.getFullPath(Path.getDirectoryName(name));
                if (!Directory.exists(path)) {
                    Directory.createDirectory(path);
                }
            }
        }

        /**
         * Creates the target directory, then copies the stream into the file in 1024-byte reads
         * until read returns 0 or less.
         */
        protected void copyStreamToFile(Stream stream, String fileName) {
            ensureDirectory(fileName);
            FileStream fs = new FileStream(fileName, 2, 2);
            try {
                int bufferSize = 1 << 10;
                byte[] buffer = new byte[bufferSize];
                int bytesRead;
                // Rewinding means the whole stream is copied whatever its position was, which
                // needs a stream that supports seeking.
                stream.setPosition(0L);
                while ((bytesRead = stream.read(buffer, 0, ArrayUtils.of(buffer).getLength())) > 0) {
                    fs.write(buffer, 0, bytesRead);
                }
            } finally {
                if (fs != null) {
                    fs.dispose();
                }
            }
        }

        /**
         * Writes the whole array to the file after making sure its directory exists.
         */
        protected void writeBytesToFile(byte[] data, String fileName) {
            ensureDirectory(fileName);
            FileStream fs = new FileStream(fileName, 2, 2);
            try {
                fs.write(data, 0, ArrayUtils.of(data).getLength());
            } finally {
                if (fs != null) {
                    fs.dispose();
                }
            }
        }

        /**
         * Both arguments must be non-null and non-empty or ArgumentNullException is thrown; the
         * result uses the platform separator.
         */
        protected static String getRelativePath(String startPoint, String targetFile) {
            if (StringUtils.isNullOrEmpty(startPoint)) {
                throw new ArgumentNullException("StartPoint must be specified!");
            }
            if (StringUtils.isNullOrEmpty(targetFile)) {
                throw new ArgumentNullException("TargetFile must be specified!");
            }

            String relativePath = computeRelativePath(startPoint, targetFile);
            // The result is built with '/', which is swapped for the platform separator only when
            // that differs.
            if (Path.directorySeparatorChar != '/') {
                relativePath = StringUtils.replace(relativePath, '/', Path.directorySeparatorChar);
            }
            return relativePath;
        }

        /**
         * Finds the shared leading segments, then climbs one "../" for every remaining start
         * segment and appends the rest of the target. Example: start "a/b/c", target "a/b/d/x.png"
         * share two segments with commonPathLength 4, so the result is "../d/x.png".
         */
        private static String computeRelativePath(String startPoint, String targetFile) {
            // Backslashes become '/' in both inputs, so mixed separators compare equal.
            String[] startPointParts = startPoint.replace('\\', '/').split("/");

            String normalizedFilePath = targetFile.replace('\\', '/');
            String[] targetFileParts = normalizedFilePath.split("/");

            int commonPartsLength = 0;
            int commonPathLength = 0;
            int minParts = Math.min(targetFileParts.length, startPointParts.length);
            // Segments are compared exactly, with case counted, and the loop stops at the first
            // mismatch.
            for (int commonPartsCount = 0; commonPartsCount < minParts; commonPartsCount++) {
                String startPointPart = targetFileParts[commonPartsCount];
                if (!startPointPart.equals(startPointParts[commonPartsCount])) {
                    break;
                }
                commonPartsLength++;
                commonPathLength += startPointPart.length() + 1;
            }

            // With no shared first segment the normalized target is returned unchanged and no
            // "../" is added.
            if (commonPartsLength == 0) {
                return normalizedFilePath;
            }

            int normalizedFilePathLength = normalizedFilePath.length();
            // Every start segment after the shared ones counts as a directory to leave, including
            // a last segment that names a file.
            int difPartsCount = startPointParts.length - commonPartsLength;

            int reservedLength = 1 + normalizedFilePathLength - commonPathLength + (difPartsCount * 3);
            StringBuilder res = new StringBuilder(reservedLength);
            for (int difIndex = 0; difIndex < difPartsCount; difIndex++) {
                res.append("../");
            }
            // When target and start are the same path, commonPathLength exceeds the target length
            // by one and nothing is appended; for "a/b" and "a/b" the result is empty.
            if (commonPathLength < normalizedFilePathLength) {
                res.append(normalizedFilePath.substring(commonPathLength));
            }
            return res.toString();
        }

        /**
         * The one-element array is both input and output: null becomes empty, and a path
         * containing an apostrophe, double quote, newline or carriage return is rejected with
         * ProcessingException.
         */
        protected static void validateResourcePath(String[] resourcePath) {
            if (resourcePath[0] == null) {
                resourcePath[0] = StringUtils.EMPTY;
            }
            // indexOfAny returns -1 when none of the four characters is present, so any value
            // above -1 means a forbidden character was found.
            if (StringUtils.indexOfAny(resourcePath[0], new char[]{'\'', '"', '\n', '\r'}) > -1) {
                throw new ProcessingException(StringUtils.concat("Custom resource saving method returned resource path that contains char(s) ", "forbidden in that context (('\"' or ''' or '\n' or '\r')."));
            }
        }
    }

    /**
     * Loads resource bytes, first through an optional custom handler and otherwise from the local
     * file the URI points to.
     */
    public static class ResourceLoader extends ResourceLoaderBase {
        @Override
        protected byte[] loadResource(Uri uri, String[] mimeType) {
            // When a handler is present, an exception in its result is rethrown, null data is an
            // error, and a cancelled result falls through to reading the file.
            if (getResourceLoader() != null) {
                LoadOptions.ResourceLoadingResult result = getResourceLoader().load(uri.getOriginalString());
                // The exception carried in the result takes priority, so data and cancellation are
                // not looked at when it is present.
                if (result.getException() != null) {
                    throw result.getException();
                } else if (result.getData() == null){
                    throw new ProcessingException("Custom resource loading strategy may not return null in result's 'Data' field. Please return empty array if no data was load.");
                } else if (!result.isLoadingCancelled()) {
                    mimeType[0] = result.getMimeType();
                    return result.getData();
                }
            }

            byte[] data = null;
            Object res1 = null;
            // Both "%2520" and "%20" in the local path are turned into spaces before the file is
            // opened.
            FileStream file = new FileStream(StringUtils.replaceText(StringUtils.replaceText(uri.getLocalPath(), "%2520", " "), "%20", " "), 3, 1, 1);
            try {
                // The buffer is sized from the file length cast to int, and all of it is read with
                // a single call.
                data = new byte[(int) file.getLength()];
                file.read(data, 0, (int) file.getLength());
            } finally {
                if (file != null) {
                    file.dispose();
                }
            }
            return data;
        }

        private int pendingIndex = -1;
        private LoadOptions.ResourceLoadingHandler loadingStrategy = null;
        /**
         * Returns the configured handler, which is null unless the field has been set.
         */
        LoadOptions.ResourceLoadingHandler getResourceLoader() {
            return loadingStrategy;
        }

        /**
         * Help.ensureInitialized runs on every construction, before any resource can be loaded.
         */
        public ResourceLoader() {
            Help.ensureInitialized();
        }
    }
}
