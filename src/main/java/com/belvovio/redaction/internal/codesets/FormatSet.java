/*
 * Holds up to eight optional format parts (borders, fills, fonts, number formats, alignments,
 * protections, styles, extensions), each null when unset, and works out which format set applies
 * to a chart element. fromFillData chooses between an explicit format looked up by key, the parent
 * item's format, a series-defaults format found by a key derived from the style number, and a
 * shared empty instance. loadFrom fills the parts from loaded FillData, and initFrom first copies
 * another set and then loads over it. updateFromParent follows a linked item's format by
 * remembering the last source and its version. render passes the canvas and state to fills, fonts,
 * number formats, alignments and protections, in that order.
 */
package com.belvovio.redaction.internal.codesets;

import com.belvovio.redaction.internal.codesets.exceptions.NotSupportedException;
import com.belvovio.redaction.internal.codesets.internal.comparison.EqualityHelper;
import com.belvovio.redaction.internal.codesets.internal.runtime.NumericHelper;
import com.belvovio.redaction.internal.codesets.ms.System.ObjectHelper;

/// <summary>
/// Define list of format elements.
/// </summary>
final class FormatSet extends BoundElement<FillData, FormatSet> implements IFormatProperties {

    /**
     * The eight part fields are null when the part is not set; isEmpty is true only when all eight
     * are null.
     */
    Borders borders;

    Fills fills;

    Fonts fonts;

    NumberFormats numberFormats;

    Alignments alignments;

    Protections protections;

    Styles styles;

    Extensions extensions;

    /**
     * Parent resolved by the last updateFromParent call, or null if none resolved.
     */
    private FormatSet lastSource;

    /**
     * Version of lastSource masked to an unsigned 32-bit value, or 0 when there was no source; it
     * is compared against the source's current version to detect changes.
     */
    private long lastSourceVersion;

    /**
     * One instance shared by every caller that receives it from fromFillData, so a change made to
     * it would be seen at every place it is returned.
     */
    private static final FormatSet EMPTY = createEmpty();

    FormatSet(FillData de) {
        super(de);
        this.init();
    }

    FormatSet(ObjectContext context) {
        super(context);
        this.init();
    }

    private void init() {
        this.borders = null;
        this.fills = null;
        this.fonts = null;
        this.numberFormats = null;
        this.alignments = null;
        this.protections = null;
        this.styles = null;
        this.extensions = null;
    }

    /**
     * Leaves every part null, so isEmpty returns true afterwards.
     */
    final void clear() {
        this.borders = null;
        this.fills = null;
        this.fonts = null;
        this.numberFormats = null;
        this.alignments = null;
        this.protections = null;
        this.styles = null;
        this.extensions = null;
    }

    @Override
    public final boolean isEmpty() {
        // Empty when no properties are set
        return
                this.borders == null &&
                        this.fills == null &&
                        this.fonts == null &&
                        this.numberFormats == null &&
                        this.alignments == null &&
                        this.protections == null &&
                        this.styles == null &&
                        this.extensions == null;
    }

    /// <summary>
    /// Gets the border properties.
    /// </summary>
    @Override
    public final IBorders getBorders() {
        return this.borders;
    }


    /// <summary>
    /// Gets the fill properties.
    /// </summary>
    @Override
    public final IFills getFills() {
        return this.fills;
    }

    /// <summary>
    /// Gets the font properties.
    /// </summary>
    @Override
    public final IFonts getFonts() {
        return this.fonts;
    }

    /// <summary>
    /// Gets the number format properties.
    /// </summary>
    @Override
    public final INumberFormats getNumberFormats() {
        return this.numberFormats;
    }

    /// <summary>
    /// Gets the alignment properties.
    /// </summary>
    @Override
    public final IAlignments getAlignments() {
        return this.alignments;
    }

    /// <summary>
    /// Gets the protection properties.
    /// </summary>
    @Override
    public final IProtections getProtections() {
        return this.protections;
    }

    /// <summary>
    /// Gets the styles.
    /// </summary>
    @Override
    public final IStyles getStyles() {
        return this.styles;
    }

    /// <summary>
    /// Gets the extensions.
    /// </summary>
    @Override
    public final IExtensions getExtensions() {
        return this.extensions;
    }

    /**
     * Picks the format for the FillData's element by its runtime type; any element type not
     * handled below throws NotSupportedException.
     */
    static FormatSet fromFillData(FillData de) {
        ChartElement content = de.getElement();
        if (
                NumericHelper.isOfType(content, SeriesItem.class)) {
            SeriesItem sr = (SeriesItem) content;

            // explicitly set format is quaranteed have greater priority
            if (NumericHelper.isOfType(sr, Shape2.class) && (((Shape2) sr).getFormatIndex()) != null) {
                // With an explicit index there is no fallback to the parent: a missing storage or
                // a key that is not found both give EMPTY.
                FormatIndex idx = ((Shape2) sr).getFormatIndex();
                FormatStorage container = (FormatStorage) getOwnerContext(de).getStorage();
                if (container != null) {
                    FormatSet explicit = container.findFormat(idx.getKey());
                    return explicit != null ? explicit : EMPTY;
                }
                return EMPTY;
            }

            // Without an explicit index, the parent item's own format set is returned; a root item
            // with no parent gets EMPTY.
            sr = (SeriesItem) sr.getParentItem();
            if (sr != null) {
                FormatSet format = sr.getFillData().getFormatSet();
                return format;
            }
            return EMPTY;
        } else if (NumericHelper.isOfType(content, DiagramItem.class)) {
            return EMPTY;
        } else if (NumericHelper.isOfType(content, ChartSeries.class)) {
            ChartSeries series = (ChartSeries) content;
            // A series without a source gets EMPTY; otherwise it uses the format referenced by its
            // owner's defaults.
            if (series.getSource() == null) {
                return EMPTY;
            }

            return (FormatSet) series.getContainer().getOwner().getDefaults().formatReference.resolve();
        } else if (NumericHelper.isOfType(content, SeriesDefaults.class)) {
            SeriesDefaults sd = NumericHelper.asType(content, SeriesDefaults.class);

            if (sd.getType() == 32)
                return EMPTY;

            boolean supportedType = AxisTypeConverter.isBarFamily(sd.getType()) || AxisTypeConverter.isLineFamily(sd.getType())
                    || AxisTypeConverter.isAreaFamily(sd.getType()) || AxisTypeConverter.isPieFamily(sd.getType());

            // Styles 32 to 39 inclusive on a supported chart family count as custom, and custom
            // styles skip the lookup and get EMPTY.
            boolean custom = supportedType && ((sd.getStyleSettings().getStyle() >= 32 && sd.getStyleSettings().getStyle() <= 39));
            if (!custom && supportedType) {
                FormatStorage container = (FormatStorage) getOwnerContext(de).getStorage();
                // format key derived from the style number, computed as unsigned
                long key =
                        ((sd.getStyleSettings().getStyle() + 1 & 0xffffffffL) / 9L & 0xffffffffL) % 3L & 0xffffffffL;
                if (container != null) {
                    FormatSet explicit = container.findFormat(key);
                    return explicit != null ? explicit : EMPTY;
                }
            }
            return EMPTY;
        } else {
            throw new NotSupportedException(
            );
        }
    }

    private static FormatSet createEmpty() {
        // Runs during static initialisation and builds a set with no FillData whose parts are all
        // null.
        FormatSet em = new FormatSet((FillData) null);
        em.borders = null;
        em.fills = null;
        em.fonts = null;
        em.numberFormats = null;
        em.alignments = null;
        em.protections = null;
        em.styles = null;
        em.extensions = null;
        return em;
    }

    /**
     * Copies references only, so both sets share the same part objects afterwards; a marker that
     * is not a FormatSet fails the cast with ClassCastException.
     */
    final void copyFrom(LayoutMarker c) {
        FormatSet cf = (FormatSet) c;
        this.borders = cf.borders;
        this.fills = cf.fills;
        this.fonts = cf.fonts;
        this.numberFormats = cf.numberFormats;
        this.alignments = cf.alignments;
        this.protections = cf.protections;
        this.styles = cf.styles;
        this.extensions = cf.extensions;
    }

    @Override
    void initFrom(LayoutMarker source, FillData de) {
        // Copy comes first so that loaded data replaces the copied parts.
        this.copyFrom(source);
        this.loadFrom(de);
    }

    final void loadFrom(FillData de) {
        // Data that is not loaded leaves the current parts, including any copied ones, as they
        // are.
        if (!de.isLoaded())
            return;
        // Each part is replaced unconditionally: a null data value sets the field to null and
        // clears what copyFrom placed there, and a non-null value is a ValueWrapper unwrapped to
        // the concrete part type.
        this.borders = de.getBordersData() == null ? null : (Borders) (((ValueWrapper) de.getBordersData()).unwrap());
        this.fills = de.getFillsData() == null ? null : (Fills) (((ValueWrapper) de.getFillsData()).unwrap());
        this.fonts = de.getFontsData() == null ? null : (Fonts) (((ValueWrapper) de.getFontsData()).unwrap());
        this.numberFormats = de.getNumberFormatsData() == null ? null : (NumberFormats) (((ValueWrapper) de.getNumberFormatsData()).unwrap());
        this.alignments = de.getAlignmentsData() == null ? null : (Alignments) (((ValueWrapper) de.getAlignmentsData()).unwrap());
        this.protections = de.getProtectionsData() == null ? null : (Protections) (((ValueWrapper) de.getProtectionsData()).unwrap());
        this.styles = de.getStylesData() == null ? null : (Styles) (((ValueWrapper) de.getStylesData()).unwrap());
        this.extensions = de.getExtensionsData() == null ? null : (Extensions) (((ValueWrapper) de.getExtensionsData()).unwrap());

    }

    @Override
    void render(Canvas canvas, RenderState state) {
        if (this.fills != null)
            this.fills.render(canvas, state);
        if (this.fonts != null)
            this.fonts.render(canvas, state);
        if (this.numberFormats != null)
            this.numberFormats.render(canvas, state);

        if (this.alignments != null)
            this.alignments.render(canvas, state);
        if (this.protections != null)
            this.protections.render(canvas, state);
    }

    private FormatSet resolveParent() {
        // A parent exists only for a linked series item whose own data is empty and that has a
        // linked item; a linked format that is empty counts as no parent.
        SeriesItem seriesItem = NumericHelper.asType(getOwnerData().getElement(), SeriesItem.class);
        if (
                seriesItem != null
                        && seriesItem.isLinked()
                        && seriesItem.getData().isEmpty()
                        && seriesItem.getLinkedItem() != null) {
            FormatSet result = ((FillData) seriesItem.getLinkedItem().getData()).getFormatSet();
            if (result.isEmpty())
                return null;
            else
                return result;
        } else
            return null;
    }

    // Copies the parent's format when forced or when it changed since the last check
    @Override
    boolean updateFromParent(boolean initial) {
        boolean result = false;
        // Example: if the last recorded version is 5 and the source now reports 6, the parts are
        // copied; if it still reports 5, initial is false and lastSource is set, nothing is
        // copied.
        FormatSet currentSource = this.resolveParent();
        if (
                (currentSource != null)
                        && (
                        initial
                                ||
                                this.lastSource == null
                                        ||
                                        (currentSource.getVersion() & 0xFFFFFFFFL) != this.lastSourceVersion

                )
        ) {
            this.copyFrom(currentSource);
            result = true;
        }

        // The tracking fields are updated on every call, so when no parent resolves they reset to
        // null and 0 while the current parts stay as they are.
        this.lastSource = currentSource;
        this.lastSourceVersion = currentSource != null ? (currentSource.getVersion() & 0xFFFFFFFFL) : 0L;
        return result;
    }

    @Override
    boolean valueEquals(FormatSet other) {

        // Null is never equal, the same reference is always equal, and otherwise all eight parts
        // are compared pairwise with EqualityHelper.
        if (other == null)
            return false;

        if (ObjectHelper.referenceEquals(this, other))
            return true;

        return EqualityHelper.areEqual(this.borders, other.borders)
                && EqualityHelper.areEqual(this.fills, other.fills)
                && EqualityHelper.areEqual(this.fonts, other.fonts)
                && EqualityHelper.areEqual(this.numberFormats, other.numberFormats)
                && EqualityHelper.areEqual(this.alignments, other.alignments)
                && EqualityHelper.areEqual(this.protections, other.protections)
                && EqualityHelper.areEqual(this.styles, other.styles)
                && EqualityHelper.areEqual(this.extensions, other.extensions);
    }

    /**
     * Returns a new set bound to source whose parts are shared with override, or all null when
     * override is null.
     */
    static FormatSet create(FillData source, FormatSet override) {
        {
            FormatSet result = new FormatSet(source);
            if (override != null)
                result.copyFrom((LayoutMarker) override);
            return result;
        }
    }

}
