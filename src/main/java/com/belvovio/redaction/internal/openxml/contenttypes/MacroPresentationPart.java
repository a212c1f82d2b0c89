package com.belvovio.redaction.internal.openxml.contenttypes;

/// Defines the Macro Presentation part.
/// 
/// Content type: application/vnd.ms-powerpoint.presentation.macroEnabled.main+xml
/// 
public class MacroPresentationPart extends PresentationPart {
	/**
	 * Only the content type differs; relationship and schema come from PresentationPart.
	 */
	@Override
	public String getContentType() {
		return "application/vnd.ms-powerpoint.presentation.macroEnabled.main+xml";
	}
}
