/*
 * Builds XMP metadata for a PDF/E-1 document. The constructor registers the xmpMM and xmp
 * properties, and addInfoEntries maps document-info fields and dates to XMP names. createSchema
 * and addPdfeVersion supply the pdfe namespace and its ISO_PDFEVersion property.
 * getConformanceName, addPdfeVersion and createSchema share the PDF/E-1 value and the pdfe prefix,
 * so a change to one has to be made in all three.
 */
package com.belvovio.redaction.internal.c.a.pd.internal.compliance;

import com.belvovio.redaction.internal.c.a.markdown.Document2;
import com.belvovio.redaction.internal.c.a.markdown.PropertySpec;
import com.belvovio.redaction.internal.c.a.markdown.SchemaNamespace;
import com.belvovio.redaction.internal.c.a.markdown.XmpSchema;
import com.belvovio.redaction.internal.c.a.pd.exceptions.InvalidDateException;
import com.belvovio.redaction.internal.c.a.pd.internal.common.DocumentInfo;
import com.belvovio.redaction.internal.c.a.pd.internal.saving.ErrorHandler;
import com.belvovio.redaction.internal.c.a.pd.internal.metadata.XmpTarget;
import com.belvovio.redaction.internal.c.a.pd.internal.schema.ConformanceSchema;
import com.belvovio.redaction.internal.c.a.pd.internal.schema.SchemaProvider;
import com.belvovio.redaction.internal.c.a.pd.internal.xmp.XmpSchemaBase;
import com.belvovio.redaction.internal.c.a.pd.internal.ms.System.DateTimeValue;
import com.belvovio.redaction.internal.c.a.pd.internal.ms.System.StringUtils;

/**
 * A metadata schema of PDF/E document.
 */
public class PdfeSchema extends XmpSchemaBase implements ConformanceSchema, SchemaProvider {
    /**
     * Default constructor.
     */
    public PdfeSchema() {
        // DocumentID is registered with no value. VersionID and RenditionClass are given the fixed
        // strings 1 and default, and MetadataDate is registered as a date property.
        items.addItem(new XmpSchemaBase.TextProperty("DocumentID", "xmpMM", "http://ns.adobe.com/xap/1.0/mm/"));

        items.addItem(new XmpSchemaBase.DefaultTextProperty(
                        "VersionID", "xmpMM", "http://ns.adobe.com/xap/1.0/mm/", "1"
        ));

        items.addItem(new XmpSchemaBase.DefaultTextProperty(
                        "RenditionClass", "xmpMM", "http://ns.adobe.com/xap/1.0/mm/", "default"
        ));

        items.addItem(new XmpSchemaBase.DateProperty("MetadataDate", "xmp", "http://ns.adobe.com/xap/1.0/"));
    }

    /**
     * @see XmpSchemaBase#addInfoEntries(DocumentInfo, XmpTarget, XmpContext, String)
     */
    @Override
    protected void addInfoEntries(DocumentInfo info, XmpTarget target,
                                  XmpContext context, String csname) {
        // Each info field is written under the XMP name beside it, with the given charset name and
        // context. For example, Author goes to dc:creator.
        addEntry(target, "Title", "dc:title", info.getTitle(), csname, context);
        addEntry(target, "Author", "dc:creator", info.getAuthor(), csname, context);
        addEntry(target, "Subject", "dc:description", info.getSubject(), csname, context);
        addEntry(target, "Keywords", "pdf:Keywords", info.getKeywords(), csname, context);
        addEntry(target, "Creator", "xmp:CreatorTool", info.getCreator(), csname, context);
        addEntry(target, "Producer", "pdf:Producer", info.getProducer(), csname, context);

        // Both dates are parsed with their own time zones. A date that fails to parse is written
        // as the minimum DateTimeValue, so an entry is still added for it.
        DateTimeValue date = new DateTimeValue();
        DateTimeValue time = new DateTimeValue();

        try {
            date = ErrorHandler.parseDate(info.getCreationDateString(), info.getCreationTimeZone());
        } catch (InvalidDateException ignored) {
            date = DateTimeValue.getMinValue();
        }

        addEntry(target, "CreationDate", "xmp:CreateDate", date.toXmpString(), csname, context);

        try {
            time = ErrorHandler.parseDate(info.getModDateString(), info.getModTimeZone());
        } catch (InvalidDateException ignored) {
            time = DateTimeValue.getMinValue();
        }

        addEntry(target, "ModDate", "xmp:ModifyDate", time.toXmpString(), csname, context);
    }

    @Override
    protected void addTrappedInfo(XmpTarget target) {
        // The base trapped entries are added first, followed by the pdf Trapped property.
        super.addTrappedInfo(target);
        addPropertyEntry("pdf", "Trapped", target);
    }

    /**
     * @return {@code "PDF/E-1"}
     */
    @Override
    public final String getConformanceName() {
        return "PDF/E-1";
    }

    /**
     * Adds PDF/E version to the document.
     *
     * @param document Document to be changed.
     * @param context XMP context.
     */
    @Override
    public final void addPdfeVersion(Document2 document, XmpContext context) {
        // The version goes into the document's own metadata under the pdfe prefix and the same
        // namespace URI that createSchema declares.
        document.getPdfDocument().getInternalDocument().getMetadata()
                .setProperty("pdfe", "ISO_PDFEVersion", "PDF/E-1", "http://www.aiim.org/pdfe/ns/id/");
    }

    /**
     * @return {@code "pdfe"}
     */
    @Override
    public final String getNamespacePrefix() {
        return "pdfe";
    }

    /**
     * Creates XMP schema for PDF/E schema ID.
     *
     * @return {@link XmpSchema}
     */
    @Override
    public final XmpSchema createSchema() {
        // The schema holds a single Text property, ISO_PDFEVersion, in the pdfe namespace.
        SchemaNamespace pdfeNamespace = new SchemaNamespace(
                "pdfe", "http://www.aiim.org/pdfe/ns/id/", "PDF/E ID Schema"
        );

        XmpSchema pdfeSchema = new XmpSchema(pdfeNamespace);
        pdfeSchema.addProperty(new PropertySpec("ISO_PDFEVersion", StringUtils.EMPTY, "Text", 0, "ID of PDF/E standard"));

        return pdfeSchema;
    }
}
