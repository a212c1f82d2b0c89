/*
 * Every getter and setter passes a fixed property name to one PresentationProperties built on the
 * slide show. Text and date reads go through helpers that turn an absent value into an empty
 * string or the epoch. The Boolean, Integer and Double reads only cast the raw value. Custom
 * properties are listed by a 0-based index into customNames.
 */
package com.belvovio.redaction.internal.codesets;

import com.belvovio.redaction.internal.codesets.slides.PresentationProperties;
import org.apache.poi.sl.usermodel.SlideShow;

import java.util.Date;

/**
 * Stands in for the presentation engine's document properties: built-in and custom properties
 * through PresentationProperties (POI's OOXML properties or the binary property sets). Every
 * built-in property that the redaction sets by name has a public get/set pair; an absent text
 * property reads as empty.
 */
public class PresentationDocumentProperties
{
    private final PresentationProperties properties;

    PresentationDocumentProperties(SlideShow<?, ?> show)
    {
        properties = new PresentationProperties(show);
    }

    public String getNameOfApplication()
    {
        return text("NameOfApplication");
    }

    public void setNameOfApplication(String value)
    {
        properties.set("NameOfApplication", value);
    }

    public String getCompany()
    {
        return text("Company");
    }

    public void setCompany(String value)
    {
        properties.set("Company", value);
    }

    public String getManager()
    {
        return text("Manager");
    }

    public void setManager(String value)
    {
        properties.set("Manager", value);
    }

    public String getApplicationTemplate()
    {
        return text("ApplicationTemplate");
    }

    public void setApplicationTemplate(String value)
    {
        properties.set("ApplicationTemplate", value);
    }

    public String getTitle()
    {
        return text("Title");
    }

    public void setTitle(String value)
    {
        properties.set("Title", value);
    }

    public String getSubject()
    {
        return text("Subject");
    }

    public void setSubject(String value)
    {
        properties.set("Subject", value);
    }

    public String getAuthor()
    {
        return text("Author");
    }

    public void setAuthor(String value)
    {
        properties.set("Author", value);
    }

    public String getKeywords()
    {
        return text("Keywords");
    }

    public void setKeywords(String value)
    {
        properties.set("Keywords", value);
    }

    public String getComments()
    {
        return text("Comments");
    }

    public void setComments(String value)
    {
        properties.set("Comments", value);
    }

    public String getCategory()
    {
        return text("Category");
    }

    public void setCategory(String value)
    {
        properties.set("Category", value);
    }

    public String getLastSavedBy()
    {
        return text("LastSavedBy");
    }

    public void setLastSavedBy(String value)
    {
        properties.set("LastSavedBy", value);
    }

    public String getContentStatus()
    {
        return text("ContentStatus");
    }

    public void setContentStatus(String value)
    {
        properties.set("ContentStatus", value);
    }

    public String getContentType()
    {
        return text("ContentType");
    }

    public void setContentType(String value)
    {
        properties.set("ContentType", value);
    }

    public String getHyperlinkBase()
    {
        return text("HyperlinkBase");
    }

    public void setHyperlinkBase(String value)
    {
        properties.set("HyperlinkBase", value);
    }

    public String getPresentationFormat()
    {
        return text("PresentationFormat");
    }

    public void setPresentationFormat(String value)
    {
        properties.set("PresentationFormat", value);
    }

    public Boolean getSharedDoc()
    {
        return (Boolean) properties.get("SharedDoc");
    }

    public void setSharedDoc(Boolean value)
    {
        properties.set("SharedDoc", value);
    }

    public Integer getRevisionNumber()
    {
        return (Integer) properties.get("RevisionNumber");
    }

    public void setRevisionNumber(Integer value)
    {
        properties.set("RevisionNumber", value);
    }

    /** SharedDoc. */
    public boolean isSharedDoc()
    {
        return getSharedDoc();
    }

    /** Created; an absent date reads as the epoch. */
    public Date getCreatedTime()
    {
        return date("CreatedTime");
    }

    public void setCreatedTime(Date value)
    {
        properties.set("CreatedTime", value);
    }

    /** Last printed; an absent date reads as the epoch. */
    public Date getLastPrinted()
    {
        return date("LastPrinted");
    }

    public void setLastPrinted(Date value)
    {
        properties.set("LastPrinted", value);
    }

    /** An absent text reads as empty. */
    private String text(String name)
    {
        Object value = properties.get(name);
        return value != null ? (String) value : "";
    }

    private Date date(String name)
    {
        Date value = (Date) properties.get(name);
        return value != null ? value : new Date(0L);
    }

    /** Total editing time in minutes. */
    public double getTotalEditingTime()
    {
        return (Double) properties.get("TotalEditingTime");
    }

    public void setTotalEditingTime(double minutes)
    {
        properties.set("TotalEditingTime", minutes);
    }

    /** Number of custom properties. */
    public int getCustomPropertyCount()
    {
        return properties.customNames().size();
    }

    /** Name of the custom property at the 0-based index. */
    public String getCustomPropertyName(int index)
    {
        return properties.customNames().get(index);
    }

    /** Value of the custom property. */
    public Object getCustomPropertyValue(String name)
    {
        return properties.getCustom(name);
    }

    /** Whether a custom property has the name. */
    public boolean hasCustomProperty(String name)
    {
        return properties.hasCustom(name);
    }

    /** Sets the custom property's value (adds it when absent). */
    public void setCustomProperty(String name, String value)
    {
        properties.setCustom(name, value);
    }
}
