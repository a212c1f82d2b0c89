/*
 * Keeps cell nodes in insertion order, plus an index from cell name to the nodes holding that
 * name, and renders them as address text. getAddress tries, in order, an empty list, a single
 * cell, a one-column run, a one-row run, a sequence that is contiguous in list order, and finally
 * a list of single references joined by the current list separator. Each reference gets "$" at the
 * start and before the first digit, and a sheet prefix quoted by quoteSheetName when needed.
 * getAbsoluteAddress requires a single sheet and emits the bounding box. addCell overwrites
 * earlier nodes of the same name, while addRange appends without doing so.
 */
package com.belvovio.redaction.internal.codesets;

import com.belvovio.redaction.internal.codesets.Collections.Enumerator;
import com.belvovio.redaction.internal.codesets.Collections.Generic.GenericDictionary;
import com.belvovio.redaction.internal.codesets.Collections.Generic.GenericEnumerable;
import com.belvovio.redaction.internal.codesets.Collections.Generic.GenericEnumerator;
import com.belvovio.redaction.internal.codesets.Collections.Generic.GenericList;
import com.belvovio.redaction.internal.codesets.exceptions.ArgumentException;
import com.belvovio.redaction.internal.codesets.exceptions.ArgumentNullException;
import com.belvovio.redaction.internal.codesets.internal.formatting.Annotation2;
import com.belvovio.redaction.internal.codesets.internal.regex.RegexHelper;
import com.belvovio.redaction.internal.codesets.internal.types.TypeChecks;
import com.belvovio.redaction.internal.codesets.ms.System.Chars;
import com.belvovio.redaction.internal.codesets.ms.System.Disposable;
import com.belvovio.redaction.internal.codesets.ms.System.Strings;
import java.util.Iterator;

public class CellRangeList
implements CellArea, CellRangeSource
{
    private final GenericList<CellNode> cells;
    private final GenericDictionary<String, GenericList<CellNode>> cellsByName;
    private CellArea parent;

    CellRangeList(CellArea parent) {
        this.parent = parent;
        this.cells = new GenericList<CellNode>();
        this.cellsByName = new GenericDictionary<String, GenericList<CellNode>>();
    }

    @Override
    public final String getAddress() {
        // An empty list gives an empty address.
        if (this.cells.size() == 0) {
            return "";
        }
        Cell2 firstCell = (Cell2)this.cells.get((int)0).getValue();
        if (this.cells.size() == 1) {
            String cellName = firstCell.getCellName();
            String marked = Strings.copy((String)cellName);
            // The loop reads the unmodified name but inserts into the copy; the break after the
            // only insert keeps the indexes in step. B12 becomes B$12 here and $B$12 after the
            // insert at index 0. A name with no digit gets only the leading "$".
            int j = 0;
            while (j < marked.length()) {
                if (Chars.isDigit((char)cellName.charAt(j))) {
                    marked = Strings.insert((String)marked, (int)j, (String)"$");
                    break;
                }
                ++j;
            }
            // On a sheet named Data the cell B12 yields Data!$B$12.
            return Strings.concat((String)this.quoteSheetName((String)firstCell.getWorksheet().getName()), (String)"!") + Strings.insert((String)marked, (int)0, (String)"$");
        }
        // All four extremes start at the first cell and are updated in a single pass.
        Cell2 minimumColumnCell = firstCell;
        Cell2 maximumColumnCell = firstCell;
        Cell2 minimumRowCell = firstCell;
        Cell2 maximumRowCell = firstCell;
        int i = 0;
        // Cells filling one column or one row collapse into a single range reference.
        do {
            // Reached once every cell has been scanned. The column case needs equal minimum and
            // maximum columns and a row span equal to the count, for example A2, A3 and A4 span 3
            // rows for 3 cells and give $A$2:$A$4. Any failure breaks out to the row test below.
            if (i >= this.cells.size()) {
                int k;
                if (minimumColumnCell.getColumn() != maximumColumnCell.getColumn() || maximumRowCell.getRow() - minimumRowCell.getRow() + 1 != this.cells.size()) break;
                String firstName = minimumRowCell.getCellName();
                String firstMarked = Strings.copy((String)firstName);
                int j = 0;
                while (j < firstMarked.length()) {
                    if (Chars.isDigit((char)firstName.charAt(j))) {
                        firstMarked = Strings.insert((String)firstMarked, (int)j, (String)"$");
                        break;
                    }
                    ++j;
                }
                String lastName = maximumRowCell.getCellName();
                String lastMarked = Strings.copy((String)lastName);
                k = 0;
                while (k < lastMarked.length()) {
                    if (Chars.isDigit((char)lastName.charAt(k))) {
                        lastMarked = Strings.insert((String)lastMarked, (int)k, (String)"$");
                        break;
                    }
                    ++k;
                }
                return Strings.concat((String)this.quoteSheetName((String)minimumRowCell.getWorksheet().getName()), (String)"!", (String)Strings.insert((String)firstMarked, (int)0, (String)"$"), (String)":") + Strings.insert((String)lastMarked, (int)0, (String)"$");
            }
            Cell2 cell = (Cell2)this.cells.get((int)i).getValue();
            // Strict comparisons mean that on a tie the earliest cell in list order keeps the
            // extreme.
            if (cell.getColumn() < minimumColumnCell.getColumn()) {
                minimumColumnCell = cell;
            }
            if (cell.getColumn() > maximumColumnCell.getColumn()) {
                maximumColumnCell = cell;
            }
            if (cell.getRow() < minimumRowCell.getRow()) {
                minimumRowCell = cell;
            }
            if (cell.getRow() > maximumRowCell.getRow()) {
                maximumRowCell = cell;
            }
            ++i;
        } while (true);
        // This test compares the top row with the bottom row, and the column span must equal the
        // count. For example, C5, D5 and E5 give $C$5:$E$5.
        if (minimumRowCell.getRow() == maximumRowCell.getRow() && maximumColumnCell.getColumn() - minimumColumnCell.getColumn() + 1 == this.cells.size()) {
            // The endpoints come from the extremes, not from list order, so E5, C5, D5 also give
            // $C$5:$E$5. The sheet prefix is taken from the leftmost cell.
            String firstName = minimumColumnCell.getCellName();
            String firstMarked = Strings.copy((String)firstName);
            int j = 0;
            while (j < firstMarked.length()) {
                if (Chars.isDigit((char)firstName.charAt(j))) {
                    firstMarked = Strings.insert((String)firstMarked, (int)j, (String)"$");
                    break;
                }
                ++j;
            }
            String lastName = maximumColumnCell.getCellName();
            String lastMarked = Strings.copy((String)lastName);
            int k = 0;
            while (k < lastMarked.length()) {
                if (Chars.isDigit((char)lastName.charAt(k))) {
                    lastMarked = Strings.insert((String)lastMarked, (int)k, (String)"$");
                    break;
                }
                ++k;
            }
            return Strings.concat((String)this.quoteSheetName((String)minimumColumnCell.getWorksheet().getName()), (String)"!", (String)Strings.insert((String)firstMarked, (int)0, (String)"$"), (String)":") + Strings.insert((String)lastMarked, (int)0, (String)"$");
        }
        // Reached when the cells form neither a single column run nor a single row run.
        String str = "";
        if (this.isContiguous()) {
            if (this.cells.size() == 0) return str;
            if (this.cells.size() == 1) {
                Cell2 cell = (Cell2)this.cells.get((int)0).getValue();
                String cellName = cell.getCellName();
                String marked = Strings.copy((String)cellName);
                int j = 0;
                while (j < marked.length()) {
                    if (Chars.isDigit((char)cellName.charAt(j))) {
                        marked = Strings.insert((String)marked, (int)j, (String)"$");
                        break;
                    }
                    ++j;
                }
                return Strings.concat((String)this.quoteSheetName((String)cell.getWorksheet().getName()), (String)"!") + Strings.insert((String)marked, (int)0, (String)"$");
            }
            // In the contiguous case the endpoints are the first and last cells in list order, and
            // the sheet comes from the first cell.
            Cell2 cellA = (Cell2)this.cells.get((int)0).getValue();
            Cell2 cellB = (Cell2)this.cells.get((int)(this.cells.size() - 1)).getValue();
            String firstName = cellA.getCellName();
            String firstMarked = Strings.copy((String)firstName);
            int j = 0;
            while (j < firstMarked.length()) {
                if (Chars.isDigit((char)firstName.charAt(j))) {
                    firstMarked = Strings.insert((String)firstMarked, (int)j, (String)"$");
                    break;
                }
                ++j;
            }
            String lastName = cellB.getCellName();
            String lastMarked = Strings.copy((String)lastName);
            int k = 0;
            while (k < lastMarked.length()) {
                if (Chars.isDigit((char)lastName.charAt(k))) {
                    lastMarked = Strings.insert((String)lastMarked, (int)k, (String)"$");
                    break;
                }
                ++k;
            }
            return Strings.concat((String)this.quoteSheetName((String)cellA.getWorksheet().getName()), (String)"!", (String)Strings.insert((String)firstMarked, (int)0, (String)"$"), (String)":") + Strings.insert((String)lastMarked, (int)0, (String)"$");
        }
        // Otherwise every cell becomes its own sheet-qualified reference. On sheet S, the cells A1
        // and C3 give S!$A$1, the separator, then S!$C$3.
        int index = 0;
        while (index < this.cells.size()) {
            Cell2 cell = (Cell2)this.cells.get((int)index).getValue();
            String cellName = cell.getCellName();
            String marked = Strings.copy((String)cellName);
            int j = 0;
            while (j < marked.length()) {
                if (Chars.isDigit((char)cellName.charAt(j))) {
                    marked = Strings.insert((String)marked, (int)j, (String)"$");
                    break;
                }
                ++j;
            }
            str = Strings.append((String)str, (String)Strings.concat((String)this.quoteSheetName((String)cell.getWorksheet().getName()), (String)"!") + Strings.insert((String)marked, (int)0, (String)"$"));
            // The separator comes from the current text info and goes only between items, never
            // after the last.
            if (this.cells.size() > 1 && index < this.cells.size() - 1) {
                str = Strings.append((String)str, (String)Annotation2.getCurrent().getTextInfo().getListSeparator());
            }
            ++index;
        }
        return str;
    }

    @Override
    public final String getNamesText() {
        // Joins each cell's value followed by a space, converted through Strings.concatValues, and
        // then drops the final space. An empty list stays "".
        String arg = "";
        Iterator enumerator = this.getCells();
        try {
            while (enumerator.hasNext()) {
                Cell2 cell = (Cell2)enumerator.next();
                arg = Strings.append((String)arg, (String)Strings.concatValues(cell.getValue(), Character.valueOf((char)' ')));
            }
        }
        finally {
            // The iterator is disposed even if reading a value throws, provided it is Disposable.
            if (TypeChecks.isInstanceOf(enumerator, Disposable.class)) {
                ((Disposable)enumerator).dispose();
            }
        }
        if (!"".equals(arg)) {
            arg = Strings.remove((String)arg, (int)(arg.length() - 1));
        }
        return arg;
    }

    @Override
    public final CellValue getCell(int i) {
        // Indexes the insertion-ordered list and returns the node's value; a repeated name
        // occupies several positions, as described at addCell.
        return this.cells.get(i).getValue();
    }

    @Override
    public final void addCell(CellValue item) {
        // Null is rejected before the cast; any item must be a Cell2, otherwise the cast below
        // throws ClassCastException.
        if (item == null) {
            throw new ArgumentNullException();
        }
        String cellName = ((Cell2)item).getCellName();
        CellNode node = new CellNode(item, this);
        // Each cell name gets its own bucket of nodes on first sight.
        if (!this.cellsByName.containsKey(cellName)) {
            this.cellsByName.add((String)cellName, (GenericList)new GenericList<CellNode>());
        }
        GenericList nodes = (GenericList)this.cellsByName.get(cellName);
        // Earlier nodes with the same cell name are replaced by the new node.
        int position = -1;
        int i = 0;
        // Each search starts just past the previous hit, which relies on the bucket listing nodes
        // in the same order as the main list. Adding B2 twice goes like this: the second call
        // finds the first node at position 0, sets it to the new node and rewrites the bucket
        // entry, then the two appends below leave both the list and the bucket as [new, new].
        while (i < nodes.size()) {
            position = this.cells.indexOf(nodes.get(i), position + 1);
            if (position != -1) {
                this.cells.set(position, node);
            }
            nodes.set(i, node);
            ++i;
        }
        // The new node is always appended, so getCount grows by one on every call, even for a
        // repeated name, and all positions for that name hold the latest node.
        this.cells.addItem(node);
        nodes.addItem(node);
    }

    @Override
    public final int getCount() {
        // Counts list positions, including repeats of the same name.
        return this.cells.size();
    }

    @Override
    public final GenericEnumerator<CellValue> getCells() {
        // Values are copied into a new list, so a returned view does not see cells added
        // afterwards.
        GenericList<CellValue> genericlist = new GenericList();
        Iterator enumerator = this.cells.iterate();
        try {
            while (enumerator.hasNext()) {
                CellNode node = (CellNode)enumerator.next();
                genericlist.addItem(((Cell2)node.getValue()));
            }
        }
        finally {
            if (TypeChecks.isInstanceOf(enumerator, Disposable.class)) {
                ((Disposable)enumerator).dispose();
            }
        }
        return new CellListView(genericlist);
    }

    /**
     * First builds nodes for the whole range and appends them in one addRange call, then indexes
     * them by name in a second pass. Unlike addCell, earlier nodes with the same name are left in
     * place.
     */
    final void addRange(GenericEnumerable<Cell2> range) {
        GenericList<CellNode> genericlist = new GenericList<CellNode>();
        Iterator enumerator = range.getCells();
        try {
            while (enumerator.hasNext()) {
                Cell2 cell = (Cell2)enumerator.next();
                genericlist.addItem(new CellNode(cell, this));
            }
        }
        finally {
            if (TypeChecks.isInstanceOf(enumerator, Disposable.class)) {
                ((Disposable)enumerator).dispose();
            }
        }
        this.cells.addRange(genericlist);
        Iterator enumerator2 = genericlist.iterate();
        try {
            while (enumerator2.hasNext()) {
                CellNode node = (CellNode)enumerator2.next();
                String cellName = ((Cell2)node.getValue()).getCellName();
                if (!this.cellsByName.containsKey(cellName)) {
                    this.cellsByName.add(cellName, new GenericList<CellNode>());
                }
                ((GenericList)this.cellsByName.get(cellName)).addItem(node);
            }
        }
        finally {
            if (TypeChecks.isInstanceOf(enumerator2, Disposable.class)) {
                ((Disposable)enumerator2).dispose();
            }
        }
    }

    /**
     * The sheet name is used as is here, without quoteSheetName.
     */
    final String getAbsoluteAddress() {
        if (this.cells.size() == 0) {
            return "";
        }
        Cell2 firstCell = (Cell2)this.cells.get((int)0).getValue();
        if (this.cells.size() == 1) {
            String cellName = firstCell.getCellName();
            String marked = Strings.copy((String)cellName);
            int j = 0;
            while (j < marked.length()) {
                if (Chars.isDigit((char)cellName.charAt(j))) {
                    marked = Strings.insert((String)marked, (int)j, (String)"$");
                    break;
                }
                ++j;
            }
            return Strings.concat((String)firstCell.getWorksheet().getName(), (String)"!") + Strings.insert((String)marked, (int)0, (String)"$");
        }
        // firstCellName holds the first cell's worksheet name. Every other cell must share it,
        // otherwise an ArgumentException is thrown before any address is built.
        String firstCellName = firstCell.getWorksheet().getName();
        int index = 1;
        while (index < this.cells.size()) {
            Cell2 item = (Cell2)this.cells.get((int)index).getValue();
            if (!Strings.areEqual((String)firstCellName, (String)item.getWorksheet().getName())) {
                throw new ArgumentException("Cells must be on the same worksheet");
            }
            ++index;
        }
        // The address is the bounding box of all cells, whether or not every cell inside it is
        // present.
        Cell2 minimumColumnCell = firstCell;
        Cell2 maximumColumnCell = firstCell;
        Cell2 minimumRowCell = firstCell;
        Cell2 maximumRowCell = firstCell;
        int i = 0;
        while (i < this.cells.size()) {
            Cell2 cell = (Cell2)this.cells.get((int)i).getValue();
            if (cell.getColumn() < minimumColumnCell.getColumn()) {
                minimumColumnCell = cell;
            }
            if (cell.getColumn() > maximumColumnCell.getColumn()) {
                maximumColumnCell = cell;
            }
            if (cell.getRow() < minimumRowCell.getRow()) {
                minimumRowCell = cell;
            }
            if (cell.getRow() > maximumRowCell.getRow()) {
                maximumRowCell = cell;
            }
            ++i;
        }
        String arg = Strings.concat((String)firstCellName, (String)"!");
        // The first digit marks where the column letters end and the row number begins.
        char[] digits = new char[]{'1', '2', '3', '4', '5', '6', '7', '8', '9', '0'};
        // Each of the four parts comes from a different extreme cell. For example, C7, E2, F4 and
        // D9 on Sheet give minimum column C, minimum row 2, maximum column F and maximum row 9, so
        // the result is Sheet!$C$2:$F$9.
        int columnCharacterCount = Strings.indexOfAny((String)minimumColumnCell.getCellName(), (char[])digits);
        String columnName = Strings.substring((String)minimumColumnCell.getCellName(), (int)0, (int)columnCharacterCount);
        arg = Strings.append((String)arg, (String)Strings.concat((String)"$", (String)columnName));
        int rowCharacterCount = Strings.indexOfAny((String)minimumRowCell.getCellName(), (char[])digits);
        arg = Strings.append((String)arg, (String)Strings.concat((String)"$", (String)Strings.substringFrom((String)minimumRowCell.getCellName(), (int)rowCharacterCount)));
        arg = Strings.append((String)arg, (String)Strings.concat((String)":", (String)"$", (String)Strings.substring((String)maximumColumnCell.getCellName(), (int)0, (int)Strings.indexOfAny((String)maximumColumnCell.getCellName(), (char[])digits))));
        arg = Strings.append((String)arg, (String)Strings.concat((String)"$", (String)Strings.substringFrom((String)maximumRowCell.getCellName(), (int)Strings.indexOfAny((String)maximumRowCell.getCellName(), (char[])digits))));
        return arg;
    }

    @Override
    public final CellArea getParent() {
        return this.parent;
    }

    // True when every cell follows the previous one on the same sheet, by column or by row.
    private boolean isContiguous() {
        // Starting from -1 and null lets the first cell pass the test below. An empty list returns
        // true.
        int previousColumn = -1;
        int previousRow = -1;
        String previousSheetName = null;
        int i = 0;
        while (i < this.cells.size()) {
            Cell2 cell = (Cell2)this.cells.get((int)i).getValue();
            // The -1 and null guards let the first cell pass. After that, a step counts when the
            // column or the row grows by exactly one on the same sheet while the other coordinate
            // stays the same.
            if ((previousColumn != -1 || previousSheetName != null) && (previousRow != -1 || previousSheetName != null) && (cell.getColumn() - previousColumn != 1 || cell.getRow() != previousRow || !Strings.areEqual((String)previousSheetName, (String)cell.getWorksheet().getName())) && (cell.getRow() - previousRow != 1 || cell.getColumn() != previousColumn || !Strings.areEqual((String)previousSheetName, (String)cell.getWorksheet().getName()))) {
                return false;
            }
            // Each step is checked only against the cell just before it. So A1, A2, A3 passes by
            // rows, and A1, B1, B2 also passes, one step by column and then one by row.
            previousColumn = cell.getColumn();
            previousRow = cell.getRow();
            previousSheetName = cell.getWorksheet().getName();
            ++i;
        }
        return true;
    }

    // Quotes a sheet name containing characters other than word characters and dots.
    private String quoteSheetName(String str) {
        // Removing every word character and dot leaves something only when another character is
        // present. "Sales Data" therefore becomes 'Sales Data', while "Q1.Data" stays unquoted.
        if (RegexHelper.replace((String)str, (String)"[\\w.]", (String)"").length() > 0) {
            return Strings.concat((String)"'", (String)str, (String)"'");
        }
        return str;
    }

    @Override
    public Enumerator getCellCollection() {
        // Both enumeration entry points go through getCells, so they iterate a copy taken at call
        // time.
        return this.getCells();
    }

    @Override
    public Iterator iterator() {
        return this.getCells();
    }
}
