// Stand-in for the spreadsheet engine's hyperlink, over a POI hyperlink. Values are written only
// when they change. An external link of an XSSF sheet keeps its address in a package
// relationship, which POI does not rewrite: a new address replaces the link and its relationship.
package com.belvovio.redaction.internal.chart.series;

import org.apache.poi.common.usermodel.HyperlinkType;
import org.apache.poi.ss.usermodel.Hyperlink;
import org.apache.poi.xssf.usermodel.XSSFHyperlink;
import org.apache.poi.xssf.usermodel.XSSFSheet;

import java.net.URI;
import java.net.URISyntaxException;
import java.nio.charset.StandardCharsets;
import java.util.Objects;

public class CellHyperlink {
    private final Worksheet worksheet;
    private Hyperlink link;

    CellHyperlink(Worksheet worksheet, Hyperlink link) {
        this.worksheet = worksheet;
        this.link = link;
    }

    /** The columns the link covers, 1-based. */
    public CellArea getArea() {
        return new CellArea(link.getFirstColumn() + 1, link.getLastColumn() + 1);
    }

    /** The text to display. */
    public String getTextToDisplay() {
        return link.getLabel();
    }

    public void setTextToDisplay(String text) {
        if (!Objects.equals(text, link.getLabel())) {
            link.setLabel(text);
        }
    }

    public String getAddress() {
        return link.getAddress();
    }

    public void setAddress(String address) {
        if (Objects.equals(address, link.getAddress())) {
            return;
        }
        if (link instanceof XSSFHyperlink && link.getType() != HyperlinkType.DOCUMENT) {
            address = uri(address);
        }
        if (link instanceof XSSFHyperlink && ((XSSFHyperlink) link).getCTHyperlink().getId() != null) {
            XSSFHyperlink old = (XSSFHyperlink) link;
            XSSFSheet sheet = (XSSFSheet) worksheet.sheet;
            XSSFHyperlink replacement = (XSSFHyperlink) worksheet.workbook.workbook.getCreationHelper().createHyperlink(old.getType());
            replacement.setCellReference(old.getCellRef());
            replacement.setAddress(address);
            if (old.getLabel() != null) {
                replacement.setLabel(old.getLabel());
            }
            if (old.getTooltip() != null) {
                replacement.setTooltip(old.getTooltip());
            }
            sheet.getPackagePart().removeRelationship(old.getCTHyperlink().getId());
            sheet.removeHyperlink(old);
            sheet.addHyperlink(replacement);
            link = replacement;
        } else {
            link.setAddress(address);
        }
    }

    /** An external address as XSSF stores it, a URI: characters a URI may not hold are percent-encoded. */
    private static String uri(String address) {
        try {
            new URI(address);
            return address;
        } catch (URISyntaxException e) {
            StringBuilder uri = new StringBuilder();
            for (byte b : address.getBytes(StandardCharsets.UTF_8)) {
                char c = (char) (b & 0xFF);
                uri.append(c > ' ' && c < 0x7F && "\"<>[\\]^`{|}".indexOf(c) < 0 ? String.valueOf(c) : String.format("%%%02X", b & 0xFF));
            }
            return uri.toString();
        }
    }

    /** The tooltip; XSSF only (HSSF links have none). */
    public String getScreenTip() {
        return link instanceof XSSFHyperlink ? ((XSSFHyperlink) link).getTooltip() : null;
    }

    public void setScreenTip(String tip) {
        if (link instanceof XSSFHyperlink && !Objects.equals(tip, getScreenTip())) {
            ((XSSFHyperlink) link).setTooltip(tip);
        }
    }
}
