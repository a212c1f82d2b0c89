/*
 * Holds a document's mail merge settings as plain values: data source, connection and query
 * strings, record and destination, mail options and an Odso object, plus package-private table
 * layout numbers. The constructor gives every field a default, so string properties start as empty
 * strings rather than null. The public string setters and setOdso call ObjectUtils.checkNotNull on
 * the value before storing it. deepClone copies all fields shallowly and then replaces the Odso
 * reference.
 */
package com.belvovio.redaction.internal.document;

import com.belvovio.redaction.internal.chart.axis.internal.ObjectUtils;

/**
 * Document's Mail Merge settings
 */
public class MailMergeSettings implements Cloneable
{
	private int activeRecord;
	private String addressFieldName;
	private int checkErrors;
	private String connectString;
	private String dataSource;
	private int dataType;
	private int destination;
	private boolean doNotSupressBlankLines;
	private String headerSource;
	private boolean linkToQuery;
	private boolean mailAsAttachment;
	private String mailSubject;
	private int mainDocumentType;
	private Odso odso;
	private String query;
	private boolean viewMergedData;

	private int twipsPerLine;
	private int tableStyle;
	private int tableRowHeight;
	private int tableColumnCount;

	/**
	 * mainDocumentType 0 and dataType -1 make isEmpty return true for freshly built settings.
	 */
	public MailMergeSettings()
	{
		activeRecord = 1;
		addressFieldName = "";
		checkErrors = 2;
		connectString = "";
		dataSource = "";
		dataType = -1;
		destination = 0;
		doNotSupressBlankLines = false;
		headerSource = "";
		linkToQuery = false;
		mailAsAttachment = false;
		mailSubject = "";
		mainDocumentType = 0;
		odso = new Odso();
		query = "";
		viewMergedData = false;
		twipsPerLine = 24;
		tableStyle = 2;
		tableRowHeight = 6;
		tableColumnCount = 2;
	}

	/**
	 * Either condition alone makes the settings empty. For example, mainDocumentType 1 with
	 * dataType -1 is still empty; only when both differ from those defaults does this return
	 * false.
	 */
	final boolean isEmpty()
	{
		return getMainDocumentType() == 0 ||
			getDataType() == -1;
	}

	/**
	 * memberwiseClone copies every field as it is, which is enough for the ints, booleans and
	 * immutable strings.
	 */
	public MailMergeSettings deepClone()
	{
		MailMergeSettings settings = (MailMergeSettings) memberwiseClone();
		// Without this line, the clone and the original would hold the same Odso reference.
		settings.odso = odso.deepClone();
		return settings;
	}

	public int getActiveRecord()
	{
		return activeRecord;
	}

	public void setActiveRecord(int value)
	{
		activeRecord = value;
	}

	public String getAddressFieldName()
	{
		return addressFieldName;
	}

	public void setAddressFieldName(String value)
	{
		ObjectUtils.checkNotNull(value, "value");
		addressFieldName = value;
	}

	public int getCheckErrors()
	{
		return checkErrors;
	}

	public void setCheckErrors(int value)
	{
		checkErrors = value;
	}

	public String getConnectString()
	{
		return connectString;
	}

	public void setConnectString(String value)
	{
		ObjectUtils.checkNotNull(value, "value");
		connectString = value;
	}

	public String getDataSource()
	{
		return dataSource;
	}

	public void setDataSource(String value)
	{
		ObjectUtils.checkNotNull(value, "value");
		dataSource = value;
	}

	public int getDataType()
	{
		return dataType;
	}

	public void setDataType(int value)
	{
		dataType = value;
	}

	public int getDestination()
	{
		return destination;
	}

	public void setDestination(int value)
	{
		destination = value;
	}

	public boolean getDoNotSupressBlankLines()
	{
		return doNotSupressBlankLines;
	}

	public void setDoNotSupressBlankLines(boolean value)
	{
		doNotSupressBlankLines = value;
	}

	public String getHeaderSource()
	{
		return headerSource;
	}

	public void setHeaderSource(String value)
	{
		ObjectUtils.checkNotNull(value, "value");
		headerSource = value;
	}

	public boolean getLinkToQuery()
	{
		return linkToQuery;
	}

	public void setLinkToQuery(boolean value)
	{
		linkToQuery = value;
	}

	public boolean getMailAsAttachment()
	{
		return mailAsAttachment;
	}

	public void setMailAsAttachment(boolean value)
	{
		mailAsAttachment = value;
	}

	public String getMailSubject()
	{
		return mailSubject;
	}

	public void setMailSubject(String value)
	{
		ObjectUtils.checkNotNull(value, "value");
		mailSubject = value;
	}

	public int getMainDocumentType()
	{
		return mainDocumentType;
	}

	public void setMainDocumentType(int value)
	{
		mainDocumentType = value;
	}

	public Odso getOdso()
	{
		return odso;
	}

	/**
	 * deepClone dereferences odso, so it relies on this field never being null.
	 */
	public void setOdso(Odso value)
	{
		ObjectUtils.checkNotNull(value, "value");
		odso = value;
	}

	public String getQuery()
	{
		return query;
	}

	public void setQuery(String value)
	{
		ObjectUtils.checkNotNull(value, "value");
		query = value;
	}

	public boolean getViewMergedData()
	{
		return viewMergedData;
	}

	public void setViewMergedData(boolean value)
	{
		viewMergedData = value;
	}

	final int getTwipsPerLine()
	{
		return twipsPerLine;
	}

	final void setTwipsPerLine(int twipsPerLine)
	{
		this.twipsPerLine = twipsPerLine;
	}

	final int getTableStyle()
	{
		return tableStyle;
	}

	final void setTableStyle(int tableStyle)
	{
		this.tableStyle = tableStyle;
	}

	final int getTableRowHeight()
	{
		return tableRowHeight;
	}

	final void setTableRowHeight(int tableRowHeight)
	{
		this.tableRowHeight = tableRowHeight;
	}

	final int getTableColumnCount()
	{
		return tableColumnCount;
	}

	final void setTableColumnCount(int tableColumnCount)
	{
		this.tableColumnCount = tableColumnCount;
	}

	/**
	 * The class implements Cloneable, so Object.clone does not throw here; the catch only
	 * satisfies the checked exception.
	 */
	protected Object memberwiseClone()
	{
		try
		{
			return clone();
		}
		catch (CloneNotSupportedException e)
		{
			throw new IllegalStateException(e);
		}
	}
}
