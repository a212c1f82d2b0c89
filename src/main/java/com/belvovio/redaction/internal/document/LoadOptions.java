/*
 * Holds the settings used when loading a document: format code, password, base URI, callbacks,
 * font and language settings, and revision and recovery options. This class gives setters only for
 * the format, password, warning and progress callbacks, default-language flag and revision mode;
 * the other values are read-only here. copy() goes through the copy constructor, which applies the
 * no-arg defaults and then overwrites a subset of fields from the source. equals compares a subset
 * of fields and can also match a Document through three shared references.
 */
package com.belvovio.redaction.internal.document;

import com.belvovio.redaction.internal.chart.axis.internal.Encoding;
import com.belvovio.redaction.internal.chart.axis.internal.ObjectUtils;
import com.belvovio.redaction.internal.chart.axis.internal.StringFormatter;

public class LoadOptions
{
	private int loadFormat;
	private String password;
	private String baseUri;
	private Encoding loadingContext;
	private IResourceLoadingCallback resourceLoadingCallback;
	private IWarningCallback warningCallback;
	private IDocumentLoadingCallback progressCallback;
	private boolean preserveIncludePictureField;
	private boolean updateLinks;
	private FontSettings fontSettings;
	private int revisionCount;
	private DocumentContext documentContext;
	private boolean updateDirtyFields;
	private boolean convertShapeToOfficeMath;
	private boolean ignoreOleData;
	private boolean useSystemLcid;
	private int mswVersion;
	private boolean keepOriginalStyles;
	private boolean useDefaultLanguage;
	private LanguagePreferences languagePreferences;
	private boolean convertMetafilesToPng;
	private boolean restoreRecoveryData;
	private int revisionMode;
	private boolean useBidi;
	private String tempFolder;
	private int recoveryMode;

	/**
	 * Sets the non-zero defaults. Format 0 is the code LoadFormat names "Auto", and each instance
	 * gets its own LanguagePreferences. Every other field keeps its Java default of false, 0 or
	 * null.
	 */
	public LoadOptions()
	{
		keepOriginalStyles = true;
		updateLinks = true;
		loadFormat = 0;
		revisionCount = 0;
		mswVersion = 7;
		languagePreferences = new LanguagePreferences();
		recoveryMode = 1;
		convertMetafilesToPng = false;
		useBidi = true;
	}

	/**
	 * The null check comes first, so the later getClass calls cannot hit null. Strings are
	 * compared by value through StringFormatter, fontSettings with a null-safe equals, and
	 * callbacks and contexts by reference. Fields outside the list, such as languagePreferences,
	 * tempFolder, ignoreOleData or recoveryMode, do not affect the result.
	 */
	@Override
	public boolean equals(Object o)
	{
		if (ObjectUtils.referenceEquals(null, o))
		{
			return false;
		}

		if (ObjectUtils.referenceEquals(this, o))
		{
			return true;
		}

		// An exact class comparison, not instanceof, so an argument whose class is a subclass of
		// LoadOptions never reaches the field comparison.
		if (o.getClass() == LoadOptions.class)
		{
			LoadOptions lo = (LoadOptions) o;
			return loadFormat == lo.loadFormat &&
				StringFormatter.stringEquals(password, lo.password) &&
				StringFormatter.stringEquals(baseUri, lo.baseUri) &&
				loadingContext == lo.loadingContext &&
				resourceLoadingCallback == lo.resourceLoadingCallback &&
				warningCallback == lo.warningCallback &&
				preserveIncludePictureField == lo.preserveIncludePictureField &&
				updateLinks == lo.updateLinks &&
				(fontSettings == null ? lo.fontSettings == null : fontSettings.equals(lo.fontSettings)) &&
				revisionCount == lo.revisionCount &&
				documentContext == lo.documentContext &&
				updateDirtyFields == lo.updateDirtyFields &&
				convertShapeToOfficeMath == lo.convertShapeToOfficeMath &&
				mswVersion == lo.mswVersion &&
				convertMetafilesToPng == lo.convertMetafilesToPng &&
				getProgressCallback() == lo.getProgressCallback() &&
				useDefaultLanguage == lo.useDefaultLanguage;
		}

		// A Document counts as equal when its resource loading callback, load context and warning
		// callback are the same objects held here. No other field is checked.
		if (o.getClass() == Document.class)
		{
			Document doc = (Document) o;
			return resourceLoadingCallback == doc.getResourceLoadingCallback() &&
				documentContext == doc.getLoadContext() &&
				warningCallback == doc.getWarningCallback();
		}

		return false;
	}

	/**
	 * this() runs first, so a null source yields plain defaults, and fields not copied below keep
	 * those defaults. languagePreferences is assigned by reference, so the copy and the source
	 * share one LanguagePreferences object.
	 */
	LoadOptions(LoadOptions source)
	{
		this();
		if (source != null)
		{
			loadFormat = source.loadFormat;
			password = source.password;
			baseUri = source.baseUri;
			loadingContext = source.loadingContext;
			resourceLoadingCallback = source.resourceLoadingCallback;
			warningCallback = source.warningCallback;
			preserveIncludePictureField = source.preserveIncludePictureField;
			updateLinks = source.updateLinks;
			fontSettings = source.fontSettings;
			revisionCount = source.revisionCount;
			documentContext = source.documentContext;
			updateDirtyFields = source.updateDirtyFields;
			convertShapeToOfficeMath = source.convertShapeToOfficeMath;
			mswVersion = source.mswVersion;
			convertMetafilesToPng = source.convertMetafilesToPng;
			setProgressCallback(source.getProgressCallback());
			useDefaultLanguage = source.useDefaultLanguage;
			languagePreferences = source.getLanguagePreferences();
		}
	}

	LoadOptions copy()
	{
		return new LoadOptions(this);
	}

	public int getLoadFormat()
	{
		return loadFormat;
	}

	public void setLoadFormat(int value)
	{
		loadFormat = value;
	}

	public String getPassword()
	{
		return password;
	}

	public void setPassword(String value)
	{
		password = value;
	}

	public String getBaseUri()
	{
		return baseUri;
	}

	final Encoding getLoadingContext()
	{
		return loadingContext;
	}

	public IResourceLoadingCallback getResourceLoadingCallback()
	{
		return resourceLoadingCallback;
	}


	public IWarningCallback getWarningCallback()
	{
		return warningCallback;
	}

	public void setWarningCallback(IWarningCallback value)
	{
		warningCallback = value;
	}

	public IDocumentLoadingCallback getProgressCallback()
	{
		return progressCallback;
	}

	public void setProgressCallback(IDocumentLoadingCallback value)
	{
		progressCallback = value;
	}

	public boolean getPreserveIncludePictureField()
	{
		return preserveIncludePictureField;
	}

	public boolean getConvertShapeToOfficeMath()
	{
		return convertShapeToOfficeMath;
	}

	public FontSettings getFontSettings()
	{
		return fontSettings;
	}

	public String getTempFolder()
	{
		return tempFolder;
	}

	public boolean getConvertMetafilesToPng()
	{
		return convertMetafilesToPng;
	}

	final int getRevisionCount()
	{
		return revisionCount;
	}

	/**
	 * Only a positive count counts as having revisions; 0 and negative values give false.
	 */
	final boolean hasRevisions()
	{
		return (revisionCount > 0);
	}

	final DocumentContext getDocumentContext()
	{
		return documentContext;
	}

	public int getMswVersion()
	{
		return mswVersion;
	}

	public boolean getUpdateDirtyFields()
	{
		return updateDirtyFields;
	}

	public boolean getIgnoreOleData()
	{
		return ignoreOleData;
	}

	public boolean getUseSystemLcid()
	{
		return useSystemLcid;
	}

	public LanguagePreferences getLanguagePreferences()
	{
		return languagePreferences;
	}

	public int getRecoveryMode()
	{
		return recoveryMode;
	}

	final boolean getUseBidi()
	{
		return useBidi;
	}

	final boolean getKeepOriginalStyles()
	{
		return keepOriginalStyles;
	}

	final boolean getUseDefaultLanguage()
	{
		return useDefaultLanguage;
	}

	final void setUseDefaultLanguage(boolean value)
	{
		useDefaultLanguage = value;
	}

	final boolean getRestoreRecoveryData()
	{
		return restoreRecoveryData;
	}

	final int getRevisionMode()
	{
		return revisionMode;
	}

	final void setRevisionMode(int value)
	{
		revisionMode = value;
	}
}
