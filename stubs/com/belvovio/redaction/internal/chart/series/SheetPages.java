// Helper of the spreadsheet engine stand-in: a plain page layout of a worksheet drawn with Java2D.
// POI has no renderer and the engine's is not rebuilt. The used range (from A1) is cut into pages
// of the sheet's paper size (Letter, or A4 when set) and margins, columns first down then across;
// each page draws the column widths, row heights, a light grid, fills, and the displayed text with
// its fonts and colours (rich text runs included), clipped to the cell (left-aligned text runs on
// over empty cells to its right, up to the margin). An empty sheet is one blank page.
package com.belvovio.redaction.internal.chart.series;

import org.apache.pdfbox.pdmodel.PDDocument;
import org.apache.pdfbox.pdmodel.PDPage;
import org.apache.pdfbox.pdmodel.PDPageContentStream;
import org.apache.pdfbox.pdmodel.common.PDRectangle;
import org.apache.pdfbox.pdmodel.graphics.image.LosslessFactory;
import org.apache.poi.hssf.usermodel.HSSFFont;
import org.apache.poi.hssf.usermodel.HSSFRichTextString;
import org.apache.poi.hssf.usermodel.HSSFWorkbook;
import org.apache.poi.hssf.util.HSSFColor;
import org.apache.poi.ss.usermodel.Cell;
import org.apache.poi.ss.usermodel.CellStyle;
import org.apache.poi.ss.usermodel.CellType;
import org.apache.poi.ss.usermodel.FillPatternType;
import org.apache.poi.ss.usermodel.Font;
import org.apache.poi.ss.usermodel.HorizontalAlignment;
import org.apache.poi.ss.usermodel.PageMargin;
import org.apache.poi.ss.usermodel.PrintSetup;
import org.apache.poi.ss.usermodel.RichTextString;
import org.apache.poi.ss.usermodel.Row;
import org.apache.poi.ss.usermodel.Sheet;
import org.apache.poi.xssf.usermodel.XSSFColor;
import org.apache.poi.xssf.usermodel.XSSFFont;
import org.apache.poi.xssf.usermodel.XSSFRichTextString;

import javax.imageio.ImageIO;
import java.awt.Color;
import java.awt.Graphics2D;
import java.awt.RenderingHints;
import java.awt.font.TextAttribute;
import java.awt.font.TextLayout;
import java.awt.geom.Rectangle2D;
import java.awt.image.BufferedImage;
import java.io.IOException;
import java.io.OutputStream;
import java.text.AttributedString;
import java.util.ArrayList;
import java.util.List;

final class SheetPages {
    private static final double PIXELS_PER_POINT = 96.0 / 72.0;
    private static final Color GRID = new Color(0xD0, 0xD0, 0xD0);

    private final SpreadsheetWorkbook workbook;
    private final Sheet sheet;
    private final float pageWidth;
    private final float pageHeight;
    private final double left;
    private final double top;
    private final double right;
    private final List<int[]> columnBands = new ArrayList<>();
    private final List<int[]> rowBands = new ArrayList<>();
    private final double[] columnWidths;
    private final double[] rowHeights;

    /**
     * Paper sizes other than A4 are laid out as Letter. The print area, print scaling, fit to
     * pages, manual page breaks, print titles, headers, footers and merged cells are not taken
     * into account, unlike the engine's renderer, which applies all of them.
     */
    SheetPages(SpreadsheetWorkbook workbook, Sheet sheet) {
        this.workbook = workbook;
        this.sheet = sheet;
        PrintSetup setup = sheet.getPrintSetup();
        PDRectangle paper = setup.getPaperSize() == PrintSetup.A4_PAPERSIZE ? PDRectangle.A4 : PDRectangle.LETTER;
        pageWidth = setup.getLandscape() ? paper.getHeight() : paper.getWidth();
        pageHeight = setup.getLandscape() ? paper.getWidth() : paper.getHeight();
        left = sheet.getMargin(PageMargin.LEFT) * 72;
        top = sheet.getMargin(PageMargin.TOP) * 72;
        right = pageWidth - sheet.getMargin(PageMargin.RIGHT) * 72;

        int lastColumn = -1;
        for (Row row : sheet) {
            lastColumn = Math.max(lastColumn, row.getLastCellNum() - 1);
        }
        int lastRow = lastColumn < 0 ? -1 : sheet.getLastRowNum();
        columnWidths = new double[lastColumn + 1];
        for (int c = 0; c <= lastColumn; c++) {
            columnWidths[c] = sheet.isColumnHidden(c) ? 0 : sheet.getColumnWidthInPixels(c) / PIXELS_PER_POINT;
        }
        rowHeights = new double[lastRow + 1];
        for (int r = 0; r <= lastRow; r++) {
            Row row = sheet.getRow(r);
            rowHeights[r] = row == null ? sheet.getDefaultRowHeightInPoints() : row.getZeroHeight() ? 0 : row.getHeightInPoints();
        }
        cut(columnWidths, right - left, columnBands);
        cut(rowHeights, pageHeight - top - sheet.getMargin(PageMargin.BOTTOM) * 72, rowBands);
    }

    /** Cuts sizes into bands [first, last] that fit the room; a band holds at least one item. */
    private static void cut(double[] sizes, double room, List<int[]> bands) {
        int first = 0;
        double used = 0;
        for (int i = 0; i < sizes.length; i++) {
            if (used + sizes[i] > room && i > first) {
                bands.add(new int[]{first, i - 1});
                first = i;
                used = 0;
            }
            used += sizes[i];
        }
        bands.add(new int[]{first, sizes.length - 1});
    }

    int getPageCount() {
        return columnBands.size() * rowBands.size();
    }

    void writeImage(int page, PageImageOptions options, OutputStream stream) throws IOException {
        double scaleX = options.width > 0 && options.height > 0 ? options.width / pageWidth : PIXELS_PER_POINT;
        double scaleY = options.width > 0 && options.height > 0 ? options.height / pageHeight : PIXELS_PER_POINT;
        String format = options.imageType == 7 ? "bmp" : options.imageType == 5 ? "jpeg" : "png";
        ImageIO.write(render(page, scaleX, scaleY), format, stream);
    }

    /** The PDF of every worksheet's pages, each page one image. */
    static void writePdf(SpreadsheetWorkbook workbook, OutputStream stream) throws IOException {
        // Pages are rendered at twice 96 dots per inch and embedded as pictures, so the PDF has no
        // selectable or searchable text, unlike the engine's PDF output, which keeps the text as
        // text.
        try (PDDocument document = new PDDocument()) {
            for (Sheet sheet : workbook.workbook) {
                SheetPages pages = new SheetPages(workbook, sheet);
                for (int i = 0; i < pages.getPageCount(); i++) {
                    PDPage page = new PDPage(new PDRectangle(pages.pageWidth, pages.pageHeight));
                    document.addPage(page);
                    try (PDPageContentStream content = new PDPageContentStream(document, page)) {
                        content.drawImage(LosslessFactory.createFromImage(document, pages.render(i, 2, 2)),
                                0, 0, pages.pageWidth, pages.pageHeight);
                    }
                }
            }
            document.save(stream);
        }
    }

    BufferedImage render(int page, double scaleX, double scaleY) {
        if (page < 0 || page >= getPageCount()) {
            throw new IndexOutOfBoundsException("The worksheet " + sheet.getSheetName() + " has no page " + (page + 1));
        }
        int[] columns = columnBands.get(page / rowBands.size());
        int[] rows = rowBands.get(page % rowBands.size());
        BufferedImage image = new BufferedImage((int) Math.round(pageWidth * scaleX), (int) Math.round(pageHeight * scaleY), BufferedImage.TYPE_INT_RGB);
        Graphics2D g = image.createGraphics();
        try {
            g.setColor(Color.WHITE);
            g.fillRect(0, 0, image.getWidth(), image.getHeight());
            g.setRenderingHint(RenderingHints.KEY_TEXT_ANTIALIASING, RenderingHints.VALUE_TEXT_ANTIALIAS_ON);
            g.setRenderingHint(RenderingHints.KEY_FRACTIONALMETRICS, RenderingHints.VALUE_FRACTIONALMETRICS_ON);
            g.scale(scaleX, scaleY);
            // grid and fills first, then the text, which may run on over empty cells to its right
            for (boolean text : new boolean[]{false, true}) {
                double y = top;
                for (int r = rows[0]; r <= rows[1]; r++) {
                    double x = left;
                    Row row = sheet.getRow(r);
                    for (int c = columns[0]; c <= columns[1]; c++) {
                        Rectangle2D.Double box = new Rectangle2D.Double(x, y, columnWidths[c], rowHeights[r]);
                        Cell cell = row == null ? null : row.getCell(c);
                        if (!text) {
                            drawBox(g, cell, box);
                        } else if (cell != null && box.width > 0 && box.height > 0) {
                            double room = box.width;
                            int next = c + 1;
                            for (; next <= columns[1] && isEmpty(row.getCell(next)); next++) {
                                room += columnWidths[next];
                            }
                            if (next > columns[1]) {
                                room = Math.max(room, right - box.x);
                            }
                            drawText(g, cell, box, room);
                        }
                        x += columnWidths[c];
                    }
                    y += rowHeights[r];
                }
            }
        } finally {
            g.dispose();
        }
        return image;
    }

    private boolean isEmpty(Cell cell) {
        return cell == null || workbook.formatter.formatCellValue(cell).isEmpty();
    }

    /**
     * Every cell gets the light grid outline, and the borders set in its style are not drawn,
     * unlike the engine's renderer, which draws those borders and prints gridlines only when the
     * page setup asks for them.
     */
    private static void drawBox(Graphics2D g, Cell cell, Rectangle2D.Double box) {
        if (box.width <= 0 || box.height <= 0) {
            return;
        }
        CellStyle style = cell == null ? null : cell.getCellStyle();
        // Only solid fills are painted; patterned and gradient fills are left white, where the
        // engine's renderer would draw them.
        if (style != null && style.getFillPattern() == FillPatternType.SOLID_FOREGROUND) {
            g.setColor(colour(style.getFillForegroundColorColor(), Color.WHITE));
            g.fill(box);
        }
        g.setColor(GRID);
        g.draw(box);
    }

    /** Draws the displayed text; left-aligned text may use the room of the empty cells after it. */
    private void drawText(Graphics2D g, Cell cell, Rectangle2D.Double box, double room) {
        String text = workbook.formatter.formatCellValue(cell);
        if (text.isEmpty()) {
            return;
        }
        CellStyle style = cell.getCellStyle();
        AttributedString attributed = new AttributedString(text);
        Font cellFont = workbook.workbook.getFontAt(style.getFontIndex());
        apply(attributed, cellFont, 0, text.length());
        if (cell.getCellType() == CellType.STRING) {
            RichTextString rich = cell.getRichStringCellValue();
            for (int i = 0; i < rich.numFormattingRuns(); i++) {
                int start = rich.getIndexOfFormattingRun(i);
                int end = i + 1 < rich.numFormattingRuns() ? rich.getIndexOfFormattingRun(i + 1) : text.length();
                Font runFont = rich instanceof XSSFRichTextString
                        ? ((XSSFRichTextString) rich).getFontOfFormattingRun(i)
                        : workbook.workbook.getFontAt(((HSSFRichTextString) rich).getFontOfFormattingRun(i));
                if (runFont != null && start < end && end <= text.length()) {
                    apply(attributed, runFont, start, end);
                }
            }
        }
        // The text is laid out as one line set on the cell's bottom edge. The style's wrap text,
        // vertical alignment, indent and rotation are not applied, unlike the engine's renderer.
        TextLayout layout = new TextLayout(attributed.getIterator(), g.getFontRenderContext());
        HorizontalAlignment alignment = style.getAlignment();
        boolean number = cell.getCellType() == CellType.NUMERIC
                || cell.getCellType() == CellType.FORMULA && cell.getCachedFormulaResultType() == CellType.NUMERIC;
        double x = box.x + 2;
        Rectangle2D.Double area = box;
        if (alignment == HorizontalAlignment.RIGHT || alignment == HorizontalAlignment.GENERAL && number) {
            x = box.x + box.width - 2 - layout.getAdvance();
        } else if (alignment == HorizontalAlignment.CENTER) {
            x = box.x + (box.width - layout.getAdvance()) / 2;
        } else {
            area = new Rectangle2D.Double(box.x, box.y, room, box.height);
        }
        java.awt.Shape clip = g.getClip();
        g.clip(area);
        layout.draw(g, (float) x, (float) (box.y + box.height - layout.getDescent() - 1));
        g.setClip(clip);
    }

    private void apply(AttributedString text, Font font, int start, int end) {
        int style = (font.getBold() ? java.awt.Font.BOLD : 0) | (font.getItalic() ? java.awt.Font.ITALIC : 0);
        text.addAttribute(TextAttribute.FONT, new java.awt.Font(font.getFontName(), style, 1).deriveFont(font.getFontHeight() / 20f), start, end);
        text.addAttribute(TextAttribute.FOREGROUND, fontColour(font), start, end);
        if (font.getUnderline() != Font.U_NONE) {
            text.addAttribute(TextAttribute.UNDERLINE, TextAttribute.UNDERLINE_ON, start, end);
        }
        if (font.getStrikeout()) {
            text.addAttribute(TextAttribute.STRIKETHROUGH, TextAttribute.STRIKETHROUGH_ON, start, end);
        }
    }

    private Color fontColour(Font font) {
        if (font instanceof XSSFFont) {
            return colour(((XSSFFont) font).getXSSFColor(), Color.BLACK);
        }
        return font.getColor() == HSSFFont.COLOR_NORMAL
                ? Color.BLACK
                : colour(((HSSFFont) font).getHSSFColor((HSSFWorkbook) workbook.workbook), Color.BLACK);
    }

    private static Color colour(org.apache.poi.ss.usermodel.Color colour, Color fallback) {
        if (colour instanceof XSSFColor && ((XSSFColor) colour).getRGB() != null) {
            byte[] rgb = ((XSSFColor) colour).getRGB();
            return new Color(rgb[0] & 0xFF, rgb[1] & 0xFF, rgb[2] & 0xFF);
        }
        if (colour instanceof HSSFColor) {
            short[] rgb = ((HSSFColor) colour).getTriplet();
            return new Color(rgb[0], rgb[1], rgb[2]);
        }
        return fallback;
    }
}
