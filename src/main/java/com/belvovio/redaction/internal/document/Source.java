package com.belvovio.redaction.internal.document;

import java.util.ArrayList;
import com.belvovio.redaction.internal.chart.axis.internal.AxisTitleUpdater;
import com.belvovio.redaction.internal.chart.axis.internal.BufferStream;
import com.belvovio.redaction.internal.chart.axis.internal.ColorFormatter;
import com.belvovio.redaction.internal.chart.axis.internal.FieldFormatOptions;
import com.belvovio.redaction.internal.chart.axis.internal.ListUtil;
import com.belvovio.redaction.internal.chart.axis.internal.ObjectUtils;
import com.belvovio.redaction.internal.document.internal.ParsedInt;
import com.belvovio.redaction.internal.chart.axis.internal.ResourceLoader;
import com.belvovio.redaction.internal.document.internal.StreamTextReader;
import com.belvovio.redaction.internal.chart.axis.internal.StringFormatter;

/// <summary>
/// Represents the information about source for bibliography entries.
/// </summary>
public final class Source implements Cloneable
{
	private String tag;
	private String guid;
	private int sourceType;
	private String city;
	private String year;
	private String institution;
	private String countryOrRegion;
	private String stateOrProvince;
	private String volume;
	private String numberVolumes;
	private String pages;
	private String recordingNumber;
	private String medium;
	private String caseNumber;
	private String station;
	private String refOrder;
	/**
	 * Created in the private constructor, so this is never null for a constructed instance. copy
	 * replaces it with a deep clone.
	 */
	private ContributorCollection contributors;
	private String publicationTitle;
	private String title;
	private String version;
	private String yearAccessed;
	private String monthAccessed;
	private String dayAccessed;
	private String url;
	private String conferenceName;
	private String internetSiteTitle;
	private String court;
	private String publisher;
	private String periodicalTitle;
	private String department;
	private String reporter;
	private String distributor;
	private String theater;
	private String chapterNumber;
	private String edition;
	private String month;
	private String issue;
	private String day;
	private String productionCompany;
	private String patentNumber;
	private String comments;
	private String type;
	private String shortTitle;
	private String lcid;
	/**
	 * lcidValid is true only after resolveLcid finds a match. lcidId is meaningful only while it
	 * is true.
	 */
	private boolean lcidValid;
	private int lcidId;
	private String journalName;
	private String abbreviatedCaseNumber;
	private String albumTitle;
	private String bookTitle;
	private String broadcaster;
	private String broadcastTitle;
	private String standardNumber;
	private String thesisType;
	private String doi;

	/**
	 * XML from construction or from the last serialization, paired with cachedHash. buildXml
	 * reuses it only while the content hash still equals cachedHash.
	 */
	private String cachedXml;
	private int cachedHash;

	Source(String xml)
	{
		// Runs first so contributors exists before parsing adds to it.
		this();
		cachedXml = xml;
		BibliographyParser.parseSource(this, xml);
		// The hash is taken after parsing, so the first buildXml returns the given XML unchanged.
		// Hashing before parsing would force a needless re-serialization.
		cachedHash = CharUtils.computeHash(this);
	}

	/// <summary>
	/// Initializes a new instance of the <see cref="Source"/> class.
	/// </summary>
	private Source()
	{
		lcidValid = false;
		contributors = new ContributorCollection();
	}

	/**
	 * Writes the resolved numeric code in place of the stored LCID text. Example: lcid is a name
	 * that resolves to 1033, so "<b:LCID>name</b:LCID>" becomes "<b:LCID>1033</b:LCID>". Nothing
	 * changes when the LCID is unresolved or already equals the code.
	 */
	final String getXmlWithLcid() throws Exception
	{
		if (!lcidValid)
		{
			return buildXml();
		}

		if (StringFormatter.areEqual(Integer.toString(lcidId), getLcid()))
		{
			return buildXml();
		}

		// The replace matches only the exact "<b:LCID>…</b:LCID>" text. Any other spelling in the
		// XML is left as it is.
		return buildXml().replace(StringFormatter.format("<b:LCID>{0}</b:LCID>", getLcid()),
			StringFormatter.format("<b:LCID>{0}</b:LCID>", lcidId));
	}

	/**
	 * Collects people only from contributors that are PersonCollection. Other contributors are
	 * skipped, and the result is empty when there are none.
	 */
	final ArrayList<Person> getPersons()
	{
		ArrayList<Person> persons = new ArrayList<Person>();
		for (Contributor contributor : getContributors())
		{
			PersonCollection personCollection = ObjectUtils.safeCast(contributor, PersonCollection.class);
			if (personCollection != null)
			{
				ListUtil.addAll(persons, personCollection);
			}
		}

		return persons;
	}

	// Returns the cached XML while the content hash is unchanged, otherwise re-serializes.
	private String buildXml() throws Exception
	{
		// The hash is recomputed on every call, so any field change made through the plain setters
		// is picked up.
		int currentHash = CharUtils.computeHash(this);
		if (cachedXml != null && cachedHash == currentHash)
		{
			return cachedXml;
		}

		BufferStream memoryStream = new BufferStream();
		try
		{
			AxisTitleUpdater xmlWriter = new AxisTitleUpdater(memoryStream, true);
			CharUtils.writeSource(this, xmlWriter);
			// Flushed before rewinding so the reader sees everything written.
			xmlWriter.flush();

			// Without rewinding, the reader would start at the end and return nothing.
			memoryStream.setPosition(0L);

			StreamTextReader xmlReader = new StreamTextReader(memoryStream);
			try
			{
				cachedXml = xmlReader.readToEnd();
			}
			finally
			{
				xmlReader.close();
			}
		}
		finally
		{
			memoryStream.close();
		}

		// Updated only after serialization succeeds. If writing throws, the old XML and hash stay
		// paired.
		cachedHash = currentHash;
		return cachedXml;
	}

	/// <summary>
	/// Gets or sets the LCID identifier.
	/// </summary>
	public final String getLcid()
	{
		return lcid;
	}

	public final void setLcid(String value)
	{
		// An unchanged value skips resolution, so lcidValid and lcidId keep their current state.
		if (StringFormatter.areEqual(lcid, value))
		{
			return;
		}

		lcid = value;
		resolveLcid();
	}

	private void resolveLcid()
	{
		// A numeric string is looked up as an id, and any other string by name.
		ParsedInt colorFormat = ColorFormatter.tryParseInt(getLcid());

		FieldFormatOptions indexedColor = colorFormat.hasValue()
			? ResourceLoader.findById(colorFormat.getValue())
			: ResourceLoader.findByName(getLcid());

		if (indexedColor != null)
		{
			lcidId = indexedColor.getLcid();
			lcidValid = true;
		}
		else
		{
			// lcidId keeps its previous value here, so callers must check isLcidValid first.
			lcidValid = false;
		}
	}

	final int getLcidCode()
	{
		return lcidId;
	}

	final boolean isLcidValid()
	{
		return lcidValid;
	}

	/// <summary>
	/// Gets the contributors.
	/// </summary>
	public final ContributorCollection getContributors()
	{
		return contributors;
	}

	/// <summary>
	/// Gets or sets the type of the source.
	/// </summary>
	public final int getSourceType()
	{
		return sourceType;
	}
	/**
	 * Setters only assign. buildXml detects changes through the content hash, so no cache reset is
	 * needed here.
	 */
	public final void setSourceType(int value)
	{
		sourceType = value;
	}

	/// <summary>
	/// Gets or sets the abbreviated case number.
	/// </summary>
	public final String getAbbreviatedCaseNumber()
	{
		return abbreviatedCaseNumber;
	}
	public final void setAbbreviatedCaseNumber(String value)
	{
		abbreviatedCaseNumber = value;
	}

	/// <summary>
	/// Gets or sets the album title.
	/// </summary>
	public final String getAlbumTitle()
	{
		return albumTitle;
	}
	public final void setAlbumTitle(String value)
	{
		albumTitle = value;
	}

	/// <summary>
	/// Gets or sets the book title.
	/// </summary>
	public final String getBookTitle()
	{
		return bookTitle;
	}
	public final void setBookTitle(String value)
	{
		bookTitle = value;
	}

	/// <summary>
	/// Gets or sets the broadcaster.
	/// </summary>
	public final String getBroadcaster()
	{
		return broadcaster;
	}
	public final void setBroadcaster(String value)
	{
		broadcaster = value;
	}

	/// <summary>
	/// Gets or sets the broadcast title.
	/// </summary>
	public final String getBroadcastTitle()
	{
		return broadcastTitle;
	}
	public final void setBroadcastTitle(String value)
	{
		broadcastTitle = value;
	}

	/// <summary>
	/// Gets or sets the case number.
	/// </summary>
	public final String getCaseNumber()
	{
		return caseNumber;
	}
	public final void setCaseNumber(String value)
	{
		caseNumber = value;
	}

	/// <summary>
	/// Gets or sets the chapter number.
	/// </summary>
	public final String getChapterNumber()
	{
		return chapterNumber;
	}
	public final void setChapterNumber(String value)
	{
		chapterNumber = value;
	}

	/// <summary>
	/// Gets or sets the city.
	/// </summary>
	public final String getCity()
	{
		return city;
	}
	public final void setCity(String value)
	{
		city = value;
	}

	/// <summary>
	/// Gets or sets the comments.
	/// </summary>
	public final String getComments()
	{
		return comments;
	}
	public final void setComments(String value)
	{
		comments = value;
	}

	/// <summary>
	/// Gets or sets the name of the conference.
	/// </summary>
	public final String getConferenceName()
	{
		return conferenceName;
	}
	public final void setConferenceName(String value)
	{
		conferenceName = value;
	}

	/// <summary>
	/// Gets or sets the country or region.
	/// </summary>
	public final String getCountryOrRegion()
	{
		return countryOrRegion;
	}
	public final void setCountryOrRegion(String value)
	{
		countryOrRegion = value;
	}

	/// <summary>
	/// Gets or sets the court.
	/// </summary>
	public final String getCourt()
	{
		return court;
	}
	public final void setCourt(String value)
	{
		court = value;
	}

	/// <summary>
	/// Gets or sets the day.
	/// </summary>
	public final String getDay()
	{
		return day;
	}
	public final void setDay(String value)
	{
		day = value;
	}

	/// <summary>
	/// Gets or sets the day accessed.
	/// </summary>
	public final String getDayAccessed()
	{
		return dayAccessed;
	}
	public final void setDayAccessed(String value)
	{
		dayAccessed = value;
	}

	/// <summary>
	/// Gets or sets the specific department within an entity, such as a university
	/// </summary>
	public final String getDepartment()
	{
		return department;
	}
	public final void setDepartment(String value)
	{
		department = value;
	}

	/// <summary>
	/// Gets or sets the distributor.
	/// </summary>
	public final String getDistributor()
	{
		return distributor;
	}
	public final void setDistributor(String value)
	{
		distributor = value;
	}

	/// <summary>
	/// Gets or sets the edition.
	/// </summary>
	public final String getEdition()
	{
		return edition;
	}
	public final void setEdition(String value)
	{
		edition = value;
	}

	/// <summary>
	/// Gets or sets the unique identifier.
	/// </summary>
	public final String getGuid()
	{
		return guid;
	}
	public final void setGuid(String value)
	{
		guid = value;
	}

	/// <summary>
	/// Gets or sets the entity responsible for pulication. Some of the possible corporate entities include corporate standards boards, business or corporate entities, public interest groups and consortiums,
	/// </summary>
	public final String getInstitution()
	{
		return institution;
	}
	public final void setInstitution(String value)
	{
		institution = value;
	}

	/// <summary>
	/// Gets or sets the internet site title.
	/// </summary>
	public final String getInternetSiteTitle()
	{
		return internetSiteTitle;
	}
	public final void setInternetSiteTitle(String value)
	{
		internetSiteTitle = value;
	}

	/// <summary>
	/// Gets or sets the Magazine’s issue identifier.
	/// </summary>
	public final String getIssue()
	{
		return issue;
	}
	public final void setIssue(String value)
	{
		issue = value;
	}

	/// <summary>
	/// Gets or sets the name of the journal.
	/// </summary>
	public final String getJournalName()
	{
		return journalName;
	}
	public final void setJournalName(String value)
	{
		journalName = value;
	}

	/// <summary>
	/// Gets or sets the type of medium.
	/// </summary>
	public final String getMedium()
	{
		return medium;
	}
	public final void setMedium(String value)
	{
		medium = value;
	}

	/// <summary>
	/// Gets or sets the month.
	/// </summary>
	public final String getMonth()
	{
		return month;
	}
	public final void setMonth(String value)
	{
		month = value;
	}

	/// <summary>
	/// Gets or sets the month accessed.
	/// </summary>
	public final String getMonthAccessed()
	{
		return monthAccessed;
	}
	public final void setMonthAccessed(String value)
	{
		monthAccessed = value;
	}

	/// <summary>
	/// Gets or sets the number of volumes.
	/// </summary>
	public final String getNumberVolumes()
	{
		return numberVolumes;
	}
	public final void setNumberVolumes(String value)
	{
		numberVolumes = value;
	}

	/// <summary>
	/// Gets or sets the pages.
	/// </summary>
	public final String getPages()
	{
		return pages;
	}
	public final void setPages(String value)
	{
		pages = value;
	}

	/// <summary>
	/// Gets or sets the patent number.
	/// </summary>
	public final String getPatentNumber()
	{
		return patentNumber;
	}
	public final void setPatentNumber(String value)
	{
		patentNumber = value;
	}

	/// <summary>
	/// Gets or sets the title of the periodical.
	/// </summary>
	public final String getPeriodicalTitle()
	{
		return periodicalTitle;
	}
	public final void setPeriodicalTitle(String value)
	{
		periodicalTitle = value;
	}

	/// <summary>
	/// Gets or sets the production company.
	/// </summary>
	public final String getProductionCompany()
	{
		return productionCompany;
	}
	public final void setProductionCompany(String value)
	{
		productionCompany = value;
	}

	/// <summary>
	/// Gets or sets the publication title.
	/// </summary>
	public final String getPublicationTitle()
	{
		return publicationTitle;
	}
	public final void setPublicationTitle(String value)
	{
		publicationTitle = value;
	}

	/// <summary>
	/// Gets or sets the publisher.
	/// </summary>
	public final String getPublisher()
	{
		return publisher;
	}
	public final void setPublisher(String value)
	{
		publisher = value;
	}

	/// <summary>
	/// Gets or sets the recording number.
	/// </summary>
	public final String getRecordingNumber()
	{
		return recordingNumber;
	}
	public final void setRecordingNumber(String value)
	{
		recordingNumber = value;
	}

	/// <summary>
	/// Gets or sets the reference order.
	/// </summary>
	public final String getRefOrder()
	{
		return refOrder;
	}
	public final void setRefOrder(String value)
	{
		refOrder = value;
	}

	/// <summary>
	/// Gets or sets the reporter.
	/// </summary>
	public final String getReporter()
	{
		return reporter;
	}
	public final void setReporter(String value)
	{
		reporter = value;
	}

	/// <summary>
	/// Gets or sets the short title.
	/// </summary>
	public final String getShortTitle()
	{
		return shortTitle;
	}
	public final void setShortTitle(String value)
	{
		shortTitle = value;
	}

	/// <summary>
	/// Gets or sets the standard number.
	/// </summary>
	public final String getStandardNumber()
	{
		return standardNumber;
	}
	public final void setStandardNumber(String value)
	{
		standardNumber = value;
	}

	/// <summary>
	/// Gets or sets the state or province.
	/// </summary>
	public final String getStateOrProvince()
	{
		return stateOrProvince;
	}
	public final void setStateOrProvince(String value)
	{
		stateOrProvince = value;
	}

	/// <summary>
	/// Gets or sets the station.
	/// </summary>
	public final String getStation()
	{
		return station;
	}
	public final void setStation(String value)
	{
		station = value;
	}

	/// <summary>
	/// Gets or sets the tag.
	/// </summary>
	public final String getTag()
	{
		return tag;
	}
	public final void setTag(String value)
	{
		tag = value;
	}

	/// <summary>
	/// Gets or sets the theater.
	/// </summary>
	public final String getTheater()
	{
		return theater;
	}
	public final void setTheater(String value)
	{
		theater = value;
	}

	/// <summary>
	/// Gets or sets the type of the thesis.
	/// </summary>
	public final String getThesisType()
	{
		return thesisType;
	}
	public final void setThesisType(String value)
	{
		thesisType = value;
	}

	/// <summary>
	/// Gets or sets the title.
	/// </summary>
	public final String getTitle()
	{
		return title;
	}
	public final void setTitle(String value)
	{
		title = value;
	}

	/// <summary>
	/// Gets or sets the type.
	/// </summary>
	public final String getType()
	{
		return type;
	}
	public final void setType(String value)
	{
		type = value;
	}

	/// <summary>
	/// Gets or sets the URL.
	/// </summary>
	public final String getUrl()
	{
		return url;
	}
	public final void setUrl(String value)
	{
		url = value;
	}

	/// <summary>
	/// Gets or sets the version.
	/// </summary>
	public final String getVersion()
	{
		return version;
	}
	public final void setVersion(String value)
	{
		version = value;
	}

	/// <summary>
	/// Gets or sets the volume.
	/// </summary>
	public final String getVolume()
	{
		return volume;
	}
	public final void setVolume(String value)
	{
		volume = value;
	}

	/// <summary>
	/// Gets or sets the year.
	/// </summary>
	public final String getYear()
	{
		return year;
	}
	public final void setYear(String value)
	{
		year = value;
	}

	/// <summary>
	/// Gets or sets the year accessed.
	/// </summary>
	public final String getYearAccessed()
	{
		return yearAccessed;
	}
	public final void setYearAccessed(String value)
	{
		yearAccessed = value;
	}

	/// <summary>
	/// Gets or sets the doi.
	/// </summary>
	public final String getDoi()
	{
		return doi;
	}
	public final void setDoi(String value)
	{
		doi = value;
	}

	/// <summary>
	/// Creates a new instance of this object.
	/// </summary>
	/// <returns>A new copy of this object.</returns>
	final Source copy()
	{
		// The clone is shallow. Strings are immutable and safe to share, but contributors is
		// replaced so the copy's list is independent. The cached XML and hash come along and still
		// match the copied fields.
		Source copy = (Source)memberwiseClone();
		copy.contributors = getContributors().deepClone();
		return copy;
	}

	/**
	 * Source implements Cloneable, so clone() does not throw here. The catch only satisfies the
	 * checked exception.
	 */
	protected final Object memberwiseClone()
	{
		try
		{
			return clone();
		} catch (CloneNotSupportedException e)
		{
			throw new IllegalStateException(e);
		}
	}
}
