package com.belvovio.redaction.internal.document;

/**
 * Specifies options for revisions displayed in the document.
 */
public class RevisionOptions implements Cloneable {

    /**
     * Color of revision bars.
     */
    private int revisionBarsColor = 13;
    /**
     * Width of a revision bar.
     */
    private float revisionBarsWidth = 0.576F;
    /**
     * Position of a revision bar.
     */
    private int revisionBarsPosition = 5;
    /**
     * This field indicates that revisions marks are on. Default is true.
     */
    private boolean showRevisionMarks = true;
    /**
     * This field indicates that revision bars are shown. Default is true.
     */
    private boolean showRevisionBars = true;
    /**
     * This option indicates that the original revision should
     * be shown in the document. Default is false.
     */
    private boolean showOriginalRevision = false;
    /**
     * Which revisions are shown in balloons.
     */
    private int showInBalloons = 0;
    /**
     * Measurement unit that should be used in balloon messages
     */
    private int measurementUnit = 1;
    /**
     * Specifies the color for comments
     */
    private int commentColor = 13;

    /**
     * These style defaults are handed out as the same instances by the package getters, and clones
     * share them too.
     */
    private zzXnU changedPropertiesStyle = zzXnU.zzYl0;

    private zzXnU movedTextStyle = zzXnU.zzXrO;

    private zzXnU insertedTextStyle = zzXnU.zzdi;

    private zzXnU deletedTextStyle = zzXnU.zzXsB;

    private zzXnU commentStyle = zzXnU.zzo8;

    private zzXnU movedFromStyle = zzXnU.zzSu;

    private zzXnU formatChangeStyle = zzXnU.zzXVs;

    /**
     * Starts false. takeOriginalRevisionPending is the only reader.
     */
    private boolean originalRevisionPending;


    RevisionOptions() {
    }

    /**
     * Shallow copy through Object.clone, so the style objects stay shared with the clone.
     */
    final RevisionOptions cloneOptions() {
        return (RevisionOptions) this.memberwiseClone();
    }

    /**
     * This field indicates that revisions marks are on. Default is true.
     */
    public boolean getShowRevisionMarks() {
        return this.showRevisionMarks;
    }

    /**
     * This field indicates that revision bars are shown. Default is true.
     */
    public boolean getShowRevisionBars() {
        return this.showRevisionBars;
    }

    /**
     * This option indicates that the original revision should be shown in the document. Default is false.
     */
    public boolean getShowOriginalRevision() {
        return this.showOriginalRevision;
    }

    /**
     * Color of inserted text.
     */
    public int getInsertedTextColor() {
        // Colour and effect are not stored separately; both are read from insertedTextStyle each
        // call.
        RevisionOptions options = this;
        return options.insertedTextStyle.zzWWw();
    }

    /**
     * Effect of inserted text.
     */
    public int getInsertedTextEffect() {
        RevisionOptions options = this;
        // The effect comes from passing the style's zzWSp value through zzY5i.zzZdw.
        return zzY5i.zzZdw(options.insertedTextStyle.zzWSp());
    }

    /**
     * Color of deleted text.
     */
    public int getDeletedTextColor() {
        RevisionOptions options = this;
        return options.deletedTextStyle.zzWWw();
    }

    /**
     * Effect of deleted text.
     */
    public int getDeletedTextEffect() {
        RevisionOptions options = this;
        return zzY5i.zzZdw(options.deletedTextStyle.zzWSp());
    }

    /**
     * Color of revision bars.
     */
    public int getRevisionBarsColor() {
        return this.revisionBarsColor;
    }

    /**
     * Width of a revision bar.
     */
    public float getRevisionBarsWidth() {
        return this.revisionBarsWidth;
    }

    /**
     * Position of a revision bar.
     */
    public int getRevisionBarsPosition() {
        return this.revisionBarsPosition;
    }

    /**
     * Specifies the color for comments.
     */
    public int getCommentColor() {
        return this.commentColor;
    }

    /**
     * Which revisions are shown in balloons.
     */
    public int getShowInBalloons() {
        return this.showInBalloons;
    }

    /**
     * Measurement unit that should be used in balloon messages.
     */
    public int getMeasurementUnit() {
        return this.measurementUnit;
    }

    final zzXnU getInsertedTextStyle() {
        return this.insertedTextStyle;
    }

    final zzXnU getDeletedTextStyle() {
        return this.deletedTextStyle;
    }

    final zzXnU getChangedPropertiesStyle() {
        return this.changedPropertiesStyle;
    }

    final zzXnU getMovedTextStyle() {
        return this.movedTextStyle;
    }

    final zzXnU getCommentStyle() {
        return this.commentStyle;
    }

    final zzXnU getMovedFromStyle() {
        return this.movedFromStyle;
    }

    final zzXnU getFormatChangeStyle() {
        return this.formatChangeStyle;
    }

    /**
     * Returns the flag, and when reset is true clears it, so a second call then returns false.
     */
    final boolean takeOriginalRevisionPending(boolean reset) {
        boolean result = this.originalRevisionPending;
        if (reset) {
            this.originalRevisionPending = false;
        }

        return result;
    }

    protected Object memberwiseClone() {
        try {
            return super.clone();
        } catch (CloneNotSupportedException e) {
            // Not reached, since this class implements Cloneable. The checked exception is wrapped
            // so callers need no throws clause.
            throw new IllegalStateException(e);
        }

    }
}
