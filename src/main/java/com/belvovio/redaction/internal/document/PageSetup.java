/*
 * Exposes one section's page layout (size, orientation, margins, header and footer distances, page
 * numbering and related flags) as typed properties over a keyed attribute store on the parent
 * section. Most accessors go through fetchAttributeValue and storeAttribute, which pick the plain
 * or the revision-view overload of the parent section's methods from the owning document's
 * revisions view. A few flags are read and written directly on the SectionProps object instead.
 * Content width, content height and the insets combine the page size with measures from a
 * LayoutHelper built anew on each call. The border attribute methods pass straight through to the
 * parent section.
 */
package com.belvovio.redaction.internal.document;

import com.belvovio.redaction.internal.chart.axis.internal.BorderKeyMap;
import com.belvovio.redaction.internal.chart.axis.internal.ObjectUtils;
import com.belvovio.redaction.internal.document.internal.Units;

import java.util.LinkedHashMap;

public class PageSetup implements BorderAttributes
{

    /**
     * Null when no style collection was given or its document is not a Document; then every keyed
     * read and write uses the plain, non-revision section accessors.
     */
    private Document document;
    private SectionAttributes parentSection;
    /**
     * Read and written directly by the odd/even, multiple-pages and sheets-per-booklet accessors,
     * which skip the revisions-view routing that the keyed attributes use.
     */
    private SectionProps sectionProps;
    private StyleCollection styles;
    /**
     * Supplies the orientation passed to every LayoutHelper, so it must be non-null before any
     * inset or content-size method is called.
     */
    private SectionAttributes firstSectionSource;
    private TextColumnCollection textColumns;
    private EndnoteOptions endnoteOptions;

    /**
     * Both maps are filled once in the static block and shared by every instance.
     */
    private static BorderKeyMap<Integer, Integer> borderKeys;

    /**
     * A LinkedHashMap keeps the entries in insertion order, keys 1 to 4.
     */
    private static LinkedHashMap<Integer, PaperLayout.Dimensions> paperSizes;

    static
    {
        borderKeys = new BorderKeyMap<Integer, Integer>();

        borderKeys.put(Integer.valueOf(3), Integer.valueOf(2130));
        borderKeys.put(Integer.valueOf(1), Integer.valueOf(2140));
        borderKeys.put(Integer.valueOf(0), Integer.valueOf(2150));
        borderKeys.put(Integer.valueOf(2), Integer.valueOf(2160));

        paperSizes = new LinkedHashMap<Integer, PaperLayout.Dimensions>();
        ObjectUtils.putEntry(paperSizes, Integer.valueOf(1), new PaperLayout.Dimensions(720, 720, 720, 720));
        ObjectUtils.putEntry(paperSizes, Integer.valueOf(2), new PaperLayout.Dimensions(1080, 1080, 1440, 1440));
        ObjectUtils.putEntry(paperSizes, Integer.valueOf(3), new PaperLayout.Dimensions(2880, 2880, 1440, 1440));
        ObjectUtils.putEntry(paperSizes, Integer.valueOf(4), new PaperLayout.Dimensions(1800, 1440, 1440, 1440));
    }

    PageSetup(SectionAttributes sectionAttrs, SectionProps sprm, StyleCollection styles, SectionAttributes firstSectionSource)
    {
        this.document = (styles == null ? null : (styles.getDocument() instanceof Document ? styles.getDocument().getOwnerDocument() : null));
        this.parentSection = sectionAttrs;
        this.sectionProps = sprm;
        this.styles = styles;
        this.firstSectionSource = firstSectionSource;
    }

    public boolean getOddAndEvenPagesHeaderFooter()
    {
        return this.sectionProps.oddAndEvenPagesHeaderFooter;
    }

    public void setOddAndEvenPagesHeaderFooter(boolean value)
    {
        this.sectionProps.oddAndEvenPagesHeaderFooter = value;
    }

    public boolean getDifferentFirstPageHeaderFooter()
    {
        // The stored value is cast and unboxed, so a missing attribute throws NullPointerException
        // and a non-Boolean one throws ClassCastException; no default is returned.
        return ((Boolean) fetchAttributeValue(2040)).booleanValue();
    }

    public void setDifferentFirstPageHeaderFooter(boolean value)
    {
        storeAttribute(2040, value);
    }

    public int getMultiplePages()
    {
        return sectionProps.multiplePages;
    }

    public int getSheetsPerBooklet()
    {
        return sectionProps.sheetsPerBooklet;
    }

    public int getSectionStart()
    {
        return ((Integer) fetchAttributeValue(2030)).intValue();
    }

    public void setSectionStart(int value)
    {
        storeAttribute(2030, value);
    }

    public boolean getSuppressEndnotes()
    {
        return ((Boolean) fetchAttributeValue(2100)).booleanValue();
    }

    // Section measurements are stored in twentieths of a point.
    public double getPageWidth()
    {
        // Example: a stored 12240 yields 612.0.
        int sprmValue = ((Integer) fetchAttributeValue(2260)).intValue();
        return sprmValue / 20.0;
    }

    public void setPageWidth(double value)
    {
        storeAttribute(2260, ObjectUtils.roundToInt(value));
    }

    public double getPageHeight()
    {
        int sprmValue = ((Integer) fetchAttributeValue(2270)).intValue();
        return sprmValue / 20.0;
    }

    public void setPageHeight(double value)
    {
        storeAttribute(2270, ObjectUtils.roundToInt(value));
    }

    final long packPageSize()
    {
        // Both dimensions are narrowed from double to float before packing.
        return Units.packSize((float) getPageWidth(), (float) getPageHeight());
    }

    final float getTopInset()
    {
        LayoutHelper layoutHelper = createLayoutHelper();
        // Measure index 0 comes back in twentieths and is turned into points; for example, 1440
        // gives 72.0.
        int lvm = layoutHelper.getMeasure(0, true);

        return (float) (lvm / 20.0);
    }

    final float getContentOffsetX()
    {
        return getTopInset() + getContentWidth();
    }

    final float getLeftInset()
    {
        LayoutHelper layoutHelper = createLayoutHelper();
        int lvm = layoutHelper.getMeasure(1, true);

        return (float) (lvm / 20.0);
    }

    final float getContentOffsetY()
    {
        return getLeftInset() + getContentHeight();
    }

    final float getContentWidth()
    {
        LayoutHelper layoutHelper = createLayoutHelper();
        int left = layoutHelper.getMeasure(0, true);
        int right = layoutHelper.getMeasure(2, true);

        // Example: a width of 612.0 with measures 1440 and 1440 gives 612 - 2880/20 = 468.0.
        return (float) (getPageWidth() - ((left + right) / 20.0));
    }

    final float getContentHeight()
    {
        LayoutHelper layoutHelper = createLayoutHelper();
        int left = layoutHelper.getMeasure(1, true);
        int right = layoutHelper.getMeasure(3, true);

        return (float) (getPageHeight() - ((left + right) / 20.0));
    }

    final double getTextFlowExtent()
    {
        // Vertical text (orientation 0 or 4) flows across the content width, and every other
        // orientation flows down the content height.
        if (isVerticalText())
        {
            return (double) getContentWidth();
        }
        return (double) getContentHeight();
    }

    public void setPaperSize(int value)
    {
        // Code 19 returns at once and leaves the stored width and height unchanged.
        if (value == 19)
        {
            return;
        }

        // Low 32 bits hold the width, high 32 bits the height.
        long paperDimensions = CellLayoutHelper.getPaperDimensions(value);
        // In landscape the packed halves are stored swapped, so the stored size already matches
        // the current orientation.
        if (isLandscape())
        {
            storeAttribute(2260, (int) (paperDimensions >>> 32));
            storeAttribute(2270, (int) paperDimensions);
        }
        else
        {
            storeAttribute(2260, (int) paperDimensions);
            storeAttribute(2270, (int) (paperDimensions >>> 32));
        }
    }

    private boolean isLandscape()
    {
        if (getOrientation() == 2)
        {
            return true;
        }
        return false;
    }

    public int getOrientation()
    {
        return ((Integer) fetchAttributeValue(2210)).intValue();
    }

    public void setOrientation(int value)
    {
        // Setting the current value again does nothing, so repeated calls do not flip the
        // dimensions back. Otherwise the orientation is stored first, and then width and height
        // are exchanged through their own setters.
        if (getOrientation() != value)
        {
            storeAttribute(2210, value);
            double temp = getPageWidth();
            setPageWidth(getPageHeight());
            setPageHeight(temp);
        }
    }

    public double getLeftMargin()
    {
        int sprmValue = ((Integer) fetchAttributeValue(2280)).intValue();
        return sprmValue / 20.0;
    }

    public void setLeftMargin(double value)
    {
        storeAttribute(2280, ObjectUtils.roundToInt(value));
    }

    public double getRightMargin()
    {
        int sprmValue = ((Integer) fetchAttributeValue(2290)).intValue();
        return sprmValue / 20.0;
    }

    public void setRightMargin(double value)
    {
        storeAttribute(2290, ObjectUtils.roundToInt(value));
    }

    public double getTopMargin()
    {
        int sprmValue = ((Integer) fetchAttributeValue(2300)).intValue();
        return sprmValue / 20.0;
    }

    public void setTopMargin(double value)
    {
        storeAttribute(2300, ObjectUtils.roundToInt(value));
    }

    public double getBottomMargin()
    {
        int sprmValue = ((Integer) fetchAttributeValue(2310)).intValue();
        return sprmValue / 20.0;
    }

    public void setBottomMargin(double value)
    {
        storeAttribute(2310, ObjectUtils.roundToInt(value));
    }

    public double getHeaderDistance()
    {
        int sprmValue = ((Integer) fetchAttributeValue(2320)).intValue();
        return sprmValue / 20.0;
    }

    public void setHeaderDistance(double value)
    {
        storeAttribute(2320, ObjectUtils.roundToInt(value));
    }

    public double getFooterDistance()
    {
        int sprmValue = ((Integer) fetchAttributeValue(2330)).intValue();
        return sprmValue / 20.0;
    }

    public void setFooterDistance(double value)
    {
        storeAttribute(2330, ObjectUtils.roundToInt(value));
    }

    public int getOtherPagesTray()
    {
        return ((Integer) fetchAttributeValue(2080)).intValue();
    }

    public int getHeadingLevelForChapter()
    {
        return ((Integer) fetchAttributeValue(2190)).intValue();
    }

    public void setHeadingLevelForChapter(int value)
    {
        storeAttribute(2190, value);
    }

    public int getChapterPageSeparator()
    {
        return ((Integer) fetchAttributeValue(2020)).intValue();
    }

    public void setChapterPageSeparator(int value)
    {
        storeAttribute(2020, value);
    }

    public int getPageNumberStyle()
    {
        return ((Integer) fetchAttributeValue(2010)).intValue();
    }

    public void setPageNumberStyle(int value)
    {
        storeAttribute(2010, value);
    }

    public boolean getRestartPageNumbering()
    {
        return ((Boolean) fetchAttributeValue(2050)).booleanValue();
    }

    public void setRestartPageNumbering(boolean value)
    {
        storeAttribute(2050, value);
    }

    public int getPageStartingNumber()
    {
        return ((Integer) fetchAttributeValue(2200)).intValue();
    }

    public void setPageStartingNumber(int value)
    {
        storeAttribute(2200, value);
    }

    /**
     * Created on first request and then cached; the collection is handed this PageSetup rather
     * than the section.
     */
    public TextColumnCollection getTextColumns()
    {
        if (this.textColumns == null)
        {
            this.textColumns = new TextColumnCollection(this);
        }
        return this.textColumns;
    }

    public EndnoteOptions getEndnoteOptions()
    {
        if (this.endnoteOptions == null)
        {
            // Bound to the parent section rather than to this object.
            this.endnoteOptions = new EndnoteOptions(this.parentSection);
        }
        return this.endnoteOptions;
    }

    public int getTextOrientation()
    {
        return CharUtils.textOrientationOf(getTextDirectionValue());
    }

    final int getTextDirectionValue()
    {
        return ((Integer) fetchAttributeValue(2440)).intValue();
    }

    final int getSectionFlagValue()
    {
        return ((Integer) fetchAttributeValue(2090)).intValue();
    }

    final SectionAttributes getParentSection()
    {
        return this.parentSection;
    }

    private boolean isVerticalText()
    {
        if (getTextOrientation() == 0 || getTextOrientation() == 4)
        {
            return true;
        }
        return false;
    }

    private Object fetchAttributeValue(int key)
    {
        // A document in revisions view 1 reads through the revision overload; a null document or
        // any other view uses the plain section lookup.
        if (this.document != null && this.document.getRevisionsView() == 1)
        {
            return fetchRevisionAttr(key, 1);
        }
        return this.parentSection.fetchSectionAttr(key);
    }

    private Object fetchRevisionAttr(int key, int revisionsView)
    {
        return this.parentSection.fetchSectionAttr(key, 1);
    }

    private void storeAttribute(int key, Object value)
    {
        // Mirrors the read routing so that a write lands in the same view a later read consults;
        // the early return keeps it out of the plain store.
        if (this.document != null && this.document.getRevisionsView() == 1)
        {
            storeRevisionAttr(key, value, 1);
            return;
        }
        this.parentSection.setSectionAttr(key, value);
    }

    private void storeRevisionAttr(int key, Object value, int revisonId)
    {
        this.parentSection.setSectionAttr(key, value, 1);
    }

    private LayoutHelper createLayoutHelper()
    {
        // The orientation is read from firstSectionSource, not from this section, under the same
        // key getOrientation uses; a non-Integer value there throws ClassCastException.
        return new LayoutHelper(this.parentSection, this.sectionProps, ((Integer) this.firstSectionSource.fetchSectionAttr(2210)).intValue());
    }

    @Deprecated
    @Override
    public Object getDirectBorderAttr(int key)
    {
        // The border accessors skip the revisions-view routing and call the parent section's
        // direct, inherited and plain set methods.
        return this.parentSection.getDirectSectionAttr(key);
    }

    @Deprecated
    @Override
    public Object fetchInheritedBorderAttr(int key)
    {
        return this.parentSection.fetchInheritedSectionAttr(key);
    }

    @Deprecated
    @Override
    public void setBorderAttr(int key, Object sprmValue)
    {
        this.parentSection.setSectionAttr(key, sprmValue);
    }

    @Deprecated
    @Override
    public BorderKeyMap<Integer, Integer> getPossibleBorderKeys()
    {
        // Returns the shared static map itself, so every instance sees the same four entries.
        return borderKeys;
    }

}
