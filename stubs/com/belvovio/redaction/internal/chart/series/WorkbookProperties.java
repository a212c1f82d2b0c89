// Helper of the spreadsheet engine stand-in: the document properties of a POI workbook as
// DocumentProperty items. Built-in names are those of the library's metadata filters. XSSF: core and extended
// properties of the package, custom properties; HSSF: summary and document summary information,
// custom properties. Only built-in properties that hold a value are listed.
package com.belvovio.redaction.internal.chart.series;

import org.apache.poi.hpsf.CustomProperties;
import org.apache.poi.hpsf.DocumentSummaryInformation;
import org.apache.poi.hpsf.SummaryInformation;
import org.apache.poi.hssf.usermodel.HSSFWorkbook;
import org.apache.poi.ooxml.POIXMLProperties;
import org.apache.poi.ss.usermodel.Workbook;
import org.apache.poi.xssf.usermodel.XSSFWorkbook;
import org.openxmlformats.schemas.officeDocument.x2006.customProperties.CTProperty;
import org.openxmlformats.schemas.officeDocument.x2006.extendedProperties.CTProperties;

import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;
import java.util.List;
import java.util.Optional;
import java.util.TimeZone;
import java.util.function.Consumer;
import java.util.function.Supplier;

final class WorkbookProperties {
    /** 1601-01-01 UTC, the zero of a file time: what an emptied custom date holds. */
    private static final Date EMPTY_FILE_TIME = new Date(-11644473600000L);

    private WorkbookProperties() {
    }

    static PropertyCollection builtIn(Workbook workbook) {
        List<DocumentProperty> list = new ArrayList<>();
        if (workbook instanceof XSSFWorkbook) {
            POIXMLProperties properties = ((XSSFWorkbook) workbook).getProperties();
            POIXMLProperties.CoreProperties core = properties.getCoreProperties();
            text(list, "Title", core::getTitle, core::setTitle, () -> core.setTitle(null));
            text(list, "Subject", core::getSubject, core::setSubjectProperty, () -> core.setSubjectProperty(null));
            text(list, "Author", core::getCreator, core::setCreator, () -> core.setCreator(null));
            text(list, "Keywords", core::getKeywords, core::setKeywords, () -> core.setKeywords(null));
            text(list, "Comments", core::getDescription, core::setDescription, () -> core.setDescription(null));
            text(list, "Category", core::getCategory, core::setCategory, () -> core.setCategory(null));
            text(list, "ContentStatus", core::getContentStatus, core::setContentStatus, () -> core.setContentStatus(null));
            text(list, "ContentType", core::getContentType, core::setContentType, () -> core.setContentType(null));
            text(list, "LastSavedBy", core::getLastModifiedByUser, core::setLastModifiedByUser, () -> core.setLastModifiedByUser(null));
            text(list, "RevisionNumber", core::getRevision, core::setRevision, () -> core.setRevision(null));
            date(list, "CreatedTime", core::getCreated, d -> core.setCreated(Optional.ofNullable(d)));
            date(list, "LastSavedTime", core::getModified, d -> core.setModified(Optional.ofNullable(d)));
            date(list, "LastPrinted", core::getLastPrinted, d -> core.setLastPrinted(Optional.ofNullable(d)));

            POIXMLProperties.ExtendedProperties extended = properties.getExtendedProperties();
            CTProperties app = extended.getUnderlyingProperties();
            text(list, "Company", extended::getCompany, extended::setCompany, () -> { if (app.isSetCompany()) app.unsetCompany(); });
            text(list, "Manager", extended::getManager, extended::setManager, () -> { if (app.isSetManager()) app.unsetManager(); });
            text(list, "NameOfApplication", extended::getApplication, extended::setApplication, () -> { if (app.isSetApplication()) app.unsetApplication(); });
            text(list, "Template", extended::getTemplate, extended::setTemplate, () -> { if (app.isSetTemplate()) app.unsetTemplate(); });
            text(list, "HyperlinkBase", extended::getHyperlinkBase, extended::setHyperlinkBase, () -> { if (app.isSetHyperlinkBase()) app.unsetHyperlinkBase(); });
            if (app.isSetTotalTime()) {
                list.add(new DocumentProperty("TotalEditingTime", 3, extended::getTotalTime, v -> extended.setTotalTime(((Number) v).intValue())));
            }
        } else if (workbook instanceof HSSFWorkbook) {
            SummaryInformation summary = ((HSSFWorkbook) workbook).getSummaryInformation();
            if (summary != null) {
                text(list, "Title", summary::getTitle, summary::setTitle, summary::removeTitle);
                text(list, "Subject", summary::getSubject, summary::setSubject, summary::removeSubject);
                text(list, "Author", summary::getAuthor, summary::setAuthor, summary::removeAuthor);
                text(list, "Keywords", summary::getKeywords, summary::setKeywords, summary::removeKeywords);
                text(list, "Comments", summary::getComments, summary::setComments, summary::removeComments);
                text(list, "Template", summary::getTemplate, summary::setTemplate, summary::removeTemplate);
                text(list, "LastSavedBy", summary::getLastAuthor, summary::setLastAuthor, summary::removeLastAuthor);
                text(list, "RevisionNumber", summary::getRevNumber, summary::setRevNumber, summary::removeRevNumber);
                text(list, "NameOfApplication", summary::getApplicationName, summary::setApplicationName, summary::removeApplicationName);
                date(list, "CreatedTime", summary::getCreateDateTime, d -> { if (d == null) summary.removeCreateDateTime(); else summary.setCreateDateTime(d); });
                date(list, "LastSavedTime", summary::getLastSaveDateTime, d -> { if (d == null) summary.removeLastSaveDateTime(); else summary.setLastSaveDateTime(d); });
                date(list, "LastPrinted", summary::getLastPrinted, d -> { if (d == null) summary.removeLastPrinted(); else summary.setLastPrinted(d); });
                if (summary.getEditTime() != 0) {
                    list.add(new DocumentProperty("TotalEditingTime", 3, summary::getEditTime, v -> summary.setEditTime(((Number) v).longValue())));
                }
            }
            DocumentSummaryInformation document = ((HSSFWorkbook) workbook).getDocumentSummaryInformation();
            if (document != null) {
                text(list, "Category", document::getCategory, document::setCategory, document::removeCategory);
                text(list, "Company", document::getCompany, document::setCompany, document::removeCompany);
                text(list, "Manager", document::getManager, document::setManager, document::removeManager);
                text(list, "ContentStatus", document::getContentStatus, document::setContentStatus, document::removeContentStatus);
                text(list, "ContentType", document::getContentType, document::setContentType, document::removeContentType);
            }
        }
        return new PropertyCollection(list);
    }

    static PropertyCollection custom(Workbook workbook) {
        List<DocumentProperty> list = new ArrayList<>();
        if (workbook instanceof XSSFWorkbook) {
            for (CTProperty p : ((XSSFWorkbook) workbook).getProperties().getCustomProperties().getUnderlyingProperties().getPropertyList()) {
                String name = p.getName();
                if (p.isSetBool()) {
                    list.add(new DocumentProperty(name, 0, p::getBool, v -> p.setBool((Boolean) v)));
                } else if (p.isSetFiletime()) {
                    list.add(new DocumentProperty(name, 1, () -> p.getFiletime().getTime(), v -> p.setFiletime(calendar((Date) v))));
                } else if (p.isSetR8()) {
                    list.add(new DocumentProperty(name, 2, p::getR8, v -> p.setR8(((Number) v).doubleValue())));
                } else if (p.isSetI4()) {
                    list.add(new DocumentProperty(name, 3, p::getI4, v -> p.setI4(((Number) v).intValue())));
                } else if (p.isSetInt()) {
                    list.add(new DocumentProperty(name, 3, p::getInt, v -> p.setInt(((Number) v).intValue())));
                } else if (p.isSetLpwstr()) {
                    list.add(new DocumentProperty(name, 4, p::getLpwstr, v -> p.setLpwstr(String.valueOf(v))));
                } else if (p.isSetLpstr()) {
                    list.add(new DocumentProperty(name, 4, p::getLpstr, v -> p.setLpstr(String.valueOf(v))));
                }
            }
        } else if (workbook instanceof HSSFWorkbook) {
            DocumentSummaryInformation document = ((HSSFWorkbook) workbook).getDocumentSummaryInformation();
            CustomProperties properties = document == null ? null : document.getCustomProperties();
            if (properties != null) {
                for (String name : properties.nameSet()) {
                    Object value = properties.get(name);
                    int type = value instanceof Boolean ? 0 : value instanceof Date ? 1 : value instanceof Double || value instanceof Float ? 2
                            : value instanceof Integer || value instanceof Long || value instanceof Short ? 3 : 4;
                    list.add(new DocumentProperty(name, type, () -> properties.get(name), v -> {
                        properties.put(name, type == 1 && v == null ? EMPTY_FILE_TIME : type == 4 ? String.valueOf(v) : v);
                        document.setCustomProperties(properties);
                    }));
                }
            }
        }
        return new PropertyCollection(list);
    }

    private static void text(List<DocumentProperty> list, String name, Supplier<String> getter, Consumer<String> setter, Runnable clear) {
        String value = getter.get();
        if (value != null && !value.isEmpty()) {
            list.add(new DocumentProperty(name, 4, getter::get, v -> {
                String text = v == null ? null : v.toString();
                if (text == null || text.isEmpty()) {
                    clear.run();
                } else {
                    setter.accept(text);
                }
            }));
        }
    }

    private static void date(List<DocumentProperty> list, String name, Supplier<Date> getter, Consumer<Date> setter) {
        if (getter.get() != null) {
            list.add(new DocumentProperty(name, 1, getter::get, v -> setter.accept((Date) v)));
        }
    }

    private static Calendar calendar(Date date) {
        Calendar calendar = Calendar.getInstance(TimeZone.getTimeZone("UTC"));
        calendar.setTime(date == null ? EMPTY_FILE_TIME : date);
        return calendar;
    }
}
