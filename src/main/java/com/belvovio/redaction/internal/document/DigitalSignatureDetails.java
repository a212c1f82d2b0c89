package com.belvovio.redaction.internal.document;

/** 
 Provides access to the details of a digital signature in a document.
*/
public class DigitalSignatureDetails
{
	private CertificateHolder certificateHolder;
	private SignOptions signOptions;

	/**
	 * Returns null when no certificate holder is set. A null SignOptions makes the new signature
	 * create default options of its own.
	 */
	final DigitalSignature toDigitalSignature()
	{
		if (getCertificateHolder() == null)
		{
			return null;
		}

		return new DigitalSignature(getCertificateHolder(), getSignOptions());
	}

	/** 
	 Gets the certificate holder that used to create a digital signature.
	*/
	public CertificateHolder getCertificateHolder()
	{
		return certificateHolder;
	}

	/** 
	 Gets the options that used to create a digital signature.
	*/
	public SignOptions getSignOptions()
	{
		return signOptions;
	}
}
