/*
 * Fills a Bibliography from the document's custom XML parts whose root element is Sources.
 * findSourcesPart hands each non-empty part's bytes to an XML reader. readSources checks the root
 * name, readAttributes copies the style, style name and version, and readSourceList rebuilds the
 * source list from Source child elements. Every matching part clears and refills the same output,
 * so the last match in part order wins and is the part returned; null means no part matched.
 */
package com.belvovio.redaction.internal.document;

import com.belvovio.redaction.internal.chart.axis.internal.BufferStream;
import com.belvovio.redaction.internal.core.formats.document.internal.NameTable;
import com.belvovio.redaction.internal.chart.axis.internal.XmlReader;

final class BibliographyReader {
    private static final NameTable keywords = new NameTable("SelectedStyle", "StyleName", "Version", "Source");

    static CustomXmlPart findSourcesPart(Bibliography output, Document doc) throws Exception {
        CustomXmlPart result = null;
        for (CustomXmlPart part : doc.getCustomXmlParts()) {
            byte[] data;
            if ((data = part.getData()).length == 0) continue;
            // A part that throws while parsing or has another root is skipped, so result keeps the
            // last part that succeeded.
            if (!BibliographyReader.readPart(output, part)) continue;
            result = part;
        }
        return result;
    }

    private static boolean readPart(Bibliography output, CustomXmlPart part) throws Exception {
        try {
            return BibliographyReader.readData(output, part.getData());
        }
        catch (Exception ex) {
            return false;
        }
    }

    private static boolean readData(Bibliography output, byte[] data) throws Exception {
        BufferStream stream = new BufferStream(data);
        try {
            return BibliographyReader.readSources(output, new XmlReader(stream, true));
        }
        finally {
            stream.close();
        }
    }

    private static boolean readSources(Bibliography output, XmlReader xml) {
        if (!"Sources".equals(xml.getLocalName())) {
            return false;
        }
        BibliographyReader.readAttributes(output, xml);
        BibliographyReader.readSourceList(output, xml);
        return true;
    }

    private static void readAttributes(Bibliography output, XmlReader xml) {
        while (xml.read()) {
            // The keywords table lists SelectedStyle, StyleName, Version and Source in that order,
            // so cases 0 to 2 cover the first three names and any other name is ignored here.
            switch (keywords.indexOf(xml.getLocalName())) {
                case 0: {
                    output.setBibliographyStyle(xml.getValue());
                    break;
                }
                case 1: {
                    output.setStyleName(xml.getValue());
                    break;
                }
                case 2: {
                    output.setVersion(xml.getValue());
                }
            }
        }
    }

    private static void readSourceList(Bibliography output, XmlReader xml) {
        // Cleared first so that a later matching part replaces the sources read from an earlier
        // one instead of adding to them.
        output.getSources().clear();
        if (!xml.readToStartElement("Sources")) {
            return;
        }
        while (!xml.isEndElement("Sources")) {
            // A Source element is consumed whole through its text; any other node only advances
            // the reader, and running out of input ends the scan early.
            switch (keywords.indexOf(xml.getLocalName())) {
                case 3: {
                    String text = xml.readElementText();
                    Source source = new Source(text);
                    output.getSources().add(source);
                    break;
                }
                default: {
                    if (!xml.read()) {
                        return;
                    }
                }
            }
        }
    }
}
