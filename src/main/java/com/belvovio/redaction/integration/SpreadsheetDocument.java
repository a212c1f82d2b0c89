/*
 * Opens spreadsheet workbooks from a stream and redacts them: regex replacement in cell text,
 * formulas, hyperlinks and comments, metadata edits, worksheet removal, and rendering to images.
 * loadDocument must run first, because it detects the format and builds the workbook that the
 * redaction, save, rasterize and info methods read and change in place. Format detection falls
 * back from the detector to the file extension and then to text sniffing, and password failures
 * become dedicated exceptions. Redaction methods gather counts in a RedactionState and return its
 * result; cell, comment-deletion and sheet-removal changes are gated by isRedactionAccepted. save,
 * rasterize and load report byte counts to Metered.
 */
package com.belvovio.redaction.integration;

import com.belvovio.redaction.FileType;
import com.belvovio.redaction.IDocumentInfo;
import com.belvovio.redaction.PageInfo;
import com.belvovio.redaction.RedactionResult;
import com.belvovio.redaction.RedactionStatus;
import com.belvovio.redaction.exceptions.IncorrectPasswordException;
import com.belvovio.redaction.exceptions.PasswordRequiredException;
import com.belvovio.redaction.internal.chart.series.SpreadsheetCell;
import com.belvovio.redaction.internal.chart.series.CellArea;
import com.belvovio.redaction.internal.chart.series.SpreadsheetException;
import com.belvovio.redaction.internal.chart.series.SpreadsheetColor;
import com.belvovio.redaction.internal.chart.series.CellComment;
import com.belvovio.redaction.internal.chart.series.CommentCollection;
import com.belvovio.redaction.internal.chart.series.FileFormatInfo;
import com.belvovio.redaction.internal.chart.series.FileFormatDetector;
import com.belvovio.redaction.internal.chart.series.FindOptions;
import com.belvovio.redaction.internal.chart.series.CellFont;
import com.belvovio.redaction.internal.chart.series.DateTimeValue;
import com.belvovio.redaction.internal.chart.series.DocumentProperty;
import com.belvovio.redaction.internal.chart.series.CellHyperlink;
import com.belvovio.redaction.internal.chart.series.PageImageOptions;
import com.belvovio.redaction.internal.chart.series.SheetRenderer;
import com.belvovio.redaction.internal.chart.series.SpreadsheetWorkbook;
import com.belvovio.redaction.internal.chart.series.Worksheet;
import com.belvovio.redaction.internal.chart.series.LoadOptions;
import com.belvovio.redaction.internal.c.a.ms.System.IDisposable;
import com.belvovio.redaction.internal.c.a.ms.System.Int32;
import com.belvovio.redaction.internal.c.a.ms.System.InvalidOperationException;
import com.belvovio.redaction.internal.c.a.ms.System.StringExtensions;
import com.belvovio.redaction.internal.c.a.ms.System.Array;
import com.belvovio.redaction.internal.c.a.ms.System.DateTime;
import com.belvovio.redaction.internal.c.a.ms.System.DoubleExtensions;
import com.belvovio.redaction.internal.c.a.ms.System.Collections.Generic.Dictionary;
import com.belvovio.redaction.internal.c.a.ms.System.Collections.Generic.GenericList;
import com.belvovio.redaction.internal.c.a.ms.System.IO.MemoryStream;
import com.belvovio.redaction.internal.c.a.ms.System.IO.Stream;
import com.belvovio.redaction.internal.c.a.ms.System.Text.RegularExpressions.Regex;
import com.belvovio.redaction.licensing.LicensedDocumentFactory;
import com.belvovio.redaction.licensing.LicensedImageFactory;
import com.belvovio.redaction.licensing.Metered;
import com.belvovio.redaction.options.PreviewOptions;
import com.belvovio.redaction.options.RasterizationOptions;
import com.belvovio.redaction.redactions.MetadataFilters;
import com.belvovio.redaction.redactions.PageSeekOrigin;
import com.belvovio.redaction.redactions.RedactionActionType;
import com.belvovio.redaction.redactions.RedactionDescription;
import com.belvovio.redaction.redactions.RedactionState;
import com.belvovio.redaction.redactions.RedactionType;
import com.belvovio.redaction.redactions.ReplacementOptions;
import com.belvovio.redaction.redactions.ReplacementType;
import com.belvovio.redaction.redactions.TextReplacement;

import java.io.OutputStream;
import java.util.Iterator;
import java.util.Set;
import java.util.regex.Pattern;

public final class SpreadsheetDocument extends DocumentFormatInstance implements
        IAnnotatedDocument,
        ICellularFormatInstance,
        IMetadataAccess,
        IPaginatedDocument,
        IPreviewable,
        IRasterizableDocument,
        ITextualFormatInstance,
        IDisposable {
    /**
     * Null until loadDocument succeeds; replacement, metadata, save, rasterize, preview and info
     * methods all dereference it, so they need a successful load first.
     */
    private SpreadsheetWorkbook workbook;

    @Override
    public final void dispose() {
        // Does nothing when no workbook was ever loaded, for example after loadDocument threw.
        if (workbook != null) {
            workbook.dispose();
        }
    }

    @Override
    public void loadDocument(Stream source) throws Exception {
        try {
            // The base class is given the stream before detection, so its stored password and file
            // extension are available to detectFormat below.
            super.loadDocument(source);
            LoadOptions defaultLoadOptions = new LoadOptions(detectFormat(source));
            defaultLoadOptions.k(false);

            // The password is passed to the loader only when StringExtensions.isNullOrEmpty rejects it. detectFormat makes
            // the same split so that detection and loading see the same credentials.
            if (!StringExtensions.isNullOrEmpty(super.getPassword())) {
                defaultLoadOptions.setPassword(super.getPassword());
            }

            // detectFormat reads the stream, so it is rewound here; otherwise the workbook would
            // be built from wherever detection stopped.
            source.setPosition(0);
            workbook = LicensedDocumentFactory.createWorkbook(source.toInputStream(), defaultLoadOptions);
            // Access is granted only after the workbook was created; a load that throws leaves it
            // unset, or sets it false on a password error.
            super.setAccessGranted(true);
            // Usage is reported twice with the same source length, once to Metered and once
            // through the base class.
            Metered.registerUsage(source.getLength());

            super.meterUsage(source.getLength());
        } catch (SpreadsheetException e) {
            // Only a SpreadsheetException whose message contains "Invalid password" becomes a password exception. The
            // StringExtensions.isNullOrEmpty test on the stored password picks PasswordRequiredException when none was
            // given and IncorrectPasswordException otherwise. Any other SpreadsheetException is wrapped in InvalidOperationException, and
            // exceptions of other types propagate unchanged.
            if (StringExtensions.contains(e.getMessage(), "Invalid password")) {
                super.setAccessGranted(false);
                if (StringExtensions.isNullOrEmpty(super.getPassword())) {
                    throw new PasswordRequiredException();
                } else {
                    throw new IncorrectPasswordException();
                }
            } else {
                // The original SpreadsheetException is kept as the cause.
                throw new InvalidOperationException("Failed to open document", e);
            }
        }
    }

    /**
     * Returns a load format code: the detector's result when it recognises the content, otherwise
     * a code from the extension or from text sniffing, and 255 when every step fails.
     */
    private int detectFormat(Stream source) throws Exception {
        FileFormatInfo formatInfo = StringExtensions.isNullOrEmpty(super.getPassword())
                ? FileFormatDetector.detect(source.toInputStream())
                : FileFormatDetector.detect(source.toInputStream(), super.getPassword());

        // This case returns getFileFormat, not getLoadFormat, and is checked before the load
        // format is inspected.
        if (formatInfo.getFileFormat() == 56) //Apple Numbers
            return formatInfo.getFileFormat();

        // Fallback chain, for example: detector gives 255, extension ".TAB" is lower-cased to
        // ".tab" and maps to 11; with an unlisted extension the result stays 255 and the text
        // detector decides.
        if (formatInfo.getLoadFormat() == 255) {
            int fileFormat = 255;
            if (!StringExtensions.isNullOrEmpty(super.getFileExtension())) {
                fileFormat = getFormatByExtension(StringExtensions.toLower(super.getFileExtension()));
            }
            if (fileFormat == 255) {
                // The detector above consumed part of the stream, so it is rewound before
                // sniffing.
                source.seek(0, 0);
                TextFormatDetector formatDetector = new TextFormatDetector(source);
                // Results other than 2 and 3 leave fileFormat at 255, which checkBinaryContent
                // treats as not recognised; 2 and 3 give the same codes as ".csv" and ".tab".
                switch (formatDetector.detect()) {
                    case 2:
                        fileFormat = 1;
                        break;
                    case 3:
                        fileFormat = 11;
                        break;
                }
            }
            return fileFormat;
        }
        return formatInfo.getLoadFormat();
    }

    /**
     * The table is rebuilt on every call. Keys are lower-case with a leading dot and are matched
     * exactly after StringExtensions.toLower. All four OOXML variants share 6, and an unknown extension gives 255.
     */
    private static int getFormatByExtension(String fileExtension) {
        Dictionary<String, Integer> extensions = new Dictionary<String, Integer>();
        extensions.add(".xlsx", 6);
        extensions.add(".xlsm", 6);
        extensions.add(".xltx", 6);
        extensions.add(".xltm", 6);

        extensions.add(".xls", 5);
        extensions.add(".xlt", 5);

        extensions.add(".xlsb", 16);
        extensions.add(".ods", 14);
        extensions.add(".ots", 14);

        extensions.add(".csv", 1);
        extensions.add(".tab", 11);
        extensions.add(".numbers", 56);

        if (extensions.containsKey(fileExtension)) {
            return extensions.getItem(fileExtension);
        } else {
            return 255;
        }
    }

    /**
     * Runs one pass over every worksheet with the given format type; cell matches come from the
     * library's regex search, and each found cell is then rewritten by replaceInCell.
     */
    private void replaceInSheets(Regex regexPattern, ReplacementOptions replacement, int formatType, RedactionState result) {
        FindOptions options = new FindOptions();
        options.setRegex(true);
        options.setLookAt(0);
        options.setLookIn(formatType);
        options.aP(true);

        // The library search receives a pattern string built from the Regex, while replaceInCell
        // later applies the Regex object itself to the cell text.
        String patternString = RegexLookaround.buildPattern(regexPattern, false);

        for (Worksheet sheet : workbook.getWorksheets()) {
            SpreadsheetCell cell = sheet.getCells().find(patternString, null, options);
            while (cell != null) {
                replaceInCell(cell, regexPattern, replacement, result, formatType);
                // Passing the previous hit makes the search continue after it; a null result ends
                // the sheet.
                cell = sheet.getCells().find(patternString, cell, options);
            }

            // Hyperlinks are redacted in each pass with -1, so all links are in scope, and the
            // second pass sees the text the first pass produced.
            replaceInHyperlinks(sheet, regexPattern, replacement.getReplacement(), result, -1);
        }
    }

    @Override
    public final RedactionResult replaceText(Pattern regex, ReplacementOptions replacement) {
        // DrawBox recolours matched characters in the cell, so for CSV, TAB and TSV inputs the
        // call is skipped before any change is made.
        if (replacement.getActionType() == ReplacementType.DrawBox && isDelimitedFormat(mapFileType(workbook.getLoadFormat())))
            return RedactionResult.skipped("This format does not support drawbox processing");

        Regex regularExpression = Regex.fromPattern(regex);
        RedactionState result = new RedactionState();
        try {
            // Text is searched in two passes over every sheet, first with format type 1 and then
            // with 4. In the second pass replaceInCell reads and writes the cell through getFormula and setFormula
            // instead of the string value, and never draws boxes. Both passes share one collector,
            // so counts add up.
            replaceInSheets(regularExpression, replacement, 1, result);
            replaceInSheets(regularExpression, replacement, 4, result);
        } catch (Exception e) {
            // Changes already made by the first pass stay in the workbook; only the result reports
            // failure.
            return RedactionResult.failed(e.toString());
        }
        return result.getResult();
    }

    static boolean isDelimitedFormat(FileType fileType) {
        return fileType == FileType.getCSV()
                || fileType == FileType.getTAB()
                || fileType == FileType.getTSV();
    }

    @Override
    public void save(OutputStream destination) throws Exception {
        // The wrapper counts bytes written so the metered amount is the saved size, not the loaded
        // size.
        CountingOutputStream counted = new CountingOutputStream(destination);
        workbook.save(counted, getSaveFormat());
        Metered.registerUsage(counted.size());
    }

    private int getSaveFormat() {
        // Maps the load format to a save format, for example 15 saves as 6 and 52 as 5; codes not
        // listed, including 56, give 0.
        switch (workbook.getLoadFormat()) {
            case 1:
                return 1;
            case 5:
                return 5;
            case 6:
            case 15:
                return 6;
            case 7:
                return 7;
            case 8:
                return 8;
            case 9:
                return 9;
            case 11:
                return 11;
            case 14:
                return 14;
            case 16:
                return 16;
            case 52:
                return 5;
            case 55:
                return 31;
            default:
                return 0;
        }
    }

    @Override
    public final void rasterize(OutputStream destination) throws Exception {
        rasterize(destination, new RasterizationOptions());
    }

    @Override
    public final void rasterize(OutputStream destination, RasterizationOptions options) throws Exception {
        // The workbook is first written into memory and that copy is rasterized, so the output
        // stream receives only the rendered images.
        MemoryStream pdfDocumentStream = new MemoryStream();
        try {
            for (Worksheet worksheet : workbook.getWorksheets()) {
                // These orientation changes and the formula recalculation alter the workbook
                // itself, so a later save writes them too.
                worksheet.getPageSetup().setOrientation(0);
            }
            workbook.calculateFormulas();
            workbook.save(pdfDocumentStream.toOutputStream(), 13);
            // Rewound so rasterizeStream reads the saved copy from its start.
            pdfDocumentStream.seek(0, 0);
            CountingOutputStream counted = new CountingOutputStream(destination);
            PdfDocumentInstance.rasterizeStream(pdfDocumentStream.toInputStream(), counted, options);

            Metered.registerUsage(counted.size());
        } finally {
            if (pdfDocumentStream != null) {
                pdfDocumentStream.dispose();
            }
        }
    }

    /**
     * Compares names with the ignore-case flag set, returns the lowest matching index, or -1 when
     * no sheet matches.
     */
    @Override
    public final int getSheetIndex(String sheetName) {
        for (int i = 0; i < workbook.getWorksheets().getCount(); i++) {
            if (StringExtensions.compare(workbook.getWorksheets().get(i).getName(), sheetName, true) == 0) {
                return i;
            }
        }
        return -1;
    }

    @Override
    public final RedactionResult replaceInColumn(Pattern pattern, String replacement, int columnIndexOneBased) {
        Regex regPattern = Regex.fromPattern(pattern);
        RedactionState result = new RedactionState();

        // All sheets share one RedactionState, so counts and quota carry from sheet to sheet.
        for (Worksheet sheet : workbook.getWorksheets()) {
            // Once the quota is used up, remaining sheets are skipped rather than reported as
            // failed.
            if (result.getLicense().hasQuotaLeft()) {
                RedactionResult columnResult = replaceInColumnOfSheet(regPattern, replacement, columnIndexOneBased, sheet, result);
                // A failed sheet stops the loop at once and its result is returned, discarding
                // later sheets.
                if (columnResult.getStatus() == RedactionStatus.Failed)
                    return columnResult;
                result.setRejectedByUser(columnResult.getStatus() == RedactionStatus.PartiallyApplied);
            }
        }
        return result.getResult();
    }

    @Override
    public final RedactionResult replaceInColumn(Pattern pattern, String replacement, int columnIndexOneBased, int sheetIndexZeroBased) {
        Regex regPattern = Regex.fromPattern(pattern);
        // No exception handling here: an out-of-range sheet index or a search error propagates to
        // the caller.
        return replaceInColumnOfSheet(regPattern, replacement, columnIndexOneBased, workbook.getWorksheets().get(sheetIndexZeroBased), new RedactionState());
    }

    /**
     * Searches the whole sheet and keeps only hits in the given column; returns the cumulative
     * result of the passed state, which includes earlier sheets when called from the all-sheets
     * overload.
     */
    private RedactionResult replaceInColumnOfSheet(Regex pattern, String replacement, int columnIndex, Worksheet sheet, RedactionState result) {
        FindOptions options = new FindOptions();
        options.setRegex(true);
        options.setLookAt(0);
        options.setLookIn(1);
        options.aP(true);

        String patternString = RegexLookaround.buildPattern(pattern, false);

        // Starting from null searches from the beginning; each iteration resumes after the last
        // hit, including hits in other columns, until find returns null.
        SpreadsheetCell cell = null;
        do {
            cell = sheet.getCells().find(patternString, cell, options);
            if (cell != null && cell.getColumn() == columnIndex) {
                // Only format type 1 is searched here, so formula text is not redacted by column
                // replacement.
                replaceInCell(cell, pattern, new ReplacementOptions(replacement), result, 1);
            }
        } while (cell != null);

        // The same column index limits hyperlinks through isInScope, so a link spanning the column
        // is redacted even if its cell did not match.
        replaceInHyperlinks(sheet, pattern, replacement, result, columnIndex);
        return result.getResult();
    }

    private void replaceInCell(SpreadsheetCell cell, Regex regexPattern, ReplacementOptions replacement, RedactionState result, int formatType) {
        // Format type 4 redacts the formula text; any other type redacts the displayed string
        // value.
        String cellString = formatType == 4 ? cell.getFormula() : cell.getStringValue();
        // ReplaceString substitutes the given text; every other action type goes through
        // redactText, which also receives the cell's font.
        ReplacementBuilder builder = replacement.getActionType() == ReplacementType.ReplaceString
                ? RedactionTextHelper.redactTextWithReplacement(cellString, regexPattern, replacement.getReplacement(), result.getLicense(), 3)
                : RedactionTextHelper.redactText(cellString, createCellFont(cell), regexPattern, result.getLicense(), 3);
        ReplacementBuilder.RedactionHandler authorize = new ReplacementBuilder.RedactionHandler() {
            @Override
            public boolean accept(RedactionDescription redactionDescription) {
                return isRedactionAccepted(redactionDescription);
            }
        };
        // Each candidate redaction is put to isRedactionAccepted; the return value tells whether
        // anything was applied.
        boolean changed = builder.applyRedactions(authorize, 0);
        // When no redaction was applied, the state records a user rejection.
        result.setRejectedByUser(!changed);
        // Formula cells get their redacted formula back and are never boxed.
        if (formatType == 4) {
            cell.setFormula(builder.toString());
        } else {
            cell.setValue(builder.toString());
            if (replacement.getActionType() == ReplacementType.DrawBox) {
                for (TextReplacement item : builder.getReplacements()) {
                    // Colouring runs after setValue so it works on the characters of the written
                    // text; each replacement's index and length select the span that gets the box
                    // colour.
                    cell.getCharacters(item.getIndex(), item.getReplacement().length())
                            .getFont()
                            .setColor(SpreadsheetColor.fromArgb(replacement.getBoxColor().getAlpha(), replacement.getBoxColor().getRed(), replacement.getBoxColor().getGreen(), replacement.getBoxColor().getBlue()));
                }
            }
        }
    }

    private void replaceInHyperlinks(Worksheet sheet, Regex regexPattern, String replacement, RedactionState result, int columnIndex) {
        // Text, address and screen tip are each redacted on their own, so one match in the address
        // does not alter the display text.
        for (CellHyperlink link : sheet.getHyperlinks()) {
            if (isInScope(columnIndex, link.getArea())) {
                link.setTextToDisplay(replaceInText(link.getTextToDisplay(), regexPattern, replacement, result));
                link.setAddress(replaceInText(link.getAddress(), regexPattern, replacement, result));
                link.setScreenTip(replaceInText(link.getScreenTip(), regexPattern, replacement, result));
            }
        }
    }

    /**
     * A column index of 0 or less puts every hyperlink in scope; replaceInSheets passes -1 for
     * that. Otherwise the index must lie within the link's startColumn..endColumn range, inclusive. For example,
     * column 3 matches a link spanning 2..5 but not one spanning 4..6.
     */
    private boolean isInScope(int columnIndex, CellArea linkPosition) {
        return columnIndex <= 0 || (columnIndex >= linkPosition.startColumn && columnIndex <= linkPosition.endColumn);
    }

    private String replaceInText(String text, Regex regexPattern, String replacement, RedactionState result) {
        // Null, empty or non-matching text is returned unchanged, so link fields without a match
        // are written back as they were.
        if (!StringExtensions.isNullOrEmpty(text) && regexPattern.isMatch(text)) {
            // Redaction goes through RedactionUtils with this document, so acceptance and quota
            // are handled there.
            ReplacementText replacementResult = RedactionUtils.replaceWithRegex(this, text, regexPattern, replacement, result.getLicense(), 0);
            result.setRejectedByUser(replacementResult.isChanged());
            return replacementResult.getText();
        }
        return text;
    }

    /**
     * Builds the font handed to redactText in replaceInCell; the result carries only the cell
     * font's name and size.
     */
    private com.belvovio.redaction.internal.c.a.ms.System.Drawing.DrawingFont createCellFont(SpreadsheetCell cell) {
        CellFont cellFormatting = cell.getStyle().getFont();

        // the computed style is not applied to the returned font
        int fontStyle = 0;
        if (cellFormatting.isItalic()) {
            fontStyle = 2;
        } else if (cellFormatting.isBold()) {
            fontStyle = 1;
        } else if (cellFormatting.getUnderline() != 0) {
            fontStyle = 4;
        } else if (cellFormatting.isStrikeout()) {
            fontStyle = 8;
        }

        return new com.belvovio.redaction.internal.c.a.ms.System.Drawing.DrawingFont(cellFormatting.getName(), cellFormatting.getSize());
    }

    @Override
    public final MetadataCollection getMetadata() {
        MetadataCollection metadata = new MetadataCollection();

        // Names known to MetadataFilters decide which filter each property receives.
        Set<String> documentProperties = MetadataFilters.getNames();

        for (DocumentProperty property : workbook.getBuiltInDocumentProperties()) {
            // The built-in property named "Version" is left out of the collection, so it can
            // neither be listed nor changed through this method.
            if (!"Version".equals(property.getName())) {
                MetadataItem item = new MetadataItem();
                item.setCustom(false);
                item.setOriginalName(property.getName());
                item.setValueList(new GenericList<String>(Array.asEnumerable(new String[]{property.toString()})));
                // Properties whose names are not in MetadataFilters get None. Each value
                // becomes a one-element list holding the property's toString text.
                item.setFilter(documentProperties.contains(property.getName())
                        ? MetadataFilters.getValueByName(property.getName())
                        : MetadataFilters.None);
                // Built-in and custom properties go into the same collection, keyed by each item's
                // dictionary key.
                metadata.put(item.getDictionaryKey(), item);
            }
        }

        for (DocumentProperty property : workbook.getCustomDocumentProperties()) {
            MetadataItem item = new MetadataItem();
            item.setCustom(true);
            item.setOriginalName(property.getName());
            item.setValueList(new GenericList<String>(Array.asEnumerable(new String[]{property.toString()})));
            item.setFilter(documentProperties.contains(property.getName())
                    ? MetadataFilters.getValueByName(property.getName())
                    : MetadataFilters.None);
            metadata.put(item.getDictionaryKey(), item);
        }

        return metadata;
    }

    @Override
    public final RedactionResult changeMetadata(MetadataItem metadataItem) {
        try {
            // The isCustom flag picks the collection, and the property is looked up by its
            // original name as reported by getMetadata.
            DocumentProperty property = !metadataItem.isCustom()
                    ? workbook.getBuiltInDocumentProperties().get(metadataItem.getOriginalName())
                    : workbook.getCustomDocumentProperties().get(metadataItem.getOriginalName());
            // The new text is parsed according to the stored property's type, so for example "12"
            // becomes an integer for type 3.
            property.setValue(parseMetadataValue(property.getType(), metadataItem.getActualValue()));
        } catch (Exception e) {
            // Lookup and parse errors alike become a failed result and leave the property
            // unchanged.
            return RedactionResult.failed(e.toString());
        }
        return RedactionResult.successful();

    }

    @Override
    public boolean checkBinaryContent(Stream source) throws Exception {
        // Text that only the sniffing step recognises still counts as readable content.
        return detectFormat(source) != 255;
    }

    /**
     * Empty text yields a fixed default for each type: "false" for 0, DateTimeValue.EMPTY for 1, NaN for 2 and 0
     * for 3. Unknown types keep the text as given. Unparsable text throws, and changeMetadata
     * reports that as failed.
     */
    private Object parseMetadataValue(int propertyType, String actualValue) throws Exception {
        switch (propertyType) {
            case 0:
                return com.belvovio.redaction.internal.c.a.ms.System.BooleanExtensions.parse(StringExtensions.isNullOrEmpty(actualValue) ? "false" : actualValue);
            case 1:
                return StringExtensions.isNullOrEmpty(actualValue) ? DateTimeValue.EMPTY : DateTimeValue.fromMillis(DateTime.parse(actualValue).toEpochMillis());
            case 2:
                return StringExtensions.isNullOrEmpty(actualValue) ? Double.NaN : DoubleExtensions.parse(actualValue);
            case 3:
                // For example "" gives 0 and "42" gives 42; "4.2" makes Int32.parse throw.
                return StringExtensions.isNullOrEmpty(actualValue) ? 0 : Int32.parse(actualValue);
            default:
                return actualValue;
        }
    }

    @Override
    public final RedactionResult redactAnnotation(Pattern pattern, String replacement) {
        Regex regPattern = Regex.fromPattern(pattern);
        RedactionState result = new RedactionState();
        try {
            for (Worksheet worksheet : workbook.getWorksheets()) {
                // Every comment on every sheet is processed; notes that do not match are written
                // back with the text returned for them.
                for (CellComment cellnote : worksheet.getComments()) {
                    // The trailing argument 2 differs from the 0 used for hyperlinks;
                    // RedactionUtils interprets it.
                    ReplacementText replacementResult = RedactionUtils.replaceWithRegex(this, cellnote.getNote(), regPattern, replacement, result.getLicense(), 2);
                    cellnote.setNote(replacementResult.getText());
                    result.setRejectedByUser(replacementResult.isChanged());
                }
            }
        } catch (Exception e) {
            return RedactionResult.failed(e.toString());
        }
        return result.getResult();
    }

    @Override
    public final RedactionResult deleteAnnotations(Pattern pattern) {
        Regex regPattern = Regex.fromPattern(pattern);
        RedactionState result = new RedactionState();

        try {
            for (Worksheet worksheet : workbook.getWorksheets()) {
                // The notes are copied into a separate list first. Removing notes from
                // worksheet.getComments() then cannot change the sequence being walked.
                Iterator<CellComment> cellNotesIt = toList(worksheet.getComments()).getEnumerator();
                try {
                    while (cellNotesIt.hasNext()) {
                        CellComment cellNote = cellNotesIt.next();
                        if (!StringExtensions.isNullOrEmpty(cellNote.getNote()) && regPattern.isMatch(cellNote.getNote())) {
                            // The acceptance callback runs for each matching note even when the
                            // quota is used up; the note is removed only when both checks pass.
                            boolean redactionAuthorized = isRedactionAccepted(new RedactionDescription(RedactionType.Annotation, RedactionActionType.Deletion, cellNote.getNote()));
                            if (result.getLicense().canRedact() && redactionAuthorized) {
                                // Notes are removed by their row and column, not by object, from
                                // the live collection while the snapshot keeps the walk stable.
                                worksheet.getComments().removeAt(cellNote.getRow(), cellNote.getColumn());
                            }
                            // Only user rejection is recorded here; a note kept because of the
                            // quota does not count as rejected.
                            result.setRejectedByUser(!redactionAuthorized);
                        }
                    }
                } finally {
                    // The iterator is disposed only when it implements IDisposable, and this runs
                    // even if a removal throws.
                    if (com.belvovio.redaction.internal.c.a.ms.lang.Operators.isInstance(cellNotesIt, IDisposable.class)) {
                        ((IDisposable) cellNotesIt).dispose();
                    }
                }
            }
        } catch (Exception e) {
            return RedactionResult.failed(e.toString());
        }
        return result.getResult();
    }

    /**
     * Copies the notes into a new list in iteration order.
     */
    private GenericList<CellComment> toList(CommentCollection cellNotes) {
        GenericList<CellComment> list = new GenericList<CellComment>();
        Iterator<CellComment> it = cellNotes.iterator();
        while (it.hasNext()) {
            list.addItem(it.next());
        }
        return list;
    }

    @Override
    public final void generatePreview(PreviewOptions previewOptions) throws Exception {
        // Preview generation is handed entirely to RasterPreview with the current workbook, so
        // unsaved redactions appear in the previews.
        new RasterPreview(previewOptions, workbook).generatePreviews();
    }

    @Override
    public final IDocumentInfo getDocumentInfo() throws Exception {
        DocumentInfoImpl documentInfo = new DocumentInfoImpl();
        documentInfo.setFileType(mapFileType(workbook.getLoadFormat()));
        documentInfo.setSize(super.getDocumentLength());
        // These render settings apply to every sheet; each page is rendered to an image only to
        // read its width and height.
        PageImageOptions layoutInfo = new PageImageOptions();
        layoutInfo.setImageType(6);
        layoutInfo.cJ(0);

        for (int i = 0; i < workbook.getWorksheets().getCount(); i++) {
            Worksheet worksheet = workbook.getWorksheets().get(i);
            SheetRenderer worksheetContainer = new SheetRenderer(worksheet, layoutInfo);

            for (int j = 0; j < worksheetContainer.getPageCount(); j++) {
                PageInfo page = new PageInfo();
                // Page numbers run on across sheets: with two pages in the first sheet and three
                // in the second, pages get numbers 1 to 5.
                page.setPageNumber(documentInfo.getPages().size() + 1);
                MemoryStream pageStream = new MemoryStream();
                try {
                    worksheetContainer.renderPage(j, pageStream.toOutputStream());
                    pageStream.seek(0, 0);
                    // Dimensions come from decoding the rendered page, so a failed render or
                    // decode throws out of getDocumentInfo.
                    com.belvovio.redaction.internal.imaging.Image image = LicensedImageFactory.loadImage(pageStream.toInputStream());
                    page.setHeight(image.getHeight());
                    page.setWidth(image.getWidth());
                } finally {
                    if (pageStream != null)
                        pageStream.dispose();
                }

                documentInfo.getPages().add(page);
            }
        }
        return documentInfo;
    }

    /**
     * Several load formats share a file type, for example 6, 10 and 15 all report XLSX; codes not
     * listed report Unknown.
     */
    final FileType mapFileType(int formatType) {
        switch (formatType) {
            case 1:
                return FileType.getCSV();
            case 5:
            case 22:
            case 23:
            case 24:
            case 25:
                return FileType.getXLS();
            case 6:
            case 10:
            case 15:
                return FileType.getXLSX();
            case 7:
                return FileType.getXLSM();
            case 8:
                return FileType.getXLTX();
            case 9:
                return FileType.getXLTM();
            case 11:
                return FileType.getTAB();
            case 14:
                return FileType.getODS();
            case 16:
                return FileType.getXLSB();
            case 52:
                return FileType.getXLT();
            case 55:
                return FileType.getOTS();
            case 56:
                return FileType.getNUMBERS();
            default:
                return FileType.getUnknown();
        }
    }

    @Override
    public final RedactionResult removePages(PageSeekOrigin origin, int pageNumber, int numberOfPages) {
        RedactionState result = new RedactionState();

        try {
            // Each worksheet counts as one page, so origin, pageNumber and numberOfPages select
            // worksheets.
            GenericList<Worksheet> selection = RedactionUtils.selectPages(workbook.getWorksheets().iterator(), origin, pageNumber, numberOfPages);
            if (selection.size() > 0) {
                for (int i = 0; i < selection.size(); i++) {
                    Worksheet sheet = selection.get(i);
                    // With no quota left a selected sheet is skipped without asking for acceptance
                    // and without counting as rejected.
                    if (result.getLicense().canRedact()) {
                        boolean authorized = isRedactionAccepted(new RedactionDescription(RedactionType.Page, RedactionActionType.Deletion, sheet.getName()));
                        if (authorized) {
                            // Sheets are removed by name after the selection was taken, so earlier
                            // removals do not shift the selected entries.
                            workbook.getWorksheets().remove(sheet.getName());
                        }
                        result.setRejectedByUser(!authorized);
                    }
                }
            } else {
                // An empty selection is reported as skipped, and no sheet is touched.
                return RedactionResult.skipped("Invalid worksheet range");
            }
        } catch (Exception e) {
            return RedactionResult.failed(e.toString());
        }
        return result.getResult();
    }
}
