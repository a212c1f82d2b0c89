package com.belvovio.redaction.options;

import java.util.EnumMap;
import java.util.HashMap;
import java.util.Map;

/**
 * Options of rasterizing a document to PDF: on/off, page range, PDF/A compliance and the advanced
 * effects (tilt, noise, border, grayscale).
 */
public class RasterizationOptions {
    private int pageIndex;
    private int pageCount;
    /**
     * Rasterization is off unless setEnabled(true) is called.
     */
    private boolean enabled;
    /**
     * These flags record whether a setter was called, so an explicit 0 can be told apart from the
     * default 0.
     */
    private boolean pageIndexSet;
    private boolean pageCountSet;
    private PdfComplianceLevel compliance;
    /**
     * Advanced options with their parameters, in the order of the enum: Tilt, Noise, Border,
     * Grayscale.
     */
    private final EnumMap<AdvancedRasterizationOptions, HashMap<String, String>> advancedOptions =
            new EnumMap<AdvancedRasterizationOptions, HashMap<String, String>>(AdvancedRasterizationOptions.class);

    /**
     Sets a value indicating whether document rasterization should be enabled.
     */
    public final boolean getEnabled() {
        return enabled;
    }

    public final void setEnabled(boolean value) {
        enabled = value;
    }

    /**
     Sets a value indicating what page this options should refer to.

     Default value is <c>0</c>.
     */
    public final int getPageIndex() {
        return pageIndex;
    }

    public final void setPageIndex(int value) {
        pageIndex = value;
        // Marked as set even when the new value equals the old one.
        setPageIndexSet(true);
    }

    public final boolean isPageIndexSet() {
        return pageIndexSet;
    }

    final void setPageIndexSet(boolean value) {
        pageIndexSet = value;
    }

    /**
     Sets value indicating how many pages must have these options.
     */
    public final int getPageCount() {
        return pageCount;
    }

    public final void setPageCount(int value) {
        pageCount = value;
        setPageCountSet(true);
    }

    public final boolean isPageCountSet() {
        return pageCountSet;
    }

    final void setPageCountSet(boolean value) {
        pageCountSet = value;
    }

    /**
     Sets a value indicating how strictly PDF/A compliance should be applied.
     */
    public final PdfComplianceLevel getCompliance() {
        return compliance;
    }

    public final void setCompliance(PdfComplianceLevel value) {
        compliance = value;
    }

    /**
     * Adds an advanced option with its default parameters.
     */
    public final void addAdvancedOption(AdvancedRasterizationOptions option) {
        addAdvancedOption(option, new HashMap<String, String>());
    }

    /**
     * Adds an advanced option with parameters: "minAngle" and "randomAngleMax" for Tilt,
     * "maxSpots" and "spotMaxSize" for Noise, "border" for Border. Adding an option again replaces
     * its parameters.
     */
    public final void addAdvancedOption(AdvancedRasterizationOptions option, Map<String, String> parameters) {
        advancedOptions.put(option, parameters == null ? new HashMap<String, String>() : new HashMap<String, String>(parameters));
    }

    /**
     * Gets the advanced options with their parameters.
     */
    public final Map<AdvancedRasterizationOptions, Map<String, String>> getAdvancedOptions() {
        Map<AdvancedRasterizationOptions, Map<String, String>> result =
                new EnumMap<AdvancedRasterizationOptions, Map<String, String>>(AdvancedRasterizationOptions.class);
        for (Map.Entry<AdvancedRasterizationOptions, HashMap<String, String>> entry : advancedOptions.entrySet())
            result.put(entry.getKey(), new HashMap<String, String>(entry.getValue()));
        return result;
    }

    /**
     * True when at least one advanced option is set.
     */
    public final boolean hasAdvancedOptions() {
        return !advancedOptions.isEmpty();
    }

    /**
     * Builds one effect per advanced option, in the enum's order, each with its parameters.
     */
    final RasterizationEffect[] getEffects() {
        RasterizationEffect[] effects = new RasterizationEffect[advancedOptions.size()];
        int i = 0;
        for (Map.Entry<AdvancedRasterizationOptions, HashMap<String, String>> entry : advancedOptions.entrySet()) {
            HashMap<String, String> parameters = new HashMap<String, String>(entry.getValue());
            switch (entry.getKey()) {
                case Tilt:
                    effects[i++] = new TiltEffect(parameters);
                    break;
                case Noise:
                    effects[i++] = new SpotsEffect(parameters);
                    break;
                case Border:
                    effects[i++] = new BorderEffect(parameters);
                    break;
                case Grayscale:
                    effects[i++] = new ResetEffect(parameters);
                    break;
            }
        }
        return effects;
    }

    /**
     Initializes a new instance of the {@link RasterizationOptions} class.
     */
    public RasterizationOptions() {
        // Compliance starts at Auto: a plain PDF is written.
        setCompliance(PdfComplianceLevel.Auto);
    }
}
