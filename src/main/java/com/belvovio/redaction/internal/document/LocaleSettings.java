package com.belvovio.redaction.internal.document;

final class LocaleSettings
{
	private int cachedValue;
	private int localeId;
	private int codePage;
	private boolean initialized;
	/**
	 * The index fields are package-visible and start at 0xFFFFFFFF (-1 as an int).
	 */
	int firstIndex;
	int secondIndex;
	int thirdIndex;
	int fourthIndex;
	
	LocaleSettings()
	{
		// 0xFFFFFFFF (-1) marks the value as unset. Calling setCachedValue(-1) makes it unset
		// again.
		this.cachedValue = 0xFFFFFFFF;
		this.localeId = 0xFFFFFFFF;
		// The code page defaults to 1252 and is never validated.
		this.codePage = 1252;
		this.initialized = false;
		this.firstIndex = 0xFFFFFFFF;
		this.secondIndex = 0xFFFFFFFF;
		this.thirdIndex = 0xFFFFFFFF;
		this.fourthIndex = 0xFFFFFFFF;
	}

	/// <summary>
	/// Gets the cached value, or 0 when it is not set.
	/// </summary>
	final int getCachedValue()
	{
		// A stored 0 and an unset value look the same to callers.
		if (this.cachedValue != 0xFFFFFFFF)
		{
			return this.cachedValue;
		}
		
		return 0;
	}
	
	/// <summary>
	/// Sets the cached value.
	/// </summary>
	/// <param name="value">The cached value to set.</param>
	final void setCachedValue(int value)
	{
		this.cachedValue = value;
	}

	/// <summary>
	/// Sets the <see cref="LocaleId"/> only if a supported locale is provided.
	/// </summary>
	/// <param name="locale">The locale to set.</param>
	final void setLocaleIdIfValid(int locale)
	{

		if (LocaleValidator.isSupported(locale))
		{
			this.localeId = locale;
		}
	}

	/// <summary>
	/// Gets the <see cref="LocaleId"/>.
	/// </summary>
	final int getLocaleId()
	{
		return this.localeId;
	}
	
	/// <summary>
	/// Sets the <see cref="LocaleId"/>.
	/// </summary>
	/// <param name="value">The value to set</param>
	final void setLocaleIdRaw(int value)
	{
		// Stores the value without the LocaleValidator check that the other two setters apply.
		this.localeId = value;
	}
	
	/// <summary>
	/// Gets the bidirectional locale id, falling back to Arabic when the stored one is not recognized.
	/// </summary>
	final int getLocaleIdBi()
	{
		// Returns 0x0401 only when the stored id is neither supported nor custom.
		if (!LocaleValidator.isSupported(this.localeId) && !LocaleValidator.isCustom(this.localeId))
		{
			return 0x0401; // Arabic
		}
		return this.localeId;
	}

	/// <summary>
	/// Sets the <see cref="LocaleId"/> only if a supported locale is provided.
	/// </summary>
	/// <param name="value">The locale to set.</param>
	final void setLocaleIdChecked(int value)
	{
		if (LocaleValidator.isSupported(value))
		{
			this.localeId = value;
		}
	}
	
	/// <summary>
	/// Gets the code page.
	/// </summary>
	final int getCodePage()
	{
		return this.codePage;
	}
	
	/// <summary>
	/// Sets the code page.
	/// </summary>
	/// <param name="value">The value to set.</param>
	final void setCodePage(int value)
	{
		this.codePage = value;
	}

	/**
	 * Returns the 'initialized' flag.
	 */
	final boolean isInitialized()
	{
		return this.initialized;
	} 
	
	/**
	 * Sets the 'initialized' flag; the argument is ignored.
	 */
	final void setInitialized(boolean initialized)
	{
		// Nothing in this class clears the flag once it is set.
		this.initialized = true;
	}
}
