package com.belvovio.redaction;

import com.belvovio.redaction.internal.c.a.ms.d.e.p;

import java.io.InputStream;

/**
 * Applies a license from a file path or a stream.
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
		I.setLicense(licensePath);
	}
    
	/**
	 * The stream overload goes through applyLicense. The path overload does not.
	 */
	public final void setLicense(InputStream licenseStream)
    {
        this.applyLicense(p.s(licenseStream));
    }

    final void applyLicense(p licenseStream)
    {
    	I.f(licenseStream);
    }

    private boolean checkValidLicense()
    {
        return I.isValidLicense();
    }
}
