/*
 * Builds a pivot cache from sheet data: it turns either one source range or several consolidated
 * ranges into a list of PivotField columns plus a CellStore of per-record cell references. Then it
 * merges the new field list with the previous one, so formula fields, links, custom items and sort
 * order carry over into the rebuilt list. The source-taking constructor and reloadFromSource both
 * switch on the source kind (1 for a CacheSource range, 4 for a MultiSource) to call
 * buildFieldsFromRange or buildFromMultipleSources. Each of those snapshots the old fields into a
 * MergeContext, fills fields and cells, calls mergeFieldLists, then context.finish. Option
 * switches are single bits of the flags integer, read and written through hasFlagBits and
 * setFlagBits.
 */
package com.belvovio.redaction.internal.chart.series;

import com.belvovio.redaction.internal.chart.series.common.util.GC;
import com.belvovio.redaction.internal.chart.series.common.util.PathUtils;
import com.belvovio.redaction.internal.chart.series.system.convert.Int32;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;

/**
 * Concrete PivotBase whose fields, cells and cache file are replaced with new objects on each
 * rebuild, rather than edited in place; only the merge step moves old field objects and items into
 * the new list.
 */
class PivotTable extends PivotBase
{
    /**
     * Drops the references to cache options, source, fields, owner, cells, formulas and extra
     * data, then calls GC.suppressFinalize. After this, methods that dereference owner or source
     * without a check, such as getIndex or refreshRange, throw NullPointerException.
     */
    @Override
    public void dispose()
    {
        cacheOptions = null;
        source = null;
        fields = null;
        owner = null;
        cells = null;
        formulas = null;
        extra = null;
        GC.suppressFinalize(this);
    }

    /**
     * Reports the current source's kind, or 9 when there is no source. Callers that compare
     * against kinds 1 and 4 therefore get no match for a pivot without a source.
     */
    @Override
    public byte getSourceType()
    {
        if (source == null)
        {
            return 9;
        }

        return source.getKind();
    }

    /**
     * A missing source counts as having no data; otherwise the source decides.
     */
    @Override
    boolean hasSourceData()
    {
        if (source == null)
        {
            return false;
        }

        return source.hasData();
    }

    /**
     * Returns null, not an empty array, when there is no source, so callers must check for null
     * before iterating.
     */
    @Override
    String[] getFieldNames(WriteContext context, boolean cubeFieldNames)
    {
        if (source == null)
        {
            return null;
        }

        return source.getFieldNames(context, cubeFieldNames);
    }

    /**
     * Builds a pivot and its fields at once, so the owner's sheets and workbook must be reachable.
     * flags starts at 37, which is 32 + 4 + 1, so isOption1, isOption4 and isOption32 return true
     * and the other option getters return false. A source type other than 1 or 4 throws
     * IllegalArgumentException after the cache file is created but before cacheOptions is
     * assigned.
     */
    PivotTable(PivotCollection owner, byte sourceType, String[] sourceItems, SourceOptions options, boolean layout, int shapeID, SheetEntry sheetEntry)
    {
        this.owner = owner;
        flags = 37;
        id = shapeID;
        cacheFile = TempFileFactory.create(new CacheFile(), owner.sheets.getWorkbook().getSettings().getCulture());
        // Create the source object based on the source type.
        switch (sourceType)
        {
            case 1:
            {
                CacheSource cacheSource = new CacheSource(this);
                ParseState parseState;
                // The ParseState is created for the given sheet when one is passed, and for the
                // whole workbook otherwise; the same choice is repeated for the multi-range case.
                if (sheetEntry == null)
                {
                    parseState = new ParseState(this.owner.sheets.getWorkbook(), 0, false);
                }
                else
                {
                    parseState = new ParseState(sheetEntry, 0, false);
                }

                // The parse state is reset before build, and complete() runs after build; the
                // field list is then read from the finished source, which must already be stored
                // in source.
                parseState.reset();
                cacheSource.build(sourceItems, parseState);
                cacheSource.complete();
                source = cacheSource;
                buildFieldsFromRange(cacheSource, new MergeContext(this));
                break;
            }
            case 4:
            {
                MultiSource multiSource = new MultiSource(this, sourceItems, options, layout);
                ParseState parseState;
                if (sheetEntry == null)
                {
                    parseState = new ParseState(this.owner.sheets.getWorkbook(), 0, false);
                }
                else
                {
                    parseState = new ParseState(sheetEntry, 0, false);
                }

                parseState.reset();
                multiSource.build(sourceItems, parseState);
                multiSource.complete();
                source = multiSource;
                buildFromMultipleSources(multiSource, new MergeContext(this));
                break;
            }
            default:
                throw new IllegalArgumentException("Unsupported PivotTable source type.");
        }

        // Cache options are created last and attached to this pivot, so they exist only if the
        // source was built without throwing.
        cacheOptions = new CacheOptions();
        cacheOptions.attach(this);
    }

    /**
     * Linear search by reference identity through the owner collection, so each call costs one
     * pass over the collection; -1 means this pivot is not in it.
     */
    @Override
    int getIndex()
    {
        for (int i = 0; i < owner.getCount(); i++)
        {
            if (owner.get(i) == this)
            {
                return i;
            }
        }

        return -1;
    }

    /**
     * Creates an empty pivot with only a cache file and default cache options; source, fields and
     * cells stay unset until a caller fills them, for example through copyFrom. setOption32 turns
     * on bit 32 of flags.
     */
    PivotTable(PivotCollection owner)
    {
        this.owner = owner;
        cacheFile = TempFileFactory.create(new CacheFile(), owner.sheets.getWorkbook().getSettings().getCulture());
        cacheOptions = new CacheOptions();
        setOption32(true);
    }

    /**
     * Delegates without a null check, so this must only be called while a source is set.
     */
    @Override
    void refreshRange(int rowOffset, int columnOffset, SheetEntry referenceSheet)
    {
        source.refreshRange(rowOffset, columnOffset, referenceSheet);
    }

    /**
     * Each isOptionN/setOptionN pair reads or writes bit N of flags, where N is the mask 1, 2, 4
     * and so on up to 512.
     */
    @Override
    boolean isOption1()
    {
        return hasFlagBits(1);
    }

    @Override
    void setOption1(boolean value)
    {
        setFlagBits(value, 1);
    }

    @Override
    boolean isOption2()
    {
        return hasFlagBits(2);
    }

    @Override
    void setOption2(boolean value)
    {
        setFlagBits(value, 2);
    }

    @Override
    boolean isOption4()
    {
        return hasFlagBits(4);
    }

    @Override
    void setOption4(boolean value)
    {
        setFlagBits(value, 4);
    }

    @Override
    boolean isOption8()
    {
        return hasFlagBits(8);
    }

    @Override
    void setOption8(boolean value)
    {
        setFlagBits(value, 8);
    }

    @Override
    boolean isOption16()
    {
        return hasFlagBits(16);
    }

    @Override
    void setOption16(boolean value)
    {
        setFlagBits(value, 16);
    }

    @Override
    boolean isOption32()
    {
        return hasFlagBits(32);
    }

    @Override
    void setOption32(boolean value)
    {
        setFlagBits(value, 32);
    }

    @Override
    boolean isOption64()
    {
        return hasFlagBits(64);
    }

    @Override
    void setOption64(boolean value)
    {
        setFlagBits(value, 64);
    }

    @Override
    boolean isOption128()
    {
        return hasFlagBits(128);
    }

    @Override
    void setOption128(boolean value)
    {
        setFlagBits(value, 128);
    }

    @Override
    boolean isOption256()
    {
        return hasFlagBits(256);
    }

    @Override
    void setOption256(boolean value)
    {
        setFlagBits(value, 256);
    }

    @Override
    boolean isOption512()
    {
        return hasFlagBits(512);
    }

    @Override
    void setOption512(boolean value)
    {
        setFlagBits(value, 512);
    }

    /**
     * Clears the masked bits first and sets them again only when value is true, so a false value
     * always leaves them cleared. Masking with 0xFFFF means bits above the low 16 are never set.
     * Example: flags 37 with setFlagBits(false, 4) gives 33, and setFlagBits(true, 4) gives 37
     * again.
     */
    @Override
    void setFlagBits(boolean value, int bitMask)
    {
        flags &= ~bitMask;
        flags |= (value ? bitMask & 0xFFFF : 0);
    }

    /**
     * Only the low 16 bits are tested, and the result is true if any bit of the mask is set; for a
     * mask of 3 it is true when either bit 1 or bit 2 is on.
     */
    @Override
    boolean hasFlagBits(int bitMask)
    {
        return (flags & 0xFFFF & bitMask) != 0;
    }

    /**
     * Copies another pivot into this one. The source is recreated by PivotSourceFactory for the
     * other pivot's kind and then filled from it. Scalar settings, cacheFile, cachedRows, extra,
     * headerCaption and rowHeaders are assigned directly, so reference-typed members point at the
     * same objects as in the other pivot. The lists of calc items, filters, groups, sorts,
     * conditions, data entries, fields and formulas are rebuilt with new element objects.
     */
    @Override
    void copyFrom(PivotBase pivot, CopyContext context)
    {
        truncateText = pivot.truncateText;
        source = PivotSourceFactory.create(this, pivot.getSourceType());
        source.copyFrom(pivot.source, context);
        flags = pivot.flags;
        // The id is taken over only when the context reports a copy; otherwise this pivot keeps
        // its own id.
        if (context.hasCopy())
        {
            id = pivot.id;
        }

        // The mapping is keyed by the other pivot's id and added whether or not the id was copied,
        // so later lookups by the original id find this pivot.
        context.itemMap.put(pivot.id, this);
        extra = pivot.extra;
        ownerSheet = pivot.ownerSheet;
        pageSize = pivot.pageSize;
        pageOrder = pivot.pageOrder;
        styleIndex = pivot.styleIndex;
        outline = pivot.outline;
        itemLimit = pivot.itemLimit;
        cacheFile = pivot.cacheFile;
        cachedRows = pivot.cachedRows;
        rowCount = pivot.rowCount;
        headerCaption = pivot.headerCaption;
        rowHeaders = pivot.rowHeaders;
        if (pivot.calcItems != null)
        {
            // Calc items and filter entries are recreated from key and name, and from kind and
            // position, respectively; other properties of those elements are not carried over.
            calcItems = new ArrayList<CalcItem>();
            for (CalcItem item : (ArrayList<CalcItem>)pivot.calcItems)
            {
                CalcItem o = new CalcItem(item.key, item.name);
                calcItems.add(o);
            }
        }

        if (pivot.filterEntries != null)
        {
            filterEntries = new ArrayList<FilterEntry>();
            for (FilterEntry filterEntry : (ArrayList<FilterEntry>)pivot.filterEntries)
            {
                FilterEntry o = new FilterEntry(filterEntry.kind, filterEntry.position);
                filterEntries.add(o);
            }
        }

        if (pivot.groupItems != null)
        {
            groupItems = new ArrayList<GroupItem>();
            for (GroupItem groupItem : (ArrayList<GroupItem>)pivot.groupItems)
            {
                GroupItem o = new GroupItem(groupItem);
                groupItems.add(o);
            }
        }

        if (pivot.sortItems != null)
        {
            sortItems = new ArrayList<SortItem>();
            for (SortItem sortItem : (ArrayList<SortItem>)pivot.sortItems)
            {
                SortItem o = new SortItem(sortItem);
                sortItems.add(o);
            }
        }

        if (pivot.conditions != null)
        {
            conditions = new ArrayList<ConditionEntry>();
            for (ConditionEntry condition : (ArrayList<ConditionEntry>)pivot.conditions)
            {
                ConditionEntry o = new ConditionEntry();
                o.copyFrom(condition, context);
                conditions.add(o);
            }
        }

        if (pivot.dataEntries != null)
        {
            dataEntries = new ArrayList<DataEntry>();
            for (DataEntry dataEntry : (ArrayList<DataEntry>)pivot.dataEntries)
            {
                DataEntry o = new DataEntry();
                o.copyFrom(dataEntry);
                dataEntries.add(o);
            }
        }

        if (pivot.filterSet != null)
        {
            filterSet = new FilterCollection();
            filterSet.copyFrom(pivot.filterSet, context, this);
        }

        // The copied cell store is owned by this pivot, not by the pivot it was copied from.
        if (pivot.cells != null)
        {
            cells = new CellStore(this);
            cells.copyFrom(pivot.cells);
        }

        cachedRows = pivot.cachedRows;
        if (pivot.fields != null)
        {
            int i = pivot.fields.size();
            fields = new ArrayList<PivotField>(i);
            for (int j = 0; j < i; j++)
            {
                // Each field is created with this pivot as owner and a null name; copyFrom then
                // fills in its contents from the other field.
                PivotField pivotField = new PivotField(this, null, true);
                pivotField.copyFrom((PivotField)pivot.fields.get(j), true);
                fields.add(pivotField);
            }
        }

        if (pivot.formulas != null)
        {
            int k = pivot.formulas.getCount();
            formulas = new FormulaList();
            for (int j = 0; j < k; j++)
            {
                FormulaEntry entry = new FormulaEntry(this);
                entry.copyFrom(pivot.formulas.get(j), context);
                formulas.add(entry);
            }
        }

        // Cache options are replaced only when the other pivot has some; otherwise the options
        // created by the constructor remain.
        if (pivot.cacheOptions != null)
        {
            cacheOptions = new CacheOptions();
            cacheOptions.copyFrom(pivot.cacheOptions);
        }
    }

    /** Returns the number of data rows of the pivot source, not counting the header row.
     */
    @Override
    int getRowCount2()
    {
        // Order of preference: the stored rowCount when cachedRows exists, then the number of
        // cell-store records, then the row count of a kind-1 range minus its header row, and
        // finally rowCount. For example, a range of 11 rows with no cache or cells yields 10.
        if (cachedRows != null)
        {
            return rowCount;
        }
        else if (cells != null)
        {
            return cells.size();
        }
        else if (source != null && source.getKind() == 1 && ((CacheSource)source).getRange() != null)
        {
            return ((CacheSource)source).getRange().getRowCount() - 1;
        }
        return rowCount;
    }

    /**
     * Returns one flag per visible field, set when any PivotFieldRef on a loaded sheet that points
     * at this pivot has the cache field at that index selected. Only the first min(visible count,
     * the ref's cache field count) indexes are checked; with 5 visible fields and a ref holding 3
     * cache fields, indexes 0 to 2 are checked. Refs on sheets that are not loaded never
     * contribute.
     */
    private boolean[] getUsedFieldFlags()
    {
        boolean[] sel = new boolean[getVisibleFieldCount()];
        for (Iterator iterator = owner.sheets.iterator(); iterator.hasNext();)
        {
            SheetEntry sheet = (SheetEntry)iterator.next();
            if (!sheet.isLoaded())
            {
                continue;
            }

            for (Iterator refIterator = sheet.pivots.iterator(); refIterator.hasNext();)
            {
                PivotFieldRef pfr = (PivotFieldRef)refIterator.next();
                if (pfr.pivot == this)
                {
                    // Check each field in the PivotFieldRef.
                    int n = sel.length < pfr.getCacheFields().getCount() ? sel.length : pfr.getCacheFields().getCount();
                    for (int i = 0; i < n; i++)
                    {
                        // If it's selected in any field, mark it as 'used.'
                        if (pfr.getCacheFields().getField(i).isSelected())
                        {
                            sel[i] = true;
                        }
                    }
                }
            }
        }

        return sel;
    }

    /**
     * Counts the fields that are not hidden, giving 0 when no field list exists.
     */
    @Override
    int getVisibleFieldCount()
    {
        if (fields == null)
        {
            return 0;
        }

        int i = 0;
        Iterator iterator = fields.iterator();
        while (iterator.hasNext())
        {
            if (((PivotField)iterator.next()).isHidden())
                continue;

            i++;
        }

        return i;
    }

    /**
     * Appends items of destField to sourceField's item list; mergeFieldLists passes the old field
     * as destField and the rebuilt one as sourceField. Nothing happens if destField has no items
     * or sourceField has no item list. Custom items are appended together with a move record,
     * while non-custom items are appended only when their key is not found in itemMap. isSelected
     * and index come from the caller's field position.
     */
    private void mergeFilterItems(PivotField destField, PivotField sourceField, HashMap itemMap, MergeContext context, boolean isSelected, int index)
    {
        if (destField.items == null || destField.items.getCount() == 0)
        {
            return;
        }

        if (sourceField.items == null)
        {
            return;
        }

        // destItems is the same list as sourceField.items, the list that grows here, and not
        // destField's list.
        ItemList destItems = sourceField.items;

        // maxLimit caps the size of the target list. serverLimit caps how many non-custom items
        // one call may add: itemLimit when set, or 65535 when itemLimit is -1.
        int maxLimit = 65534;
        int serverLimit = itemLimit == -1 ? 65535 : itemLimit;
        int addCount = 0;
        boolean isText = destField.isRawText();
        for (int i = 0; i < destField.items.getCount(); i++)
        {
            PivotItem destItem = destField.items.getItem(i);
            if (destItem.isCustom)
            {
                boolean found = false;
                // With the list at the cap, the first non-custom item is examined. If it is
                // active, it is removed to make room. If it is inactive, found is set, and the
                // whole merge stops at that item.
                if (destItems.getCount() >= maxLimit)
                {
                    int j = 0;
                    while (j < destItems.getCount())
                    {
                        PivotItem item = destItems.getItem(j);
                        if (!item.isCustom)
                        {
                            if (item.isActive)
                            {
                                destItems.removeAt(j);
                                break;
                            }

                            found = true;
                            break;
                        }

                        j++;
                    }
                }

                if (found)
                {
                    break;
                }

                // The move records the field index, the item's position in destField and the
                // position the item takes in the target, which is the count before the add.
                context.addMove(index, i, sourceField.items.getCount());

                sourceField.items.add(destItem);
                // A custom item from a calculated field also links the target field back to that
                // field.
                if (destField.isCalculated())
                {
                    sourceField.setLink(destField);
                }
            }
            else if (!isText && destItems.getCount() < maxLimit && (destField.link == null || (destField.items != null && destField.items.getCount() != 0)))
            {
                // This non-custom path runs only when destField is not raw text and the list is
                // under the cap. With itemLimit -1, an active item is skipped unless the field is
                // selected. For example, with itemLimit -1, isSelected false and destItem.isActive
                // true, canAppend becomes false and the item is dropped.
                boolean canAppend = true;
                if (itemLimit == -1 && isSelected)
                {
                    canAppend = true;
                }
                else if (itemLimit == -1 && destItem.isActive)
                {
                    canAppend = false;
                }

                if (canAppend)
                {
                    // An item is added only when itemMap has no entry for its workbook key and
                    // fewer than serverLimit items were added in this call. Each added item is
                    // marked active.
                    String s = destItem.toKey(owner.sheets.getWorkbook());
                    if (itemMap.get(s) == null && addCount < serverLimit)
                    {
                        addCount++;
                        destItem.isActive = true;
                        destItems.add(destItem);
                        // Sets the value-kind flag on the target field for the added item's type.
                        // Type 1 splits into date (int flag) and non-date (double flag), and text
                        // longer than 255 characters marks the field truncated.
                        switch (destItem.getType())
                        {
                            case 0:
                                sourceField.setBoolValue(true);
                                break;
                            case 1:
                                if (destItem.isDate())
                                {
                                    sourceField.setIntValue(true);
                                }
                                else
                                {
                                    sourceField.setDoubleValue(true);
                                }
                                break;
                            case 2:
                                sourceField.setStringValue(true);
                                if (destItem.getText().length() > 255)
                                {
                                    sourceField.setTruncated(true);
                                }
                                break;
                            case 3:
                                sourceField.setNumericValue(true);
                                break;
                            case 4:
                                sourceField.setEmpty(true);
                                break;
                            case 5:
                                sourceField.setByteValue(true);
                                break;
                            default:
                                break;
                        }
                    }
                }
            }
        }
    }

    /**
     * For each external field with formula text, its children are reset, the field is registered
     * with one shared ParseState, the formula is parsed into lookup, and formulaText is replaced
     * by the resolved text. Because the ParseState is shared, fields registered earlier remain
     * known while later formulas are parsed. fields must be non-null.
     */
    @Override
    void expandFieldFormulas(MergeContext context)
    {
        // Parse the formula of each external field and store its resolved text.
        ParseState parseState = new ParseState(owner.sheets.getWorkbook(), 0, false);
        for (int i = 0; i < fields.size(); i++)
        {
            PivotField pivotField = (PivotField)fields.get(i);

            // Skip any non-formula fields.
            if (!pivotField.isExternal() || PathUtils.isEmpty(pivotField.formulaText))
            {
                continue;
            }

            pivotField.children = new ArrayList<>();

            parseState.addField(pivotField);
            pivotField.lookup = parseState.parse(pivotField.formulaText, true);

            pivotField.formulaText = pivotField.resolve(0, null);
        }
    }

    @Override
    void removeInvalidItems(MergeContext context)
    {
        // Remap the field and item indexes of each formula.
        if (formulas == null)
        {
            return;
        }

        int i = formulas.getCount();
        // Walks from the last formula to the first so that removeAt(j) never shifts an entry still
        // to be visited.
        for (int j = i - 1; j >= 0; j--)
        {
            FormulaEntry formula = formulas.get(j);
            boolean invalid = false;
            RefList refs = formula.source.items;
            int k = refs.getCount();
            for (int l = 0; l < k; l++)
            {
                ItemRef ref = refs.get(l);
                // Only the low 16 bits hold the field index; for example, 0x10003 maps field 3. A
                // result of -1 means the field no longer exists, which marks the whole formula
                // invalid.
                int m = context.mapField(ref.getIndex() & 0xFFFF);
                if (m == -1)
                {
                    invalid = true;
                    break;
                }

                ref.setIndex(m);
                if (l == 0)
                {
                    // The offset is taken from formula.index once, when the first reference is
                    // remapped.
                    formula.setOffset(formula.index);
                }

                IndexList fs = ref.refs;
                int n = fs.count();
                for (int p = 0; p < n; p++)
                {
                    // Item indexes are remapped through the context. An item that cannot be mapped
                    // (-1) keeps its old index instead of invalidating the formula.
                    int q = context.mapItem(ref.getIndex() & 0xFFFF, fs.get(p));
                    if (q == -1)
                    {
                        continue;
                    }

                    fs.set(p, q);
                }
            }

            // Remove this formula if it's now invalid.
            if (invalid)
            {
                formulas.removeAt(j);
            }
        }
    }

    /**
     * Returns true when some PivotFieldRef on a loaded sheet, other than the one passed in, points
     * at this pivot; both checks compare references, not contents.
     */
    @Override
    boolean isSharedWith(PivotFieldRef pivotFieldRef)
    {
        // Scan each sheet's shared Pivot references.
        for (Iterator iterator = owner.sheets.iterator(); iterator.hasNext();)
        {
            SheetEntry entry = (SheetEntry)iterator.next();

            // Do not look at sheets where data has not yet been loaded.
            if (!entry.isLoaded())
            {
                continue;
            }

            // Scan each PivotFieldRef on the sheet.
            for (Iterator refIterator = entry.pivots.iterator(); refIterator.hasNext();)
            {
                PivotFieldRef pfr = (PivotFieldRef)refIterator.next();

                // If this PivotFieldRef is not pointing to this table, skip it.
                if (pfr == pivotFieldRef || pfr.pivot != this)
                {
                    continue;
                }

                // Another PivotFieldRef points to this PivotTable.
                return true;
            }
        }

        return false;
    }

    /**
     * Replaces the cache file with a fresh one built from CacheFile.empty() and drops cachedRows,
     * so getRowCount2 no longer uses the stored rowCount. It then rebuilds the fields for kinds 1
     * and 4. Any other kind only loses the cache. The source must be non-null.
     */
    @Override
    void reloadFromSource(MergeContext context)
    {
        cacheFile = TempFileFactory.create(CacheFile.empty(), owner.sheets.getWorkbook().getSettings().getCulture());
        cachedRows = null;

        // Recalculate fields from scratch.
        switch (source.getKind())
        {
            case 1:
                buildFieldsFromRange((CacheSource)source, context);
                break;
            case 4:
                buildFromMultipleSources((MultiSource)source, context);
                break;
            default:
                break;
        }
    }

    /**
     * Rebuilds fields and cells from one range. The header row supplies the field names, and each
     * later row up to the sheet's last used row becomes one cell-store record. A field is marked
     * empty wherever a cell, a column or a whole row has no value. If the range is null, the
     * method returns before snapshotting, leaving fields and cells as they were.
     */
    private void buildFieldsFromRange(CacheSource source, MergeContext context)
    {
        int strip;
        // If range is null, bail because nothing can be done.
        CellRange range = source.getRange();
        if (range == null)
        {
            return;
        }

        // Sheet pointer for simplification.
        Worksheet sheet = range.sheet;

        // The localized "Values" name is put into the names map with index -1, so no column can
        // take it unchanged; a header "Values" becomes "Values2".
        String valueString = owner.sheets.getWorkbook().getSettings().getLocalization().getStrings().get("Values");

        // Determine header row and left column.
        int headerRow = range.getFirstRow();
        int fstCol01 = range.getFirstColumn();
        int columnCount = range.getColumnCount();
        // endCol is the inclusive last column; a range starting at column 2 with 4 columns gives
        // 5.
        int endCol = fstCol01 + range.getColumnCount() - 1;

        context.snapshot(fields);
        fields = new ArrayList<PivotField>(range.getColumnCount());

        // columnWidth holds the range's last row index. i is the smaller of the sheet's last row +
        // 1 and that row, and is used as the row bound and the record count. Example: range rows 0
        // to 99 on a sheet whose last row is 40 gives columnWidth 99, i = 41 and fieldCount 41.
        int columnWidth = range.getFirstRow() + range.getRowCount() - 1;
        int i = Math.min(sheet.getLastRow() + 1, columnWidth);
        // When the sheet ends at or above the header row, i becomes header + 1, so the store gets
        // at least one record.
        if (i <= range.getFirstRow())
        {
            i = range.getFirstRow() + 1;
        }

        int fieldCount = i - range.getFirstRow();

        // Create cell storage.
        cells = new CellStore(this, fieldCount, columnCount);

        HashMap<String, Integer> names = new HashMap<String, Integer>();
        names.put(valueString.toLowerCase(), -1);

        // Build the field names.
        CellRowSet row = sheet.getCells().getRow(headerRow);
        for (int j = 0; j < range.getColumnCount(); j++)
        {
            Cell cell = row.getCell(j + fstCol01, true, false);
            String text = cell == null ? null : cell.getText();

            // Use the default.
            if (PathUtils.isEmpty(text))
            {
                // A blank header becomes "Column" plus its zero-based position in the range, so
                // the third column becomes Column2.
                text = "Column" + Int32.toString(j);
            }

            // If this field name has already been seen, append a number to it.
            String key = text.toLowerCase();
            if (names.containsKey(key))
            {
                // Duplicates are matched case-insensitively, and the suffix starts at 2 and rises
                // until free. Example: a header "Column1" followed by a blank header at position 1
                // gives "Column1", which collides, so the blank header becomes "Column12".
                strip = 2;
                while (names.containsKey(key + Int32.toString(strip)))
                {
                    strip++;
                }

                text += strip;
                key += Int32.toString(strip);
            }

            // Every range column gets a field, even when all of its cells are empty.
            names.put(key, j);
            fields.add(new PivotField(this, text, false));
        }

        // lastRowCheck remembers the last row index seen, so that skipped rows can be detected as
        // gaps in rowIndex.
        int lastRowCheck = headerRow;
        boolean checkGaps = true;
        int firstDataRow = headerRow + 1;
        CellValue valueBuffer = new CellValue();

        new CellValue();

        // Iterate over all rows in the range and store results in the cache.
        RowIterator rowIterator = sheet.getCells().rows.getRows(firstDataRow, i, false);
        RowInfo rowInfoBuffer = new RowInfo();
        while (rowIterator.hasNext())
        {
            RowEntry rowEntry = rowIterator.next();
            // One RowInfo buffer is reused for every row, so rowInfo is only valid until the next
            // iteration.
            RowInfo rowInfo = rowEntry.getRowInfo(rowInfoBuffer, 31);
            // A skipped row means empty cells in every field.
            if (checkGaps && lastRowCheck + 1 < rowInfo.rowIndex)
            {
                // Rows absent from the iteration show up as a jump in rowIndex. For example, after
                // row 1 the next row is 4, so rows 2 and 3 are missing and every field is marked
                // empty.
                clearAllFieldFlags();
                checkGaps = true;
            }

            lastRowCheck = rowInfo.rowIndex;
            // Determine the range that there is data.
            CellRangeRef rangeRef = rowEntry.getCellRange(fstCol01, endCol, false);
            // A null range means the row has no cells between fstCol01 and endCol, so no values
            // are written into its record.
            if (rangeRef == null)
            {
                if (checkGaps && lastRowCheck + 1 < rowInfo.rowIndex)
                {
                    clearAllFieldFlags();
                    checkGaps = true;
                }

                continue;
            }

            // Records are indexed by sheet row minus the first data row; with the header at row 0,
            // sheet row 5 uses record 4.
            CellRef[] refs2D = (CellRef[])getCellStore().get(rowInfo.rowIndex - firstDataRow);
            // columnIndex is the last column written. It starts one left of the range, so the gap
            // before the first value is filled too.
            int columnIndex = fstCol01 - 1;
            while (true)
            {
                int index = rangeRef.nextIndex();
                // A negative index ends the row. Columns after the last value are then marked
                // empty; for example, with range columns 2 to 5 and values in 2 and 4, column 3 is
                // filled before 4 and column 5 at the end.
                if (index < 0)
                {
                    if (columnIndex < endCol)
                    {
                        fillRangeEmpty(refs2D, fstCol01, columnIndex + 1, endCol + 1);
                    }

                    break;
                }

                // The value is read into the shared buffer, so valueEntry is overwritten by the
                // next read.
                CellValue valueEntry = rowEntry.getValue(index, valueBuffer, 7);
                short col = valueEntry.column;
                int j = col - fstCol01;
                // Fill any missing cells in the range.
                if (columnIndex + 1 < col)
                {
                    fillRangeEmpty(refs2D, fstCol01, columnIndex + 1, col);
                }

                writeCellValue(sheet, rowEntry, valueEntry, (PivotField)fields.get(j), j, refs2D);
                columnIndex = col;
            }
        }

        // If the last row seen lies before i, trailing rows had no storage and every field is
        // marked empty; for example, i = 41 with row 38 last seen.
        if (checkGaps && lastRowCheck < i)
        {
            clearAllFieldFlags();
        }

        // Merging must follow the rebuild because it pairs the new fields with the snapshot taken
        // at the start; finish runs last.
        mergeFieldLists(context);
        // Complete the merge context.
        context.finish(this);
    }

    /**
     * Marks every field as holding empty values.
     */
    private void clearAllFieldFlags()
    {
        Iterator iterator = fields.iterator();
        while (iterator.hasNext())
        {
            ((PivotField)iterator.next()).setEmpty(true);
        }
    }

    /**
     * Marks the fields for sheet columns startCol up to endCol - 1 as empty, with offset turning a
     * sheet column into a field index. With offset 2, startCol 3 and endCol 5, fields 1 and 2 are
     * marked.
     */
    private void fillRangeEmpty(CellRef[] data, int offset, int startCol, int endCol)
    {
        for (int i = startCol; i < endCol; i++)
        {
            ((PivotField)fields.get(i - offset)).setEmpty(true);
        }
    }

    /**
     * Combines the freshly built fields with the old list in context.sourceFields. Carried-over
     * fields are appended, old items and links are merged into same-named new fields, and link
     * indexes are remapped to new positions. Fields whose links no longer fit are unlinked, and
     * carried-over fields whose link target vanished are removed. Indexes below oldCount are
     * rebuilt fields and later indexes are carried-over ones.
     */
    private void mergeFieldLists(MergeContext context)
    {
        ArrayList oldFields = context.sourceFields;
        int oldCount = fields.size();

        // Append the formula fields and the linked fields without items from the previous field list.
        int i;
        // An old field without formula text that is not external is carried over as a fresh copy,
        // and only when it has a link and no items. Formula or external old fields are appended as
        // the same objects.
        for (i = 0; i < oldFields.size(); i++)
        {
            PivotField source = (PivotField)oldFields.get(i);
            if (source.formulaText == null && !source.isExternal())
            {
                if (source.link != null && (source.items == null || source.items.getCount() == 0))
                {
                    // Create a new pivot field.
                    PivotField newField = new PivotField(this, source.name, source.isDataField());
                    newField.copyFrom(source, context.pivot.truncateText);
                    fields.add(newField);
                }
            }
            else
            {
                fields.add(source);
            }
        }

        // removedFlags gets one slot per field after carried-over fields are appended; a slot is
        // set when that field's link is broken.
        context.removedFlags = new boolean[fields.size()];

        boolean[] used = null;

        for (i = 0; i < fields.size(); i++)
        {
            PivotField destField = (PivotField)fields.get(i);
            // The old field is found by lowercase name through context.nameIndex, whose value is a
            // position in oldFields.
            Object o = context.nameIndex.get(destField.name.toLowerCase());
            PivotField sourceField = null;
            if (o != null)
            {
                sourceField = (PivotField)oldFields.get((Integer)o);
            }

            if (sourceField != null)
            {
                // Items are merged only when the old field has items or has a link whose index is
                // -1.
                if ((sourceField.items != null && sourceField.items.getCount() > 0) || (sourceField.link != null && sourceField.link.index == -1))
                {
                    HashMap itemMap;
                    // Multi-range sources use the per-position maps filled by
                    // buildFromMultipleSources; there, index 2 has no map and yields null. Range
                    // sources ask the cell store for the field's lookup.
                    if (getSourceType() == 4)
                    {
                        itemMap = context.itemMaps[i];
                    }
                    else
                    {
                        itemMap = getCellStore().lookup(destField);
                    }

                    if ((destField.items != null || destField.hasFormula()) && oldFields != null && i < oldFields.size())
                    {
                        // Determine the used items/subtotals.
                        if (used == null)
                        {
                            // The used flags are computed lazily, at most once per call, and only
                            // if some field needs merging.
                            used = getUsedFieldFlags();
                        }

                        // The old field goes in as mergeFilterItems' destField and the new field
                        // as its sourceField, so old items are appended to the new field's list. A
                        // position past the used array counts as not selected.
                        mergeFilterItems(sourceField, destField, itemMap, context, i < used.length ? used[i] : false, i);
                    }
                }

                // Only rebuilt fields (index below oldCount) take a copy of the old field's link;
                // carried-over fields already have theirs.
                if (i < oldCount && sourceField.link != null)
                {
                    destField.link = new PivotLink(destField);
                    destField.link.copyFrom(sourceField.link, context.pivot.truncateText);
                }

                destField.sortOrder = sourceField.sortOrder;
            }

            // Make adjustments if this field is linked to another field.
            if (destField.link == null)
            {
                continue;
            }

            PivotField linkedTo = destField;
            if (i < oldCount)
            {
                // For a rebuilt field, a link index other than -1 is set to the field's own
                // position. parentIndex is remapped by looking up the old parent's name in the new
                // list and stays unchanged when the name is not found.
                if (destField.link.index != -1)
                {
                    destField.link.index = i;
                }

                int k = destField.link.parentIndex;
                if (k != -1 && k < oldFields.size())
                {
                    int lx = indexOfField(((PivotField)oldFields.get(k)).name);
                    if (lx != -1)
                    {
                        destField.link.parentIndex = lx;
                    }
                }

                PivotField firstChild = destField;
                // For a kind-1 link, the first child decides the check below; when there are no
                // children, firstChild is null and the link is kept.
                if (destField.link.getKind() == 1)
                {
                    PivotField[] children = destField.getChildren();
                    if (children != null && children.length > 0)
                    {
                        firstChild = children[0];
                    }
                    else
                    {
                        firstChild = null;
                    }
                }

                // Break the link when the linked field no longer fits this field's items.
                if (destField.items != null && firstChild != null && firstChild.link.getKind() == 2)
                {
                    // When the first child has a kind-2 link, the link is broken in two cases: a
                    // single link on a field that is not raw text, or a non-single link on a field
                    // that is not primary. Breaking also flags the field as removed and clears the
                    // old field's link.
                    if (firstChild.link.isSingle())
                    {
                        if (!destField.isRawText())
                        {
                            destField.link = null;
                            context.fieldsRemoved = true;
                            context.removedFlags[i] = true;
                            if (sourceField != null)
                            {
                                sourceField.link = null;
                            }
                        }
                    }
                    else if (!destField.isPrimary())
                    {
                        destField.link = null;
                        context.fieldsRemoved = true;
                        context.removedFlags[i] = true;
                        if (sourceField != null)
                        {
                            sourceField.link = null;
                        }
                    }
                }
            }
            else
            {
                // This field is new, so its link must be adjusted to make sense.
                int linkIndex = destField.link.index;

                // Drop the field if the field it links to lost its link.
                if (context.fieldsRemoved && linkIndex >= 0 && linkIndex < context.removedFlags.length && context.removedFlags[linkIndex])
                {
                    // Decrementing i keeps the loop on the field that slides into this position
                    // after the removal.
                    fields.remove(i);
                    i--;
                    continue;
                }

                // Find the field this is supposed to be linked to. If it
                // doesn't exist, remove this field altogether.
                if (linkIndex >= 0 && linkIndex < oldFields.size())
                {
                    // The old link target is found again by name; if it is gone from the new list,
                    // this field is removed.
                    int old = indexOfField(((PivotField)oldFields.get(linkIndex)).name);
                    if (old == -1)
                    {
                        fields.remove(i);
                        i--;
                        continue;
                    }

                    destField.link.index = old;
                }

                // If linkIndex was -1 or past the old list, the index is used unchanged to find
                // the target field.
                linkedTo = (PivotField)fields.get(destField.link.index);
            }

            // The link is updated against its target only when it reports that it needs an update;
            // links broken above are null and skipped.
            if (destField.link != null && destField.link.needsUpdate())
            {
                destField.link.update(linkedTo, context, sourceField);
            }
        }
    }

    /** Determines the index of the field with the given name within the fields.
     @param fieldName The field name to search for.
     @return Returns the index into the field list of the field with that name,
     or -1 if there is none.
     */
    private int indexOfField(String fieldName)
    {
        // Searches from the end, so with duplicate names the last match wins. The comparison is
        // case-sensitive, unlike the lowercase name lookups in mergeFieldLists.
        for (int i = fields.size() - 1; i >= 0; i--)
        {
            if (fieldName.equals(((PivotField)fields.get(i)).name))
            {
                return i;
            }
        }

        return -1;
    }

    /**
     * Builds the items of one page field from the page index each source assigns to it, and
     * returns a map from uppercase item text to position. Example: indexes [2, -1, 0, 2] sort to
     * [-1, 0, 2, 2], which gives items for 0 and 2 at positions 0 and 1; because one source had
     * -1, the list's values are then cleared.
     */
    private HashMap buildPageFieldItems(MultiSource multiSource, int multiSourceFieldIndex, PivotField destField, PivotField sourceField)
    {
        boolean rawText = true;
        HashMap itemMap = new HashMap<>();
        ItemList itemList = new ItemList();
        int i2 = 0;
        int[] items = new int[multiSource.sources.length];

        // Collect the page item index of every source.
        int j;
        for (j = 0; j < items.length; j++)
        {
            items[j] = multiSource.sources[j].indexes[multiSourceFieldIndex];
        }

        // Sort the items (bubble sort).
        int i;
        boolean flag;
        // Bubble sort into ascending order that stops after a pass with no swap; arrays are as
        // long as the number of sources.
        for (j = 0; j < items.length; j++)
        {
            flag = false;
            for (i = items.length - 2; i >= j; i--)
            {
                if (items[i + 1] < items[i])
                {
                    int temp = items[i + 1];
                    items[i + 1] = items[i];
                    items[i] = temp;
                    flag = true;
                }
            }

            if (!flag)
            {
                break;
            }
        }

        for (j = 0; j < items.length; j++)
        {
            int value = items[j];
            if (value == -1)
            {
                if (rawText)
                {
                    rawText = false;
                }
            }
            else
            {
                // The empty loop finds the first earlier equal value; i == j means this value
                // appears for the first time. Since the array is sorted, duplicates are adjacent.
                for (i = 0; i < j && value != items[i]; i++)
                {
                }

                if (i == j)
                {
                    itemMap.put(multiSource.pageItems[multiSourceFieldIndex][value].toUpperCase(), i2++);
                    itemList.addValue(multiSource.pageItems[multiSourceFieldIndex][value]);
                }
            }
        }

        // Clear the values if any source has no page item.
        if (!rawText)
        {
            itemList.clearValues();
        }

        // The page field keeps the name of the old field at the same position, when there is one.
        if (sourceField != null)
        {
            destField.name = sourceField.name;
        }

        destField.items = itemList;
        destField.setStringValue(true);
        return itemMap;
    }

    /**
     * Writes one value into column i of the record current and updates the field's value-kind
     * flags. A null or type-0 value stores a blank and marks the field empty.
     */
    private void writeCellValue(Worksheet sheet, RowEntry rowEntry, CellValue valueEntry, PivotField field, int i, CellRef[] current)
    {
        if (valueEntry == null)
        {
            field.setEmpty(true);
            getCellStore().setBlank(current, i);
            return;
        }

        CellValue normalized = valueEntry.normalize(true);
        switch (normalized.type)
        {
            case 0:
                field.setEmpty(true);
                getCellStore().setBlank(current, i);
                break;
            case 1:
                double dValue = (Double)normalized.value;
                boolean done = false;
                // A double in the range [0, 2.958466E6) whose cell format is a date format is
                // stored as a date and flags the field numeric; any other double is handled below.
                if (dValue >= 0.0 && dValue < 2.958466E6 && Cell.getFormat(sheet, rowEntry, valueEntry).isDateFormat())
                {
                    field.setNumericValue(true);
                    getCellStore().setDate(current, i, dValue);
                    done = true;
                }

                if (!done)
                {
                    // Whole numbers within the long range flag the field as int, others as double,
                    // and both are stored as double; 3.0 flags int while 3.5 flags double.
                    if ((Math.abs(dValue) <= 9.223372036854776E18) && dValue == (long)dValue)
                    {
                        field.setIntValue(true);
                    }
                    else
                    {
                        field.setDoubleValue(true);
                    }
                    getCellStore().setDouble(current, i, dValue);
                }
                break;
            case 2:
                getCellStore().setBool(current, i, ((Boolean)normalized.value).booleanValue());
                field.setBoolValue(true);
                break;
            case 3:
                getCellStore().setByte(current, i, ((Byte)normalized.value).byteValue());
                field.setByteValue(true);
                break;
            // An integer value is stored as an int with the numeric flag when its format is a date
            // format; otherwise it is stored as a double with the int flag, so 42 becomes 42.0.
            case 6:
                TextFormat format = Cell.getFormat(sheet, rowEntry, valueEntry);
                int iValue = (Integer)normalized.value;
                if (format.isDateFormat())
                {
                    field.setNumericValue(true);
                    getCellStore().setInt(current, i, iValue);
                    break;
                }

                field.setIntValue(true);
                getCellStore().setDouble(current, i, (double)iValue);
                break;
            default:
                String text = (String)normalized.value;
                // Text longer than 255 characters is cut to 255 when truncateText is set;
                // otherwise the full text is kept and the field is marked truncated.
                if (text.length() > 255)
                {
                    if (truncateText)
                    {
                        text = text.substring(0, 255);
                    }
                    else
                    {
                        field.setTruncated(true);
                    }
                }

                getCellStore().setString(current, i, text);
                // Calculated fields do not receive the string flag even when they hold text.
                if (!field.isCalculated())
                {
                    field.setStringValue(true);
                }
                break;
        }
    }

    /**
     * Returns null when the list is null or i is past its end, so callers can ask for positions
     * the old list never had.
     */
    private PivotField getFieldAt(ArrayList list2, int i)
    {
        if (list2 == null || i >= list2.size())
        {
            return null;
        }

        return (PivotField)list2.get(i);
    }

    /**
     * Consolidates several ranges into a fixed layout: field 0 Row, field 1 Column, field 2 Value,
     * then one Page field per page-item group. Names of old fields at the same positions replace
     * the defaults. In each range, the first row holds column headers, the first column holds row
     * headers, and every other cell becomes one record holding row item, column item, value and
     * page items.
     */
    private void buildFromMultipleSources(MultiSource multiSource, MergeContext context)
    {
        int columnWidth = 3;
        int i;

        // Create page fields.
        int pageFieldCount = multiSource.pageItems == null ? 0 : multiSource.pageItems.length;

        // Calculate column width.
        columnWidth += pageFieldCount;

        ArrayList oldFields = fields;
        context.snapshot(oldFields);

        // Create fields list.
        fields = new ArrayList<PivotField>(columnWidth);

        // Create the internal fields.
        PivotField rowField = new PivotField(this, "Row", true);
        fields.add(rowField);
        PivotField saved = getFieldAt(oldFields, 0);
        context.itemMaps = new HashMap[3];
        if (saved != null)
        {
            rowField.name = saved.name;
        }

        PivotField columnField = new PivotField(this, "Column", true);
        fields.add(columnField);
        saved = getFieldAt(oldFields, 1);
        if (saved != null)
        {
            columnField.name = saved.name;
        }

        PivotField valueField = new PivotField(this, "Value", false);
        fields.add(valueField);
        saved = getFieldAt(oldFields, 2);
        if (saved != null)
        {
            valueField.name = saved.name;
        }

        // One map slot per field. Slots 3 and up get the page maps, slots 0 and 1 are filled after
        // all sources are read, and slot 2 stays null.
        context.itemMaps = new HashMap[pageFieldCount + 3];

        // Create the page fields and their items.
        if (multiSource.pageItems != null)
        {
            for (i = 0; i < multiSource.pageItems.length; i++)
            {
                // Page fields are named Page1, Page2 and so on, and their items come from the page
                // indexes of all sources.
                fields.add(new PivotField(this, "Page" + Int32.toString(i + 1), true));
                HashMap pageMap = buildPageFieldItems(multiSource, i, (PivotField)fields.get(3 + i), getFieldAt(oldFields, 3 + i));
                context.itemMaps[3 + i] = pageMap;
            }
        }

        // Determine desired capacity.
        int newCapacity = 0;
        for (i = 0; i < multiSource.sources.length; i++)
        {
            CellRange range = multiSource.sources[i].rangeSource.getRange();
            // Each range contributes (rows - 1) × (columns - 1) records; a 5 × 4 range gives 12.
            newCapacity += (range.getRowCount() - 1) * (range.getColumnCount() - 1);
        }

        // Create the cell store.
        cells = new CellStore(this, newCapacity, columnWidth);
        HashMap rowItemMap = new HashMap<>();
        ItemList rowItemList = new ItemList();
        rowField.items = rowItemList;
        CellRef[] rowCells = new CellRef[1];
        HashMap columnItemMap = new HashMap<>();
        ItemList columnItemList = new ItemList();
        columnField.items = columnItemList;
        // cellResultSpan is the running record index across all sources, so records of later
        // sources follow those of earlier ones.
        int cellResultSpan = 0;
        // Iterate over each source
        for (int sourceIndex = 0; sourceIndex < multiSource.sources.length; sourceIndex++)
        {
            CellRange range = multiSource.sources[sourceIndex].rangeSource.getRange();
            Worksheet sheet = range.sheet;
            int firstDataRow = range.getFirstRow();
            int rowCount = range.getRowCount() - 1;
            int firstDataColumn = range.getFirstColumn();
            int columnCount = range.getColumnCount() - 1;
            int[] pageItems = null;
            if (multiSource.sources[sourceIndex].indexes != null)
            {
                pageItems = new int[multiSource.sources[sourceIndex].indexes.length];
                for (i = 0; i < pageItems.length; i++)
                {
                    // A source without a page item for a group uses that page field's last item,
                    // count - 1. An empty item list gives -1, which the mask below stores as
                    // 65535.
                    if (multiSource.sources[sourceIndex].indexes[i] == -1)
                    {
                        pageItems[i] = ((PivotField)fields.get(3 + i)).items.getCount() - 1;
                    }
                    else
                    {
                        pageItems[i] = multiSource.sources[sourceIndex].indexes[i];
                    }
                }
            }

            // Build the column items.
            int[] internedColumns = new int[columnCount];
            CellRef[] columnCells = new CellRef[columnCount];
            // Each header cell after the first column is written into the shared column-cell array
            // and interned to an item index of the Column field. These cells are dereferenced
            // directly, so they must exist.
            for (int sourceColumnIndex = 1; sourceColumnIndex <= columnCount; sourceColumnIndex++)
            {
                Cell cell = sheet.getCell(firstDataRow, firstDataColumn + sourceColumnIndex, false);
                writeCellValue(sheet, cell.valueHolder.rowEntry, cell.valueEntry, columnField, sourceColumnIndex - 1, columnCells);
                internedColumns[sourceColumnIndex - 1] = CellStore.internItem(columnCells[sourceColumnIndex - 1], columnField, columnItemList, columnItemMap);
            }

            // Now go through each row and grab the row value. Then, pivot the data
            // itself based on this data.
            for (int sourceRowIndex = 1; sourceRowIndex <= rowCount; sourceRowIndex++)
            {
                // The row header is written into a single reused slot and interned to a Row item,
                // which every record of that row then shares; the cell must exist.
                Cell cell = sheet.getCell(sourceRowIndex + firstDataRow, firstDataColumn, false);
                writeCellValue(sheet, cell.valueHolder.rowEntry, cell.valueEntry, rowField, 0, rowCells);
                int rowItem = CellStore.internItem(rowCells[0], rowField, rowItemList, rowItemMap);

                // Grab remaining columns and store as data.
                for (int destColumnIndex = 0; destColumnIndex < columnCount; destColumnIndex++)
                {
                    CellRef[] array = (CellRef[])cells.get(cellResultSpan);
                    cells.setIndex(array, 0, rowItem);
                    cells.setIndex(array, 1, internedColumns[destColumnIndex]);
                    // Value cells are looked up with findCell, and a missing cell is written as a
                    // blank that marks the Value field empty.
                    Cell entry = sheet.findCell(sourceRowIndex + firstDataRow, firstDataColumn + destColumnIndex + 1);
                    writeCellValue(sheet, entry == null ? null : entry.valueHolder.rowEntry, entry == null ? null : entry.valueEntry, valueField, 2, array);
                    for (i = 0; pageItems != null && i < pageItems.length; i++)
                    {
                        // Page item indexes are stored masked to 16 bits, starting at record
                        // column 3.
                        cells.setIndex(array, 3 + i, pageItems[i] & 0xffff);
                    }

                    cellResultSpan++;
                }
            }
        }

        // Push the new items into the collection.
        context.itemMaps[0] = rowItemMap;
        // Row and column maps are stored only after every source is read, so the merge sees the
        // items of all sources.
        context.itemMaps[1] = columnItemMap;

        // Merge fields.
        mergeFieldLists(context);

        // Complete the merge context.
        context.finish(this);
    }

    /**
     * Passes the walker over every source range: a kind-1 source walks its own ranges, while a
     * kind-4 source walks each member range and stops early once the walker reports it is stopped.
     * Without a source, nothing is walked.
     */
    @Override
    void walkRanges(RangeWalker walker)
    {
        if (source == null)
        {
            return;
        }

        if (source.getKind() == 1)
        {
            ((CacheSource)source).walkRanges(walker);
        }
        else if (source.getKind() == 4)
        {
            MultiSource multiSource = (MultiSource)source;
            for (int i = 0; i < multiSource.sources.length; i++)
            {
                multiSource.sources[i].rangeSource.walkRanges(walker);
                if (walker.isStopped())
                {
                    return;
                }
            }
        }
    }
}
