package com.belvovio.redaction.internal.codesets.slides;

import org.apache.poi.hpsf.CustomProperties;
import org.apache.poi.hpsf.DocumentSummaryInformation;
import org.apache.poi.hpsf.SummaryInformation;
import org.apache.poi.hslf.usermodel.HSLFSlideShow;
import org.apache.poi.ooxml.POIXMLProperties;
import org.apache.poi.sl.usermodel.SlideShow;
import org.apache.poi.xslf.usermodel.XMLSlideShow;
import org.apache.xmlbeans.XmlCursor;
import org.openxmlformats.schemas.officeDocument.x2006.customProperties.CTProperty;

import java.util.ArrayList;
import java.util.Date;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.Optional;
import java.util.function.Consumer;
import java.util.function.Supplier;

/**
 * The presentation's built-in and custom properties under the names the redaction uses.
 * OOXML: POI's core, extended and custom properties. Binary: the summary and document summary
 * property sets with their custom section. Values are String, except SharedDoc (Boolean),
 * CreatedTime and LastPrinted (Date), TotalEditingTime (Double, minutes) and RevisionNumber
 * (Integer). The binary property sets POI reads have no SharedDoc and no HyperlinkBase: there
 * they read as false and null and take no value.
 */
public final class PresentationProperties
{
    /** FILETIME units (100 ns) per minute. */
    private static final double FILETIME_PER_MINUTE = 600000000.0;

    private final Map<String, Supplier<Object>> getters = new HashMap<>();
    private final Map<String, Consumer<Object>> setters = new HashMap<>();
    private final Custom custom;

    public PresentationProperties(SlideShow<?, ?> show)
    {
        custom = show instanceof XMLSlideShow ? ooxml((XMLSlideShow) show) : binary((HSLFSlideShow) show);
    }

    public Object get(String name)
    {
        return getters.get(name).get();
    }

    public void set(String name, Object value)
    {
        setters.get(name).accept(value);
    }

    public List<String> customNames()
    {
        return custom.names();
    }

    public boolean hasCustom(String name)
    {
        return custom.names().contains(name);
    }

    public Object getCustom(String name)
    {
        return custom.get(name);
    }

    public void setCustom(String name, String value)
    {
        custom.set(name, value);
    }

    private interface Custom
    {
        List<String> names();

        Object get(String name);

        void set(String name, String value);
    }

    private void add(String name, Supplier<Object> getter, Consumer<Object> setter)
    {
        getters.put(name, getter);
        setters.put(name, setter);
    }

    private void text(String name, Supplier<String> getter, Consumer<String> setter)
    {
        add(name, getter::get, value -> setter.accept((String) value));
    }

    private static int revision(String value)
    {
        try
        {
            return value == null ? 0 : Integer.parseInt(value.trim());
        }
        catch (NumberFormatException e)
        {
            return 0;
        }
    }

    private Custom ooxml(XMLSlideShow show)
    {
        POIXMLProperties properties = show.getProperties();
        POIXMLProperties.CoreProperties core = properties.getCoreProperties();
        POIXMLProperties.ExtendedProperties extended = properties.getExtendedProperties();
        text("NameOfApplication", extended::getApplication, extended::setApplication);
        text("Company", extended::getCompany, extended::setCompany);
        text("Manager", extended::getManager, extended::setManager);
        add("SharedDoc", () -> extended.getUnderlyingProperties().getSharedDoc(),
                value -> extended.getUnderlyingProperties().setSharedDoc((Boolean) value));
        text("ApplicationTemplate", extended::getTemplate, extended::setTemplate);
        text("Title", core::getTitle, core::setTitle);
        text("Subject", core::getSubject, core::setSubjectProperty);
        text("Author", core::getCreator, core::setCreator);
        text("Keywords", core::getKeywords, core::setKeywords);
        text("Comments", core::getDescription, core::setDescription);
        text("Category", core::getCategory, core::setCategory);
        add("CreatedTime", core::getCreated, value -> core.setCreated(Optional.ofNullable((Date) value)));
        add("TotalEditingTime", () -> (double) extended.getTotalTime(),
                value -> extended.setTotalTime((int) Math.round((Double) value)));
        add("LastPrinted", core::getLastPrinted, value -> core.setLastPrinted(Optional.ofNullable((Date) value)));
        text("LastSavedBy", core::getLastModifiedByUser, core::setLastModifiedByUser);
        add("RevisionNumber", () -> revision(core.getRevision()), value -> core.setRevision(String.valueOf(value)));
        text("ContentStatus", core::getContentStatus, core::setContentStatus);
        text("ContentType", core::getContentType, core::setContentType);
        text("HyperlinkBase", extended::getHyperlinkBase, extended::setHyperlinkBase);
        text("PresentationFormat", extended::getPresentationFormat, extended::setPresentationFormat);

        POIXMLProperties.CustomProperties customProperties = properties.getCustomProperties();
        return new Custom()
        {
            @Override
            public List<String> names()
            {
                List<String> names = new ArrayList<>();
                for (CTProperty property : customProperties.getUnderlyingProperties().getPropertyList())
                    names.add(property.getName());
                return names;
            }

            @Override
            public Object get(String name)
            {
                // The text of whichever value element the property holds.
                try (XmlCursor cursor = customProperties.getProperty(name).newCursor())
                {
                    return cursor.getTextValue();
                }
            }

            @Override
            public void set(String name, String value)
            {
                List<String> names = names();
                if (names.contains(name))
                    customProperties.getUnderlyingProperties().removeProperty(names.indexOf(name));
                customProperties.addProperty(name, value);
            }
        };
    }

    private Custom binary(HSLFSlideShow show)
    {
        if (show.getSummaryInformation() == null || show.getDocumentSummaryInformation() == null)
            show.createInformationProperties();
        SummaryInformation summary = show.getSummaryInformation();
        DocumentSummaryInformation document = show.getDocumentSummaryInformation();
        text("NameOfApplication", summary::getApplicationName, summary::setApplicationName);
        text("Company", document::getCompany, document::setCompany);
        text("Manager", document::getManager, document::setManager);
        add("SharedDoc", () -> false, value -> { });
        text("ApplicationTemplate", summary::getTemplate, summary::setTemplate);
        text("Title", summary::getTitle, summary::setTitle);
        text("Subject", summary::getSubject, summary::setSubject);
        text("Author", summary::getAuthor, summary::setAuthor);
        text("Keywords", summary::getKeywords, summary::setKeywords);
        text("Comments", summary::getComments, summary::setComments);
        text("Category", document::getCategory, document::setCategory);
        add("CreatedTime", summary::getCreateDateTime, value -> summary.setCreateDateTime((Date) value));
        add("TotalEditingTime", () -> summary.getEditTime() / FILETIME_PER_MINUTE,
                value -> summary.setEditTime(Math.round((Double) value * FILETIME_PER_MINUTE)));
        add("LastPrinted", summary::getLastPrinted, value -> summary.setLastPrinted((Date) value));
        text("LastSavedBy", summary::getLastAuthor, summary::setLastAuthor);
        add("RevisionNumber", () -> revision(summary.getRevNumber()), value -> summary.setRevNumber(String.valueOf(value)));
        text("ContentStatus", document::getContentStatus, document::setContentStatus);
        text("ContentType", document::getContentType, document::setContentType);
        add("HyperlinkBase", () -> null, value -> { });
        text("PresentationFormat", document::getPresentationFormat, document::setPresentationFormat);

        return new Custom()
        {
            private CustomProperties properties()
            {
                CustomProperties properties = document.getCustomProperties();
                return properties == null ? new CustomProperties() : properties;
            }

            @Override
            public List<String> names()
            {
                return new ArrayList<>(properties().nameSet());
            }

            @Override
            public Object get(String name)
            {
                return properties().get(name);
            }

            @Override
            public void set(String name, String value)
            {
                CustomProperties properties = properties();
                properties.put(name, value);
                document.setCustomProperties(properties);
            }
        };
    }
}
