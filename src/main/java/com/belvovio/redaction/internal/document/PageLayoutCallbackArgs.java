package com.belvovio.redaction.internal.document;

/// <summary>
/// Provides data for <see cref="IPageLayoutCallback"/> implementers.
/// </summary>
public class PageLayoutCallbackArgs extends Object
{

    /// <summary>
	/// Gets the event type.
	/// </summary>
	public  int getEvent(){
		return event;
	}
	/**
	 * The event is fixed at construction and exposed read-only.
	 */
	private int event;
	private Document document;
	private DocumentContext part;

	/// <summary>
	/// Initializes a new instance of <see cref="PageLayoutCallbackArgs"/> class.
	/// </summary>
	/// <param name="event">The event type.</param>
	PageLayoutCallbackArgs(Document document, DocumentLayout mainDocumentPart,
			DocumentContext part, int event)
	{
		// These fields are assigned only here; the class has no setters.
		this.document = document;
		this.part = part;
		this.event = event;

	}
}
