/*
 * Exposes a hyperlink's address, sub-address and screen tip; each getter may throw.
 */
package com.belvovio.redaction.internal.document;

interface HyperlinkInfo
{
	String getAddress() throws Exception;
	String getSubAddress() throws Exception;
	String getScreenTip() throws Exception;
}
