// Stand-in for the spreadsheet engine's font of a cell or of characters in it: reads the POI
// font of the cell style; setColor colours the characters.
package com.belvovio.redaction.internal.chart.series;

import org.apache.poi.ss.usermodel.Font;

public class CellFont {
    private final CellCharacters characters;

    CellFont(CellCharacters characters) {
        this.characters = characters;
    }

    private Font font() {
        SpreadsheetCell cell = characters.cell;
        return cell.workbook.workbook.getFontAt(cell.cell.getCellStyle().getFontIndex());
    }

    /** Gives the characters the colour. */
    public void setColor(SpreadsheetColor colour) {
        characters.cell.colour(characters.start, characters.length, colour);
    }

    public boolean isItalic() {
        return font().getItalic();
    }

    public boolean isBold() {
        return font().getBold();
    }

    /** 0 when not underlined. */
    public int getUnderline() {
        return font().getUnderline();
    }

    /** Strikethrough. */
    public boolean isStrikeout() {
        return font().getStrikeout();
    }

    public String getName() {
        return font().getFontName();
    }

    /** In points. */
    public float getSize() {
        return font().getFontHeight() / 20f;
    }
}
