// Stand-in for the spreadsheet engine's workbook, over an Apache POI workbook (XSSF or HSSF; CSV and
// TAB are read into a one-sheet XSSF workbook). Load and save formats: WorkbookFormats.
package com.belvovio.redaction.internal.chart.series;

import org.apache.poi.hssf.usermodel.HSSFWorkbook;
import org.apache.poi.ss.usermodel.Cell;
import org.apache.poi.ss.usermodel.CellType;
import org.apache.poi.ss.usermodel.DataFormatter;
import org.apache.poi.ss.usermodel.Font;
import org.apache.poi.ss.usermodel.FormulaEvaluator;
import org.apache.poi.ss.usermodel.Row;
import org.apache.poi.ss.usermodel.Sheet;
import org.apache.poi.ss.usermodel.Workbook;
import org.apache.poi.xssf.usermodel.XSSFColor;
import org.apache.poi.xssf.usermodel.XSSFFont;

import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.Map;

public class SpreadsheetWorkbook {
    final Workbook workbook;
    final int loadFormat;
    final DelimitedText delimitedText;
    final DataFormatter formatter = new DataFormatter();
    private final Map<String, Font> colouredFonts = new HashMap<>();

    public SpreadsheetWorkbook(InputStream stream, LoadOptions options) throws Exception {
        loadFormat = options.loadFormat;
        delimitedText = WorkbookFormats.delimitedText(loadFormat);
        workbook = delimitedText != null
                ? delimitedText.read(stream)
                : WorkbookFormats.load(stream, loadFormat, options.password);
        formatter.setUseCachedValuesForFormulaCells(true);
    }

    /** The worksheets. */
    public WorksheetCollection getWorksheets() {
        return new WorksheetCollection(this);
    }

    /** The load format the workbook was opened with. */
    public int getLoadFormat() {
        return loadFormat;
    }

    public void save(OutputStream stream, int saveFormat) throws Exception {
        WorkbookFormats.save(this, stream, saveFormat);
    }

    /**
     * Recalculates the formulas before the pages are drawn. A formula the evaluator cannot
     * compute keeps the value stored in the file.
     */
    public void calculateFormulas() {
        FormulaEvaluator evaluator = workbook.getCreationHelper().createFormulaEvaluator();
        for (Sheet sheet : workbook) {
            for (Row row : sheet) {
                for (Cell cell : row) {
                    if (cell.getCellType() == CellType.FORMULA) {
                        try {
                            evaluator.evaluateFormulaCell(cell);
                        } catch (RuntimeException e) {
                            // unsupported function or external reference: the stored value stays
                        }
                    }
                }
            }
        }
    }

    /** Built-in document properties; delimited text has none. */
    public PropertyCollection getBuiltInDocumentProperties() {
        return delimitedText != null ? new PropertyCollection(new ArrayList<>()) : WorkbookProperties.builtIn(workbook);
    }

    /** Custom document properties; delimited text has none. */
    public PropertyCollection getCustomDocumentProperties() {
        return delimitedText != null ? new PropertyCollection(new ArrayList<>()) : WorkbookProperties.custom(workbook);
    }

    public void dispose() {
        try {
            workbook.close();
        } catch (IOException e) {
            throw new SpreadsheetException("Failed to close the workbook", e);
        }
    }

    /** A font like base in the given colour, made once per base font and colour. */
    Font colouredFont(Font base, SpreadsheetColor colour) {
        String key = base.getIndex() + ":" + colour.alpha + "," + colour.red + "," + colour.green + "," + colour.blue;
        return colouredFonts.computeIfAbsent(key, k -> {
            Font font = workbook.createFont();
            font.setFontName(base.getFontName());
            font.setFontHeight(base.getFontHeight());
            font.setBold(base.getBold());
            font.setItalic(base.getItalic());
            font.setUnderline(base.getUnderline());
            font.setStrikeout(base.getStrikeout());
            font.setTypeOffset(base.getTypeOffset());
            if (font instanceof XSSFFont) {
                ((XSSFFont) font).setColor(new XSSFColor(new byte[]{(byte) colour.alpha, (byte) colour.red, (byte) colour.green, (byte) colour.blue}, null));
            } else {
                font.setColor(((HSSFWorkbook) workbook).getCustomPalette()
                        .findSimilarColor(colour.red, colour.green, colour.blue).getIndex());
            }
            return font;
        });
    }
}
