package com.belvovio.redaction.internal.openxml.contenttypes;

/// Defines the Workbook part.
/// 
/// Content type: application/vnd.openxmlformats-officedocument.spreadsheetml.sheet.main+xml
/// Relationship type: http://schemas.openxmlformats.org/officeDocument/2006/relationships/officeDocument
/// 
public class SpreadsheetMainPart extends OfficeDocumentPart {
	/**
	 * Relationship type and the final workbook schema are inherited; only the content type is set
	 * here.
	 */
	@Override
	public String getContentType() {
		return "application/vnd.openxmlformats-officedocument.spreadsheetml.sheet.main+xml";
	}
}
