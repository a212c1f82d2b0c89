// Helper of the spreadsheet engine stand-in: writes a POI workbook in its own format leaving nothing of
// replaced text behind. POI never drops a shared string, so a replaced cell text or the texts of a
// removed worksheet would stay in the file: HSSF gets a new shared string table from its string cells
// before writing, and loses the thumbnail of its summary information; of an XSSF package as written, the
// shared strings part keeps only what the cells use (renumbered), the charts lose their cached cell
// values and a thumbnail part is drawn again from the first page of the first worksheet.
package com.belvovio.redaction.internal.chart.series;

import org.apache.poi.hssf.model.InternalWorkbook;
import org.apache.poi.hssf.model.WorkbookRecordList;
import org.apache.poi.hssf.record.ExtSSTRecord;
import org.apache.poi.hssf.record.SSTRecord;
import org.apache.poi.hssf.usermodel.HSSFWorkbook;
import org.apache.poi.openxml4j.opc.OPCPackage;
import org.apache.poi.openxml4j.opc.PackagePart;
import org.apache.poi.openxml4j.opc.PackageRelationship;
import org.apache.poi.openxml4j.opc.PackageRelationshipCollection;
import org.apache.poi.openxml4j.opc.PackageRelationshipTypes;
import org.apache.poi.openxml4j.opc.PackagingURIHelper;
import org.apache.poi.openxml4j.opc.TargetMode;
import org.apache.poi.ss.usermodel.Cell;
import org.apache.poi.ss.usermodel.CellType;
import org.apache.poi.ss.usermodel.Row;
import org.apache.poi.ss.usermodel.Sheet;
import org.apache.poi.xssf.model.SharedStringsTable;
import org.apache.poi.xssf.usermodel.XSSFRelation;
import org.apache.xmlbeans.XmlCursor;
import org.apache.xmlbeans.XmlObject;
import org.openxmlformats.schemas.spreadsheetml.x2006.main.CTCell;
import org.openxmlformats.schemas.spreadsheetml.x2006.main.CTRow;
import org.openxmlformats.schemas.spreadsheetml.x2006.main.STCellType;
import org.openxmlformats.schemas.spreadsheetml.x2006.main.WorksheetDocument;

import javax.imageio.ImageIO;
import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.InputStream;
import java.io.OutputStream;
import java.util.List;

import static org.apache.poi.ooxml.POIXMLTypeLoader.DEFAULT_XML_OPTIONS;

final class WorkbookWriter {
    /** Pixels per point of a thumbnail (24 dots per inch). */
    private static final double THUMBNAIL_SCALE = 1 / 3.0;

    private WorkbookWriter() {
    }

    static void write(SpreadsheetWorkbook workbook, OutputStream stream) throws Exception {
        if (workbook.workbook instanceof HSSFWorkbook) {
            renewStrings((HSSFWorkbook) workbook.workbook);
            if (((HSSFWorkbook) workbook.workbook).getSummaryInformation() != null) {
                ((HSSFWorkbook) workbook.workbook).getSummaryInformation().removeThumbnail();
            }
            workbook.workbook.write(stream);
            return;
        }
        ByteArrayOutputStream written = new ByteArrayOutputStream();
        workbook.workbook.write(written);
        try (OPCPackage pkg = OPCPackage.open(new ByteArrayInputStream(written.toByteArray()))) {
            List<PackagePart> strings = pkg.getPartsByContentType(XSSFRelation.SHARED_STRINGS.getContentType());
            if (!strings.isEmpty()) {
                keepUsedStrings(pkg, strings.get(0));
            }
            dropChartCaches(pkg);
            redrawThumbnail(pkg, workbook);
            pkg.save(stream);
        }
    }

    /** Replaces the shared string table by one holding the strings of the string cells. */
    private static void renewStrings(HSSFWorkbook workbook) {
        InternalWorkbook internal = workbook.getInternalWorkbook();
        WorkbookRecordList records = internal.getWorkbookRecordList();
        for (int i = records.size() - 1; i >= 0; i--) {
            if (records.get(i) instanceof SSTRecord || records.get(i) instanceof ExtSSTRecord) {
                records.remove(i);
            }
        }
        internal.insertSST();
        for (Sheet sheet : workbook) {
            for (Row row : sheet) {
                for (Cell cell : row) {
                    if (cell.getCellType() == CellType.STRING) {
                        cell.setCellValue(cell.getRichStringCellValue());
                    }
                }
            }
        }
    }

    /** Rewrites the shared strings part with the strings the worksheets' cells use, and their indices. */
    private static void keepUsedStrings(OPCPackage pkg, PackagePart part) throws Exception {
        SharedStringsTable all = new SharedStringsTable(part);
        SharedStringsTable used = new SharedStringsTable();
        for (PackagePart sheet : pkg.getPartsByContentType(XSSFRelation.WORKSHEET.getContentType())) {
            WorksheetDocument xml;
            try (InputStream in = sheet.getInputStream()) {
                xml = WorksheetDocument.Factory.parse(in, DEFAULT_XML_OPTIONS);
            }
            for (CTRow row : xml.getWorksheet().getSheetData().getRowList()) {
                for (CTCell cell : row.getCList()) {
                    if (cell.getT() == STCellType.S && cell.isSetV()) {
                        cell.setV(String.valueOf(used.addSharedStringItem(all.getItemAt(Integer.parseInt(cell.getV().trim())))));
                    }
                }
            }
            try (OutputStream out = sheet.getOutputStream()) {
                xml.save(out, DEFAULT_XML_OPTIONS);
            }
        }
        try (OutputStream out = part.getOutputStream()) {
            used.writeTo(out);
        }
    }

    /** Drops the cell values the charts keep of their cell ranges (readers take them from the cells again). */
    private static void dropChartCaches(OPCPackage pkg) throws Exception {
        for (PackagePart chart : pkg.getPartsByContentType(XSSFRelation.CHART.getContentType())) {
            XmlObject xml;
            try (InputStream in = chart.getInputStream()) {
                xml = XmlObject.Factory.parse(in, DEFAULT_XML_OPTIONS);
            }
            for (String cache : new String[]{"strCache", "numCache", "multiLvlStrCache"}) {
                for (XmlObject element : xml.selectPath("declare namespace c='" + XSSFRelation.NS_CHART + "' .//c:" + cache)) {
                    try (XmlCursor cursor = element.newCursor()) {
                        cursor.removeXml();
                    }
                }
            }
            try (OutputStream out = chart.getOutputStream()) {
                xml.save(out, DEFAULT_XML_OPTIONS);
            }
        }
    }

    /** A thumbnail the package holds is replaced by a JPEG of the first page of the first worksheet. */
    private static void redrawThumbnail(OPCPackage pkg, SpreadsheetWorkbook workbook) throws Exception {
        PackageRelationshipCollection thumbnails = pkg.getRelationshipsByType(PackageRelationshipTypes.THUMBNAIL);
        if (thumbnails.isEmpty()) {
            return;
        }
        for (PackageRelationship relation : thumbnails) {
            PackagePart part = pkg.getPart(relation);
            if (part != null) {
                pkg.removePart(part);
            }
            pkg.removeRelationship(relation.getId());
        }
        PackagePart thumbnail = pkg.createPart(PackagingURIHelper.createPartName("/docProps/thumbnail.jpeg"), "image/jpeg");
        pkg.addRelationship(thumbnail.getPartName(), TargetMode.INTERNAL, PackageRelationshipTypes.THUMBNAIL);
        try (OutputStream out = thumbnail.getOutputStream()) {
            ImageIO.write(new SheetPages(workbook, workbook.workbook.getSheetAt(0)).render(0, THUMBNAIL_SCALE, THUMBNAIL_SCALE), "jpeg", out);
        }
    }
}
