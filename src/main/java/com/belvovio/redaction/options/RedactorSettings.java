/*
 * Holds the three collaborators a Redactor uses. Every constructor ends in the three-argument one,
 * which goes through the setters. The setters swap a null logger for a NullLogger and a null
 * callback for an AcceptAllRedactionCallback, so those two getters never return null. The OCR
 * connector alone stays null when absent.
 */
package com.belvovio.redaction.options;

import com.belvovio.redaction.integration.ocr.IOcrConnector;
import com.belvovio.redaction.redactions.IRedactionCallback;

/**
 * Settings of a Redactor: the logger of redaction outcomes, the callback that approves each
 * change and the OCR connector used for images.
 */
public class RedactorSettings
{
    private ILogger logger;
    private IRedactionCallback redactionCallback;
    private IOcrConnector ocrConnector;

    /**
     * Initializes a new instance with no logging, every change accepted and no OCR.
     */
    public RedactorSettings()
    {
        // The explicit nulls pick the three-argument constructor, which fills in the defaults.
        this(null, null, null);
    }

    /**
     * Initializes a new instance with a logger.
     * @param logger The logger of redaction outcomes.
     */
    public RedactorSettings(ILogger logger)
    {
        // Three single-argument constructors take different interface types. A bare null passed to
        // new RedactorSettings(null) is therefore ambiguous and does not compile without a cast.
        this(logger, null, null);
    }

    /**
     * Initializes a new instance with a callback approving each change.
     * @param redactionCallback The callback; it can refuse single changes.
     */
    public RedactorSettings(IRedactionCallback redactionCallback)
    {
        this(null, redactionCallback, null);
    }

    /**
     * Initializes a new instance with an OCR connector.
     * @param ocrConnector The connector that recognizes text in images.
     */
    public RedactorSettings(IOcrConnector ocrConnector)
    {
        this(null, null, ocrConnector);
    }

    /**
     * Initializes a new instance with a logger and a callback.
     */
    public RedactorSettings(ILogger logger, IRedactionCallback redactionCallback)
    {
        this(logger, redactionCallback, null);
    }

    /**
     * Initializes a new instance. A null logger logs nothing and a null callback accepts every
     * change.
     */
    public RedactorSettings(ILogger logger, IRedactionCallback redactionCallback, IOcrConnector ocrConnector)
    {
        // Going through the setters, rather than assigning the fields, is what applies the null
        // defaults for the logger and the callback.
        setLogger(logger);
        setRedactionCallback(redactionCallback);
        setOcrConnector(ocrConnector);
    }

    /**
     * Gets the logger; never null.
     */
    public final ILogger getLogger()
    {
        return logger;
    }

    public final void setLogger(ILogger value)
    {
        // A new NullLogger is made each time null is set, so two settings objects never share one.
        logger = value != null ? value : new NullLogger();
    }

    /**
     * Gets the redaction callback; never null.
     */
    public final IRedactionCallback getRedactionCallback()
    {
        return redactionCallback;
    }

    public final void setRedactionCallback(IRedactionCallback value)
    {
        // A null here means every change is accepted, not that no callback is called.
        redactionCallback = value != null ? value : new AcceptAllRedactionCallback();
    }

    /**
     * Gets the OCR connector; null when no OCR is used.
     */
    public final IOcrConnector getOcrConnector()
    {
        return ocrConnector;
    }

    public final void setOcrConnector(IOcrConnector value)
    {
        // Unlike the other two setters, null is stored as is, and getOcrConnector() returns it.
        ocrConnector = value;
    }
}
