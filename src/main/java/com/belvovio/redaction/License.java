package com.belvovio.redaction;

import java.io.FileInputStream;
import java.io.IOException;
import java.io.InputStream;

/**
 * Applies a license from a file path or a stream. No license can be verified by this build, so
 * both overloads throw and the library stays in trial mode.
 */
public class License
{
    /** @deprecated */
    @Deprecated 
    public final boolean isValidLicense()
    {
        return this.checkValidLicense();
    }

	public final void setLicense(String licensePath)
	{
		try (InputStream licenseStream = new FileInputStream(licensePath))
		{
			com.belvovio.redaction.licensing.License.setLicense(licenseStream);
		}
		catch (IOException e)
		{
			throw new com.belvovio.redaction.exception.BelvoVioRuntimeException("The license could not be read.", e);
		}
	}
    
	/**
	 * The stream overload goes through applyLicense. The path overload does not.
	 */
	public final void setLicense(InputStream licenseStream)
    {
        this.applyLicense(licenseStream);
    }

    final void applyLicense(InputStream licenseStream)
    {
    	com.belvovio.redaction.licensing.License.setLicense(licenseStream);
    }

    private boolean checkValidLicense()
    {
        return com.belvovio.redaction.licensing.License.isLicensed();
    }
}
