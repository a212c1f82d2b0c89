/*
 * Holds the settings of one frame, or of a frameset whose nested Frameset objects sit in its
 * FramesetCollection. Having at least one child changes what several getters show: the default
 * URL, name and frame data read back as null and isFrameLinkToFile as false, while the stored
 * values stay untouched. The other members are plain fields with accessors. Their defaults are
 * border 3, margin 1, spacing mode 1, offset and margin width 0, and ColorValue.EMPTY for the
 * color.
 */
package com.belvovio.redaction.internal.document;

import com.belvovio.redaction.internal.chart.axis.internal.ColorValue;
import com.belvovio.redaction.internal.chart.axis.internal.StringUtils;

public class Frameset {
    private String title;
    private String frameName;
    private String frameDefaultUrl;
    private byte[] frameData;
    private int contentOffset = 0;
    private int marginWidth = 0;
    private int frameBorder = 3;
    private int frameMargin = 1;
    private boolean frameLinkToFile;
    private boolean scrollable;
    private int contentHeight;
    private int marginHeight;
    /**
     * getChildFramesets returns this same instance, so nested framesets are added directly to it
     * and hasChildFramesets sees them at once.
     */
    private FramesetCollection childFramesets = new FramesetCollection();
    private ColorValue frameColor = ColorValue.EMPTY;
    private int spacingValue;
    private int spacingMode = 1;

    final void setFrameDefaultUrl(String frameDefaultUrl) {
        this.frameDefaultUrl = frameDefaultUrl;
    }

    final void setFrameLinkToFile(boolean frameLinkToFile) {
        this.frameLinkToFile = frameLinkToFile;
    }

    /**
     * A frameset with children reports null here even when a URL was stored.
     */
    public String getFrameDefaultUrl() {
        if (this.hasChildFramesets()) {
            return null;
        }
        return this.frameDefaultUrl;
    }

    public boolean isFrameLinkToFile() {
        return !this.hasChildFramesets() && this.frameLinkToFile;
    }

    public FramesetCollection getChildFramesets() {
        return this.childFramesets;
    }

    final String getTitle() {
        return this.title;
    }

    final void setTitle(String title) {
        this.title = title;
    }

    final String getName() {
        if (this.hasChildFramesets()) {
            return null;
        }
        return this.frameName;
    }

    final void setName(String name) {
        this.hasChildFramesets();
        // Only a name that StringUtils.hasValue accepts and that is longer than 255 characters is
        // shortened; a 300-character name keeps its first 255, and a shorter one is stored as
        // given.
        if (StringUtils.hasValue(name) && name.length() > 255) {
            name = name.substring(0, 255);
        }
        this.frameName = name;
    }

    final byte[] getFrameData() {
        if (this.hasChildFramesets()) {
            return null;
        }
        return this.frameData;
    }

    final void setFrameData(byte[] frameData) {
        this.hasChildFramesets();
        // The array reference is kept as passed, so later changes the caller makes to that array
        // show through getFrameData.
        this.frameData = frameData;
    }

    final int getFrameBorder() {
        return this.frameBorder;
    }

    final void setFrameBorder(int frameBorder) {
        this.frameBorder = frameBorder;
    }

    final int getFrameMargin() {
        return this.frameMargin;
    }

    final void setFrameMargin(int frameMargin) {
        this.frameMargin = frameMargin;
    }

    final int getMarginWidth() {
        return this.marginWidth;
    }

    final void setMarginWidth(int marginWidth) {
        this.marginWidth = marginWidth;
    }

    final int getContentHeight() {
        return this.contentHeight;
    }

    final void setContentHeight(int value) {
        this.contentHeight = value;
    }

    final int getMarginHeight() {
        return this.marginHeight;
    }

    final void setMarginHeight(int marginHeight) {
        this.marginHeight = marginHeight;
    }

    final int getContentOffset() {
        return this.contentOffset;
    }

    final void setContentOffset(int contentOffset) {
        this.contentOffset = contentOffset;
    }

    final boolean isScrollable() {
        return this.scrollable;
    }

    final void setScrollable(boolean scrollable) {
        this.scrollable = scrollable;
    }

    /**
     * True once a nested frameset exists; this one test switches the URL, name, data and link
     * getters to their empty results.
     */
    final boolean hasChildFramesets() {
        return this.getChildFramesets().getCount() > 0;
    }

    final int getSpacingMode() {
        return this.spacingMode;
    }

    final void setSpacingMode(int spacingMode) {
        this.spacingMode = spacingMode;
    }

    final ColorValue getFrameColor() {
        return this.frameColor;
    }

    final void setFrameColor(ColorValue frameColor) {
        this.frameColor = frameColor;
    }

    final int getSpacingValue() {
        return this.spacingValue;
    }

    final void setSpacingValue(int spacingValue) {
        this.spacingValue = spacingValue;
    }

    /**
     * Spacing counts only with a nonzero mode and a positive value; with the defaults, mode 1 and
     * value 0, this stays false until a positive value is set.
     */
    final boolean hasValidSpacing() {
        return this.spacingMode != 0 && this.spacingValue > 0;
    }
}
