package com.belvovio.redaction.internal.document;

import com.belvovio.redaction.internal.chart.axis.internal.BinaryReader;

/**
 * Reads three property tables from the document reader as the object is built, and only when the
 * options ask for properties. Each table is read only if its length is positive.
 */
final class PropertyLoader {
    PlcfData fontTable = new PlcfData(0);

    TextRunList textRuns = new TextRunList();
    ParagraphRunList paragraphRuns = new ParagraphRunList();

    PropertyLoader(ReaderOptions options, BinaryReader docReader) throws Exception {
        // With loading off, all three fields stay as their freshly created, unread instances.
        if (!options.loadProperties) {
            return;
        }

        if (options.tables.fontTable.length > 0) {
            fontTable.writeTo(docReader, options.tables.fontTable);
        }

        if (options.tables.textRuns.length > 0) {
            textRuns.read(docReader, options.tables.textRuns.offset, options.tables.textRuns.length);
        }

        if (options.tables.paragraphRuns.length > 0) {
            paragraphRuns.read(docReader, options.tables.paragraphRuns.offset, options.tables.paragraphRuns.length);
        }
    }
}
