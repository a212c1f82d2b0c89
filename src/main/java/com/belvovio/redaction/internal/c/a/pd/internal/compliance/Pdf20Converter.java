/*
 * Converts a document to a lower PDF version in two stages. When the target is PDF 2.0,
 * convertDocument first cleans the source document. Then validateDocument writes a compliance log
 * and steps the file version down one tenth at a time, running that version's validator for each
 * step. The cleaning rejects encryption that is not V 5, R 6 and non-RC4, removes CIDSet, CharSet
 * and ProcSet entries reached through page text, and strips UR3. strictMode is copied from the
 * request in convertDocument and passed to each step validator.
 */
package com.belvovio.redaction.internal.c.a.pd.internal.compliance;

import com.belvovio.redaction.internal.c.a.markdown.AnnotationDict;
import com.belvovio.redaction.internal.c.a.markdown.AnnotationHolder;
import com.belvovio.redaction.internal.c.a.markdown.ConversionContext;
import com.belvovio.redaction.internal.c.a.markdown.ConversionHelper;
import com.belvovio.redaction.internal.c.a.markdown.ConvertRequest;
import com.belvovio.redaction.internal.c.a.markdown.Document2;
import com.belvovio.redaction.internal.c.a.markdown.EncryptionAlgorithm;
import com.belvovio.redaction.internal.c.a.markdown.Page;
import com.belvovio.redaction.internal.c.a.markdown.PdfObject;
import com.belvovio.redaction.internal.c.a.markdown.PdfVersion;
import com.belvovio.redaction.internal.c.a.markdown.ResourceMarkerA;
import com.belvovio.redaction.internal.c.a.markdown.ResourceMarkerB;
import com.belvovio.redaction.internal.c.a.pd.exceptions.ValidationException;
import com.belvovio.redaction.internal.c.a.pd.internal.composite.CidFontDict;
import com.belvovio.redaction.internal.c.a.pd.internal.elements.ArrayElement;
import com.belvovio.redaction.internal.c.a.pd.internal.factory.DocumentFactory;
import com.belvovio.redaction.internal.c.a.pd.internal.info.ProducerInfo;
import com.belvovio.redaction.internal.c.a.pd.internal.logging.ComplianceLog;
import com.belvovio.redaction.internal.c.a.pd.internal.objects.PdfInteger;
import com.belvovio.redaction.internal.c.a.pd.internal.objects.PdfString;
import com.belvovio.redaction.internal.c.a.pd.internal.output.CryptoUtils;
import com.belvovio.redaction.internal.c.a.pd.internal.output.DocumentSettings;
import com.belvovio.redaction.internal.c.a.pd.internal.resources.CharSetFont;
import com.belvovio.redaction.internal.c.a.pd.internal.resources.CharSetStream;
import com.belvovio.redaction.internal.c.a.pd.internal.resources.FontDescriptor;
import com.belvovio.redaction.internal.c.a.pd.internal.resources.FontDict;
import com.belvovio.redaction.internal.c.a.pd.internal.resources.FontRef;
import com.belvovio.redaction.internal.c.a.pd.internal.runtime.TypeChecks;
import com.belvovio.redaction.internal.c.a.pd.internal.text.Glyph;
import com.belvovio.redaction.internal.c.a.pd.internal.text.TextExtractor;
import com.belvovio.redaction.internal.c.a.pd.internal.text.TextLine;
import com.belvovio.redaction.internal.c.a.pd.internal.ms.System.DateTimeUtils;
import com.belvovio.redaction.internal.c.a.pd.internal.ms.System.DoubleUtils;
import com.belvovio.redaction.internal.c.a.pd.internal.ms.System.MathConvert;
import com.belvovio.redaction.internal.c.a.pd.internal.ms.System.StringUtils;
import com.belvovio.redaction.internal.c.a.pd.internal.ms.System.IO.IOExtensions;

import java.util.Iterator;

/**
 * Steps the document down version by version and logs each step; for PDF 2.0
 * targets it also removes entries not allowed there.
 */
public class Pdf20Converter implements ComplianceValidator {
    /**
     * Set only in convertDocument, so it stays false when validateDocument is called directly.
     */
    private boolean strictMode;

    @Override
    public boolean validateDocument(ComplianceLog log, PdfVersion ver, Document2 document, boolean fix, ConversionContext context) {
        DocumentSettings settings = document.getPdfDocument().getSettings().getFileSettings();

        // Compliance and File elements are opened here and closed at the end, so each Conversion
        // element nests inside File, which nests inside Compliance.
        log.startElement("Compliance");
        log.writeAttribute("Name", "Log");
        log.writeAttribute("Operation", fix ? "Validation" : "Conversion");
        log.writeAttributeRaw("Version", "1.0");
        log.writeAttributeRaw("Copyright", "Copyright (c) 2001-2026 Example Corp. All Rights Reserved.");

        log.writeAttributeRaw("Date", DateTimeUtils.now().toString());

        log.startElement("File");
        log.writeAttribute("Version", DoubleUtils.formatNumber(settings.getVersionInfo().getVersionNumber(), "0.0"));
        log.writeAttribute("Name", getDocumentName(document));
        log.writeAttribute("Pages", settings.getPagesInfo().getCount().toString());

        // The loop counts in tenths. For a 1.7 file and a level of 14, i takes the values 17, 16
        // and 15, logging 1.7 to 1.6, 1.6 to 1.5 and 1.5 to 1.4. No step runs if the file is
        // already at or below the level.
        double level = CryptoUtils.getLevel(ver);
        for (double i = MathConvert.round(settings.getVersionInfo().getVersionNumber() * 10.0); i > level; i--) {

            log.startElement("Conversion");
            log.writeAttribute("From", DoubleUtils.formatNumber(i / 10.0, "0.0"));
            log.writeAttribute("To", DoubleUtils.formatNumber((i - 1) / 10.0, "0.0"));

            // The validator is chosen by the version a step starts from. For example, the 1.7 to
            // 1.6 step uses the validator for level 17.
            PdfVersion version = CryptoUtils.fromLevel((int) i);
            EncryptionUpgrader validator = DocumentFactory.createValidator(version);

            validator.setStrictMode(strictMode);
            validator.validateDocument(log, version, document, fix, context);

            log.endElement();
        }

        // The version is set to level divided by ten whether or not any step ran.
        settings.getVersionInfo().setVersionNumber(level / 10.0);
        // The new version is formatted with the default producer name as the provider and added to
        // the catalog as a string.
        settings.getCatalog().add(new PdfString(
                DoubleUtils.formatNumberWithProvider(
                        settings.getVersionInfo().getVersionNumber(), "0.0",
                        ProducerInfo.getDefault().getProducerName()))
        );

        // Extensions is removed for every target version, not only PDF 2.0.
        if (settings.getCatalog().getDictionary().containsKey("Extensions")) {
            settings.getCatalog().getDictionary().remove("Extensions");
        }

        // These close File and then Compliance, and then the log itself.
        log.endElement();
        log.endElement();
        log.close();

        return true;
    }

    @Override
    public boolean convertDocument(ConvertRequest data) {
        strictMode = data.isStrictMode();

        // The PDF 2.0 cleaning works on the request's source document, while the validation below
        // runs on its target document.
        if (data.getVersion() == PdfVersion.v_2_0) {
            // Encryption is checked first, so an unsuitable encrypted document throws before any
            // font or annotation is changed.
            checkEncryptionVersion(ConversionHelper.getDocument(data));

            for (Page page : ConversionHelper.getDocument(data).getPages()) {
                cleanPageResources(page);

            }

            cleanAnnotations(ConversionHelper.getDocument(data));
            removeUr3FromCatalog(ConversionHelper.getDocument(data));
        }

        return validateDocument(ConversionHelper.getLog(data), data.getVersion(), ConversionHelper.getTargetDocument(data),
                ConversionHelper.isValidation(data), data.getContext());
    }

    /**
     * Resources are reached through extracted text lines. Only fonts used by some glyph lose
     * CIDSet or CharSet, and the page-level ProcSet is removed inside the line loop, so a page
     * with no text lines keeps it.
     */
    private void cleanPageResources(Page page) {
        TextExtractor extractor = new TextExtractor(page, page.getResources(), page.getContents());

        for (TextLine line : extractor.extractLines(StringUtils.EMPTY, false)) {
            for (int i = 0; i < line.getGlyphs().length; i++) {
                Glyph glyph = line.getGlyphs()[i];

                FontRef ref = glyph.getFontInfo().getFontRef();

                // One font reference can match more than one of the three casts below, and each
                // match is cleaned on its own.
                FontDict font = TypeChecks.cast(ref, FontDict.class);
                if (font != null && font.getDescriptor() != null) {
                    FontDescriptor descriptor = TypeChecks.cast(font.getDescriptor(),
                            FontDescriptor.class);

                    if (descriptor != null) {
                        if (descriptor.getDictionary().containsKey("CIDSet")) {
                            descriptor.getDictionary().remove("CIDSet");
                        }
                    }
                }

                CidFontDict cFont = TypeChecks.cast(ref, CidFontDict.class);
                // For this kind of font the descriptor is taken from the descendant font, not from
                // the font itself.
                if (cFont != null && cFont.getDescendant().getDescriptor() != null) {
                    FontDescriptor descriptor = TypeChecks.cast(cFont.getDescendant().getDescriptor(),
                            FontDescriptor.class);

                    if (descriptor != null) {
                        if (descriptor.getDictionary().containsKey("CIDSet")) {
                            descriptor.getDictionary().remove("CIDSet");
                        }
                    }
                }

                CharSetFont cSet = TypeChecks.cast(ref, CharSetFont.class);
                if (cSet != null && cSet.getDescriptor() != null) {
                    FontDescriptor descriptor = TypeChecks.cast(cSet.getDescriptor(),
                            FontDescriptor.class);

                    if (descriptor != null) {
                        if (descriptor.getDictionary().containsKey("CharSet")) {
                            // CharSet is removed from the descriptor dictionary, and the font's
                            // descriptor also has its CharSet set to null.
                            descriptor.getDictionary().remove("CharSet");
                            cSet.getDescriptor().setCharSet((CharSetStream) null);
                        }
                    }
                }

                // ProcSet is removed from the resources seen through each glyph, as well as from
                // the page's resource dictionary below.
                if (glyph.getResources().containsKey("ProcSet")) {
                    glyph.getResources().remove("ProcSet");
                }
            }

            if (ConversionHelper.getResourceDictionary(page.getResources()).containsKey("ProcSet")) {
                ConversionHelper.getResourceDictionary(page.getResources()).remove("ProcSet");
            }
        }
    }

    /**
     * Every object in the page tree is cast to an annotation holder, and objects without an
     * annotation dictionary are skipped. The two marker types lose UR3 unconditionally, and then
     * every dictionary is checked for entries whose value is UR3.
     */
    private void cleanAnnotations(Document2 document) {
        Iterator iterator = document.getPageTree().iterateObjects();
        while (iterator.hasNext()) {
            AnnotationHolder annot = TypeChecks.cast((PdfObject) iterator.next(), AnnotationHolder.class);

            if (annot != null && annot.getAnnotationDict() != null) {
                AnnotationDict dict = annot.getAnnotationDict();

                if (TypeChecks.isInstance(dict, ResourceMarkerA.class) ||
                        TypeChecks.isInstance(dict, ResourceMarkerB.class)) {
                    ConversionHelper.removeUr3(dict);
                }

                removeUr3Usage(dict);
            }
        }
    }

    /**
     * removeUr3 runs once per entry whose value reads UR3, so a dictionary with two such entries
     * gets two calls.
     */
    private void removeUr3Usage(AnnotationDict dict) {
        if (dict.getEntries() != null) {
            for (ArrayElement element : dict.getEntries()) {
                if ("UR3".equals(element.getValue().toString())) {
                    ConversionHelper.removeUr3(dict);
                }
            }
        }
    }

    /**
     * UR3 is removed from the internal document's trailer when present. A null trailer is skipped.
     */
    private void removeUr3FromCatalog(Document2 document) {
        if (document.getPdfDocument().getInternalDocument().getTrailerDict() != null
                && document.getPdfDocument().getInternalDocument().getTrailerDict().containsKey("UR3")) {
            document.getPdfDocument().getInternalDocument().getTrailerDict().remove("UR3");
        }
    }

    /**
     * Unencrypted documents pass. A V below 5 or an R other than 6 throws, and a missing V or R
     * skips that check. The algorithm is tested last: V 5 and R 6 with AES returns normally, while
     * RC4 at 40 or 128 bits throws.
     */
    private void checkEncryptionVersion(Document2 document) {
        if (!document.isEncrypted()) return;

        if (document.getPdfDocument().getInternalDocument().getEncryptDict().containsKey("V") &&
                TypeChecks.cast(document.getPdfDocument().getInternalDocument().getEncryptDict().get("V"), PdfInteger.class).asInt() < 5) {
            throw new ValidationException("The value of V should be 5 in PDF 2.0. Use encrypt manually, with usePdf20 as true. Then try to convert again.");
        }

        if (document.getPdfDocument().getInternalDocument().getEncryptDict().containsKey("R") &&
                TypeChecks.cast(document.getPdfDocument().getInternalDocument().getEncryptDict().get("R"), PdfInteger.class).asInt() != 6) {
            throw new ValidationException("The value of R should be 6 in PDF 2.0. Use encrypt manually, with usePdf20 as true. Then try to convert again.");
        }

        EncryptionAlgorithm algorithm = document.getPdfDocument().getInternalDocument().getSecurity().getAlgorithm();

        if (algorithm != EncryptionAlgorithm.RC4x40 && algorithm != EncryptionAlgorithm.RC4x128) {
            return;
        }

        throw new ValidationException("Algorithm RC4 is deprecated in PDF 2.0. Use encrypt manually, with CryptoAlgorithm as AES. Then try to convert again.");
    }

    /**
     * Gives the log the file name without its extension, or an empty string when the name is null
     * or empty.
     */
    private String getDocumentName(Document2 document) {
        if (StringUtils.isNullOrEmpty(document.getFileName())) {
            return StringUtils.EMPTY;
        }

        return IOExtensions.getFileNameWithoutExtension(document.getFileName());
    }
}
