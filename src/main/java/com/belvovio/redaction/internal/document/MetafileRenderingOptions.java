/*
 * Holds metafile rendering settings with their defaults and converts them into
 * InternalRenderingOptions for one section. Only the rendering mode has a setter in this class, so
 * the other fields keep their initial values. createInternalOptions copies each setting, converts
 * the two mode codes through CharUtils, and adds the optimizeOutput flag given by the caller.
 */
package com.belvovio.redaction.internal.document;

import com.belvovio.redaction.internal.document.internal.InternalRenderingOptions;
import com.belvovio.redaction.internal.document.internal.SectionOptions;

public class MetafileRenderingOptions
{
    /**
     * Mode code handed to CharUtils.convertDualRenderingMode; it starts at 0 and has no setter
     * here.
     */
    private int emfPlusDualRendering = 0;
    private int renderingMode = 0;
    private boolean useEmfEmbeddedToWmf = true;
    private boolean emulateRasterOperations = true;
    private boolean useGdiRasterOperationsEmulation;
    private boolean emulateRenderingToSizeOnPage = true;
    /**
     * Resolution that goes with the size-on-page emulation; it defaults to 96 and is copied as it
     * is.
     */
    private int emulateRenderingToSizeOnPageResolution = 96;

    public int getRenderingMode()
    {
        return renderingMode;
    }

    public void setRenderingMode(int value)
    {
        renderingMode = value;
    }

    public int getEmfPlusDualRenderingMode()
    {
        return emfPlusDualRendering;
    }

    public boolean getUseEmfEmbeddedToWmf()
    {
        return useEmfEmbeddedToWmf;
    }

    public boolean getEmulateRasterOperations()
    {
        return emulateRasterOperations;
    }

    public boolean getUseGdiRasterOperationsEmulation()
    {
        return useGdiRasterOperationsEmulation;
    }

    public boolean getEmulateRenderingToSizeOnPage()
    {
        return emulateRenderingToSizeOnPage;
    }

    public int getEmulateRenderingToSizeOnPageResolution()
    {
        return emulateRenderingToSizeOnPageResolution;
    }

    /**
     * Takes the section options from the document and passes them on, so both entry points build
     * the same result.
     */
    final InternalRenderingOptions toInternalOptions(Document document, boolean optimizeOutput)
    {
        return createInternalOptions(document.getSectionOptions(), optimizeOutput);
    }

    final InternalRenderingOptions createInternalOptions(SectionOptions sectionOptions, boolean optimizeOutput)
    {
        // A new options object is made on each call, so later changes to this instance do not
        // reach options that were already built.
        InternalRenderingOptions options = new InternalRenderingOptions(sectionOptions);
        // The mode values are converted through CharUtils rather than copied directly into the
        // internal options.
        options.setRenderingMode(CharUtils.convertRenderingMode(getRenderingMode()));
        options.setEmfPlusDualRenderingMode(CharUtils.convertDualRenderingMode(getEmfPlusDualRenderingMode()));
        options.setUseEmfEmbeddedToWmf(getUseEmfEmbeddedToWmf());
        options.setEmulateRasterOperations(getEmulateRasterOperations());
        // The GDI emulation setting is read but not passed on.
        getUseGdiRasterOperationsEmulation();
        options.setOptimizeOutput(optimizeOutput);
        options.setEmulateRenderingToSizeOnPage(getEmulateRenderingToSizeOnPage());
        options.setEmulateRenderingToSizeOnPageResolution(getEmulateRenderingToSizeOnPageResolution());
        return options;
    }
}
