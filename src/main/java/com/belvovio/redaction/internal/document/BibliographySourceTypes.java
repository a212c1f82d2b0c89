/*
 * Keeps a two-way mapping between bibliography source type names and the ids 0 through 16, held in
 * one static table that is filled once when the class loads. A lookup by name passes 16, the id
 * registered for "Misc", as the second argument of indexOf.
 */
package com.belvovio.redaction.internal.document;

import com.belvovio.redaction.internal.chart.axis.internal.NameIndexTable;

final class BibliographySourceTypes
{
    private static NameIndexTable sourceTypeTable;

    static
    {
        sourceTypeTable = new NameIndexTable();

        sourceTypeTable.add("ArticleInAPeriodical", 0);
        sourceTypeTable.add("Book", 1);
        sourceTypeTable.add("BookSection", 2);
        sourceTypeTable.add("JournalArticle", 3);
        sourceTypeTable.add("ConferenceProceedings", 4);
        sourceTypeTable.add("Report", 5);
        sourceTypeTable.add("SoundRecording", 6);
        sourceTypeTable.add("Performance", 7);
        sourceTypeTable.add("Art", 8);
        sourceTypeTable.add("DocumentFromInternetSite", 9);
        sourceTypeTable.add("InternetSite", 10);
        sourceTypeTable.add("Film", 11);
        sourceTypeTable.add("Interview", 12);
        sourceTypeTable.add("Patent", 13);
        sourceTypeTable.add("ElectronicSource", 14);
        sourceTypeTable.add("Case", 15);
        sourceTypeTable.add("Misc", 16);
    }

    /**
     * Reads the name back from the table filled by the static block, where the registered ids run
     * from 0 to 16.
     */
    static String getSourceTypeName(int sourceTypeId)
    {
        return sourceTypeTable.getName(sourceTypeId);
    }

    static int getSourceTypeId(String sourceTypeName)
    {
        return sourceTypeTable.indexOf(sourceTypeName, 16);
    }
}
