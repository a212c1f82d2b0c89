package com.belvovio.redaction.internal.document;

import com.belvovio.redaction.internal.chart.axis.internal.TimestampHashAlgorithm;

/** 
 Defines the server time-stamping settings of a digital signature.
*/
public class DigitalSignatureTimestampSettings
{
	/**
	 * Server address and credentials used for time-stamp requests. This class only reads them, and
	 * internalSettings is visible only inside the package.
	 */
	private String serverUrl;
	private String userName;
	private String password;
	private TimestampHashAlgorithm internalSettings;

	/** 
	 Gets the URL of the time-stamp server.
	*/
	public String getServerUrl()
	{
		return serverUrl;
	}

	/** 
	 Gets the user name for the time-stamp server.
	*/
	public String getUserName()
	{
		return userName;
	}

	/** 
	 Gets the password for the time-stamp server.
	*/
	public String getPassword()
	{
		return password;
	}

	final TimestampHashAlgorithm getInternalSettings()
	{
		return internalSettings;
	}
}
