/*
 * Exposes paragraph formatting as typed properties over a ParaAttributeHolder, with each property
 * stored under a fixed integer key. Getters read through fetchParaAttr and setters write direct
 * values through setParaAttr. getDirectParaAttr is used where a missing direct value matters, and
 * it returns null in that case. Lengths are kept as integer twips and returned as points by
 * dividing by 20. Compound values such as line spacing and frame height are cloned from the
 * defaults before their first change. The StyleCollection turns the stored style identifier into a
 * Style and checks any style being assigned.
 */
package com.belvovio.redaction.internal.document;

import com.belvovio.redaction.internal.chart.axis.internal.BorderKeyMap;
import com.belvovio.redaction.internal.chart.axis.internal.ObjectUtils;

public class ParagraphFormat implements BorderAttributes, BorderableFormat {
    /**
     * Package-private. styles may be null, and getStyle then returns null instead of resolving
     * anything.
     */
    ParagraphFormat(ParaAttributeHolder parent, StyleCollection styles) {
        this.paraAttrs = parent;
        this.styles = styles;
    }

    /**
     * Backing store for every attribute-based property. This class keeps no attribute values of
     * its own, so each getter reflects the holder's current state.
     */
    private ParaAttributeHolder paraAttrs;
    private com.belvovio.redaction.internal.document.StyleCollection styles;

    public void clearFormatting() {
        // The holder decides what is cleared. The cached borders field of this instance is not
        // reset here.
        paraAttrs.clearParaAttrs();
    }

    /**
     * Returns or sets paragraph alignment.
     */
    public int getAlignment() {
        // Each cast like this one assumes the key holds a value of the cast type. A different
        // stored type throws ClassCastException.
        return (int) paraAttrs.fetchParaAttr(1020);
    }

    public void setAlignment(int value) {
        paraAttrs.setParaAttr(1020, value);
    }

    /**
     * Returns or sets baseline alignment on the line
     */
    public int getBaselineAlignment() {
        return (int) paraAttrs.fetchParaAttr(1510);
    }

    public void setBaselineAlignment(int value) {
        paraAttrs.setParaAttr(1510, value);
    }

    /**
     * Returns or sets a flag, which indicates whether to disable vertical space between paragraphs of same style (contextual spacing).
     */
    public boolean getNoSpaceBetweenParagraphsOfSameStyle() {
        return (boolean) paraAttrs.fetchParaAttr(1022);
    }

    public void setNoSpaceBetweenParagraphsOfSameStyle(boolean value) {
        paraAttrs.setParaAttr(1022, value);
    }

    /**
     * Returns or sets a flag, which indicates that all lines of the paragraph should be kept on the same page if possible.
     */
    public boolean getKeepTogether() {
        return (boolean) paraAttrs.fetchParaAttr(1040);
    }

    public void setKeepTogether(boolean value) {
        paraAttrs.setParaAttr(1040, value);
    }

    /**
     * Returns or sets a flag, which indicates that the current paragraph should be kept on the same page as the next one, if possible.
     */
    public boolean getKeepWithNext() {
        return (boolean) paraAttrs.fetchParaAttr(1050);
    }

    public void setKeepWithNext(boolean value) {
        paraAttrs.setParaAttr(1050, value);
    }

    /**
     * Returns or sets flag, which indicates that current paragraph should start from the new page.
     */
    public boolean getPageBreakBefore() {
        return (boolean) paraAttrs.fetchParaAttr(1060);
    }

    public void setPageBreakBefore(boolean value) {
        paraAttrs.setParaAttr(1060, value);
    }

    /**
     * Returns or sets flag, which indicates that first or last line of the paragraph should not be displayed (if needed) alone on separate page.
     */
    public boolean getWidowControl() {
        return (boolean) paraAttrs.fetchParaAttr(1470);
    }

    public void setWidowControl(boolean value) {
        paraAttrs.setParaAttr(1470, value);
    }

    /**
     * Returns or sets a flag, which indicates that paragraph can mix LTR text with RTL.
     */
    public boolean getBidi() {
        return (boolean) paraAttrs.fetchParaAttr(1560);
    }

    public void setBidi(boolean value) {
        paraAttrs.setParaAttr(1560, value);
    }

    /**
     * Specifies the left indent of the paragraph, in points.
     */
    public double getLeftIndent() {
        // Indents are stored in twips, and dividing by 20.0 gives points: 360 twips becomes 18.0.
        int indent = (int) paraAttrs.fetchParaAttr(1160);
        return indent / 20.0;
    }

    public void setLeftIndent(double value) {
        // Key 1165 is removed before the new value is stored under 1160, so this pair holds only
        // the value written here. Right indent, first-line indent and both paragraph spacings
        // follow the same remove-then-set pattern.
        paraAttrs.removeParaAttr(1165);
        // toTwips converts points into the units the getter divides by 20, so 18.0 points is
        // stored as 360.
        paraAttrs.setParaAttr(1160, ObjectUtils.toTwips(value));
    }

    /**
     * Specifies the right indent of the paragraph, in points.
     */
    public double getRightIndent() {
        int indent = (int) paraAttrs.fetchParaAttr(1150);
        return indent / 20.0;
    }

    public void setRightIndent(double value) {
        paraAttrs.removeParaAttr(1155);
        paraAttrs.setParaAttr(1150, ObjectUtils.toTwips(value));
    }

    /**
     * Specifies the indent distance of the first line of a paragraph, in points.
     */
    public double getFirstLineIndent() {
        int indent = (int) paraAttrs.fetchParaAttr(1170);
        return indent / 20.0;
    }

    public void setFirstLineIndent(double value) {
        paraAttrs.removeParaAttr(1175);
        paraAttrs.setParaAttr(1170, ObjectUtils.toTwips(value));
    }

    /**
     * Gets or sets flag indicating automatic spacing before the current paragraph.
     */
    public boolean getSpaceBeforeAuto() {
        return (boolean) paraAttrs.fetchParaAttr(1210);
    }

    public void setSpaceBeforeAuto(boolean value) {
        paraAttrs.setParaAttr(1210, value);
    }

    /**
     * Gets or sets flag indicating automatic spacing after the current paragraph.
     */
    public boolean getSpaceAfterAuto() {
        return (boolean) paraAttrs.fetchParaAttr(1230);
    }

    public void setSpaceAfterAuto(boolean value) {
        paraAttrs.setParaAttr(1230, value);
    }

    /**
     * Specifies the vertical spacing before a paragraph, in points.
     */
    public double getSpaceBefore() {
        int space = (int) paraAttrs.fetchParaAttr(1200);
        return space / 20.0;
    }

    public void setSpaceBefore(double value) {
        // Checks the value against the range 0 to 1584 points (22 * 72) before either key is
        // touched.
        ObjectUtils.checkRange(value, 0, 0, 22 * 72, 22 * 72, true, "SpaceBefore");

        paraAttrs.removeParaAttr(1205);
        paraAttrs.setParaAttr(1200, ObjectUtils.toTwips(value));
    }

    /**
     * Specifies the vertical spacing after a paragraph, in points.
     */
    public double getSpaceAfter() {
        int space = (int) paraAttrs.fetchParaAttr(1220);
        return space / 20.0;
    }

    public void setSpaceAfter(double value) {
        // Applies the same 0 to 1584 point check as SpaceBefore, reported under the name
        // SpaceAfter.
        ObjectUtils.checkRange(value, 0, 0, 22 * 72, 22 * 72, true, "SpaceAfter");

        paraAttrs.removeParaAttr(1225);
        paraAttrs.setParaAttr(1220, ObjectUtils.toTwips(value));
    }

    /**
     * Specifies the spacing rule of the paragraph.
     */
    public int getLineSpacingRule() {
        // The read goes through fetchParaAttr, so it can see a LineSpacingAttr that was never set
        // directly. The setters below instead obtain a direct copy to mutate.
        com.belvovio.redaction.internal.document.LineSpacingAttr spacing = (com.belvovio.redaction.internal.document.LineSpacingAttr) paraAttrs.fetchParaAttr(1650);
        return spacing.getRule();
    }

    public void setLineSpacingRule(int value) {
        // Rule and value share one LineSpacingAttr under key 1650, so setting the rule keeps
        // whatever value is already on that object.
        LineSpacingAttr spacing = (LineSpacingAttr) getOrCreateComplexAttr(1650);
        spacing.setRule(value);
    }

    /**
     * Specifies the line spacing of the paragraph.
     */
    public double getLineSpacing() {
        LineSpacingAttr spacing = (LineSpacingAttr) paraAttrs.fetchParaAttr(1650);
        // The spacing value is held in twips, so 240 becomes 12.0 points.
        return spacing.getValue() / 20.0;
    }

    public void setLineSpacing(double value) {
        LineSpacingAttr spacing = (LineSpacingAttr) getOrCreateComplexAttr(1650);
        spacing.setValue(ObjectUtils.toTwips(value));
    }

    /**
     * Indicates whether the current paragraph has one of the heading styles applied.
     */
    public boolean isHeading() {
        // Relies on getStyle, so the result follows the revision view chosen there.
        return getStyle().isHeading();
    }

    /**
     * Indicates whether this paragraph is a part of list or not.
     */
    public boolean isListItem() {
        // Any nonzero list id counts as a list item, and 0 means not in a list.
        if (getListId() != 0) {
            return true;
        } else {
            return false;
        }
    }

    /**
     * Package-private like the list and frame members below, and unlike setOutlineLevel it writes
     * without any range check.
     */
    final void setListLevel(int value) {
        paraAttrs.setParaAttr(1110, value);
    }

    final int getListId() {
        return (int) paraAttrs.fetchParaAttr(1120);
    }

    final void setListId(int value) {
        paraAttrs.setParaAttr(1120, value);
    }

    public int getOutlineLevel() {
        return (int) paraAttrs.fetchParaAttr(1280);
    }

    public void setOutlineLevel(int value) {
        // Accepts 0 through 9 inclusive. Any other value throws before the holder is written.
        if (value < 0 || value > 9) {
            throw new IllegalArgumentException("Specified argument was out of the range of valid values.\r\nParameter name: value");
        }
        paraAttrs.setParaAttr(1280, value);
    }

    final double getFrameSpacing() {
        int frameSpacing = (int) paraAttrs.fetchParaAttr(1310);
        return frameSpacing / 20.0;
    }

    final void setFrameSpacing(double value) {
        paraAttrs.setParaAttr(1310, ObjectUtils.toTwips(value));
    }

    final int getHeightRule() {
        HeightAttr height = (HeightAttr) paraAttrs.fetchParaAttr(1430);
        return height.getRule();
    }

    final void setHeightRule(int value) {
        // Height rule and value share one HeightAttr under key 1430, handled the same way as line
        // spacing.
        HeightAttr height = (HeightAttr) getOrCreateComplexAttr(1430);
        height.setRule(value);
    }

    final double getHeight() {
        HeightAttr height = (HeightAttr) paraAttrs.fetchParaAttr(1430);
        return height.getValue() / 20.0;
    }

    final void setHeight(double value) {
        HeightAttr height = (HeightAttr) getOrCreateComplexAttr(1430);
        height.setValue(ObjectUtils.toTwips(value));
    }

    final double getFrameX() {
        int frameX = (int) paraAttrs.fetchParaAttr(1292);
        return frameX / 20.0;
    }

    final void setFrameX(double value) {
        paraAttrs.setParaAttr(1292, ObjectUtils.toTwips(value));
    }

    final double getFrameY() {
        // frameY is a double, so dividing by the integer literal 20 still gives a fractional
        // result: 30 twips gives 1.5.
        double frameY = (int) paraAttrs.fetchParaAttr(1302);
        return frameY / 20;
    }

    final void setFrameY(double value) {
        paraAttrs.setParaAttr(1302, ObjectUtils.toTwips(value));
    }

    final int getHorizontalAlignment() {
        return (int) paraAttrs.fetchParaAttr(1290);
    }

    final void setHorizontalAlignment(int value) {
        paraAttrs.setParaAttr(1290, value);
    }

    final int getVerticalAlignment() {
        return (int) paraAttrs.fetchParaAttr(1300);
    }

    final void setVerticalAlignment(int value) {
        paraAttrs.setParaAttr(1300, value);
    }

    final boolean isBorderHidden() {
        return (boolean) paraAttrs.fetchParaAttr(1520);
    }

    final void setBorderHidden(boolean value) {
        paraAttrs.setParaAttr(1520, value);
    }

    final int getRelativeHorizontalPosition() {
        return (int) paraAttrs.fetchParaAttr(1320);
    }

    final void setRelativeHorizontalPosition(int value) {
        paraAttrs.setParaAttr(1320, value);
    }

    final int getRelativeVerticalPosition() {
        return (int) paraAttrs.fetchParaAttr(1330);
    }

    final void setRelativeVerticalPosition(int value) {
        paraAttrs.setParaAttr(1330, value);
    }

    final int getWrapType() {
        return (int) paraAttrs.fetchParaAttr(1340);
    }

    final void setWrapType(int value) {
        paraAttrs.setParaAttr(1340, value);
    }

    final double getBorderDistanceRight() {
        int distance = (int) paraAttrs.fetchParaAttr(1500);
        return distance / 20.0;
    }

    final void setBorderDistanceRight(double value) {
        paraAttrs.setParaAttr(1500, ObjectUtils.toTwips(value));
    }

    final double getBorderDistanceLeft() {
        int distance = (int) paraAttrs.fetchParaAttr(1490);
        return distance / 20.0;
    }

    final void setBorderDistanceLeft(double value) {
        paraAttrs.setParaAttr(1490, ObjectUtils.toTwips(value));
    }

    final int getBorderWidth() {
        return (int) paraAttrs.fetchParaAttr(1480);
    }

    final void setBorderWidth(int value) {
        paraAttrs.setParaAttr(1480, value);
    }

    public Shading getShading() {
        // Only a directly stored Shading is reused. Otherwise one is created for key 1460 and
        // stored directly, so later calls return that same object and edits to it apply to this
        // paragraph.
        Shading attr = (Shading) paraAttrs.getDirectParaAttr(1460);
        if (attr == null) {
            attr = new Shading(this, 1460);
            paraAttrs.setParaAttr(1460, attr);
        }
        return attr;
    }

    /**
     * Built lazily and cached per ParagraphFormat instance, unlike shading and tab stops, which
     * are stored in the holder.
     */
    private BorderCollection borders;

    public BorderCollection getBorders() {
        if (borders == null) {
            borders = new BorderCollection(this);
        }
        return borders;
    }

    public Style getStyle() {
        if (styles == null) {
            return null;
        }

        int rvc;  //revision which content to display
        // A revision view is used only when the owning document node has type 1. For any other
        // node type, view 0 is passed.
        if (styles.getDocument().getNodeType() == 1) {
            rvc = ((Document) styles.getDocument()).getRevisionsView();
        } else {
            rvc = 0;
        }
        // A style id stored directly for the chosen revision view wins. Otherwise
        // getDirectStyleIdentifier supplies the direct id or the default for key 1000.
        int id = ((paraAttrs.getDirectParaAttr(1000, rvc) != null)) ? (int) (paraAttrs.getDirectParaAttr(1000, rvc)) : getDirectStyleIdentifier();
        return styles.getStyleInternal(id, 0);
    }

    public void setStyle(Style value) {
        // Checks run in order: null, owning document, then style type 1. Only a style that passes
        // all three updates key 1000.
        if (value == null) {
            throw new NullPointerException("Value cannot be null.\r\nParameter name: value");
        }

        if (value.getDocument() != styles.getDocument()) {
            throw new IllegalArgumentException("This style belongs to a different document.");
        }

        if (value.getType() != 1) {
            throw new IllegalArgumentException("This style is not a paragraph style.");
        }

        // Only the identifier is stored, not the Style object, so getStyle later resolves it again
        // through the collection.
        setDirectStyleIdentifier(value.getDirectStyleIdentifier());
    }

    public int getStyleIdentifier() {
        return getStyle().getStyleIdentifier();
    }

    public void setStyleIdentifier(int value) {
        // Goes through setStyle, so a style from another document or of another type is rejected
        // the same way. A null lookup result throws NullPointerException.
        setStyle(styles.getStyleByIdentifier(value));
    }

    final int getDirectStyleIdentifier() {
        Object attr;
        // Falls back to PropertyBag's default for key 1000 when nothing is set directly, and
        // ignores the revision view that getStyle applies.
        return ((attr = paraAttrs.getDirectParaAttr(1000)) != null)
                ? ((int) (attr))
                : ((int) (PropertyBag.getDefaultAttr(1000)));
    }

    private void setDirectStyleIdentifier(int value) {
        paraAttrs.setParaAttr(1000, value);
    }

    public TabStopCollection getTabStops() {
        TabStopCollection tabStops;
        // A new empty TabStopCollection is stored on first access, so even reading the tab stops
        // adds a direct attribute.
        if ((tabStops = (TabStopCollection) paraAttrs.getDirectParaAttr(1140)) == null) {
            paraAttrs.setParaAttr(1140, tabStops = new TabStopCollection());
        }
        return tabStops;
    }

    /**
     * These interface methods pass border and shading requests to the holder with the key
     * unchanged. Direct reads use getDirectParaAttr, inherited reads use fetchInheritedParaAttr,
     * and writes use setParaAttr.
     */
    @Override
    @Deprecated
    public Object getDirectBorderAttr(int key) {
        return paraAttrs.getDirectParaAttr(key);
    }

    @Override
    @Deprecated
    public Object fetchInheritedBorderAttr(int key) {
        return paraAttrs.fetchInheritedParaAttr(key);
    }

    @Override
    @Deprecated
    public void setBorderAttr(int key, Object value) {
        paraAttrs.setParaAttr(key, value);
    }

    @Override
    @Deprecated
    public BorderKeyMap<Integer, Integer> getPossibleBorderKeys() {
        // Returns the key map held statically by PropertyBag, the same object for every paragraph.
        return PropertyBag.borderKeys;
    }

    @Override
    @Deprecated
    public Object fetchInheritedShadingAttr(int key) {
        return paraAttrs.fetchInheritedParaAttr(key);
    }

    /**
     * Returns the direct attribute when one exists. Otherwise it deep-clones the default
     * ComplexAttribute and stores the clone, so setters that mutate the result never change the
     * shared default and each paragraph gets its own instance.
     */
    private Object getOrCreateComplexAttr(int key) {
        Object attr;
        if ((attr = paraAttrs.getDirectParaAttr(key)) != null) {
            return attr;
        }

        ComplexAttribute complexAttr = (ComplexAttribute) PropertyBag.getDefaultAttr(key);
        ComplexAttribute copy = complexAttr.deepCloneComplexAttr();
        paraAttrs.setParaAttr(key, copy);
        return copy;
    }
}
