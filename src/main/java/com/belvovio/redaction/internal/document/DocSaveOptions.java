package com.belvovio.redaction.internal.document;

/** 
 Contains a set of properties and methods that are necessary to save a document into the older MS Word document format.
*/
public class DocSaveOptions extends SaveOptions
{
	/** 
	 Gets the format in which the document will be saved if this SaveOptions object is passed to the Save method.
	*/
	@Override
	public int getSaveFormat()
	{
		return saveFormat;
	}

	/** 
	 Gets the password that will be used to encrypt the Word document.
	*/
	public String getPassword()
	{
		return password;
	}

	/** 
	 Allows to specify if the routing slip (mailer) should be saved to the "doc" or "dot" documents.
	*/
	public boolean getSaveRoutingSlip()
	{
		return saveRoutingSlip;
	}

	public boolean getAlwaysCompressMetafiles()
	{
		return alwaysCompressMetafiles;
	}

	/** 
	 Specifies if picture bullets should be saved to the "doc" or "dot" documents.
	*/
	public boolean getSavePictureBullet()
	{
		return savePictureBullet;
	}

	/** 
	 Gets the details of the digital signature that will be used to digitally sign the Word document.
	*/
	public DigitalSignatureDetails getDigitalSignatureDetails()
	{
		return digitalSignatureDetails;
	}

	/**
	 * With no argument, format 10 is used.
	 */
	public DocSaveOptions()
	{
		this(10);
	}

	/**
	 * Only formats 10 and 11 pass applySaveFormat, and any other value throws
	 * IllegalArgumentException. An instance therefore never holds a different format.
	 */
	public DocSaveOptions(int saveFormat)
	{
		applySaveFormat(saveFormat);
	}

	private String password;
	/**
	 * Routing slip, picture bullet and metafile compression start as true. Password and signature
	 * details start as null.
	 */
	private boolean saveRoutingSlip = true;
	private boolean savePictureBullet = true;
	private DigitalSignatureDetails digitalSignatureDetails;
	private int saveFormat;
	private boolean alwaysCompressMetafiles = true;

	private void applySaveFormat(int newSaveFormat)
	{
		switch (newSaveFormat)
		{
			case 10:
			case 11:
				this.saveFormat = newSaveFormat;
				return;
			default:
				throw new IllegalArgumentException("An invalid SaveFormat for this options type was chosen.");
		}
	}
}
