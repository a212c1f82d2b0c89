/*
 * Represents one signature on a document. It keeps these values itself: the raw signature bytes, a
 * validity flag, image and seal bytes, and a visibility flag. Most other properties go to a
 * SignOptions object: comments, versions, resolutions, colour depth, colour modes, profile,
 * XML-DSig level and timestamp settings. The certificate lives in a CertificateHolderInternal,
 * which getCertificateChain and toString read. Both package constructors pass through the private
 * one, which creates new options and a default level when none are given.
 */
package com.belvovio.redaction.internal.document;

import com.belvovio.redaction.internal.document.internal.CertificateChain;
import com.belvovio.redaction.internal.chart.axis.internal.CertificateHolderInternal;
import com.belvovio.redaction.internal.document.internal.CertificateInfo;
import com.belvovio.redaction.internal.chart.axis.internal.ColorMode;
import com.belvovio.redaction.internal.chart.axis.internal.DocDateTime;
import com.belvovio.redaction.internal.chart.axis.internal.FieldFormatOptions;
import com.belvovio.redaction.internal.document.internal.SignatureLevels;
import com.belvovio.redaction.internal.chart.axis.internal.StringComparison;
import com.belvovio.redaction.internal.chart.axis.internal.StringFormatter;

public class DigitalSignature
{
	private byte[] signatureValue;
	/**
	 * Only the int constructor assigns this, so signatures built from a certificate holder keep 0,
	 * which toString prints in its first slot.
	 */
	private int signatureType;
	private CertificateHolder certificateHolder;
	private CertificateHolderInternal certificateData;
	private boolean valid;
	private byte[] imageData;
	private byte[] sealData;
	private boolean visible;
	/**
	 * May be the very object the caller passed in, so every setter here that writes to it also
	 * changes that caller's options.
	 */
	private SignOptions signOptions;

	/** 
	 Initializes a new instance with the specified certificate holder.
	 
	 @param certificateHolder The certificate holder to use for signature creation.
	*/
	DigitalSignature(CertificateHolder certificateHolder, SignOptions signOptions)
	{
		// The holder's internal data goes to the private constructor along with the caller's
		// options, so those options are kept as given and no default level is applied.
		this(certificateHolder.getHolderInternal(), signOptions);
		// Replaces the wrapper the private constructor built, so getSubjectName reads through the
		// caller's own holder object.
		this.certificateHolder = certificateHolder;
	}

	/** 
	 Initializes a new instance with the specified signature type.
	 
	 @param signatureType The type of a signature to create.
	*/
	DigitalSignature(int signatureType)
	{
		// Passing null options makes the private constructor create new SignOptions and run
		// applyDefaultLevel before the type is stored.
		this(CertificateHolderInternal.createDefault(), null);
		this.signatureType = signatureType;
	}

	private DigitalSignature(CertificateHolderInternal certificateHolder, SignOptions signOptions)
	{
		this.certificateData = certificateHolder;
		this.certificateHolder = new CertificateHolder(this.certificateData);
		// Only newly created options receive the default XML-DSig level; options supplied by the
		// caller are used untouched.
		if (signOptions == null)
		{
			this.signOptions = new SignOptions();
			applyDefaultLevel();
		}
		else
		{
			this.signOptions = signOptions;
		}
	}

	/**
	 * The profile is stored as the options' layout settings; toString prints it only when it
	 * differs from DocDateTime.DEFAULT_VALUE.
	 */
	final DocDateTime getProfile()
	{
		return signOptions.getLayoutSettings();
	}

	final void setProfile(DocDateTime value)
	{
		signOptions.setLayoutSettings(value);
	}

	/** 
	 Gets the user comment.
	*/
	public String getComments()
	{
		return signOptions.getComments();
	}

	final void setComments(String value)
	{
		signOptions.setComments(value);
	}

	/** 
	 Gets the Windows version of the issuer.
	*/
	public String getWindowsVersion()
	{
		return signOptions.getWindowsVersion();
	}

	final void setWindowsVersion(String value)
	{
		signOptions.setWindowsVersion(value);
	}

	/** 
	 Gets the application version of the issuer.
	*/
	public String getApplicationVersion()
	{
		return signOptions.getApplicationVersion();
	}

	final void setApplicationVersion(String value)
	{
		signOptions.setApplicationVersion(value);
	}

	/** 
	 Gets the Microsoft Office version of the issuer.
	*/
	public String getOfficeVersion()
	{
		return signOptions.getOfficeVersion();
	}

	final void setOfficeVersion(String value)
	{
		signOptions.setOfficeVersion(value);
	}

	/** 
	 Gets the horizontal resolution of the scanner.
	*/
	public int getHorizontalResolution()
	{
		return signOptions.getHorizontalResolution();
	}

	final void setHorizontalResolution(int value)
	{
		signOptions.setHorizontalResolution(value);
	}

	/** 
	 Gets the vertical resolution of the scanner.
	*/
	public int getVerticalResolution()
	{
		return signOptions.getVerticalResolution();
	}

	final void setVerticalResolution(int value)
	{
		signOptions.setVerticalResolution(value);
	}

	public int getColorDepth()
	{
		return signOptions.getColorDepth();
	}

	final void setColorDepth(int value)
	{
		signOptions.setColorDepth(value);
	}

	/** 
	 Gets the name of the subject of the certificated used to create the signature.
	*/
	public String getSubjectName()
	{
		return certificateHolder.getCertificate().getSubject();
	}

	/** 
	 Gets a value indicating whether this digital signature is valid.
	*/
	public boolean isValid()
	{
		return valid;
	}

	final void setValid(boolean value)
	{
		valid = value;
	}

	public byte[] getSignatureValue()
	{
		return signatureValue;
	}

	final void setSignatureValue(byte[] value)
	{
		signatureValue = value;
	}

	/**
	 * Copies the given certificate's info into the existing certificateData object rather than
	 * swapping it. It then runs applyDefaultLevel again, which can set the XML-DSig level to 1
	 * even on options the caller supplied.
	 */
	final void updateFrom(CertificateHolderInternal certificate)
	{
		certificateData.read(certificate.getCertificateInfo());
		applyDefaultLevel();
	}

	final CertificateHolderInternal getCertificateData()
	{
		return certificateData;
	}

	final byte[] getImageBytes()
	{
		return signOptions.getSignatureLineImage();
	}

	final void setImageBytes(byte[] value)
	{
		signOptions.setSignatureLineImage(value);
	}

	final byte[] getImageData()
	{
		return imageData;
	}

	final void setImageData(byte[] value)
	{
		imageData = value;
	}

	final byte[] getSealData()
	{
		return sealData;
	}

	final void setSealData(byte[] value)
	{
		sealData = value;
	}

	final boolean getVisible()
	{
		return visible;
	}

	final void setVisible(boolean value)
	{
		visible = value;
	}

	/**
	 * DigitalSignatureCollection.add indexes visible signatures under this value.
	 */
	final ColorMode getSignatureKey()
	{
		return signOptions.getColorMode();
	}

	final void setSignatureKey(ColorMode value)
	{
		signOptions.setColorMode(value);
	}

	final ColorMode getSignatureId()
	{
		return signOptions.getSecondaryColorMode();
	}

	final void setSignatureId(ColorMode value)
	{
		signOptions.setSecondaryColorMode(value);
	}

	final CertificateChain getCertificateChain()
	{
		return certificateData.getChain();
	}

	final int getXmlDsigLevel()
	{
		return signOptions.getXmlDsigLevel();
	}

	final void setXmlDsigLevel(int value)
	{
		signOptions.setXmlDsigLevel(value);
	}

	final DigitalSignatureTimestampSettings getTimestampSettings()
	{
		return signOptions.getTimestampSettings();
	}

	/**
	 * Returns the text after the first "CN=" up to the next comma, or the whole string when "CN="
	 * is absent. For "CN=Test,O=X", start is 0 and the comma is at 7, so substring(3, 7) gives
	 * "Test".
	 */
	static String extractCommonName(String dn)
	{
		int start = StringFormatter.indexOf(dn, "CN=", StringComparison.ORDINAL);

		if (start == -1)
		{
			return dn;
		}

		int end = StringFormatter.read(dn, ",", start, StringComparison.ORDINAL);

		// With no comma after CN=, the common name runs to the end of the string.
		if (end == -1)
		{
			end = dn.length();
		}

		// The bounds reduce to start + 3 and end, dropping the three characters of "CN="; spaces
		// around the name are not trimmed.
		return dn.substring(start + 3, start + 3 + (end - start - 3));
	}

	@Override
	public String toString()
	{
		// Certificate info can be null; every slot derived from it then shows "?" instead.
		CertificateInfo certInfo = certificateData.getCertificateInfo();

		Object[] paramList;
		DigitalSignature tempVar = this;
		// The slots are type, validity text, subject and issuer common names, the profile, and the
		// certificate's NotAfter date, with both dates in the default field format.
		paramList = new Object[] {signatureType, valid ? "Valid" : "Not valid", certInfo != null ? extractCommonName(certInfo.getName().getSubject().toString()) : "?", certInfo != null ? extractCommonName(certInfo.getName().getIssuer().toString()) : "?", !DocDateTime.read(signOptions.getLayoutSettings(), DocDateTime.DEFAULT_VALUE) ? tempVar.getProfile().read(FieldFormatOptions.getDefaultFormat()) : "?", certInfo != null ? DocDateTime.read(certInfo.getNotAfter()).read(FieldFormatOptions.getDefaultFormat()) : "?"};
		return StringFormatter.format("Signature [{0}, {1}, {2}/{3}, {4}/{5}]", paramList);
	}

	/**
	 * XML level 0 maps to digest level 2 and every other value maps to 3. Through
	 * DigitalSignatureUtil.getDigestAlgorithmUri, level 0 therefore ends as SHA-1 and level 1 as
	 * SHA-256.
	 */
	static int mapDigestLevel(int xmlLevel)
	{
		switch (xmlLevel)
		{
			case 0:
				return 2;
			default:
				return 3;
		}
	}

	private void applyDefaultLevel()
	{
		// Only a certificate level of 2 changes anything; it sets the XML-DSig level to 1, which
		// mapDigestLevel turns into 3.
		if (SignatureLevels.getLevel(certificateData) == 2)
		{
			setXmlDsigLevel(1);
		}
	}
}
