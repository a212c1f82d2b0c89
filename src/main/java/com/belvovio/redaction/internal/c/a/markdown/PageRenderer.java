/*
 * Renders a document page to HTML output through an HtmlRenderer. renderPage fills a fresh
 * RenderingOptions from the ConvertContext with page sizes, margins, page mode and rendering mode.
 * It then builds an HTML Configuration whose screen size comes from a page box and whose font
 * settings gain folders and font bytes from the shared Resources collection. Finally it renders
 * into an HtmlDocument over the wrapped output. The options travel in a one-element array to the
 * page setup helpers, which change the object held there.
 */
package com.belvovio.redaction.internal.c.a.markdown;

import java.util.Iterator;

class PageRenderer extends com.belvovio.redaction.internal.c.a.pd.internal.saving.DocumentSaver {
    /**
     * A null or empty base path becomes the working directory followed by one separator character.
     * A value that UriChecker.isWellFormed accepts is returned unchanged, and any other value is
     * expanded with Path.getFullPath.
     */
    private static String resolveInputPath(ConvertContext context) {
        String path = context.getBasePath();
        if (com.belvovio.redaction.internal.c.a.pd.internal.ms.System.StringUtils.isNullOrEmpty(path))
            path = com.belvovio.redaction.internal.c.a.pd.internal.ms.System.StringUtils.concat(DefaultPaths.getWorkingDirectory(), com.belvovio.redaction.internal.c.a.pd.internal.types.TypeChecks.toStringValue(com.belvovio.redaction.internal.c.a.pd.internal.ms.System.IO.Path.directorySeparatorChar));
        else {
            if (!com.belvovio.redaction.internal.c.a.pd.internal.ms.System.UriChecker.isWellFormed(path, 1))
                path = com.belvovio.redaction.internal.c.a.pd.internal.ms.System.IO.Path.getFullPath(path);
        }

        return path;
    }

    /**
     * createDocument sizes the screen from the options' page box. Font folders, a font source, the
     * charset, the base path and the context's user resource are then added to the configuration's
     * services. basePath receives the imageDir that renderPage passes.
     */
    private static <T extends com.belvovio.redaction.internal.c.a.pd.internal.conversion.RenderingOptions> com.belvovio.redaction.internal.c.a.pd.internal.html.Configuration buildHtmlDocument(ConvertContext context, T options, String basePath) {
        ConvertContext[] contexts =
                new ConvertContext[]{context};
        com.belvovio.redaction.internal.c.a.pd.internal.html.Configuration configuration = createDocument(options);
        String[] names = configuration.getService(com.belvovio.redaction.internal.c.a.pd.internal.html.services.UserAgentService.class).getFontsSettings().getFontFolders();

        // Extra folders come from the PageBreak and ClassElement entries in Resources.
        // setFontFolders runs only when the union's length differs from the current list's, for
        // example 2 existing folders and a union of 3.
        String[] mergedNames = com.belvovio.redaction.internal.c.a.pd.internal.arrays.ArrayUtils.union(names, collectNames(Resources.getCollection()));

        if (names.length != mergedNames.length)
            configuration.getService(com.belvovio.redaction.internal.c.a.pd.internal.html.services.UserAgentService.class).getFontsSettings()
                    .setFontFolders(mergedNames, true);
        // collectFonts returns null when the collection holds no font elements, and then no font
        // source is set.
        com.belvovio.redaction.internal.c.a.pd.internal.ms.System.Collections.Generic.Dictionary fontMap = collectFonts(Resources.getCollection());
        if (fontMap != null) {
            configuration.getService(com.belvovio.redaction.internal.c.a.pd.internal.html.services.UserAgentService.class).getFontsSettings().setFontSource(new FontCollection(fontMap));
        }

        configuration.getService(com.belvovio.redaction.internal.c.a.pd.internal.html.services.UserAgentService.class).setCharSet(context.getInputEncoding());
        configuration.getService(com.belvovio.redaction.internal.c.a.pd.internal.html.services.UserAgentService.class).setBasePath(basePath);
        // The context's user resource content is added as one more item in the ResourceService's
        // resources.
        com.belvovio.redaction.internal.c.a.pd.internal.common.UserResource source = new com.belvovio.redaction.internal.c.a.pd.internal.common.UserResource();
        source.setContent(context.getUserResource());
        configuration.getService(com.belvovio.redaction.internal.c.a.pd.internal.html.services.ResourceService.class).getResources().addItem(source);
        return configuration;
    }

    /**
     * Lists font folder paths in collection order. Each PageBreak adds all default font folders,
     * and each ClassElement adds its own folder path. Other elements add nothing, and no
     * duplicates are removed here.
     */
    private static String[] collectNames(com.belvovio.redaction.internal.c.a.pd.text.ResourceCollection resources) {
        com.belvovio.redaction.internal.c.a.pd.internal.ms.System.Collections.Generic.ArrayList2<String> names = new com.belvovio.redaction.internal.c.a.pd.internal.ms.System.Collections.Generic.ArrayList2<String>();
        for (Iterator<PageElement> iterator = resources.iterator(); iterator.hasNext(); ) {
            PageElement element = iterator.next();
            if (com.belvovio.redaction.internal.c.a.pd.internal.types.TypeChecks.isInstanceOf(element, PageBreak.class))
                names.addRange(com.belvovio.redaction.internal.c.a.pd.internal.saving.ErrorHandler.getDefaultFontFolders());
            else if (com.belvovio.redaction.internal.c.a.pd.internal.types.TypeChecks.isInstanceOf(element, ClassElement.class))
                names.addItem(com.belvovio.redaction.internal.c.a.pd.internal.types.TypeChecks.cast(element, ClassElement.class)
                        .getFolderPath());
        }
        return (String[]) names.toArray(new String[0]);
    }

    /**
     * Maps font names to raw font bytes for the EmbeddedFont and FontFile entries of the
     * collection. The map is created at the first such entry, so a collection without fonts yields
     * null. Each key is the name of the element's first font entry, and a later element with the
     * same name replaces the earlier bytes.
     */
    private static com.belvovio.redaction.internal.c.a.pd.internal.ms.System.Collections.Generic.Dictionary<String, byte[]> collectFonts(com.belvovio.redaction.internal.c.a.pd.text.ResourceCollection resources) {
        com.belvovio.redaction.internal.c.a.pd.internal.ms.System.Collections.Generic.Dictionary<String, byte[]> fontMap = null;
        for (Iterator<PageElement> iterator = resources.iterator(); iterator.hasNext(); ) {
            PageElement element = iterator.next();
            if (com.belvovio.redaction.internal.c.a.pd.internal.types.TypeChecks.isInstanceOf(element, EmbeddedFont.class) ||
                    com.belvovio.redaction.internal.c.a.pd.internal.types.TypeChecks.isInstanceOf(element, FontFile.class)) {
                if (fontMap == null)
                    fontMap = new com.belvovio.redaction.internal.c.a.pd.internal.ms.System.Collections.Generic.Dictionary<String, byte[]>();
                if (element instanceof EmbeddedFont) {
                    EmbeddedFont embedded = (EmbeddedFont) ((element instanceof EmbeddedFont) ? element : null);
                    // Embedded fonts supply their bytes directly, without reading any file.
                    fontMap.set(embedded.getFontEntries()[0]
                            .getName(), embedded.getFontBytes());
                }
                if (element instanceof FontFile) {
                    FontFile fontFile = (FontFile) ((element instanceof FontFile) ? element : null);
                    String name = fontFile.getFontEntries()[0].getName();
                    {
                        // A FontFile is copied whole from its path into memory. The memory stream
                        // is disposed before the file stream, and both are disposed even when
                        // copying throws; the exception then leaves this method.
                        com.belvovio.redaction.internal.c.a.pd.internal.ms.System.IO.FileStream fileStream = new com.belvovio.redaction.internal.c.a.pd.internal.ms.System.IO.FileStream(fontFile.getFilePath(), 3, 1);
                        try {
                            {
                                com.belvovio.redaction.internal.c.a.pd.internal.ms.System.IO.MemoryStream memory = new com.belvovio.redaction.internal.c.a.pd.internal.ms.System.IO.MemoryStream();
                                try {
                                    {
                                        fileStream.copyTo(memory);
                                        fontMap.set(name, memory.toArray());
                                    }
                                } finally {
                                    if (memory != null)
                                        memory.dispose();
                                }
                            }
                        } finally {
                            if (fileStream != null)
                                fileStream.dispose();
                        }
                    }
                }
            }
        }
        return fontMap;
    }

    /**
     * Each call builds its own options, renderer and HTML document, and attaches the renderer to
     * the document before rendering.
     */
    static void renderPage(com.belvovio.redaction.internal.c.a.pd.internal.ms.System.IO.IOutputData output, Document2 document, ConvertContext context,
                           com.belvovio.redaction.internal.c.a.pd.internal.ms.System.Collections.Generic.Enumerable<com.belvovio.redaction.internal.c.a.pd.internal.conversion.OutlineEntry> outlines, String imageDir, Matrix tagRenderPageMatrix, Matrix startingOffset) {

        com.belvovio.redaction.internal.c.a.pd.internal.conversion.RenderingOptions gctx = new com.belvovio.redaction.internal.c.a.pd.internal.conversion.RenderingOptions();
        com.belvovio.redaction.internal.c.a.pd.internal.conversion.RenderingOptions[] oArr =
                new com.belvovio.redaction.internal.c.a.pd.internal.conversion.RenderingOptions[]{gctx};
        PageRenderer.configurePage(oArr, context);
        // Pages are split only when the document allows splitting and the output can seek; a
        // stream that cannot seek gets false whatever the options say.
        gctx.getPageSetup().setSplitPages(document.getOptions().isSplittingDisabled() == false && output.canSeek() == true);

        com.belvovio.redaction.internal.c.a.pd.internal.html.rendering.HtmlRenderer renderer = new com.belvovio.redaction.internal.c.a.pd.internal.html.rendering.HtmlRenderer();
        try {
            ((DocumentSource) document).attachRenderer(renderer);
            com.belvovio.redaction.internal.c.a.pd.internal.conversion.RenderingContext ctx =
                    new com.belvovio.redaction.internal.c.a.pd.internal.conversion.RenderingContext(
                            context.target,
                            gctx,
                            outlines,
                            tagRenderPageMatrix,
                            startingOffset);

            com.belvovio.redaction.internal.c.a.pd.internal.html.HtmlDocument htmlWriter =
                    new com.belvovio.redaction.internal.c.a.pd.internal.html.HtmlDocument(
                            com.belvovio.redaction.internal.c.a.pd.internal.saving.ErrorHandler.wrapStream(output),
                            resolveInputPath(context),
                            buildHtmlDocument(context, gctx, imageDir)
                    );
            // htmlWriter is disposed before renderer, the reverse of their creation order, and
            // both are disposed even if render throws.
            try {
                renderer.render(ctx, htmlWriter);
            } finally {
                if (htmlWriter != null) htmlWriter.dispose();
            }
        } finally {
            if (renderer != null) renderer.dispose();
        }
    }

    /**
     * Uses the default page box, then the first page box, then the alternate one, and copies its
     * width and height into the DeviceService screen size; at least one box must be set.
     */
    static com.belvovio.redaction.internal.c.a.pd.internal.html.Configuration createDocument(
            com.belvovio.redaction.internal.c.a.pd.internal.conversion.RenderingOptions page) {
        com.belvovio.redaction.internal.c.a.pd.internal.html.Configuration document = new com.belvovio.redaction.internal.c.a.pd.internal.html.Configuration();
        com.belvovio.redaction.internal.c.a.pd.internal.html.services.DeviceService services =
                document.getService(com.belvovio.redaction.internal.c.a.pd.internal.html.services.DeviceService.class);
        com.belvovio.redaction.internal.c.a.pd.internal.html.drawing.PageBox box =
                page.getPageSetup().getDefaultPage();
        if (box == null)
            box = page.getPageSetup().getFirstPage();
        if (box == null)
            box = page.getPageSetup().getAlternatePage();

        services.getScreenSize().setWidth(box.getSize().getWidth());
        services.getScreenSize().setHeight(box.getSize().getHeight());
        return document;
    }

    /**
     * Writes the context's basic settings into holder[0]: default page size in points from the
     * page info, page mode, rendering mode, and then the rendering settings through
     * OptionsApplier.
     */
    private static void setupPage(com.belvovio.redaction.internal.c.a.pd.internal.conversion.RenderingOptions[] holder, ConvertContext context) {
        com.belvovio.redaction.internal.c.a.pd.internal.conversion.RenderingOptions page = holder[0];
        page.getPageSetup().getDefaultPage().setSize(new com.belvovio.redaction.internal.c.a.pd.internal.html.drawing.Size(
                com.belvovio.redaction.internal.c.a.pd.internal.html.drawing.Length.fromPoints((float) context.getPageInfo()
                        .getWidth()),
                com.belvovio.redaction.internal.c.a.pd.internal.html.drawing.Length.fromPoints((float) context.getPageInfo()
                        .getHeight())
        ));
        page.getPageSetup().setPageMode(context.getPageMode());
        // A rendering mode value of 0 maps to STANDARD, and every other value maps to ALTERNATE.
        page.getDrawingOptions().setRenderingMode(0 == context.getRenderingMode().getValue() ? com.belvovio.redaction.internal.c.a.pd.internal.html.rendering.RenderingMode.STANDARD : com.belvovio.redaction.internal.c.a.pd.internal.html.rendering.RenderingMode.ALTERNATE);
        com.belvovio.redaction.internal.c.a.pd.internal.conversion.OptionsApplier.apply(page, context.getRenderingSettings());
        // isFixedLayout sets layout mode 1; otherwise the layout mode is left as it is.
        if (context.isFixedLayout())
            page.getPageSetup().setLayoutMode(1);

    }


    /**
     * Runs setupPage, then adds optional overrides to the same options: a first-page box with its
     * own margins, an explicit default page size, and default-page margins.
     */
    static void configurePage(com.belvovio.redaction.internal.c.a.pd.internal.conversion.RenderingOptions[] holder, ConvertContext context) {
        setupPage(holder, context);
        com.belvovio.redaction.internal.c.a.pd.internal.conversion.RenderingOptions page = holder[0];
        if (context.getFirstPageSize() != null) {
            page.getPageSetup().setFirstPage(new com.belvovio.redaction.internal.c.a.pd.internal.html.drawing.PageBox(context.getFirstPageSize())
            );
            // First-page margins are copied only when the page info flags them; otherwise the new
            // box keeps its own margins.
            if (context.getPageInfo().hasFirstPageMargins) {
                setMargins(context.getPageInfo().getFirstPageMargins(), page.getPageSetup().getFirstPage().getMargins());
            }
        }
        // For example, page info of 612 by 792 points sets the size in setupPage, and a non-null
        // context page size then overwrites it.
        if (context.getPageSize() != null) {
            page.getPageSetup().getDefaultPage().setSize(context.getPageSize());
        }
        if (context.getPageInfo().getMargins() != null) {
            setMargins(context.getPageInfo().getMargins(), page.getPageSetup().getDefaultPage().getMargins());
        }

        // Set again after OptionsApplier.apply has run in setupPage, so the context's rendering
        // mode is the value that stays.
        page.getDrawingOptions().setRenderingMode(0 == context.getRenderingMode().getValue() ? com.belvovio.redaction.internal.c.a.pd.internal.html.rendering.RenderingMode.STANDARD : com.belvovio.redaction.internal.c.a.pd.internal.html.rendering.RenderingMode.ALTERNATE);
    }

    /**
     * Copies all four sides, narrowing each double to float and reading it as points.
     */
    private static void setMargins(BoundingBox src, com.belvovio.redaction.internal.c.a.pd.internal.html.drawing.Margins dest) {
        dest.getTop().setLength(com.belvovio.redaction.internal.c.a.pd.internal.html.drawing.Length.fromPoints(
                (float) src.getTop()));
        dest.getLeft().setLength(com.belvovio.redaction.internal.c.a.pd.internal.html.drawing.Length.fromPoints(
                (float) src.getLeft()));
        dest.getRight().setLength(com.belvovio.redaction.internal.c.a.pd.internal.html.drawing.Length.fromPoints(
                (float) src.getRight()));
        dest.getBottom().setLength(com.belvovio.redaction.internal.c.a.pd.internal.html.drawing.Length.fromPoints(
                (float) src.getBottom()));
    }

}
