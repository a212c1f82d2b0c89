package com.belvovio.redaction.integration;

import com.belvovio.redaction.configuration.DocumentFormatConfiguration;
import com.belvovio.redaction.configuration.RedactorConfiguration;
import com.belvovio.redaction.exceptions.TrialLimitationsException;
import com.belvovio.redaction.internal.c.a.ms.System.MathExtensions;
import com.belvovio.redaction.internal.c.a.ms.System.StringExtensions;
import com.belvovio.redaction.internal.c.a.ms.System.ArgumentException;
import com.belvovio.redaction.internal.c.a.ms.System.IO.Stream;
import com.belvovio.redaction.internal.c.a.ms.System.Text.RegularExpressions.Regex;
import com.belvovio.redaction.licensing.LicenseManager;
import com.belvovio.redaction.licensing.LicenseValidation;
import com.belvovio.redaction.licensing.Metered;
import com.belvovio.redaction.options.RedactorSettings;
import com.belvovio.redaction.options.WordprocessingSaveOptions;
import com.belvovio.redaction.redactions.RedactionDescription;

import java.io.InputStream;
import java.io.OutputStream;

/**
 Base class for redaction handlers for different kind of files
*/
public abstract class DocumentFormatInstance
{
	/**
	 Create an instance of DocumentFormatInstance by type.
	
	@param docType Class of the document format instance to create
	@return New document format instance
	*/
	@Deprecated
	public static DocumentFormatInstance createInstance(Class docType) throws Exception
	{
        // Needs a public no-argument constructor. Class.newInstance rethrows any checked exception
        // from that constructor unwrapped.
        return (DocumentFormatInstance)docType.newInstance();
	}

	/**
	 * Instances created internally are not counted against the trial limit in loadDocument.
	 */
	private boolean internallyCreated;

	protected final boolean isInternallyCreated()
	{
		return internallyCreated;
	}

	protected final void setInternallyCreated(boolean value)
	{
		internallyCreated = value;
	}

        private RedactorSettings settings;
        private RedactorSettings getSettings()
        {
            return settings;
        }
        private void setSettings(RedactorSettings value)
        {
            settings = value;
        }

        /**
         Gets or sets Password to open document.
        */
        private String password;
	public final String getPassword()
	{
		return password;
	}

	public final void setPassword(String value)
	{
		password = value;
	}
	
	private long documentLength;
	final long getDocumentLength()
	{
		return documentLength;
	}
	private void setDocumentLength(long value) {
		documentLength = value;
	}
	
	private String fileExtension;
	final String getFileExtension()
	{
		return fileExtension;
	}

	final void setFileExtension(String value)
	{
		fileExtension = value;
	}

	private WordprocessingSaveOptions requestedWordsSaveOptions;
	@Deprecated
	public final WordprocessingSaveOptions getRequestedWordsSaveOptions()
	{
		return requestedWordsSaveOptions;
	}
	@Deprecated
	public final void setRequestedWordsSaveOptions(WordprocessingSaveOptions value)
	{
		requestedWordsSaveOptions = value;
	}

	@Deprecated
	public boolean getRequiresRasterization()
	{
		return false;
	}
	
	private boolean accessGranted=true;
	/**
	 Gets a value that shows whether the original document can be accessed by a plugin.
	*/  
	@Deprecated
	public final boolean isAccessGranted()
	{
		return accessGranted;
	}

	/**
	 Initialize the document format instance before loading of the document.
        
         @param config Format configuration
         @param settings Redactor settings
	*/
	public void initialize(DocumentFormatConfiguration config, RedactorSettings settings) {
            setSettings(settings);
	}

	/**
	 Load physical document for the redaction.
	@param stream Input stream with the document content.
	*/
	public void load(InputStream stream) throws Exception
	{
		loadDocument(Stream.fromInputStream(stream));
	}

	/**
	 Stores the document length and checks the trial limit on opened documents.
        
        @param stream Stream with the document content.
	*/
	void loadDocument(Stream stream) throws Exception{
		// Stored before the trial check, so the length is set even when the check throws.
		setDocumentLength(stream.getLength());
		// Only instances not created internally count toward the trial limit. The message states
		// 25 documents per process.
		if (!isInternallyCreated() && !LicenseManager.getTrialCounter().hit(0))
		{
			throw new TrialLimitationsException(StringExtensions.format("Trial mode allows opening up to {0} documents per process. Get a temporary license at https://purchase.example/pricing/", 25));
		}
	}
	/**
        
	 Save updated physical document after the redaction.
	
        @param output Output stream for the document content.
	@throws java.lang.Exception
	*/
	public abstract void save(OutputStream output) throws Exception ;

	protected final void setAccessGranted(boolean value)
	{
		accessGranted = value;
	}

	/**
	 Request the user to accept redaction.
	
        @param redactionDescription Description of the redaction
	
        @return True if the redaction is accepted
	*/
	public final boolean isRedactionAccepted(RedactionDescription redactionDescription)
	{
		// With no settings or no callback, every redaction is accepted. initialize must have run
		// for a callback to take effect.
		if (getSettings() != null && getSettings().getRedactionCallback()  != null)
		{
			return getSettings().getRedactionCallback().acceptRedaction(redactionDescription);
		}
                return true;
	}

	/**
	 Perform binary check if the file is a text format according to our situational rules.
	
	@param stream Input stream with the document content.
	@return True if we treat this file as a text format
	*/
	public boolean performBinaryCheck(InputStream stream) throws Exception{
		return checkBinaryContent(Stream.fromInputStream(stream));
	} 
	/**
	 Perform binary check if the file is a text format according to our situational rules.
	
	@param stream Stream with the document content.
	@return True if we treat this file as a text format
	*/
	boolean checkBinaryContent(Stream stream) throws Exception {
		// Base handlers never claim a file as text; TextDocumentInstance overrides this.
		return false;
	}

	// Helpers
    final int mapFormatCode(int format)
	{
		// Codes 0 and 4 both map to 3; anything outside 0 to 4 maps to 0.
		switch (format)
		{
			case 0:
				return 3;
			case 1:
				return 4;
			case 2:
				return 5;
			case 3:
				return 6;
			case 4:
				return 3;
			default:
				return 0;
		}
	}

	final ReplacementText redactByRegex(String text, Regex regex, String replacementString, LicenseValidation license, int format)
	{
		// Rejects a null regex, or a pattern and replacement that are both empty. An empty pattern
		// with a nonempty replacement passes.
		if (regex == null || (StringExtensions.isNullOrEmpty(regex.toString()) && StringExtensions.isNullOrEmpty(replacementString)))
		{
			throw new ArgumentException("Regular expression is null or expression and replacement value are empty!");
		}

		// Matches are collected with the mapped code, while applyRedactions below receives the
		// original format value.
		ReplacementBuilder builder = RedactionTextHelper.redactTextWithReplacement(text, regex, replacementString, license, mapFormatCode(format));
		ReplacementText result = new ReplacementText();
		// Each pending redaction goes through isRedactionAccepted, so the user callback can veto
		// it.
		result.setChanged(!builder.applyRedactions(new ReplacementBuilder.RedactionHandler() {
			@Override
			public boolean accept(RedactionDescription description)
			{
				return isRedactionAccepted(description);
			}
		}, format));
		result.setText(builder.toString());
		return result;
	}
	
	/**
	 Perform usage tracking according to subscription rules.
	@param count Processed size; one credit per started 20 MB block beyond the first
	*/
	final void meterUsage(long count)
	{
		// Up to 20971520 bytes (20 MB) costs one credit. Above that, the credit is the size
		// divided by 20 MB, rounded down. For example, 30 MB gives 1 and 50 MB gives 2.
		if (count <= 20971520L)
		{
			Metered.trackUsage(1L);
		} else {
			Metered.trackUsage(com.belvovio.redaction.internal.c.a.ms.System.Convert.f(Double.valueOf(MathExtensions.floor(count * 1.0 / 2.097152E07))));
		}
	}

		private static RedactorConfiguration defaultConfiguration = null;
		/**
		 Get default format configuration.
		*/
		public static RedactorConfiguration getDefaultConfiguration()
		{
			if (defaultConfiguration == null)
			{
				// This local shadows the static field, which is assigned only after every format
				// has been added.
				RedactorConfiguration defaultConfiguration = new RedactorConfiguration();
				{
					// PDF handler setup
					DocumentFormatConfiguration pdfConfiguration = new DocumentFormatConfiguration();
					pdfConfiguration.setExtensionFilter(".pdf");
					pdfConfiguration.setDocumentType((PdfDocumentInstance.class));
					// Insertion order matters because findFormat returns the first format whose
					// filter matches.
					defaultConfiguration.getAvailableFormats().add(pdfConfiguration);
				}
				{
					// Powerpoint handler setup
					DocumentFormatConfiguration pptConfiguration = new DocumentFormatConfiguration();
					pptConfiguration.setExtensionFilter(".pptx,.ppt,.ppsx,.pps,.pptm,.potx,.ppsm,.potm,.odp,.otp");
					pptConfiguration.setDocumentType(SlidesDocument.class);
					defaultConfiguration.getAvailableFormats().add(pptConfiguration);
				}
				{
					// Word handler setup
					DocumentFormatConfiguration wordConfiguration = new DocumentFormatConfiguration();
					wordConfiguration.setExtensionFilter(".docx,.doc,.docm,.dot,.dotx,.dotm,.odt,.ott,.rtf");
					wordConfiguration.setDocumentType(WordDocumentInstance.class);
					defaultConfiguration.getAvailableFormats().add(wordConfiguration);
				}
				{
					// Html handler setup
					DocumentFormatConfiguration htmlConfiguration = new DocumentFormatConfiguration();
					htmlConfiguration.setExtensionFilter(".html,.htm,.md");
					// .html, .htm and .md go to MarkupDocumentInstance, not to the .txt handler.
					htmlConfiguration.setDocumentType(MarkupDocumentInstance.class);
					defaultConfiguration.getAvailableFormats().add(htmlConfiguration);
				}
				{
					// Excel handler setup
					DocumentFormatConfiguration excelConfiguration = new DocumentFormatConfiguration();
					// .csv and .tab are handled as spreadsheets rather than as text.
					excelConfiguration.setExtensionFilter(".xlsx,.xlsm,.xls,.xlsb,.ods,.csv,.tab");
					excelConfiguration.setDocumentType(SpreadsheetDocument.class);
					defaultConfiguration.getAvailableFormats().add(excelConfiguration);
				}
				{
					// Text handler setup
					DocumentFormatConfiguration textConfiguration = new DocumentFormatConfiguration();
					textConfiguration.setExtensionFilter(".txt,.log");
					textConfiguration.setDocumentType(TextDocumentInstance.class);
					defaultConfiguration.getAvailableFormats().add(textConfiguration);
				}
				{
					// Image handler setup
					DocumentFormatConfiguration imageConfiguration = new DocumentFormatConfiguration();
					imageConfiguration.setExtensionFilter(".jpg,.jpeg,.bmp,.png,.gif,.tiff,.tif,.webp,.djvu");
					imageConfiguration.setDocumentType(ImageDocument.class);
					defaultConfiguration.getAvailableFormats().add(imageConfiguration);
				}
				
				DocumentFormatInstance.defaultConfiguration =  defaultConfiguration;
			}
			// Every later call returns this same shared instance.
			return defaultConfiguration;
		}
}
