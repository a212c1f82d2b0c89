package com.belvovio.redaction.internal.imageoptions;

import com.belvovio.redaction.internal.imaging.ImageCodec;
import com.belvovio.redaction.internal.imaging.ResolutionSetting;
import com.belvovio.redaction.internal.imaging.Size;
import com.belvovio.redaction.internal.imaging.fileformats.pdf.PdfOptions;
import com.belvovio.redaction.internal.imaging.fileformats.pdf.PdfSettings;
import com.belvovio.redaction.internal.imaging.internal.palettes.Palette;

/**
 * Image options for PDF.
 */
public class PdfImageOptions extends ImageCodec {
    private Palette palette;
    private PdfOptions pdfOptions = new PdfOptions();

    /**
     * The no-argument constructor never assigns this, so it stays null until it is taken from
     * another instance by the copy constructor.
     */
    private PdfSettings pdfSettings;
    private Size dimensions = new Size();
    
    private boolean flattened = false;

    public PdfImageOptions() {
        super();
        // The default resolution is 72 in both directions. The copy constructor takes its
        // resolution from the source through super instead.
        setResolutionSettings(new ResolutionSetting(72.0, 72.0));
    }

    /**
     * Initializes a copy of the given PdfImageOptions
     *
     * @param options Options
     */
    protected PdfImageOptions(PdfImageOptions options) {
        super(options);
        // palette, pdfSettings and pdfOptions are shared with the source, and only dimensions is
        // deep-cloned. A change made to the PdfOptions of a copy is therefore also seen by the
        // original.
        this.palette = options.palette;
        this.pdfSettings = options.pdfSettings;
        this.pdfOptions = options.pdfOptions;
        this.dimensions = options.dimensions.deepClone();
        this.flattened = options.flattened;
    }

    public final boolean isFlattened() {
        return flattened;
    }

    /**
     * A set of options for PDF
     */
    public PdfOptions getPdfOptions() {
        return pdfOptions;
    }

    /**
     * A set of settings for PDF
     */
    public PdfSettings getPdfSettings() {
        return pdfSettings;
    }

    /**
     * Image dimensions
     */
    public final Size getDimensions() {
        return this.dimensions;
    }

    /**
     * Palette
     */
    public Palette getPalette() {
        return palette;
    }

    /**
     * Creates a new object as a copy
     *
     * @return A copy of this object
     */
    @Override
    protected Object memberwiseClone() {
        // Cloning goes through the copy constructor, so the same sharing rules apply.
        return new PdfImageOptions(this);
    }

}
