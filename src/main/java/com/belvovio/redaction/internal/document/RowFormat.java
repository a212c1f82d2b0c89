/*
 * Holds one table row's formatting values and gives them value equality, so equal formats can be
 * shared through their owner's intern cache. Every setter calls ensureModifiable before writing.
 * equals rejects on type and hash first, then compares the same ten values that computeHash feeds
 * in. Borders and shading are created for the owner on first read when null; intern returns a
 * cached equal instance, and deepCopy builds a separate copy through the setters.
 */
package com.belvovio.redaction.internal.document;

import com.belvovio.redaction.internal.chart.axis.internal.ObjectUtils;

final class RowFormat extends AttributeSet {
    /**
     * Starts as the shared static default instance rather than a per-row object; setBorders
     * replaces the reference.
     */
    private BorderAttributes borders = DEFAULT_BORDERS;
    private ShadingAttributes shading = DEFAULT_SHADING;
    private int alignment = DEFAULT_ALIGNMENT;
    private int cellSpacing = DEFAULT_CELL_SPACING;
    private int leftIndent;
    private boolean allowBreak = DEFAULT_ALLOW_BREAK;
    /**
     * Starts at 1 when the default flag read under key 4040 is true and at 0 otherwise, so
     * isHeightSet on a fresh format follows that flag.
     */
    private int heightType = DEFAULT_HIDDEN_FLAG ? 1 : 0;
    private int height = 0;
    private int heightRule = 0;
    private boolean hidden;
    /**
     * Static fields are initialized when the class loads, before any instance exists, so the
     * instance initializers above can read them even though they are declared later.
     */
    private static BorderAttributes DEFAULT_BORDERS = new BorderAttributes(null, true);
    private static ShadingAttributes DEFAULT_SHADING = ShadingAttributes.DEFAULT;
    private static int DEFAULT_ALIGNMENT = ((Integer)CellProperties.getDefault(4010)).intValue();
    /**
     * Stored as 50 times the looked-up default, so a default of 2 becomes 100.
     */
    private static int DEFAULT_CELL_SPACING = ((Integer)CellProperties.getDefault(4340)).intValue() * 50;
    private static boolean DEFAULT_ALLOW_BREAK = ((Boolean)CellProperties.getDefault(4360)).booleanValue();
    private static boolean DEFAULT_HIDDEN_FLAG = ((Boolean)CellProperties.getDefault(4040)).booleanValue();
    private static int reservedValue = 0;

    RowFormat(AttributeOwner owner) {
        super(owner);
    }

    @Override
    public final boolean equals(Object obj) {
        if (obj == this) {
            return true;
        }
        if (!this.isSameType(obj)) {
            return false;
        }
        // The hash check is a fast rejection. computeHash covers the same fields as the comparison
        // below, so equal formats always have equal hashes.
        if (this.hashCode() != obj.hashCode()) {
            return false;
        }
        RowFormat r;
        // Borders and shading are read through their getters, which create an owner-bound object
        // when the field is null, so comparing can allocate them.
        return this.heightRule == (r = (RowFormat)obj).heightRule && this.height == r.height && this.heightType == r.heightType && this.allowBreak == r.allowBreak && this.cellSpacing == r.cellSpacing && this.leftIndent == r.leftIndent && this.alignment == r.alignment && ObjectUtils.areEqual(this.getBorders(), r.getBorders()) && ObjectUtils.areEqual(this.getShading(), r.getShading()) && this.hidden == r.hidden;
    }

    @Override
    protected final void computeHash() {
        this.hashInt(this.heightRule);
        this.hashInt(this.height);
        this.hashInt(this.heightType);
        this.hashBoolean(this.allowBreak);
        this.hashInt(this.cellSpacing);
        this.hashInt(this.leftIndent);
        this.hashInt(this.alignment);
        this.hashBoolean(this.hidden);
        // Reading through the getters here, as equals does, means hashing and comparing see the
        // same lazily created objects.
        this.hashObject(this.getBorders());
        this.hashObject(this.getShading());
    }

    final int getHeightRule() {
        return this.heightRule;
    }

    final void setHeightRule(int heightRule) {
        this.ensureModifiable();
        this.heightRule = heightRule;
    }

    final int getHeight() {
        return this.height;
    }

    final void setHeight(int height) {
        this.ensureModifiable();
        this.height = height;
    }

    /**
     * Types 1 and 2 count as set; 0 and any other value do not.
     */
    final boolean isHeightSet() {
        return this.heightType == 1 || this.heightType == 2;
    }

    final int getHeightType() {
        return this.heightType;
    }

    final void setHeightType(int heightType) {
        this.ensureModifiable();
        this.heightType = heightType;
    }

    final boolean getAllowBreakAcrossPages() {
        return this.allowBreak;
    }

    final void setAllowBreakAcrossPages(boolean allowBreak) {
        this.ensureModifiable();
        this.allowBreak = allowBreak;
    }

    final int getCellSpacing() {
        return this.cellSpacing;
    }

    final void setCellSpacing(int cellSpacing) {
        this.ensureModifiable();
        this.cellSpacing = cellSpacing;
    }

    final int getLeftIndent() {
        return this.leftIndent;
    }

    final void setLeftIndent(int leftIndent) {
        this.ensureModifiable();
        this.leftIndent = leftIndent;
    }

    final int getAlignment() {
        return this.alignment;
    }

    final void setAlignment(int value) {
        this.ensureModifiable();
        this.alignment = value;
    }

    final BorderAttributes getBorders() {
        // The field is null only after setBorders(null). The replacement is bound to the current
        // owner and built with false, unlike the static default, which has a null owner and true.
        if (this.borders == null) {
            this.borders = new BorderAttributes(this.getOwner(), false);
        }
        return this.borders;
    }

    final void setBorders(BorderAttributes value) {
        this.ensureModifiable();
        this.borders = value;
    }

    final ShadingAttributes getShading() {
        if (this.shading == null) {
            this.shading = new ShadingAttributes(this.getOwner(), false);
        }
        return this.shading;
    }

    final void setShading(ShadingAttributes value) {
        this.ensureModifiable();
        this.shading = value;
    }

    final boolean isHidden() {
        return this.hidden;
    }

    /**
     * Setter for the hidden flag, which shares its name with the getter above.
     */
    final void isHidden(boolean hidden) {
        this.ensureModifiable();
        this.hidden = hidden;
    }

    /**
     * Null input becomes a fresh ownerless format. Ownerless and read-only formats are returned
     * unchanged without touching any cache.
     */
    static RowFormat intern(RowFormat format) {
        RowFormat r;
        if (format == null) {
            format = new RowFormat(null);
        }
        if (null == format.getOwner()) {
            return format;
        }
        if (format.isReadOnly()) {
            return format;
        }
        // The format is both key and value. The first format stored for a given value wins, and
        // later equal formats get that first instance back instead of themselves.
        if ((r = (RowFormat)ObjectUtils.lookup(format.getOwner().internCache, format)) == null) {
            r = format;
            ObjectUtils.store(format.getOwner().internCache, format, r);
        }
        return r;
    }

    static RowFormat deepCopy(RowFormat rhs) {
        // Null input yields a fresh ownerless format rather than null, as in intern.
        if (rhs == null) {
            return new RowFormat(null);
        }
        RowFormat lhs;
        (lhs = new RowFormat(rhs.getOwner())).setHeightRule(rhs.heightRule);
        lhs.setHeight(rhs.height);
        lhs.setHeightType(rhs.heightType);
        lhs.setAllowBreakAcrossPages(rhs.allowBreak);
        lhs.setCellSpacing(rhs.cellSpacing);
        lhs.setLeftIndent(rhs.leftIndent);
        lhs.setAlignment(rhs.alignment);
        lhs.isHidden(rhs.hidden);
        // Borders and shading pass through their own deepCopy helpers instead of sharing
        // references, and the getters first create them if they are null.
        lhs.setBorders(BorderAttributes.deepCopy(rhs.getBorders()));
        lhs.setShading(ShadingAttributes.deepCopy(rhs.getShading()));
        return lhs;
    }
}
