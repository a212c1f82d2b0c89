/*
 * Stores a document's built-in metadata in fixed slot arrays (sixteen strings, three DateTime
 * cells and four flags), plus a NumericValue, a revision number and a name-keyed map of custom
 * properties. Date and number setters copy into the existing cell objects instead of replacing
 * them, so the getXCell accessors return the stored instance. Both constructors call initialize,
 * which sizes the arrays and then lets reset fill in defaults. copy and copyProperties produce an
 * independent clone through memberwiseClone, with a rebuilt custom map and no parent.
 */
package com.belvovio.redaction.internal.codesets;

import com.belvovio.redaction.internal.codesets.Collections.Generic.Dictionary;
import com.belvovio.redaction.internal.codesets.Collections.Generic.IGenericEnumerator;
import com.belvovio.redaction.internal.codesets.Collections.Generic.KeyValuePair;
import com.belvovio.redaction.internal.codesets.Collections.Generic.List;
import com.belvovio.redaction.internal.codesets.exceptions.ArgumentNullException;
import com.belvovio.redaction.internal.codesets.exceptions.ArgumentOutOfRangeException;
import com.belvovio.redaction.internal.codesets.internal.runtime.NumericHelper;
import com.belvovio.redaction.internal.codesets.internal.runtime.StringSwitchMap;
import com.belvovio.redaction.internal.codesets.ms.System.Array;
import com.belvovio.redaction.internal.codesets.ms.System.DateTime;
import com.belvovio.redaction.internal.codesets.ms.System.IDisposable;
import com.belvovio.redaction.internal.codesets.ms.System.Int32;
import com.belvovio.redaction.internal.codesets.ms.System.NumericValue;
import com.belvovio.redaction.internal.codesets.ms.System.StringComparer;
import com.belvovio.redaction.internal.codesets.ms.System.Strings;

import java.util.Arrays;
import java.util.Date;
import java.util.Iterator;

/**
 * Represents a collection of document properties.
 */
public class DocumentProperties implements Copyable, IDocumentProperties, Cloneable
{
    /**
     * Slots by accessor: 0 title, 1 subject, 2 author, 3 keywords, 4 comments, 5 category, 6
     * content status, 7 content type, 8 last saved by, 9 application name, 10 company, 11 manager,
     * 12 document id, 13 link target, 14 hyperlink base, 15 app version. reset sets every slot to
     * the empty string.
     */
    private String[] stringProperties;
    /**
     * Slot 0 is created, 1 is modified and 2 is last printed. Setters overwrite each DateTime in
     * place through copyTo, so the slots must hold objects before reset runs.
     */
    private DateTime[] dateProperties;
    private NumericValue doubleValue = new NumericValue();
    /**
     * Slot 0 backs isSharedDoc; slots 1 to 3 back isFlagOne, isFlagTwo and isFlagThree.
     */
    private boolean[] flags;
    private int revisionNumber;
    /**
     * Keys are compared with the default string comparer; values are limited to the types checked
     * in setCustomProperty and storeCustomProperty.
     */
    private Dictionary<String, Object> customProperties = new Dictionary<>(StringComparer.getDefault());
    /**
     * Null for instances made by the public constructor and for every copy.
     */
    private FontRegistry parent;
    private static final StringSwitchMap LABEL_KEYS = new StringSwitchMap("Enabled",
            "SiteId", "Method", "ContentBits");

    public final String getAppVersion() {
        return stringProperties[15]; 
    }

    final void setAppVersion(String value) {
        stringProperties[15] = value;
    }

    @Override
    public final String getNameOfApplication() {
        return stringProperties[9];
    }

    @Override
    public final void setNameOfApplication(String value) {
        stringProperties[9] = value;
    }

    @Override
    public final String getCompany() {
        return stringProperties[10];
    }

    public final void setCompany(String value) {
        stringProperties[10] = value;
    }

    @Override
    public final String getManager() {
        return stringProperties[11];
    }

    public final void setManager(String value) {
        stringProperties[11] = value;
    }

    @Override
    public final String getDocumentId() {
        return stringProperties[12];
    }

    @Override
    public final void setDocumentId(String value) {
        stringProperties[12] = value;
    }

    @Override
    public final boolean isSharedDoc() {
        return flags[0];
    }

    @Override
    public final void setSharedDoc(boolean value) {
        flags[0] = value;
    }

    @Override
    public final String getLinkTarget() {
        return stringProperties[13];
    }

    public final void setLinkTarget(String value) {
        stringProperties[13] = value;
    }

    /**
     * Represents the double property.
     */
    @Override
    public final double getDoubleValue() {
        // Converts the stored NumericValue on each call; the value is written through
        // setDoubleValue or copyDoubleTo.
        return NumericValue.toDouble(getDoubleCell());
    }

    /**
     * Returns the live instance, so a caller that changes it changes this property.
     */
    NumericValue getDoubleCell() {
        return doubleValue;
    }

    @Override
    public final void setDoubleValue(double value) {
        // Wraps the double and copies it into the existing cell instead of replacing the field.
        copyDoubleTo(NumericValue.fromDouble(value));
    }

    void copyDoubleTo(NumericValue dc) {
        dc.copyTo(doubleValue);
    }

    @Override
    public final String getTitle() {
        return stringProperties[0];
    }

    @Override
    public final void setTitle(String value) {
        stringProperties[0] = value;
    }

    @Override
    public final String getSubject() {
        return stringProperties[1];
    }

    @Override
    public final void setSubject(String value) {
        stringProperties[1] = value;
    }

    @Override
    public final String getAuthor() {
        return stringProperties[2];
    }

    @Override
    public final void setAuthor(String value) {
        stringProperties[2] = value;
    }

    @Override
    public final String getKeywords() {
        return stringProperties[3];
    }

    @Override
    public final void setKeywords(String value) {
        stringProperties[3] = value;
    }

    @Override
    public final String getComments() {
        return stringProperties[4];
    }

    @Override
    public final void setComments(String value) {
        stringProperties[4] = value;
    }

    @Override
    public final String getCategory() {
        return stringProperties[5];
    }

    @Override
    public final void setCategory(String value) {
        stringProperties[5] = value;
    }

    @Override
    public final Date getCreated() {
        // Converts slot 0 on each call; after reset it holds DateTime.getMinValue.
        return DateTime.toDate(getCreatedCell());
    }

    DateTime getCreatedCell() {
        return dateProperties[0];
    }

    @Override
    public final void setCreated(Date date) {
        // Copies into the existing object in slot 0, so anyone holding getCreatedCell sees the new
        // date.
        copyCreatedTo(DateTime.fromDate(date));
    }

    void copyCreatedTo(DateTime st) {
        st.copyTo(dateProperties[0]);
    }

    /**
     * The modified time is reachable only as a cell here; it is written through copyModifiedTo.
     */
    DateTime getModifiedCell() {
        return dateProperties[1];
    }

    @Override
    public final Date getLastPrinted() {
        return DateTime.toDate(getLastPrintedCell());
    }

    DateTime getLastPrintedCell() {
        return dateProperties[2];
    }

    @Override
    public final void setLastPrinted(Date date) {
        copyLastPrintedTo(DateTime.fromDate(date));
    }

    void copyLastPrintedTo(DateTime st) {
        st.copyTo(dateProperties[2]);
    }

    @Override
    public final String getLastSavedBy() {
        return stringProperties[8];
    }

    @Override
    public final void setLastSavedBy(String value) {
        stringProperties[8] = value;
    }

    @Override
    public final int getRevisionNumber() {
        return revisionNumber;
    }

    @Override
    public final void setRevisionNumber(int value) {
        revisionNumber = value;
    }

    @Override
    public final String getContentStatus() {
        return stringProperties[6];
    }

    @Override
    public final void setContentStatus(String value) {
        stringProperties[6] = value;
    }

    @Override
    public final String getContentType() {
        return stringProperties[7];
    }

    @Override
    public final void setContentType(String value) {
        stringProperties[7] = value;
    }

    @Override
    public final String getHyperlinkBase() {
        return stringProperties[14];
    }

    public final void setHyperlinkBase(String value) {
        stringProperties[14] = value;
    }

    @Override
    public final int getCustomPropertyCount() {
        return customProperties.size();
    }

    @Override
    public final String getCustomPropertyName(int index) {
        // Rejects negative or too-large indexes; with two properties, for example, index 2 throws
        // ArgumentOutOfRangeException.
        if (index < 0 || index >= getCustomPropertyCount())
            throw new ArgumentOutOfRangeException("index", index,
                    "Property index is out of range.");

        // The position follows the order of the dictionary's key collection.
        return (String) customProperties.getKeys().getItem(index);
    }

    @Override
    public final boolean hasCustomProperty(String name) {
        return customProperties.containsKey(name);
    }

    /**
     * DateTime values come back as java.util.Date, and NumericValue values come back as the
     * decimal String of their long value, so one holding 42 returns "42". Other values are
     * returned unchanged.
     */
    @Override
    public final Object getCustomPropertyValue(String name) {
        Object value = customProperties.get(name);
        if (value != null && value instanceof DateTime)
            value = DateTime.toDate((DateTime) value);

        if (value != null && value instanceof NumericValue)
            value = Long.valueOf(NumericValue.toLong((NumericValue) value)).toString();

        return value;
    }

    /**
     * Accepts only Boolean, Integer, DateTime, String, Float, Double or Date; any other type,
     * including Long and NumericValue, throws InvalidValueException.
     */
    @Override
    public final void setCustomProperty(String name, Object value) {
        if (!NumericHelper.isType(value, Boolean.class)
                && !NumericHelper.isType(value, Integer.class)
                && !NumericHelper.isType(value, DateTime.class)
                && !NumericHelper.isType(value, String.class)
                && !NumericHelper.isType(value, Float.class)
                && !NumericHelper.isType(value, Double.class)
                && !NumericHelper.isType(value, Date.class)) {
            throw new InvalidValueException("Wrong value type of the custom property. The type can be bool, int, float, double, string and DateTime.");
        }

        customProperties.set(name, value);
    }

    /**
     * Returns null for an absent name, via the one-element out array, instead of throwing.
     */
    final Object tryGetCustomProperty(String name) {
        Object[] ref = { null };
        customProperties.tryGetValue(name, ref);
        return ref[0];
    }

    /**
     * Same check as setCustomProperty, but NumericValue is also accepted; the typed add methods
     * below all go through here.
     */
    final void storeCustomProperty(String name, Object value) {
        if (((value != null && NumericHelper.isType(value, Boolean.class))
                || NumericHelper.isType(value, DateTime.class)
                || NumericHelper.isType(value, String.class)
                || NumericHelper.isType(value, NumericValue.class)
                || NumericHelper.isType(value, Integer.class)
                || NumericHelper.isType(value, Float.class)
                || NumericHelper.isType(value, Double.class)
                || NumericHelper.isType(value, Date.class)))
            customProperties.set(name, value);
        else
            throw new InvalidValueException("Wrong value type of the custom property. The type can be bool, int, float, double, string, DateTime.");
    }

    public final void addBooleanProperty(String name, boolean value) {
        storeCustomProperty(name, Boolean.valueOf(value));
    }

    public final void addIntProperty(String name, int value) {
        storeCustomProperty(name, Integer.valueOf(value));
    }

    void addDateProperty(String name, DateTime date) {
        // Stores a copy, so later changes to the caller's DateTime do not reach the stored
        // property.
        storeCustomProperty(name, date.copy());
    }

    public final void addStringProperty(String name, String value) {
        storeCustomProperty(name, value);
    }

    public final void addFloatProperty(String name, float value) {
        storeCustomProperty(name, Float.valueOf(value));
    }

    public final void addDoubleProperty(String name, double value) {
        storeCustomProperty(name, Double.valueOf(value));
    }

    /**
     * Restores defaults: empty strings, minimum dates, cleared flags, a zero number and revision
     * 1. The date and number slots are overwritten in place, so cells handed out earlier also see
     * the reset.
     */
    public final void reset() {
        for (int i = 0; i < 16; i++)
            stringProperties[i] = Strings.EMPTY;
        for (int i = 0; i < 3; i++)
            DateTime.getMinValue().copyTo(dateProperties[i]);
        for (int i = 0; i < 4; i++)
            flags[i] = false;
        NumericValue.ZERO.copyTo(doubleValue);
        revisionNumber = 1;
        // "26.10" splits into two parts, so the third format argument is 0 and the version is
        // built from 26, 10 and 0.
        String[] parts = Strings.split("26.10", '.');
        setAppVersion(Strings.format("{0:00}.{1:00}{2:00}",
                new Object[]{Integer.valueOf(26), Integer.valueOf(10),
                Integer.valueOf(parts.length > 2 ? Int32.parse(parts[2]) : 0)}));
    }

    @Override
    public final boolean isFlagOne() {
        return flags[1];
    }

    public final void setFlagOne(boolean value) {
        flags[1] = value;
    }

    @Override
    public final boolean isFlagTwo() {
        return flags[2];
    }

    public final void setFlagTwo(boolean value) {
        flags[2] = value;
    }

    /**
     * Kept by reference; a clone shares the same array, as it does headingPairs and documentParts.
     */
    private byte[] rawBytes;

    final byte[] getRawBytes() {
        return rawBytes;
    }

    final void setRawBytes(byte[] value) {
        rawBytes = value;
    }

    @Override
    public final boolean isFlagThree() {
        return flags[3];
    }

    public final void setFlagThree(boolean value) {
        flags[3] = value;
    }

    private int byteCount;

    final void setByteCount(int value) {
        byteCount = value;
    }

    private int charCount;

    final void setCharCount(int value) {
        charCount = value;
    }

    private int pageCount;

    final void setPageCount(int value) {
        pageCount = value;
    }

    private int paragraphCount;

    final void setParagraphCount(int value) {
        paragraphCount = value;
    }

    private int wordCount;

    final void setWordCount(int value) {
        wordCount = value;
    }

    private int lineCount;

    final void setLineCount(int value) {
        lineCount = value;
    }

    private String[] headingPairs;

    final void setHeadingPairs(String[] value) {
        headingPairs = value;
    }

    private DocumentPart[] documentParts;

    final void setParts(DocumentPart[] value) {
        documentParts = value;
    }

    /**
     * Initializes a new instance of the DocumentProperties class.
     */
    public DocumentProperties() {
        // parent stays null; initialize allocates the arrays and applies defaults, so every string
        // slot starts as the empty string.
        parent = null;
        initialize();
    }

    /**
     * Create a new instance of the DocumentProperties class with specified parent entry.
     */
    DocumentProperties(FontRegistry parent) {
        // Rejects a null owner before any state is built.
        if (parent == null)
            throw new ArgumentNullException("parent");
        this.parent = parent;
        initialize();
    }

    /**
     * Reports whether the application name starts with any of four fixed prefixes; the empty name
     * set by reset matches none of them.
     */
    final boolean isPowerPointGenerated() {
        List<String> appConstants = new List<String>();
        appConstants.addItem("Microsoft Office PowerPoint");
        appConstants.addItem("Microsoft PowerPoint");
        appConstants.addItem("Aspose.Slides for");
        appConstants.addItem("Microsoft Macintosh PowerPoint");
        IGenericEnumerator iterator = appConstants.getEnumerator();
        try {
            while (iterator.hasNext()) {
                String constant = (String) iterator.next();
                if (Strings.startsWith(getNameOfApplication(), constant))
                    return true;
            }
        } finally {
            // The enumerator is disposed in finally, even when the loop returns early on a match.
            if (NumericHelper.isInstanceOf(iterator, IDisposable.class)) {
                ((IDisposable) iterator).dispose();
            }
        }
        return false;
    }

    /**
     * Copies the given cell's value into the existing modified-date slot rather than storing the
     * passed object.
     */
    final void copyModifiedTo(DateTime dateCell) {
        dateCell.copyTo(dateProperties[1]);
    }

    private void initialize() {
        stringProperties = new String[16];
        // Creates a three-element DateTime array; reset then copies into each element, so it
        // relies on those elements already existing.
        dateProperties = (DateTime[]) Array.unwrap(Array.createInstance(
                NumericHelper.typeOf(DateTime.class), 3));
        flags = new boolean[4];
        reset();
    }

    /**
     * The clone gets a fresh dictionary holding the same key/value references, so adding or
     * removing custom properties on one object does not affect the other, while mutable values
     * such as DateTime stay shared.
     */
    public final IDocumentProperties copyProperties() {
        // memberwiseClone has already copied the dates, the number cell, the flags and the
        // strings.
        DocumentProperties properties = (DocumentProperties) memberwiseClone();
        properties.customProperties = new Dictionary<String, Object>();
        Iterator iterator = customProperties.getItemEnumerator();
        try {
            while (iterator.hasNext()) {
                KeyValuePair item = (KeyValuePair) iterator.next();
                ((Dictionary) properties.customProperties).add(item.getKey(), item.getValue());
            }
        } finally {
            if (NumericHelper.isInstanceOf(iterator, IDisposable.class)) {
                ((IDisposable) iterator).dispose();
            }
        }
        // Detaches the copy from its owner.
        properties.parent = null;
        return properties;
    }

    protected Object memberwiseClone() {
        try {
            // super.clone gives a shallow copy; the steps below replace the arrays and the number
            // cell so that writes to the clone do not reach this object.
            DocumentProperties clone = (DocumentProperties) super.clone();
            if (dateProperties != null) {
                clone.dateProperties = Arrays.copyOf(dateProperties, dateProperties.length);
                // Each DateTime is copied as well, since copying only the array would leave both
                // objects writing into the same cells.
                for (int i = 0; i < dateProperties.length; i++)
                    clone.dateProperties[i] = (DateTime) dateProperties[i].copy();
            }
            clone.doubleValue = new NumericValue();
            doubleValue.copyTo(clone.doubleValue);
            if (flags != null) {
                clone.flags = Arrays.copyOf(flags, flags.length);
            }
            if (stringProperties != null) {
                clone.stringProperties = Arrays.copyOf(stringProperties, stringProperties.length);
            }
            return clone;
        } catch (CloneNotSupportedException ex) {
            // Since the class implements Cloneable, super.clone does not throw this; it is wrapped
            // as an unchecked exception so the method declares no checked exception.
            throw new IllegalStateException(ex);
        }
    }

    @Override
    public Object copy() {
        // Delegates to copyProperties so Copyable callers get the same detached clone.
        return copyProperties();
    }
}
