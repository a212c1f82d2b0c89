/*
 * Converts a document to Markdown. save validates its arguments and picks a resources folder next
 * to the output file, or under the working directory when the output is not a file. It then builds
 * a pipeline and writes it through a text writer. buildPipeline chooses layout options, runs every
 * page through a LayoutManager and a table filter, and renders each resulting item into a per-page
 * fragment list. The ResourceWriter reads the resource settings that prepareOutputPath stores in
 * the options, so the path step must run first.
 */
package com.belvovio.redaction.internal.c.a.markdown;

import java.util.Iterator;

import com.belvovio.redaction.internal.c.a.pd.internal.saving.ErrorHandler;
import com.belvovio.redaction.internal.c.a.pd.internal.comparison.ComparerAdapter;
import com.belvovio.redaction.internal.c.a.pd.internal.embedding.EmbedOptions;
import com.belvovio.redaction.internal.c.a.pd.internal.layout.BlockContainer;
import com.belvovio.redaction.internal.c.a.pd.internal.layout.FrameLayoutItem;
import com.belvovio.redaction.internal.layout.LayoutItem;
import com.belvovio.redaction.internal.c.a.pd.internal.layout.LayoutItemComparer;
import com.belvovio.redaction.internal.c.a.pd.internal.layout.LayoutManager;
import com.belvovio.redaction.internal.c.a.pd.internal.layout.Segment;
import com.belvovio.redaction.internal.c.a.pd.internal.layoutoptions.AbstractLayoutOptions;
import com.belvovio.redaction.internal.c.a.pd.internal.layoutoptions.LayoutOptions;
import com.belvovio.redaction.internal.c.a.pd.internal.layoutprocessing.Clustering;
import com.belvovio.redaction.internal.c.a.pd.internal.layoutprocessing.PostLayoutMappings;
import com.belvovio.redaction.internal.c.a.pd.internal.layoutprocessing.SegmentFilter;
import com.belvovio.redaction.internal.c.a.pd.internal.layoutprocessing.TableDataTransformer;
import com.belvovio.redaction.internal.c.a.pd.internal.markdownpipeline.LayoutWriter;
import com.belvovio.redaction.internal.c.a.pd.internal.markdownpipeline.MarkdownPipeline;
import com.belvovio.redaction.internal.c.a.pd.internal.markdownpipeline.MarkdownWriter;
import com.belvovio.redaction.internal.c.a.pd.internal.markdownpipeline.PageSegments;
import com.belvovio.redaction.internal.c.a.pd.internal.markdownpipeline.SegmentWriter;
import com.belvovio.redaction.internal.c.a.pd.internal.markdownwriting.MarkdownTextWriter;
import com.belvovio.redaction.internal.c.a.pd.internal.markdownwriting.WriteContext;
import com.belvovio.redaction.internal.c.a.pd.internal.markdownwriting.WriterState;
import com.belvovio.redaction.internal.c.a.pd.internal.ms.System.ArgumentNullException;
import com.belvovio.redaction.internal.c.a.pd.internal.ms.System.Collections.Generic.Comparer;
import com.belvovio.redaction.internal.c.a.pd.internal.ms.System.IO.Directory;
import com.belvovio.redaction.internal.c.a.pd.internal.ms.System.IO.FileStream;
import com.belvovio.redaction.internal.c.a.pd.internal.ms.System.IO.IOutputData;
import com.belvovio.redaction.internal.c.a.pd.internal.ms.System.IO.Path;
import com.belvovio.redaction.internal.c.a.pd.internal.ms.System.InvalidDataException;
import com.belvovio.redaction.internal.c.a.pd.internal.resources.ResourceWriter;
import com.belvovio.redaction.internal.c.a.pd.internal.streams.WrappedStream;
import com.belvovio.redaction.internal.c.a.pd.internal.types.TypeChecks;
import com.belvovio.redaction.internal.c.a.pd.markdownoptions.MarkdownSaveOptions;

class MarkdownSaver {

    /**
     * Throws InvalidDataException for null options or null output; the document argument is not
     * checked here.
     */
    static void save(DocumentSource document, IOutputData output,
                     MarkdownSaveOptions options) {
        if (options == null)
            throw new InvalidDataException("SaveOptions may not be null!");
        if (output == null)
            throw new InvalidDataException(
                    "The output stream must be defined!");

        String filePath = null;

        // The file name comes either from a FileStream or from a WrappedStream that wraps one; any
        // other stream leaves filePath null.
        if (TypeChecks.isInstanceOf(output,
                FileStream.class)) {
            FileStream fileOut = (FileStream) output;
            filePath = fileOut.getName();
        } else if (TypeChecks.isInstanceOf(output,
                WrappedStream.class)) {
            WrappedStream wrapper = (WrappedStream) output;
            if (wrapper.isWrapping(
                    TypeChecks
                            .typeOf(FileStream.class))) {
                FileStream fileOut = (FileStream) wrapper.getInnerStream();
                filePath = fileOut.getName();
            }
        }

        // Example: output file /out/report.md with resources folder name "img" puts resources in
        // /out/img, while a memory stream resolves "./" instead, so resources land relative to the
        // working directory.
        if (filePath != null) {
            prepareOutputPath(filePath, options);
        } else {
            prepareDefaultOutputPath(options);
        }
        // The whole pipeline is built, with every page laid out, before any text is written to the
        // output.
        MarkdownPipeline pipeline = buildPipeline(document, options);
        MarkdownTextWriter writer = new MarkdownTextWriter(output, options.getEncoding());
        WriterState state = new WriterState();
        WriteContext context = new WriteContext(options, state, writer);

        // The finally block disposes the context whether writeTo returns or throws.
        try {
            pipeline.writeTo(context);
        } finally {
            if (context != null)
                context.dispose();
        }
    }

    /**
     * Stores the resources directory in the options, changing the caller's object, and creates
     * that directory if it does not exist. A blank folder name puts resources beside the output
     * file and resets the name to ""; any other name is appended as a subfolder.
     */
    private static void prepareOutputPath(String path, MarkdownSaveOptions options) {
        String fullPath = Path.getDirectoryName(Path.getFullPath(path));
        // A null directory name is rejected with ArgumentNullException before any option is
        // changed.
        if (fullPath == null)
            throw new ArgumentNullException("The file path is null.");

        if (ErrorHandler.isBlank(options.getResourcesFolderName())) {
            options.setResourcesDirectory(fullPath);
            options.setResourcesFolderName("");
        } else {
            options.setResourcesDirectory(Path.combine(fullPath, options.getResourcesFolderName()));
        }
        if (!Directory.exists(options.getResourcesDirectory()))
            Directory.createDirectory(options.getResourcesDirectory());
    }

    /**
     * Outputs that are not files are handled as if written into the current directory.
     */
    private static void prepareDefaultOutputPath(MarkdownSaveOptions options) {
        prepareOutputPath("./", options);
    }

    /**
     * Adds one PageSegments per page to the pipeline, in the order getPages returns them. The
     * writers, filters, mappings and transformer are created once and shared by all pages, while
     * each page gets a fresh LayoutManager.
     */
    private static MarkdownPipeline buildPipeline(Document2 document, MarkdownSaveOptions options) {

        LayoutOptions layoutOptions = createLayoutStrategy(document, options.getLayoutStrategy(), options.getPageFilter());

        MarkdownPipeline pipeline = new MarkdownPipeline();
        // Uses the directory and folder name that prepareOutputPath has just stored, so resource
        // files go there.
        ResourceWriter resourceWriter = new ResourceWriter(options.getResourcesDirectory(), options.getResourcesFolderName());
        resourceWriter.setNamingMode(options.getNamingMode());

        // Embed options stay null unless embedding is requested, and the table transformer then
        // receives null.
        EmbedOptions htmlEmbedOptions = null;
        if (options.isEmbedResources()) {
            htmlEmbedOptions = new EmbedOptions();
            htmlEmbedOptions.setEnabled(true);
        }
        TableDataTransformer
                tableDataTransformer = new TableDataTransformer(
                resourceWriter, options.getProcessingOptions(), htmlEmbedOptions);


        SegmentFilter segmentFilter = new SegmentFilter(options.getProcessingOptions());

        Clustering clustering = new Clustering(
                layoutOptions, options.getProcessingOptions());

        PostLayoutMappings mappings = new PostLayoutMappings(
                document, options.getProcessingOptions());
        // initialize runs once here, before any page reaches a LayoutManager built with these
        // mappings.
        mappings.initialize();

        ComparerAdapter comparer =
                ComparerAdapter.create(new LayoutItemComparer());
        com.belvovio.redaction.internal.c.a.pd.internal.tables.TableFilter tableFilter =
                new com.belvovio.redaction.internal.c.a.pd.internal.tables.TableFilter(comparer);

        MarkdownWriter mw = new MarkdownWriter(resourceWriter);
        SegmentWriter sw = new SegmentWriter(mw);
        LayoutWriter lw = new LayoutWriter(mw, tableFilter);

        for (Page page : document.getPages()) {
            LayoutManager manager =
                    new LayoutManager(
                            tableDataTransformer,
                            segmentFilter,
                            clustering,
                            mappings);
            manager.processPage(page);
            PageSegments segmentWriteContext =
                    new PageSegments();
            // tableFilter.apply yields the manager's layout items, and each item is handled by its
            // runtime type.
            Iterator<LayoutItem> iterator = tableFilter.apply(manager).iterator();
            while (iterator.hasNext()) {
                LayoutItem item = iterator.next();
                // Segments and frames go through the SegmentWriter, and block containers through
                // the LayoutWriter. Each writer's getOutput is read right after its write call and
                // appended to the page list. Items of any other type are skipped and add nothing
                // to the page.
                if (TypeChecks.isInstanceOf(item, Segment.class)) {
                    Segment segment = (Segment) item;
                    sw.writeSegment(segment);
                    segmentWriteContext.add(
                            sw.getOutput());
                } else if (TypeChecks.isInstanceOf(item, FrameLayoutItem.class)) {
                    FrameLayoutItem frameLayoutItem = (FrameLayoutItem) item;
                    sw.writeFrame(frameLayoutItem);
                    segmentWriteContext.add(
                            sw.getOutput());
                } else if (TypeChecks.isInstanceOf(item, BlockContainer.class)) {
                    BlockContainer blockContainer = (BlockContainer) item;
                    lw.writeBlock(blockContainer);
                    segmentWriteContext.add(
                            lw.getOutput());
                }
            }
            pipeline.addPage(segmentWriteContext);
        }
        // Layout options are attached after all pages are built, so the pipeline carries the same
        // options the pages were laid out with.
        pipeline.setLayoutOptions(layoutOptions);
        return pipeline;
    }

    /**
     * Maps a strategy code to layout options, all sharing one comparer that wraps the default
     * comparer. Example: code 2 for a document with 4 structure elements and a non-null page
     * filter gives FlowLayoutOptions with that filter, because the filter rules out tagged layout.
     */
    static LayoutOptions createLayoutStrategy(Document2 document, int layoutStrategy,
                                              com.belvovio.redaction.internal.c.a.pd.markdownoptions.PageFilter pageFilter) {
        com.belvovio.redaction.internal.c.a.pd.internal.comparison.ComparerAdapter comparer =
                com.belvovio.redaction.internal.c.a.pd.internal.comparison.ComparerAdapter
                        .create(Comparer.getDefault());

        AbstractLayoutOptions layoutOptions = null;

        // Choose the layout options by the requested strategy.
        switch (layoutStrategy) {
            case 3:
                layoutOptions = new com.belvovio.redaction.internal.c.a.pd.internal.layoutoptions.FixedLayoutOptions(
                        comparer);
                break;
            // Tagged layout here needs a non-empty structure list and no page filter; a null or
            // empty list falls back to flow layout, filtered when a filter is given.
            case 2:
                if (document.getStructureElements() != null
                        && document.getStructureElements().size() > 0 && pageFilter == null) {
                    layoutOptions = new com.belvovio.redaction.internal.c.a.pd.internal.layoutoptions.TaggedLayoutOptions(
                            document, comparer);
                } else {
                    if (pageFilter != null) {
                        layoutOptions =
                                new com.belvovio.redaction.internal.c.a.pd.internal.layoutoptions.FlowLayoutOptions(
                                        document, pageFilter, comparer);
                    } else {
                        layoutOptions =
                                new com.belvovio.redaction.internal.c.a.pd.internal.layoutoptions.FlowLayoutOptions(
                                        document, comparer);
                    }
                }
                break;
            // Code 0 picks tagged layout without checking the structure elements or the page
            // filter.
            case 0:
                layoutOptions = new com.belvovio.redaction.internal.c.a.pd.internal.layoutoptions.TaggedLayoutOptions(
                        document, comparer);
                break;
            // Every code other than 0, 2 and 3 uses flow layout, filtered when a page filter is
            // given.
            default:
                if (pageFilter != null) {
                    layoutOptions = new com.belvovio.redaction.internal.c.a.pd.internal.layoutoptions.FlowLayoutOptions(
                            document, pageFilter, comparer);
                } else {
                    layoutOptions = new com.belvovio.redaction.internal.c.a.pd.internal.layoutoptions.FlowLayoutOptions(
                            document, comparer);
                }
                break;
        }
        return layoutOptions;
    }
}
