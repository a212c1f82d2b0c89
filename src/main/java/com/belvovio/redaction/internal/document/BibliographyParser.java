/*
 * Fills a Source from bibliography XML by walking child elements and dispatching on each element's
 * position in one shared name table. parseSource handles the flat fields of a Source and passes an
 * Author element to parseContributors. parseContributors reads each role child through
 * parseContributor, which in turn picks either a NameList of Person entries or a Corporate name.
 * Every level shares the same XmlReader, so each helper works on the children of whatever element
 * the reader is on when it is called, then returns to its caller's loop. Elements whose names are
 * not in the table, or that have no case at the current level, are not acted on.
 */
package com.belvovio.redaction.internal.document;

import com.belvovio.redaction.internal.chart.axis.internal.NameTable2;
import com.belvovio.redaction.internal.chart.axis.internal.XmlReader;
import com.belvovio.redaction.internal.document.ref.RefInt;

final class BibliographyParser
{
	/**
	 * A name's position in this table is its case label in every switch below. For example, Year
	 * is at 48, SourceType at 51, Author at 52, and NameList through Middle sit at 53 to 58.
	 * Inserting or reordering a name therefore shifts every later case and sends text to the wrong
	 * setter. Entries 0 to 50 are plain text fields of a Source.
	 */
	private static final NameTable2 SOURCE_TAGS = new NameTable2("AbbreviatedCaseNumber", "AlbumTitle", "BookTitle", "Broadcaster", "BroadcastTitle", "CaseNumber", "ChapterNumber", "City", "Comments", "ConferenceName", "CountryRegion", "Court", "Day", "DayAccessed", "Department", "Distributor", "Edition", "Guid", "Institution", "InternetSiteTitle", "Issue", "JournalName", "LCID", "Medium", "Month", "MonthAccessed", "NumberVolumes", "Pages", "PatentNumber", "PeriodicalTitle", "ProductionCompany", "PublicationTitle", "Publisher", "RecordingNumber", "RefOrder", "Reporter", "ShortTitle", "StandardNumber", "StateProvince", "Station", "Tag", "Theater", "ThesisType", "Title", "Type", "URL", "Version", "Volume", "Year", "YearAccessed", "DOI", "SourceType", "Author", "NameList", "Corporate", "Person", "Last", "First", "Middle");
    
	/**
	 * Changes the given source in place. A field whose element does not appear is not touched, so
	 * it keeps the value the source already had.
	 */
	static void parseSource(Source source, String xml)
	{
        XmlReader reader = new XmlReader(xml, null);
        // Loops while readChild reports another element inside Source. The body then reads the
        // element the reader is currently on.
        while (reader.readChild("Source"))
        {
            // Names that are not in the table, and indexes 53 to 58, match no case here, so those
            // elements are not handled at this level.
            switch (SOURCE_TAGS.indexOf(reader.getLocalName()))
            {
                case 0:
                    source.setAbbreviatedCaseNumber(reader.readText());
                    break;
                case 1:
                    source.setAlbumTitle(reader.readText());
                    break;
                case 2:
                    source.setBookTitle(reader.readText());
                    break;
                case 3:
                    source.setBroadcaster(reader.readText());
                    break;
                case 4:
                    source.setBroadcastTitle(reader.readText());
                    break;
                case 5:
                    source.setCaseNumber(reader.readText());
                    break;
                case 6:
                    source.setChapterNumber(reader.readText());
                    break;
                case 7:
                    source.setCity(reader.readText());
                    break;
                case 8:
                    source.setComments(reader.readText());
                    break;
                case 9:
                    source.setConferenceName(reader.readText());
                    break;
                case 10:
                    source.setCountryOrRegion(reader.readText());
                    break;
                case 11:
                    source.setCourt(reader.readText());
                    break;
                case 12:
                    source.setDay(reader.readText());
                    break;
                case 13:
                    source.setDayAccessed(reader.readText());
                    break;
                case 14:
                    source.setDepartment(reader.readText());
                    break;
                case 15:
                    source.setDistributor(reader.readText());
                    break;
                case 16:
                    source.setEdition(reader.readText());
                    break;
                case 17:
                    source.setGuid(reader.readText());
                    break;
                case 18:
                    source.setInstitution(reader.readText());
                    break;
                case 19:
                    source.setInternetSiteTitle(reader.readText());
                    break;
                case 20:
                    source.setIssue(reader.readText());
                    break;
                case 21:
                    source.setJournalName(reader.readText());
                    break;
                case 22:
                    source.setLcid(reader.readText());
                    break;
                case 23:
                    source.setMedium(reader.readText());
                    break;
                case 24:
                    source.setMonth(reader.readText());
                    break;
                case 25:
                    source.setMonthAccessed(reader.readText());
                    break;
                case 26:
                    source.setNumberVolumes(reader.readText());
                    break;
                case 27:
                    source.setPages(reader.readText());
                    break;
                case 28:
                    source.setPatentNumber(reader.readText());
                    break;
                case 29:
                    source.setPeriodicalTitle(reader.readText());
                    break;
                case 30:
                    source.setProductionCompany(reader.readText());
                    break;
                case 31:
                    source.setPublicationTitle(reader.readText());
                    break;
                case 32:
                    source.setPublisher(reader.readText());
                    break;
                case 33:
                    source.setRecordingNumber(reader.readText());
                    break;
                case 34:
                    source.setRefOrder(reader.readText());
                    break;
                case 35:
                    source.setReporter(reader.readText());
                    break;
                case 36:
                    source.setShortTitle(reader.readText());
                    break;
                case 37:
                    source.setStandardNumber(reader.readText());
                    break;
                case 38:
                    source.setStateOrProvince(reader.readText());
                    break;
                case 39:
                    source.setStation(reader.readText());
                    break;
                case 40:
                    source.setTag(reader.readText());
                    break;
                case 41:
                    source.setTheater(reader.readText());
                    break;
                case 42:
                    source.setThesisType(reader.readText());
                    break;
                case 43:
                    source.setTitle(reader.readText());
                    break;
                case 44:
                    source.setType(reader.readText());
                    break;
                case 45:
                    source.setUrl(reader.readText());
                    break;
                case 46:
                    source.setVersion(reader.readText());
                    break;
                case 47:
                    source.setVolume(reader.readText());
                    break;
                case 48:
                    source.setYear(reader.readText());
                    break;
                case 49:
                    source.setYearAccessed(reader.readText());
                    break;
                case 50:
                    source.setDoi(reader.readText());
                    break;
                case 51:
                    // SourceType is stored as an id, which BibliographySourceTypes derives from
                    // the element text, rather than as the raw string.
                    source.setSourceType(BibliographySourceTypes.getSourceTypeId(reader.readText()));
                    break;
                case 52:
                    // Author has nested structure, so instead of calling readText the reader is
                    // handed to parseContributors, which fills the contributor collection the
                    // source already owns.
                    BibliographyParser.parseContributors(reader, source.getContributors());
                    break;
            }
        }
    }

    /**
     * Each child of Author names a role. ContributorRoles.tryParse converts the child's name, and
     * when that succeeds and the child yields a contributor, the pair is stored with set.
     */
    private static void parseContributors(XmlReader reader, ContributorCollection contributors)
    {
        while (reader.readChild("Author"))
        {
            Contributor contributor;
            // Out-parameter for tryParse. It is read only when tryParse returned true, at which
            // point it holds the parsed role rather than the starting 0.
            RefInt role = new RefInt(0);
            boolean result = ContributorRoles.tryParse(reader.getLocalName(), role);

            // The order of these checks matters. parseContributor is only called for a recognised
            // role, so an unrecognised role element is skipped before its children are read. A
            // role with neither NameList nor Corporate gives null and is skipped as well.
            if (!result || (contributor = BibliographyParser.parseContributor(reader)) == null)
            {
                continue;
            }
            contributors.set(role.get(), contributor);
        }
    }

    /**
     * Reads one role element and returns null when it contains neither NameList nor Corporate. If
     * both appear, the one later in document order wins, because each case overwrites contributor.
     */
    private static Contributor parseContributor(XmlReader reader)
    {
        Contributor contributor = null;
        // The role element's own name is captured before the loop, because readChild needs it to
        // bound the iteration while getLocalName moves on to each child.
        String name = reader.getLocalName();

        while (reader.readChild(name))
        {
            switch (BibliographyParser.SOURCE_TAGS.indexOf(reader.getLocalName()))
            {
                case 53:
                    contributor = BibliographyParser.parseNameList(reader);
                    break;
                case 54:
                    contributor = BibliographyParser.parseCorporate(reader);
                    break;
            }
        }

        return contributor;
    }

    /**
     * Builds a PersonCollection from every Person child, in document order. A NameList with no
     * Person children yields an empty collection rather than null, so parseContributor still
     * returns a contributor for it.
     */
    private static PersonCollection parseNameList(XmlReader reader)
    {
        PersonCollection nameList = new PersonCollection();

        while (reader.readChild("NameList"))
        {
            switch (BibliographyParser.SOURCE_TAGS.indexOf(reader.getLocalName()))
            {
                case 55:
                    nameList.add(BibliographyParser.parsePerson(reader));
                    break;
            }
        }

        return nameList;
    }

    private static Person parsePerson(XmlReader reader)
    {
        // Any name part missing from the Person element stays null and is passed to the Person
        // constructor as null. If a part is repeated, its last value wins.
        String last = null;
        String first = null;
        String middle = null;

        while (reader.readChild("Person"))
        {
            switch (BibliographyParser.SOURCE_TAGS.indexOf(reader.getLocalName()))
            {
                case 56:
                    last = reader.readText();
                    break;
                case 57:
                    first = reader.readText();
                    break;
                case 58:
                    middle = reader.readText();
                    break;
            }
        }

        return new Person(last, first, middle);
    }

    /**
     * A corporate author is just the element's text, read with readText.
     */
    private static Corporate parseCorporate(XmlReader reader)
    {
        return new Corporate(reader.readText());
    }
}
